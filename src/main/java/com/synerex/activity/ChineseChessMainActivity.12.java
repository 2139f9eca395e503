package com.synerex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.InputType;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.synerex.activity.base.BaseAppActivity;
import com.synerex.android.billing.utils.IabHelper;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.data.MatchInfo;
import com.synerex.delegate.DataDelegate;
import com.synerex.delegate.DialogDelegate;
import com.synerex.delegate.IChessHeader;
import com.synerex.delegate.IChessMatchPopUp;
import com.synerex.delegate.PlayOnlineDelegate;
import com.synerex.layout.MenuLayout;
import com.synerex.layout.PostureLayout;
import com.synerex.layout.problem.ProblemLayout;
import com.synerex.listerner.IChessFriendPopUp;
import com.synerex.listerner.IChessTableList;
import com.synerex.online.AutoMatchWaitingRoom;
import com.synerex.online.ConversationLayout;
import com.synerex.online.LoginLayout;
import com.synerex.online.MessageCenterLayout;
import com.synerex.online.ProfilesLayout;
import com.synerex.online.RegisterLayout;
import com.synerex.online.TableListLayout;
import com.synerex.online.WaitOpponentLayout;
import com.synerex.online.afterlogin.AfterLoginLayout;
import com.synerex.online.afterlogin.NewMatchPopup;
import com.synerex.online.coup.core.CoUpCore;
import com.synerex.online.data.model.DataChess;
import com.synerex.online.data.remote.AppUtils;
import com.synerex.online.playonline.core.logout.LogoutContract;
import com.synerex.online.posture.CreatePostureLayout;
import com.synerex.tournament.match.RegisterTournamentLayout;
import com.synerex.tournament.match.TournamentInfoLayout;
import com.synerex.tournament.match.TournamentLayout;
import com.synerex.tournament.match.TournamentPlayLayout;
import com.synerex.tournament.match.WaitingTournamentMatchLayout;
import com.synerex.tournament.match.matchlist.TournamentMatchListLayout;
import com.synerex.util.AnimationManager;
import com.synerex.util.LanguageController;
import com.synerex.util.MyLogger;
import com.synerex.util.Utils;
import com.synerex.util.customview.DialogManager;
import com.somestudio.ccmonline.R;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts every screen as a child of one ViewFlipper and implements the callback interface of each
 * layout, so the layouts report user actions back here. Most screens are built on first use, added
 * to the flipper and kept for reuse.
 */
@SuppressLint("NewApi")
public class ChineseChessMainActivity extends BaseAppActivity implements MenuLayout.IChessMenu, IChessHeader,
        DataDelegate, LoginLayout.IChessLogin, DialogDelegate,
        RegisterLayout.IChessRegister, AfterLoginLayout.IChessAfterLogin, IChessFriendPopUp, IChessMatchPopUp,
        ProfilesLayout.IChessProfile, MessageCenterLayout.IChessMessageCenter, ConversationLayout.ConversationDelegate,
        NewMatchPopup.NewMatchDelegate, WaitOpponentLayout.IChessWaitOpponent,
        PlayOnlineDelegate, AutoMatchWaitingRoom.AutoMatchDelegate,
        TournamentLayout.IChessTournament, RegisterTournamentLayout.IChessRegisterTournament,
        TournamentMatchListLayout.IChessTournamentMatchList, WaitingTournamentMatchLayout.IChessWaitingTournamentMatch,
        TournamentPlayLayout.IChessTournamentPlay, TournamentInfoLayout.IChessTournamentInfo, IChessTableList,
        LogoutContract.View, IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener {
    private TableListLayout mTableListLayout;
    private WaitOpponentLayout mWaitOpponnentLayout;
    private RegisterLayout mRegisterLayout;
    private CreatePostureLayout createPostureLayout;

    private SharedPreferences.Editor editor;

    private PostureLayout rlPostureLayout;
    private ProblemLayout rlProblemLayout;
	private DialogManager dialogManager;

    /**
     * Sent with room requests and handed to the table list layout when it is built.
     */
    private String api_secret;
    private String TAG = ChineseChessMainActivity.class.getSimpleName();

    Context mContext;
    ViewFlipper vfContent;
    private boolean isPremiumUser = false;
    String matchMetaData = "";

    @Override
    public void onClickPlayOnline(final int room_id) {
        // Fails fast without network: the dialog is shown and no request is sent.
        if(!Utils.checkInternetConnection(ChineseChessMainActivity.this)){
			dialogManager.createDialog(DialogManager.DIALOG.NO_INTERNET_CONNECTION).show();
            return;
        }

        showLoading(mContext, false);

        Call<DataChess> service = AppUtils.postSoService().joinRoom(api_secret, room_id);
        service.enqueue(new Callback<DataChess>() {
            @Override
            public void onResponse(Call<DataChess> call, Response<DataChess> response) {
                // The loading indicator is dismissed in both callbacks, so it never stays up after
                // the call ends.
                dismissLoading();
                // A non-successful HTTP response only dismisses the loading indicator, with no
                // message to the user.
                if (response.isSuccessful()) {
                    DataChess joinRoom = response.body();
                    int status = joinRoom.getStatus();

                    // Only status 1 counts as a joined room; any other status shows a toast and
                    // stays on the current screen.
                    if(status == 1) {
                        if(mTableListLayout == null) {
                            // Built once, with the room id of the first successful join; later
                            // joins reuse this layout as it is and do not pass the new room id.
                            mTableListLayout = new TableListLayout(api_secret, room_id, ChineseChessMainActivity.this, Global.screenWidth, Global.screenHeight, ChineseChessMainActivity.this, ChineseChessMainActivity.this, ChineseChessMainActivity.this, ChineseChessMainActivity.this, isPremiumUser);
                            vfContent.addView(mTableListLayout);
                        }

                        // Animate and switch only when another screen is showing, so a repeated
                        // tap does not replay the slide.
                        if (vfContent.getCurrentView() != mTableListLayout) {
                            AnimationManager.right2leftAnim(vfContent);
                            vfContent.setDisplayedChild(vfContent.indexOfChild(mTableListLayout));
                        }
                    } else {
                        Toast.makeText(ChineseChessMainActivity.this, LanguageController.getValue("_T_JOIN_ROOM"), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<DataChess> call, Throwable t) {
                dismissLoading();

                // Falls back to an empty string so the logger never gets a null message.
                MyLogger.d(TAG, t != null && !TextUtils.isEmpty(t.getMessage()) ? t.getMessage() : "");
            }
        });

    }

    @Override
    public void onClickPosture() {
        // The previous posture screen is removed and dropped, so each call starts from a newly
        // built layout with no state carried over.
        if (rlPostureLayout != null) {
            vfContent.removeView(rlPostureLayout);
            rlPostureLayout = null;
        }

        if (rlPostureLayout == null) {
            rlPostureLayout = new PostureLayout(this, Global.screenWidth, Global.screenHeight, this, isPremiumUser);
            vfContent.addView(rlPostureLayout);
        }

        if (vfContent.getCurrentView() != rlPostureLayout) {
            // The side-choice dialog waits for the slide-in to finish and is shown only when a
            // switch actually happens.
            AnimationManager.right2leftAnim(vfContent, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rlPostureLayout.showDialogChooseSide();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            vfContent.setDisplayedChild(vfContent.indexOfChild(rlPostureLayout));
        }
    }

    @Override
    public void onClickPostureMatch(int menu) {

        if (createPostureLayout == null) {
            createPostureLayout = new CreatePostureLayout(this, Global.screenWidth, Global.screenHeight, this, isPremiumUser);
            vfContent.addView(createPostureLayout);
        }

        if (vfContent.getCurrentView() != createPostureLayout) {
            AnimationManager.right2leftAnim(vfContent);
            vfContent.setDisplayedChild(vfContent.indexOfChild(createPostureLayout));
        }
    }

    @Override
    public void onClickProblem() {
        if (rlProblemLayout == null) {
            rlProblemLayout = new ProblemLayout(this, Global.screenWidth, Global.screenHeight, this, isPremiumUser);
            vfContent.addView(rlProblemLayout);
        }

        if (vfContent.getCurrentView() != rlProblemLayout) {
            AnimationManager.right2leftAnim(vfContent);
            vfContent.setDisplayedChild(vfContent.indexOfChild(rlProblemLayout));
        }
    }

    @Override
    public void onClickPublicMatch(int mode) {
        // Mode 0 creates a standard match; mode 1 creates a "Cờ Úp" match. Any other mode does
        // nothing.
        if (mode == 0) {
            AlertDialog.Builder alert = new AlertDialog.Builder(ChineseChessMainActivity.this);
            alert.setTitle(LanguageController.getValue("_T_ONLINE_NEWMATCH"));
            alert.setIcon(R.drawable.ic_launcher);

            LinearLayout llDialogLayout = new LinearLayout(this);
            llDialogLayout.setOrientation(LinearLayout.VERTICAL);
            alert.setView(llDialogLayout);

            TextView txvMatchName = new TextView(this);
            txvMatchName.setText(LanguageController.getValue("_T_ONLINE_MATCHNAME"));
            llDialogLayout.addView(txvMatchName);

            final EditText etMatchName = new EditText(this);
            etMatchName.setSingleLine();
            etMatchName.setText(Global.setup.getString("DefaultMatchName", "Chinese Chess"));
            etMatchName.setSelectAllOnFocus(true);
            llDialogLayout.addView(etMatchName);

            TextView txvGameOptions = new TextView(this);
            txvGameOptions.setText(LanguageController.getValue("_T_ONLINE_GAMEMODE") + ":");
            llDialogLayout.addView(txvGameOptions);

            final Spinner spnMatchOptions = new Spinner(this);
            // The list holds a single entry, so the selected position, and the stored match type,
            // is always 0.
            List<String> lstMethodItems = new ArrayList<String>();
            lstMethodItems.add(LanguageController.getValue("_T_TIMELIMIT"));

            ArrayAdapter<String> adaMethod = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                    lstMethodItems);
            adaMethod.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnMatchOptions.setAdapter(adaMethod);
            spnMatchOptions.setSelection(0);
            llDialogLayout.addView(spnMatchOptions);

            TextView txvMatchPass = new TextView(this);
            txvMatchPass.setText(LanguageController.getValue("_T_PASSWORD") + ":");
            llDialogLayout.addView(txvMatchPass);

            final EditText etMatchPassword = new EditText(this);
            etMatchPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            etMatchPassword.setHint(LanguageController.getValue("_T_ONLINE_REGISTERPASS"));
            // Caps the match password at 20 characters.
            Utils.setEditTextMaxLength(etMatchPassword, 20);
            llDialogLayout.addView(etMatchPassword);

            alert.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"),
                    new DialogInterface.OnClickListener() {
                        @SuppressLint("StaticFieldLeak")
                        public void onClick(DialogInterface dialogInterface, int whichButton) {
                            // The defaults are saved before the request runs, so they persist even
                            // when the match cannot be created.
                            Global.editor.putString("DefaultMatchName", etMatchName.getText().toString());
                            Global.editor.putInt("DefaultOnlineMatchType", spnMatchOptions.getSelectedItemPosition());
                            Global.editor.commit();

                            final ProgressDialog dialog = new ProgressDialog(ChineseChessMainActivity.this);
                            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            dialog.setMessage(LanguageController.getValue("_T_CREATE_MATCH_WAIT"));
                            dialog.setCancelable(false);
                            AsyncTask<Object, Void, Object> async = new AsyncTask<Object, Void, Object>() {
                                @SuppressLint("WrongThread")
                                @Override
                                protected Object doInBackground(Object... arg0) {
                                    int err;
                                    MatchInfo matchMet = new MatchInfo();

                                    // Returns 0 on success; any other value skips the metadata
                                    // step and is reported as a failure.
                                    err = ChessCore.RequestCreateMatch(etMatchName.getText().toString(),
                                            0, "Team A", 0, matchMet);
                                    if (err == 0) {
                                        JSONObject json = new JSONObject();
                                        try {
                                            json.put("MatchType", 0);
                                            // The time limit is fixed at 120 whatever the spinner
                                            // shows.
                                            int intervalLimit = 120;
                                            json.put("MatchTimeLimit", intervalLimit);
                                            json.put("MatchVersion", Global.versionName);
                                            // Only whether a password was entered goes into the
                                            // metadata; the password text itself is handed to the
                                            // waiting layout.
                                            json.put("Match_Password", !etMatchPassword.getText().toString().equals(""));
                                            err = ChessCore.setMatchMetaData(matchMet.getMatchId(), json.toString());
                                        } catch (JSONException e) {
                                            // A JSON error is mapped to a non-zero code so
                                            // onPostExecute shows the failure toast.
                                            err = 1;
                                            e.printStackTrace();
                                        }
                                    }

                                    // Slot 0 holds the Integer error code and slot 1 the
                                    // MatchInfo; onPostExecute casts by position, so the order
                                    // must stay the same.
                                    Object arrReturn[] = new Object[2];
                                    arrReturn[0] = err;
                                    arrReturn[1] = matchMet;

                                    return arrReturn;
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    dialog.dismiss();

                                    Object arrResult[] = (Object[]) result;
                                    int err = (Integer) arrResult[0];
                                    MatchInfo matchMet = (MatchInfo) arrResult[1];
                                    if (err == 0) {
                                        Toast.makeText(ChineseChessMainActivity.this,
                                                LanguageController.getValue("_T_ONLINE_MATCHCREATED"), Toast.LENGTH_SHORT).show();
                                        // Match info and password are applied only when the layout
                                        // is first built; a later created match reuses the
                                        // existing layout unchanged.
                                        if (mWaitOpponnentLayout == null) {
                                            mWaitOpponnentLayout = new WaitOpponentLayout(ChineseChessMainActivity.this,
                                                    Global.screenWidth, Global.screenHeight, ChineseChessMainActivity.this, matchMet, "");
                                            mWaitOpponnentLayout.setPassword(etMatchPassword.getText().toString());
                                            vfContent.addView(mWaitOpponnentLayout);
                                        }

                                        if (vfContent.getCurrentView() != mWaitOpponnentLayout) {
                                            AnimationManager.right2leftAnim(vfContent);
                                            vfContent.setDisplayedChild(vfContent.indexOfChild(mWaitOpponnentLayout));
                                        }
                                    } else {
                                        Toast.makeText(ChineseChessMainActivity.this,
                                                LanguageController.getValue("_T_ONLINE_MATCHNOTCREATED") + "!", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }

                                @Override
                                protected void onPreExecute() {
                                    dialog.show();
                                }
                            };
                            async.execute();
                        }
                    });

            alert.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });
            alert.create().show();
        } else if (mode == 1) {
            AlertDialog.Builder alert = new AlertDialog.Builder(ChineseChessMainActivity.this);
            alert.setTitle("Cờ Úp");
            alert.setIcon(R.drawable.ic_launcher);

            LinearLayout llDialogLayout = new LinearLayout(this);
            llDialogLayout.setOrientation(LinearLayout.VERTICAL);
            alert.setView(llDialogLayout);

            TextView txvMatchName = new TextView(this);
            txvMatchName.setText(LanguageController.getValue("_T_ONLINE_MATCHNAME"));
            llDialogLayout.addView(txvMatchName);

            final EditText etMatchName = new EditText(this);
            etMatchName.setSingleLine();
            etMatchName.setText(Global.setup.getString("DefaultCoUpName", "Cờ Úp"));
            etMatchName.setSelectAllOnFocus(true);
            llDialogLayout.addView(etMatchName);

            TextView txvGameOptions = new TextView(this);
            txvGameOptions.setText(LanguageController.getValue("_T_ONLINE_GAMEMODE") + ":");
            llDialogLayout.addView(txvGameOptions);

            final Spinner spnMatchOptions = new Spinner(this);
            List<String> lstMethodItems = new ArrayList<String>();
            lstMethodItems.add(LanguageController.getValue("_T_TIMELIMIT"));

            ArrayAdapter<String> adaMethod = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                    lstMethodItems);
            adaMethod.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnMatchOptions.setAdapter(adaMethod);
            spnMatchOptions.setSelection(0);
            llDialogLayout.addView(spnMatchOptions);

            TextView txvMatchPass = new TextView(this);
            txvMatchPass.setText(LanguageController.getValue("_T_PASSWORD") + ":");
            llDialogLayout.addView(txvMatchPass);

            final EditText etMatchPassword = new EditText(this);
            etMatchPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            etMatchPassword.setHint(LanguageController.getValue("_T_ONLINE_REGISTERPASS"));
            Utils.setEditTextMaxLength(etMatchPassword, 20);
            llDialogLayout.addView(etMatchPassword);

            alert.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"),
                    new DialogInterface.OnClickListener() {
                        @SuppressLint("StaticFieldLeak")
                        public void onClick(DialogInterface dialogInterface, int whichButton) {
                            Global.editor.putString("DefaultCoUpName", etMatchName.getText().toString());
                            Global.editor.putInt("DefaultCoUpMatchType", spnMatchOptions.getSelectedItemPosition());
                            Global.editor.commit();

                            final ProgressDialog dialog = new ProgressDialog(ChineseChessMainActivity.this);
                            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            dialog.setMessage(LanguageController.getValue("_T_CREATE_MATCH_WAIT"));
                            // Not cancellable, so the user cannot leave the dialog while the
                            // request is running.
                            dialog.setCancelable(false);
                            AsyncTask<Object, Void, Object> async = new AsyncTask<Object, Void, Object>() {
                                @SuppressLint("WrongThread")
                                @Override
                                protected Object doInBackground(Object... arg0) {
                                    int err;
                                    MatchInfo matchMet = new MatchInfo();

                                    // Requested with type 1, while the metadata below records
                                    // MatchType 2; both values are kept as they stand.
                                    err = ChessCore.RequestCreateMatch(etMatchName.getText().toString(),
                                            1, "Team A", 0, matchMet);
                                    if (err == 0) {
                                        JSONObject json = new JSONObject();
                                        try {
                                            json.put("MatchType", 2);
                                            int intervalLimit = 120;
                                            json.put("MatchTimeLimit", intervalLimit);
                                            json.put("MatchVersion", Global.versionName);
                                            // The starting board is serialized into the metadata,
                                            // so the layout travels with the match.
                                            json.put("MatchBoard",
                                                    ChessCommon.convertDesktoString(CoUpCore.intializeBoard()));
                                            json.put("Match_Password", !etMatchPassword.getText().toString().equals(""));
                                            err = ChessCore.setMatchMetaData(matchMet.getMatchId(), json.toString());
                                            // Kept on the MatchInfo so the waiting layout receives
                                            // the same metadata that was sent.
                                            matchMet.setMetaData(json.toString());
                                        } catch (JSONException e) {
                                            // Also covers a failure in board serialization, since
                                            // that happens inside this try block.
                                            err = 1;
                                            e.printStackTrace();
                                        }
                                    }

                                    Object arrReturn[] = new Object[2];
                                    arrReturn[0] = err;
                                    arrReturn[1] = matchMet;

                                    return arrReturn;
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    dialog.dismiss();

                                    Object arrResult[] = (Object[]) result;
                                    int err = (Integer) arrResult[0];
                                    MatchInfo matchMet = (MatchInfo) arrResult[1];
                                    if (err == 0) {
                                        Toast.makeText(ChineseChessMainActivity.this,
                                                LanguageController.getValue("_T_ONLINE_MATCHCREATED"), Toast.LENGTH_SHORT).show();
                                        if (mWaitOpponnentLayout == null) {
                                            mWaitOpponnentLayout = new WaitOpponentLayout(ChineseChessMainActivity.this,
                                                    Global.screenWidth, Global.screenHeight, ChineseChessMainActivity.this, matchMet, matchMet.getMetaData());
                                            mWaitOpponnentLayout.setPassword(etMatchPassword.getText().toString());
                                            vfContent.addView(mWaitOpponnentLayout);
                                        }

                                        if (vfContent.getCurrentView() != mWaitOpponnentLayout) {
                                            AnimationManager.right2leftAnim(vfContent);
                                            vfContent.setDisplayedChild(vfContent.indexOfChild(mWaitOpponnentLayout));
                                        }
                                    } else {
                                        Toast.makeText(ChineseChessMainActivity.this,
                                                LanguageController.getValue("_T_ONLINE_MATCHNOTCREATED") + "!", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }

                                @Override
                                protected void onPreExecute() {
                                    dialog.show();
                                }
                            };
                            async.execute();
                        }
                    });

            alert.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });
            alert.create().show();
        }
    }


    @Override
    public void onClickPurchaseItem(int productId) {
        // Checks connectivity before the purchase confirmation is shown, so no purchase flow
        // starts offline.
        if(!Utils.checkInternetConnection(ChineseChessMainActivity.this)){
            dialogManager.createDialog(DialogManager.DIALOG.NO_INTERNET_CONNECTION).show();
            return;
        }

        showConfirmDialogInApp(productId, LanguageController.getValue("_T_BUY_IN_APP_MESSAGE"));
    }

    @Override
    public void onClickRanking() {
        Intent intent = new Intent(this, RankingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClickRate() {
        // The market scheme opens the store app when one is installed.
        Uri uri = Uri.parse("market://details?id=" + "com.somestudio.ccmonline");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            this.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + "com.somestudio.ccmonline")));
        }
    }

    @Override
    public void onClickRegisterButton() {
        // Built once and kept, so form input survives leaving and returning to this screen.
        if (mRegisterLayout == null) {
            mRegisterLayout = new RegisterLayout(this, Global.screenWidth, Global.screenHeight, this);
            vfContent.addView(mRegisterLayout);
        }

        if (vfContent.getCurrentView() != mRegisterLayout) {
            AnimationManager.right2leftAnim(vfContent);
            vfContent.setDisplayedChild(vfContent.indexOfChild(mRegisterLayout));
        }
    }
}
