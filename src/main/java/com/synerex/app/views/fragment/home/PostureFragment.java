/*
 * Lets the user lay out a custom Chinese chess position and then play it against the computer.
 * onCreateView builds every view in code through setupUI, then asks which side the user takes.
 * setupUI lays out the board, the toolbar, an optional ad banner and fourteen palette piece
 * buttons. Tapping a palette button places that piece type on the PostureBoardView, and
 * Piece_Count against Piece_Max caps each type. A delete button, shown only while a board piece is
 * selected, returns that piece to the palette. The play button checks the board with ChessCore
 * and, if it is valid, starts PlayActivity with the position and side packed as JSON.
 */
package com.synerex.app.views.fragment.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synerex.activity.PlayActivity;
import com.synerex.app.base.fragment.MyBaseBackFragment;
import com.synerex.app.views.fragment.FriendsFragment;
import com.synerex.chess_engine.ChessController;
import com.synerex.chess_engine.PieceView;
import com.synerex.chess_engine.Player;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.layout.PostureBoardView;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.CommonUtils.Const;
import com.synerex.util.LanguageController;
import com.synerex.util.MyLogger;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PostureFragment extends MyBaseBackFragment implements View.OnClickListener {
    private PostureBoardView Board;
    private Button delete;
    private Button btnBack;
    private TextView tvTitle;

    /**
     * Set only by the side dialog; it stays false, meaning black, if that dialog is closed without
     * a choice, for example with the back key.
     */
    private boolean isYouRed;
    private Context mContext;
    /**
     * Number of pieces of each type currently placed, indexed by type minus one, so red types 1 to
     * 7 use slots 0 to 6 and black types 8 to 14 use slots 7 to 13; a palette tap raises it and
     * delete lowers it.
     */
    private int[] Piece_Count = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Per-type placement limits in the same order: one king, two each of advisor, elephant,
     * chariot, cannon and horse, and five pawns for each colour.
     */
    private final int[] Piece_Max = new int[]{1, 2, 2, 2, 2, 2, 5, 1, 2, 2, 2, 2, 2, 5};
    private RelativeLayout layoutToolBar, parentView, bgrBanner;
    private String TAG = FriendsFragment.class.getSimpleName();

    public static PostureFragment newInstance() {
        Bundle args = new Bundle();
        PostureFragment fragment = new PostureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Maps a palette button id to its piece type, red 1 to 7 and black 8 to 14; an unknown id
     * falls back to 1, the red king.
     */
    private int getPieceType(int PieceID) {
        switch (PieceID) {
            case R.id.posture_red_king:
                return 1;
            case R.id.posture_red_advisor:
                return 2;
            case R.id.posture_red_elephant:
                return 3;
            case R.id.posture_red_chariot:
                return 4;
            case R.id.posture_red_cannon:
                return 5;
            case R.id.posture_red_horse:
                return 6;
            case R.id.posture_red_pawn:
                return 7;
            case R.id.posture_black_king:
                return 8;
            case R.id.posture_black_advisor:
                return 9;
            case R.id.posture_black_elephant:
                return 10;
            case R.id.posture_black_chariot:
                return 11;
            case R.id.posture_black_cannon:
                return 12;
            case R.id.posture_black_horse:
                return 13;
            case R.id.posture_black_pawn:
                return 14;
            default:
                return 1;
        }
    }

    /**
     * Inverse of getPieceType, used both to give palette buttons their ids and to find a button
     * again from a board piece's type; any type outside 1 to 13 yields the black pawn id.
     */
    private int getPieceID(int PieceType) {
        switch (PieceType) {
            case 1:
                return R.id.posture_red_king;
            case 2:
                return R.id.posture_red_advisor;
            case 3:
                return R.id.posture_red_elephant;
            case 4:
                return R.id.posture_red_chariot;
            case 5:
                return R.id.posture_red_cannon;
            case 6:
                return R.id.posture_red_horse;
            case 7:
                return R.id.posture_red_pawn;
            case 8:
                return R.id.posture_black_king;
            case 9:
                return R.id.posture_black_advisor;
            case 10:
                return R.id.posture_black_elephant;
            case 11:
                return R.id.posture_black_chariot;
            case 12:
                return R.id.posture_black_cannon;
            case 13:
                return R.id.posture_black_horse;
            default:
                return R.id.posture_black_pawn;
        }
    }

    /**
     * The banner is pinned to the parent's bottom, and the piece panel's ABOVE rule refers to its
     * id, so when ads are removed no view carries that id.
     */
    private void initAds() {
        if (!AdsUtils.isRemoveAds()) {
            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);

            LayoutParams rls = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rls.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parentView.addView(bgrBanner, rls);
            AdsUtils.showBannerView(mContext, bgrBanner);
        }
    }

    private void initToolbar() {
        // Background Toolbar
        View layout_background = new View(mContext);
        layout_background.setBackgroundResource(R.drawable.topbar);
        // Sizes here are scaled from a 480-pixel-wide design, so on a 1080-pixel screen each
        // design value is multiplied by 2.25; for example, the play button becomes 64 * 1080 / 480
        // = 144 pixels wide.
        LayoutParams rls = new LayoutParams(Global.screenWidth, (Const.TOOLBAR_HEIGHT * Global.screenWidth) / 480);
        parentView.addView(layout_background, rls);
        //Back
        Button btnBack = new Button(mContext);
        btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));
        LayoutParams rlsBack = new LayoutParams((Const.TOOLBAR_BACK_WIDTH * Global.screenWidth) / 480, (Const.TOOLBAR_BACK_HEIGHT * Global.screenWidth) / 480);
        rlsBack.leftMargin = Global.screenWidth / Const.TOOLBAR_BACK_MARGIN_LEFT - Global.screenWidth / 40;
        rlsBack.addRule(RelativeLayout.CENTER_VERTICAL);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        TextView txtTitle = CommonUtils.getTextViewToolbar(mContext, Global.screenWidth);
        LayoutParams rlsTitle = new LayoutParams(Global.screenWidth / 2, (Const.TOOLBAR_HEIGHT * Global.screenWidth) / 480);
        rlsTitle.leftMargin = Global.screenWidth / 4;
        rlsTitle.addRule(RelativeLayout.CENTER_VERTICAL);
        txtTitle.setText(LanguageController.getValue("_T_POSTURE_TITLE"));

        AutoScaleTextView btnPlay = new AutoScaleTextView(mContext, (Global.screenWidth * 58) / 480);
        btnPlay.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.ic_btn_play_danquan, R.drawable.ic_btn_play_danquan, 0));
        btnPlay.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams rlsButton = new LayoutParams((Global.screenWidth * 64) / 480, (Global.screenWidth * 60) / 480);
        rlsButton.leftMargin = Global.screenWidth - Global.screenWidth / 8 - Global.screenWidth / 40;
        rlsButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlsButton.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutToolBar = new RelativeLayout(mContext);
        // The board container's BELOW rule in setupUI refers to this id, so the board sits under
        // the toolbar even though the board was added to parentView first.
        layoutToolBar.setId(R.id.id_layout_toolbar);
        layoutToolBar.addView(btnBack, rlsBack);
        layoutToolBar.addView(txtTitle, rlsTitle);
        layoutToolBar.addView(btnPlay, rlsButton);
        parentView.addView(layoutToolBar);

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validation takes the chosen side into account, and the same flag decides below
                // which Player is human.
                if (!ChessCore.IsBoardValid(Board.getBoard(), isYouRed)) {
                    AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                    alertDialog.setIcon(R.drawable.ic_launcher);
                    alertDialog.setTitle(LanguageController.getValue("_T_POSTURE_TITLE"));
                    alertDialog.setMessage(LanguageController.getValue("_T_POSTURE_INVALID_BOARD"));
                    // The OK handler is empty; pressing it only closes the dialog, so the user can
                    // keep editing the position.
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    alertDialog.show();
                } else {
                    // Match description handed to PlayActivity: SetQuanCo holds the board as a
                    // string from ChessCommon, ChessController holds both players and their
                    // settings, and GameFinished marks a fresh game.
                    JSONObject jguilaiOrgdat = new JSONObject();
                    try {
                        jguilaiOrgdat.put("SetQuanCo", ChessCommon.convertDesktoString(Board.getBoard()));
                        ChessController chessController;
                        // The red player is always passed first, so when the user is red the human
                        // comes first and when the user is black the computer does; the boolean
                        // and the following number also switch with the side.
                        if (isYouRed) {
                            chessController = new ChessController(new Player("You", Player.PlayerType.HUMAN), new Player("Computer", Player.PlayerType.COMPUTER), 7, 7, true, 0, 0);
                        } else {
                            chessController = new ChessController(new Player("Computer", Player.PlayerType.COMPUTER), new Player("You", Player.PlayerType.HUMAN), 7, 7, false, 1, 0);
                        }
                        jguilaiOrgdat.put("ChessController", chessController.getJSONData());
                        jguilaiOrgdat.put("GameFinished", false);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyLogger.d(TAG, "Posture Layout Error: " + jguilaiOrgdat.toString());
                    }
                    Intent mIntent = new Intent(mContext,
                            PlayActivity.class);
                    // With both flags, an existing PlayActivity on the back stack is brought
                    // forward with the activities above it cleared, and it receives the new match
                    // through onNewIntent rather than being recreated.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mIntent.putExtra("ChineseChessMatch", jguilaiOrgdat.toString());
                    mIntent.putExtra("isPremiumUser",
                            AdsUtils.isRemoveAds());
                    mContext.startActivity(mIntent);
                }
            }
        });
    }

    /**
     * The order of building matters for ids more than for drawing: the board container refers to
     * the toolbar id and the piece panel to the banner id. RelativeLayout resolves those rules
     * among siblings at layout time, not when the views are added.
     */
    private void setupUI() {
        //Draw Background View
        parentView.setBackgroundResource(R.drawable.bg);

        RelativeLayout layout_Content = new RelativeLayout(mContext);
        layout_Content.setId(R.id.content_board);
        layout_Content.setBackgroundResource(R.drawable.board_background);
        LayoutParams rls = new LayoutParams(Global.screenWidth, (Const.BOARD_HEIGHT * Global.screenWidth) / 480);
        rls.addRule(RelativeLayout.BELOW, R.id.id_layout_toolbar);
        rls.setMargins(0, (0 * Global.screenWidth) / 720, 0, 0);
        parentView.addView(layout_Content, rls);
        initToolbar();
        //Banner
        initAds();
        //Draw Board Game
        Board = new PostureBoardView(mContext, (Global.screenWidth * 19) / 20, (Global.screenWidth * 19) / 18) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // super.onTouch updates the selection first, so the check below sees the piece
                // just touched, and returning false lets the event continue. delete is assigned
                // later in setupUI, but it is only read when a touch arrives, by which time it
                // exists.
                super.onTouch(v, event);
                if (Board.getIndexSelected() != -1) {
                    delete.setVisibility(View.VISIBLE);
                } else {
                    delete.setVisibility(View.GONE);
                }
                return false;
            }
        };
        LayoutParams Board_Params = new LayoutParams((Global.screenWidth * 19) / 20, (Global.screenWidth * 19) / 18);
        Board_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout_Content.addView(Board, Board_Params);
        //Pieces panel
        RelativeLayout layout_Piece_Black = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams Layout_Lost_Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        Layout_Lost_Params.topMargin = (Global.screenWidth * 10) / 480;
        Layout_Lost_Params.addRule(RelativeLayout.BELOW, R.id.content_board);
        Layout_Lost_Params.addRule(RelativeLayout.ABOVE, R.id.id_bgr_banner_relax);
        parentView.addView(layout_Piece_Black, Layout_Lost_Params);

        // The black and red row containers overlap inside it with no rules, so their vertical
        // separation comes only from the red pieces' top margin.
        RelativeLayout layout_Piece_Black_Lost = new RelativeLayout(mContext);
        layout_Piece_Black_Lost.setId(R.id.view_piece_black);
        layout_Piece_Black.addView(layout_Piece_Black_Lost, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        //Piece Red
        RelativeLayout layout_Piece_Red_Lost = new RelativeLayout(mContext);
        layout_Piece_Red_Lost.setId(R.id.view_piece_red);
        layout_Piece_Black.addView(layout_Piece_Red_Lost, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        //Piece Black
        for (int i = 8; i <= 14; i++) {
            PieceView pieceView = new PieceView(mContext, i, -1, -1, (Global.screenWidth * 19) / 180);
            pieceView.setId(getPieceID(i));
            pieceView.setOnClickListener(this);
            RelativeLayout.LayoutParams piece_Params = new RelativeLayout.LayoutParams((Global.screenWidth * 19) / 180, (Global.screenWidth * 19) / 180);
            // The column is (i - 1) % 7, so black types 8 to 14 take columns 0 to 6 just as red
            // types 1 to 7 do. On a 1080-wide screen pieces are 114 pixels, and column 3 starts at
            // 27 + 3 * 19 * 1080 / 180 = 369.
            piece_Params.leftMargin = Global.screenWidth / 40 + ((i - 1) % 7) * 19 * Global.screenWidth / 180;
            layout_Piece_Black_Lost.addView(pieceView, piece_Params);
        }
        //Piece Red
        for (int i = 1; i <= 7; i++) {
            PieceView pieceView = new PieceView(mContext, i, -1, -1, (Global.screenWidth * 19) / 180);
            pieceView.setId(getPieceID(i));
            pieceView.setOnClickListener(this);
            RelativeLayout.LayoutParams piece_Params = new RelativeLayout.LayoutParams((Global.screenWidth * 19) / 180, (Global.screenWidth * 19) / 180);
            piece_Params.leftMargin = Global.screenWidth / 40 + ((i - 1) % 7) * 19 * Global.screenWidth / 180;
            // One piece height plus one pixel puts the red row directly under the black row.
            piece_Params.topMargin = (Global.screenWidth * 19) / 180 + 1;
            layout_Piece_Red_Lost.addView(pieceView, piece_Params);
        }

        delete = new Button(mContext);
        delete.setId(R.id.posture_btn_delete);
        delete.setVisibility(View.GONE);
        delete.setOnClickListener(this);
        delete.setBackgroundResource(R.drawable.button_delete);
        RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams((Global.screenWidth * 19) / 180, (Global.screenWidth * 19) / 180);
        // 133/180 is seven piece widths of 19/180, so the delete button takes an eighth column to
        // the right of the pieces. Its top margin of half a piece height plus one centres it
        // across the two rows, for example 825 and 58 pixels on a 1080-wide screen.
        deleteParams.leftMargin = Global.screenWidth / 40 + (Global.screenWidth * 133) / 180;
        deleteParams.topMargin = 1 + (Global.screenWidth * 19) / 360;
        layout_Piece_Black.addView(delete, deleteParams);
    }

    @Override
    public void onClick(View v) {
        // On a palette tap the count is raised before placing, and the button hides once the count
        // reaches the type's limit; for example, the second red chariot hides the red chariot
        // button.
        if (v instanceof PieceView) {
            Piece_Count[getPieceType(v.getId()) - 1] += 1;
            Board.add_Piece(getPieceType(v.getId()));
            if (Piece_Count[getPieceType(v.getId()) - 1] >= Piece_Max[getPieceType(v.getId()) - 1]) {
                v.setVisibility(View.GONE);
            }
            Global.PlaySound_Move(R.raw.move, mContext);
        } else if (v.getId() == R.id.posture_btn_delete) {
            // On delete, the selected board piece's count drops and its palette button reappears,
            // since it may have been hidden at the limit, before the piece leaves the board.
            PieceView pieceView = Board.getPieceSelected();
            if (pieceView != null) {
                Piece_Count[pieceView.getType() - 1] -= 1;
                parentView.findViewById(getPieceID(pieceView.getType())).setVisibility(View.VISIBLE);
                Board.remove_PieceSelected();
            }
            // The delete button stays visible after a removal until the next board touch
            // recomputes it from the selection.
            v.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is taken here and used by every builder, so setupUI and the side dialog have to
        // run after this assignment.
        mContext = getActivity();
        parentView = new RelativeLayout(mContext);
        parentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parentView.removeAllViews();
        setupUI();
        // The side question is asked again each time the view is built, and isYouRed keeps its
        // previous value until an answer is given.
        showDialogChooseSide();
        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces a redraw and a fresh layout pass when the fragment returns to the foreground.
        parentView.invalidate();
        parentView.requestLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void showDialogChooseSide() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(LanguageController.getValue("_T_POSTURE_TITLE"));
        builder.setMessage(LanguageController.getValue("_T_POSTURE_ACTIONSHEET_TITLE"));

        // The positive button means black and the negative button means red; each sets isYouRed
        // and closes the dialog.
        builder.setPositiveButton(LanguageController.getValue("_T_POSTURE_BLACKSIDE"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isYouRed = false;
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(LanguageController.getValue("_T_POSTURE_REDSIDE"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isYouRed = true;
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        // Touching outside does not close the dialog, so a stray tap beside it cannot skip the
        // choice.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
}
