/*
 * Builds a screen for setting up a custom board position and starting a game against the computer
 * from it. A toolbar with back and play buttons sits on top, the board view sits below it, and a
 * palette of red and black pieces sits under the board, with an optional ad banner at the bottom.
 * Tapping a palette piece places it on the board through PostureBoardView and counts it against a
 * per-type limit. A delete button appears while a board piece is selected and returns that piece
 * to the palette. Play checks the board, packs it with the chosen side into JSON and opens
 * PlayActivity; showDialogChooseSide sets that side beforehand.
 */
package com.synerex.layout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.activity.PlayActivity;
import com.synerex.chess_engine.ChessController;
import com.synerex.chess_engine.PieceView;
import com.synerex.chess_engine.Player;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.delegate.IChessHeader;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PostureLayout extends RelativeLayout implements View.OnClickListener{
	private Context mContext;
	private boolean isPremiumUser;
	private PostureBoardView Board;
	private int width, height;
	/**
	 * Pieces of each type currently placed, indexed by piece type minus one, so type 7 (red pawn)
	 * lives at index 6.
	 */
	private int[] Piece_Count = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	/**
	 * Per-type placement limits in the same index order: red types 1–7 occupy indexes 0–6 and
	 * black types 8–14 occupy 7–13, so both colours share one pattern of limits.
	 */
	private final int[] Piece_Max = {1, 2, 2, 2, 2, 2, 5, 1, 2, 2, 2, 2, 2, 5};
	private Button delete;
	private IChessHeader delegate;
	/**
	 * Chosen by showDialogChooseSide and read only when Play is pressed; it stays false until the
	 * red-side button is picked.
	 */
	private boolean isYouRed;
	private RelativeLayout layoutToolBar;
	
	private RelativeLayout bgrBanner;
	private RelativeLayout layoutBannerView;
	private View lineTopBanner;
	
	public PostureLayout(Context _context, int _width, int _height, IChessHeader _delegate, boolean _isPremiumUser) {
		super(_context);
		
		mContext = _context;
		width = _width;
		height = _height;
		delegate = _delegate;
		isPremiumUser = _isPremiumUser;
		
		setupUI();
	}
	
	/**
	 * Maps piece type 1–14 to the palette view id; any other value, not just 14, falls to the
	 * black pawn id.
	 */
	private int getPieceID(int pieceType) {
		switch (pieceType) {
		case 1:
			return R.id.posture_red_king;
		case 2:
			return R.id.posture_red_advisor;
		case 3: // tuong
			return R.id.posture_red_elephant;
		case 4: // xe
			return R.id.posture_red_chariot;
		case 5: // phao
			return R.id.posture_red_cannon;
		case 6: // ma
			return R.id.posture_red_horse;
		case 7: // tot
			return R.id.posture_red_pawn;
		case 8: // tuong
			return R.id.posture_black_king;
		case 9: // si
			return R.id.posture_black_advisor;
		case 10: // tinh
			return R.id.posture_black_elephant;
		case 11: // xe
			return R.id.posture_black_chariot;
		case 12: // phao
			return R.id.posture_black_cannon;
		case 13: // ma
			return R.id.posture_black_horse;
		default: // tot
			return R.id.posture_black_pawn;
		}
	}
	
	/**
	 * Inverse of getPieceID; an id outside the fourteen palette ids yields 1, the red king type.
	 */
	private int getPieceType(int pieceID) {
		switch (pieceID) {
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
		}
		
		return 1;
	}
	
	/**
	 * Premium users get no banner views, so bgrBanner and layoutBannerView stay null for them.
	 */
	private void initAds() {
		if(!isPremiumUser) {
			bgrBanner = new RelativeLayout(mContext);
			bgrBanner.setId(R.id.id_bgr_banner_relax);
			RelativeLayout.LayoutParams lpBgrBanner = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lpBgrBanner.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			addView(bgrBanner,lpBgrBanner);
	
			lineTopBanner = new View(mContext);
			lineTopBanner.setId(R.id.id_line_top_banner);
			// The divider is width/480 pixels high: 1 pixel at width 480 and 0 on narrower screens
			// because of integer division.
			RelativeLayout.LayoutParams lpLineTopBanner = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, width/480);
			lpLineTopBanner.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bgrBanner.addView(lineTopBanner,lpLineTopBanner);
			
			layoutBannerView = new RelativeLayout(mContext);
			layoutBannerView.setId(R.id.id_layout_banner_relax);
			RelativeLayout.LayoutParams lpLayoutBanner = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lpLayoutBanner.addRule(RelativeLayout.BELOW, R.id.id_line_top_banner);
			bgrBanner.addView(layoutBannerView,lpLayoutBanner);

			addBanner();
		}
	}
	/**
	 * Toolbar sizes are given in a 480-wide reference unit and scaled by width/480, so a 58-unit
	 * button is 116 pixels at width 960.
	 */
	private void initToolbar() {
		// background
		View imvBgr = new View(mContext);
		imvBgr.setBackgroundResource(R.drawable.topbar);
		addView(imvBgr, new RelativeLayout.LayoutParams(width ,
				CommonUtils.Const.TOOLBAR_HEIGHT* width / 480));
		
		// image back
		Button btnBack = new Button(mContext);
		btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));
		RelativeLayout.LayoutParams lpBtnBack = new RelativeLayout.LayoutParams(
				CommonUtils.Const.TOOLBAR_BACK_WIDTH * width / 480, CommonUtils.Const.TOOLBAR_BACK_HEIGHT * width / 480);
		lpBtnBack.leftMargin = width/CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - width/40;
		lpBtnBack.addRule(RelativeLayout.CENTER_VERTICAL);
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				delegate.onClickBack();
			}
		});
		
		TextView tvToolbar = CommonUtils.getTextViewToolbar(mContext, width);
		RelativeLayout.LayoutParams lpTvToolbar = new RelativeLayout.LayoutParams(
				width /2,  CommonUtils.Const.TOOLBAR_HEIGHT* width / 480);
		lpTvToolbar.leftMargin =  width/4;
		lpTvToolbar.addRule(RelativeLayout.CENTER_VERTICAL);
		tvToolbar.setText(LanguageController.getValue("_T_POSTURE_TITLE"));
		
		AutoScaleTextView btnPlay = new AutoScaleTextView(mContext, width*58/480);
		btnPlay.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.ic_btn_play_danquan, R.drawable.ic_btn_play_danquan, 0));
		btnPlay.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams lpBtnPlay = new RelativeLayout.LayoutParams(
				width*64/480, width*60/480);
		lpBtnPlay.leftMargin = width - width/8 - width/40;
		lpBtnPlay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpBtnPlay.addRule(RelativeLayout.CENTER_VERTICAL);
		
		// Add all components
		layoutToolBar = new RelativeLayout(mContext);
		layoutToolBar.setId(R.id.id_layout_toolbar);
		layoutToolBar.addView(btnBack, lpBtnBack);
		layoutToolBar.addView(tvToolbar, lpTvToolbar);
		layoutToolBar.addView(btnPlay, lpBtnPlay);
		addView(layoutToolBar);
		
		// Play starts a game only when ChessCore accepts the placed pieces for the chosen side;
		// otherwise an explanatory dialog is shown.
		btnPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (ChessCore.IsBoardValid(Board.getBoard(), isYouRed)){
					// start game
					JSONObject jo = new JSONObject();
					try {
						// The board is sent as a string so PlayActivity can rebuild the same
						// position.
						jo.put("SetQuanCo", ChessCommon.convertDesktoString(Board.getBoard()));
						// Player order and the boolean and numeric arguments are swapped with the
						// side: for red the human is first with true, 0; for black the computer is
						// first with false, 1.
						jo.put("ChessController", (isYouRed) ? 
								new ChessController(new Player("You", Player.PlayerType.HUMAN), new Player("Computer", Player.PlayerType.COMPUTER) ,7, 7, true, 0, 0).getJSONData() :
								new ChessController(new Player("Computer", Player.PlayerType.COMPUTER), new Player("You", Player.PlayerType.HUMAN) ,7, 7, false, 1, 0).getJSONData());
						jo.put("GameFinished", false);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// open play game
					Intent intent = new Intent(mContext, PlayActivity.class);
					// PlayActivity reads this JSON under the key ChineseChessMatch, and the
					// premium flag is passed on so the next screen can apply the same ad choice.
					intent.putExtra("ChineseChessMatch", jo.toString());
					intent.putExtra("isPremiumUser", isPremiumUser);
					mContext.startActivity(intent);
				}
				else {
					AlertDialog dlg = new AlertDialog.Builder(mContext).create();
					dlg.setIcon(R.drawable.ic_launcher);
					dlg.setTitle(LanguageController.getValue("_T_POSTURE_TITLE"));
					dlg.setMessage(LanguageController.getValue("_T_POSTURE_INVALID_BOARD"));
					// The listener is empty because an AlertDialog button closes the dialog on its
					// own.
					dlg.setButton(DialogInterface.BUTTON_POSITIVE, LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) {
						        	
						        }
					});
					dlg.show();
				}
			}
		});
		
	}
	
	/**
	 * Sets up the screen in a set order: board container, toolbar, banner, board view, palette,
	 * delete button.
	 */
	private void setupUI() {
		// background
		this.setBackgroundResource(R.drawable.bg);
		
		int lineH;
		
		int w = Global.contentW;
		
		// board area
		RelativeLayout lBoard = new RelativeLayout(mContext);
		lBoard.setId(R.id.content_board);
		lBoard.setBackgroundResource(R.drawable.board_background);
		// Board and palette are sized from Global.contentW, while the toolbar and banner use the
		// width passed to the constructor.
		LayoutParams lp2 = new LayoutParams(w ,  w * CommonUtils.Const.BOARD_HEIGHT /480);
		lp2.addRule(RelativeLayout.BELOW, R.id.id_layout_toolbar);
		lp2.setMargins(0, width*0/720, 0, 0);
		addView(lBoard,lp2);
		
		// The board container was added first with a BELOW rule on the toolbar id; RelativeLayout
		// resolves such rules at layout time, so adding the toolbar afterwards still places the
		// board beneath it.
		initToolbar();
		
		initAds();
				
		// view board
		lineH = w*19/20;
		// The board is 19/20 of the content width wide and 19/18 of it tall, e.g. 456 by 506
		// pixels at a content width of 480.
		Board = new PostureBoardView(mContext, lineH, w*19/18){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				super.onTouch(v, event);
				// The touch handler shows delete only while the board reports a selection (index
				// not -1). It reads delete, which is created later in this method, so it depends
				// on touches arriving only after setupUI returns.
				if (Board.getIndexSelected() != -1)
					delete.setVisibility(View.VISIBLE);
				else 
					delete.setVisibility(View.GONE);
				// Returning false leaves the event free for other handling after the board's own
				// onTouch has run.
				return false;
			}
		};
		RelativeLayout.LayoutParams lpBoard = new RelativeLayout.LayoutParams(lineH, w*19/18);
		lpBoard.addRule(RelativeLayout.CENTER_IN_PARENT);
		lBoard.addView(Board,lpBoard);
				
		// piece area
		RelativeLayout lPiece = new RelativeLayout(mContext);
		LayoutParams lp3 = new LayoutParams(LayoutParams.MATCH_PARENT ,  LayoutParams.WRAP_CONTENT);
		lp3.topMargin = w*10/480;
		lp3.addRule(RelativeLayout.BELOW, R.id.content_board);
		// For premium users there is no banner view with this id, so the palette is placed only by
		// its BELOW rule.
		lp3.addRule(RelativeLayout.ABOVE, R.id.id_bgr_banner_relax);
		addView(lPiece,lp3);
		
		RelativeLayout vPieceBlack = new RelativeLayout(mContext);
		vPieceBlack.setId(R.id.view_piece_black);
		lPiece.addView(vPieceBlack, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		
		RelativeLayout vPieceRed = new RelativeLayout(mContext);
		vPieceRed.setId(R.id.view_piece_red);
		lPiece.addView(vPieceRed, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		
		// Each palette piece is 19/180 of the content width, so seven pieces plus the delete slot
		// fit across one row.
		int pieceSize = w*19/180;
		
		// black piece
		for(int i = 8; i <= 14; i++) {
			PieceView piece = new PieceView(mContext, i , -1, -1,  pieceSize);
			piece.setId(getPieceID(i));
			piece.setOnClickListener(this);
			lp3 = new LayoutParams(pieceSize, pieceSize);
			// (i - 1) % 7 gives black types 8–14 the same columns 0–6 as red types 1–7. At width
			// 480, type 3 gets 12 + 2*19*480/180 = 12 + 101 = 113.
			lp3.leftMargin = w/40 + (i - 1) % 7 * 19 * w / 180;
			vPieceBlack.addView(piece, lp3);
		}
		
		// red piece
		for(int i = 1; i <= 7; i++) {
			PieceView piece = new PieceView(mContext, i , -1, -1,  pieceSize);
			piece.setId(getPieceID(i));
			piece.setOnClickListener(this);
			lp3 = new LayoutParams(pieceSize, pieceSize);
			lp3.leftMargin = w/40 + (i - 1) % 7 * 19 * w / 180;
			// Both colour rows sit in overlapping containers at the same spot, so this top margin
			// of one piece size plus one pixel puts the red row under the black row.
			lp3.topMargin = 1 + pieceSize;
			vPieceRed.addView(piece, lp3);
		}
		
		// button delete area
		delete = new Button(mContext);
		delete.setId(R.id.posture_btn_delete);
		delete.setVisibility(View.GONE);
		delete.setOnClickListener(this);
		delete.setBackgroundResource(R.drawable.button_delete);
		lp3 = new LayoutParams(pieceSize, pieceSize); 
		// 133/180 is seven columns of 19/180, so delete takes an eighth column to the right of the
		// pieces: 12 + 354 = 366 at width 480.
		lp3.leftMargin = w/40 + w*133/180;
		// Half a piece size down places the button midway between the black and red rows.
		lp3.topMargin = 1 + w*19/360;
		lPiece.addView(delete, lp3);
	}
	
	public void addBanner() {
		AdsUtils.showBannerView(mContext, bgrBanner);
	}
	
	/**
	 * Handles palette taps and the delete button; both keep Piece_Count, the board and palette
	 * visibility in step.
	 */
	public void onClick(View v) {
		if (v instanceof PieceView) {
			// The count is raised before the limit check, so the fifth red pawn (index 6, limit 5)
			// reaches 5 >= 5 and hides its palette button.
			Piece_Count[getPieceType(v.getId()) - 1]++;
			Board.add_Piece(getPieceType(v.getId()));
			if (Piece_Count[getPieceType(v.getId()) - 1] >= Piece_Max[getPieceType(v.getId()) - 1])
				v.setVisibility(View.GONE);
			Global.PlaySound_Move(R.raw.move, mContext);
		}
		else  if (v.getId() == R.id.posture_btn_delete) {
			// Deleting lowers the count and shows the palette piece again, because the count is
			// once more below its limit.
			PieceView pv = Board.getPieceSelected();
			if (pv != null) {
				Piece_Count[pv.getType() - 1]--;
				findViewById(getPieceID(pv.getType())).setVisibility(View.VISIBLE);
				Board.remove_PieceSelected();
			}
			// The button hides even when nothing was selected, matching the board's empty
			// selection.
			v.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets the human's side with a two-button dialog; it only changes isYouRed and does not alter
	 * pieces already placed.
	 */
	public void showDialogChooseSide() {
		AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
		ad.setIcon(R.drawable.ic_launcher);
		ad.setTitle(LanguageController.getValue("_T_POSTURE_TITLE"));
		ad.setMessage(LanguageController.getValue("_T_POSTURE_ACTIONSHEET_TITLE"));
		// The positive button is the black side and sets isYouRed false; the negative button below
		// is the red side.
		ad.setPositiveButton(LanguageController.getValue("_T_POSTURE_BLACKSIDE"), new DialogInterface.OnClickListener() {
			
			
			public void onClick(DialogInterface dialog, int arg1) {
				isYouRed = false;
				dialog.dismiss();
			}
		});
		
		ad.setNegativeButton(LanguageController.getValue("_T_POSTURE_REDSIDE"), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int arg1) {
				isYouRed = true;
				dialog.dismiss();
			}
		});
		
		AlertDialog dlg = ad.create();
		// Touches outside do not close the dialog, so a side is normally picked; if it is closed
		// another way, isYouRed keeps its previous value.
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}

}
