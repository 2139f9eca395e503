package com.synerex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.vending.billing.IInAppBillingService;
import com.synerex.activity.base.BaseAppActivity;
import com.synerex.android.billing.utils.IabHelper;
import com.synerex.android.billing.utils.IabResult;
import com.synerex.android.billing.utils.Inventory;
import com.synerex.android.billing.utils.Purchase;
import com.synerex.core.ChessCore;
import com.synerex.data.Global;
import com.synerex.data.ItemSku;
import com.synerex.delegate.DataDelegate;
import com.synerex.delegate.DialogDelegate;
import com.synerex.delegate.IChessHeader;
import com.synerex.delegate.IChessMatchPopUp;
import com.synerex.delegate.PlayOnlineDelegate;
import com.synerex.layout.AccountLayout;
import com.synerex.layout.LanguageLayout;
import com.synerex.layout.LanguageLayoutV2;
import com.synerex.layout.LoadGameLayout;
import com.synerex.layout.MenuLayout;
import com.synerex.layout.PlayerListLayout;
import com.synerex.layout.PostureLayout;
import com.synerex.layout.SettingLayout;
import com.synerex.layout.SettingLayoutV2;
import com.synerex.layout.StatisticsLayout;
import com.synerex.layout.game_tour.WatchGameLayout;
import com.synerex.layout.game_tour.event.EventLayout;
import com.synerex.layout.game_tour.gamelist.GameTourLayout;
import com.synerex.layout.game_tour.matchlist.MatchListLayout;
import com.synerex.layout.more.AboutLayout;
import com.synerex.layout.more.HelpLayout;
import com.synerex.layout.more.MoreLayout;
import com.synerex.layout.newgame.DifficultLayout;
import com.synerex.layout.newgame.NewGame_Layout;
import com.synerex.layout.newgame.NewGamesLayoutV2;
import com.synerex.layout.problem.ProblemLayout;
import com.synerex.layout.problem.ProblemSolveLayout;
import com.synerex.listerner.IChessFriendPopUp;
import com.synerex.listerner.IChessTableList;
import com.synerex.online.AutoMatchWaitingRoom;
import com.synerex.online.ConversationLayout;
import com.synerex.online.HighScoreLayout;
import com.synerex.online.LoginLayout;
import com.synerex.online.MessageCenterLayout;
import com.synerex.online.PlayWithFriendLayout;
import com.synerex.online.ProfilesLayout;
import com.synerex.online.RegisterLayout;
import com.synerex.online.TableListLayout;
import com.synerex.online.WaitOpponentLayout;
import com.synerex.online.afterlogin.AfterLoginLayout;
import com.synerex.online.afterlogin.NewMatchPopup;
import com.synerex.online.coup.play.PlayCoUpOnlineLayout;
import com.synerex.online.data.model.DataAddCoin;
import com.synerex.online.data.model.PushNotificationType;
import com.synerex.online.data.model.User;
import com.synerex.online.data.remote.AppUtils;
import com.synerex.online.playonline.PlayOnlineLayout;
import com.synerex.online.playonline.core.logout.LogoutContract;
import com.synerex.online.playonline.core.logout.LogoutPresenter;
import com.synerex.online.posture.CreatePostureLayout;
import com.synerex.online.posture.PostureOnlineLayout;
import com.synerex.tournament.match.RegisterTournamentLayout;
import com.synerex.tournament.match.TournamentInfoLayout;
import com.synerex.tournament.match.TournamentLayout;
import com.synerex.tournament.match.TournamentPlayLayout;
import com.synerex.tournament.match.WaitingTournamentMatchLayout;
import com.synerex.tournament.match.matchlist.TournamentMatchListLayout;
import com.synerex.util.CommonUtils;
import com.synerex.util.CustomTimer;
import com.synerex.util.DataAsyncTask;
import com.synerex.util.LanguageController;
import com.synerex.util.MyLogger;
import com.synerex.util.ObjUtils;
import com.synerex.util.Utils;
import com.synerex.util.customview.DialogManager;
import com.somestudio.ccmonline.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.simonvt.menudrawer.MenuDrawer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("NewApi")
public class ChineseChessMainActivity extends BaseAppActivity implements
        MenuLayout.IChessMenu, IChessHeader, DataDelegate, LoginLayout.IChessLogin,
        DialogDelegate, RegisterLayout.IChessRegister, AfterLoginLayout.IChessAfterLogin,
        IChessFriendPopUp, IChessMatchPopUp, ProfilesLayout.IChessProfile,
        MessageCenterLayout.IChessMessageCenter, ConversationLayout.ConversationDelegate,
        NewMatchPopup.NewMatchDelegate, WaitOpponentLayout.IChessWaitOpponent, PlayOnlineDelegate,
        AutoMatchWaitingRoom.AutoMatchDelegate, TournamentLayout.IChessTournament, RegisterTournamentLayout.IChessRegisterTournament, TournamentMatchListLayout.IChessTournamentMatchList, WaitingTournamentMatchLayout.IChessWaitingTournamentMatch, TournamentPlayLayout.IChessTournamentPlay, TournamentInfoLayout.IChessTournamentInfo, IChessTableList, LogoutContract.View, IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener {
    public static final int PICK_PHOTO_FOR_AVATAR = 111;
    public static ChineseChessMainActivity instance = null;
    private String TAG = ChineseChessMainActivity.class.getSimpleName();
    private final String tag = ChineseChessMainActivity.class.getSimpleName();
    private IabHelper mHelper;
    private long idRoom = 1;
    PlayOnlineLayout mPlayOnlineLayout;
    private PlayWithFriendLayout mPlayWithFriendLayout;
    private RegisterLayout mRegisterLayout;
    private LoginLayout mLoginLayout;
    private ProfilesLayout mProfilesLayout;
    private TableListLayout mTableListLayout;
    private MessageCenterLayout mMessageCenterLayout;
    private ConversationLayout mConversationLayout;
    private HighScoreLayout highScoreLayout;
    private WaitOpponentLayout mWaitOpponnentLayout;
    private AutoMatchWaitingRoom autoMatchWaitingRoom;
    private boolean isPremiumUser = false;

    private IInAppBillingService mService;
    private ServiceConnection serviceConnection;
    private int REQUEST_CODE_BUY;
    private ArrayList<String> coinSkuList;
    private ArrayList<String> allSkuList;
    private int type = 0;
    private int secondInView = 0;
    private CustomTimer waitResumeTimer;

    private Activity mActivity;
    private DialogManager dialogManager;
    private SharedPreferences sharedPreferences;
    private String api_secret;
    private SharedPreferences.Editor editor;
    private AlertDialog confirmDialog;
    private String fb_id;
    private User userInfo;
    private long coin;
    private long point;
    private ProgressDialog waitProgressDialog;
    private Handler handler;
    private DataAsyncTask dataAsyncTask;
    private Timer timer, timerPingServer;
    private TimerTask timerTask;
    private ProgressDialog reconnectDialog;
    private Boolean isGameReady = false;
    BroadcastReceiver pushReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // AUTO MATCH
            if (intent.getAction().equals(PushNotificationType.NotFindMatchType + "")) {
                isGameReady = Global.setup.getBoolean("IS_AUTO_START", false);
                if (!isGameReady) {
                    isGameReady = true;
                    if (rlMenuLayout != null) rlMenuLayout.onClickCancel(LanguageController.getValue("_T_NOT_FIND_BATTLE"));
                }
            }
            if (intent.getAction().equals(PushNotificationType.AutoMatchType + "")) {
                isGameReady = Global.setup.getBoolean("IS_AUTO_START", false);
                if (!isGameReady) {
                    isGameReady = true;
                    Global.editor.putBoolean("IS_AUTO_START", true).commit();
                    Bundle bundle = intent.getExtras();
                    String receiver_id = bundle.getString("receiver_id");
                    String is_red = bundle.getString("is_red");
                    String table_id = bundle.getString("table_id");
                    String game_id = bundle.getString("game_id");
                    String sender_id = bundle.getString("sender_id");
                    String sender_name = bundle.getString("sender_name");
                    String sender_fcm_token = bundle.getString("sender_fcm_token");
                    String room_id = bundle.getString("room_id");

                    // The opponent who sent the push becomes the receiver of the match
                    Intent intentData = new Intent(ChineseChessMainActivity.this, PlayBattleOnlineActivity.class);
                    intentData.putExtra("ChineseChessMatch", "data");
                    intentData.putExtra("isPremiumUser", isPremiumUser);
                    intentData.putExtra("api_secret", api_secret);
                    intentData.putExtra("isRed", is_red.equals("1") ? true : false);
                    intentData.putExtra("receiver_id", sender_id);
                    intentData.putExtra("receiver_name", sender_name);
                    intentData.putExtra("sender_id", receiver_id);
                    intentData.putExtra("table_id", table_id);
                    intentData.putExtra("game_id", game_id);
                    intentData.putExtra("idRoom", room_id);
                    startActivity(intentData);
                    overridePendingTransition(R.anim.in_right, R.anim.out_left);
                    if (rlMenuLayout != null) rlMenuLayout.dismissDialog();
                }
            }
            if (intent.getAction().equals(PushNotificationType.GetInfoUser + "")) {
                if (rlMenuLayout != null) {
                    rlMenuLayout.onClickCancel("");
                    rlMenuLayout.getInfoUser();
                }
            }
        }
    };
    private MenuDrawer mMenuDrawer;
    private MenuLayout rlMenuLayout;
    private StatisticsLayout rlStaticsLayout;
    private NewGame_Layout rlNewGameLayout;
    private NewGamesLayoutV2 rlNewGameLayoutV2;
    private PostureLayout rlPostureLayout;
    private PlayerListLayout rlPlayerListLayout;
    private ProblemLayout rlProblemLayout;
    private ProblemSolveLayout problemSolveLayout;
    private LoadGameLayout rlLoadGameLayout;
    private WatchGameLayout watchGameLayout;
    private MatchListLayout matchListLayout;
    private MoreLayout rlMore;
    private HelpLayout helpLayout;
    private LanguageLayout languageLayout;
    private LanguageLayoutV2 languageLayoutV2;
    private AccountLayout acountLayout;
    private SettingLayout rlSettingLayout;
    private SettingLayoutV2 rlSettingLayoutV2;
    private GameTourLayout gameTourLayout;
    String matchMetaData = "";
    private int accountType = 0;
    private String user = "";
    private String pass = "";
    private AboutLayout aboutLayout;
    private DifficultLayout difficultLayout;
    private EventLayout eventLayout;
    PostureOnlineLayout postureOnlineLayout;
    private CreatePostureLayout createPostureLayout;
    PlayCoUpOnlineLayout coUpOnlineLayOut;
    //TOURNAMENT
    private TournamentLayout tournamentLayout = null;
    private TournamentInfoLayout tournamentInfoLayout = null;
    private RegisterTournamentLayout registerTournamentLayout = null;
    private TournamentMatchListLayout tournamentMatchListLayout = null;
    private WaitingTournamentMatchLayout waitingTournamentMatchLayout = null;
    private TournamentPlayLayout tournamentPlayLayout = null;
    private ProgressDialog waitResumeDialog;
    private LogoutPresenter mLogoutPresenter;
    ViewFlipper vfContent;
    AfterLoginLayout mAfterLoginLayout;
    Context mContext;
    private boolean isLoginAccountCHPlay;
    private ImageView imgAvatar;

    public static ChineseChessMainActivity getInstance() {
        return instance;
    }

    private void CopyBookFromAssetsToInternalStorage() {
        String szBookPath =
                this.getFilesDir().getAbsolutePath() + "/BOOK.DAT";

        if (!(new File(szBookPath).exists()))
            Utils.CopyFromAsset(this, "BOOK.DAT",
                    this.getFilesDir().getAbsolutePath() + "/BOOK.DAT");

        ChessCore.SetBookPath(szBookPath);
    }

    private void CopyDatabaseFromAssetToInternalStorage() {
        if (!(new File("data/data/" + Global.packageName
                + "/ChineseChessDB.db").exists())) {
            Utils.CopyFromAsset(this, "databases/ChineseChessDB.db", "data/data/"
                    + Global.packageName
                    + "/ChineseChessDB.db");
        }
    }

    private void apiBuyCoin(int itemID) {
        AppUtils.postSoService().buyCoin(api_secret, itemID).enqueue(new Callback<DataAddCoin>() {
            @Override
            public void onResponse(Call<DataAddCoin> call, Response<DataAddCoin> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        updateCoinUser();
                    } else {
                        Utils.showMessage(mContext, response.body().getErrors().getMessage());

                    }
                }
            }

            @Override
            public void onFailure(Call<DataAddCoin> call, Throwable t) {
                MyLogger.d(TAG, t != null ? t.getMessage() : "addCoin ==> onFailure");
            }
        });
    }

    private void apiFreeCoin(int coin) {
        AppUtils.postSoService().freeCoin(api_secret, coin).enqueue(new Callback<DataAddCoin>() {
            @Override
            public void onResponse(Call<DataAddCoin> call, Response<DataAddCoin> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        updateCoinUser();
                    } else {
                        Utils.showMessage(mContext, response.body().getErrors().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<DataAddCoin> call, Throwable t) {
                MyLogger.d(TAG, t != null ? t.getMessage() : "addCoin ==> onFailure");
            }
        });
    }

    private void getListSkuItem() throws RemoteException {
        coinSkuList = CommonUtils.getCoinsSkuList();
        Bundle skuQuery = new Bundle();
        skuQuery.putStringArrayList("ITEM_ID_LIST", coinSkuList);
        Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp",
                skuQuery);
        int response = skuDetails.getInt("RESPONSE_CODE");
        if (response == 0) {
            String value = skuDetails.getStringArrayList("DETAILS_LIST").toString();
            List<ItemSku> data = ObjUtils.getListFromJsonArr(value, ItemSku.class);
            CommonUtils.saveSkuList(data);
        }
    }

    private void clearPurchase(Purchase purchase) {
        mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
            }
        });
    }

    private void buyProduct(int index) {
        if (mHelper != null) {
            mHelper.flagEndAsync();
        }
        mHelper.launchPurchaseFlow(ChineseChessMainActivity.this,
                allSkuList.get(index), REQUEST_CODE_BUY, ChineseChessMainActivity.this, getString(R.string.payload_iab));
    }

    private void clearBoughtCoin(Inventory inventory) {
        if (coinSkuList != null && coinSkuList.size() > 0) {
            for (int i = 0; i < coinSkuList.size(); i++) {
                Purchase purchase = inventory.getPurchase(coinSkuList.get(i));
                boolean bPurchase = (purchase != null && verifyDeveloperPayload(purchase));
                if (bPurchase) {
                    clearPurchase(purchase);
                }
            }
        }
    }

    private void cancelWaitResumeTimer() {
        if (waitResumeTimer != null) {
            waitResumeTimer.cancel();
            waitResumeTimer = null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void exchangeAdsClickForScore(final int userId, final int score) {
        new AsyncTask<Object, Void, String>() {

            @Override
            protected void onPreExecute() {
            }

            @SuppressLint("LongLogTag")
            @Override
            protected String doInBackground(Object... params) {

                if (Global.GAID.equalsIgnoreCase(""))
                    return "";
                String scoreUrl = "";
                scoreUrl = "http://edge.gameportal.example/installtracking/exchange.php?GAID=" + Global.GAID +
                        "&GameId=2&Flatform=android&Point=100&Score=" + score +
                        "&UserId=" + userId;
                HttpClient httpClient = new DefaultHttpClient();

                HttpGet httpGet = null;
                InputStream isTemp = null;
                try {

                    httpGet = new HttpGet(scoreUrl.replaceAll(" ", "%20"));
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    isTemp = httpEntity.getContent();
                    BufferedInputStream bis = new BufferedInputStream(isTemp);
                    ByteArrayBuffer baf = new ByteArrayBuffer(20);

                    int current;
                    while (true) {
                        current = bis.read();
                        if (current == -1)
                            break;
                        baf.append((byte) current);
                    }
                    String result = new String(baf.toByteArray());
                    Log.i("Exchange score in server:", "Message: " + result);
                    return result;

                } catch (Exception e) {

                    e.printStackTrace();
                }

                return "";
            }

            @Override
            protected void onPostExecute(String strResult) {

                if (!strResult.equalsIgnoreCase("")) {

                    Toast.makeText(ChineseChessMainActivity.this, "Increase score in server: " + strResult, Toast.LENGTH_LONG).show();

                    try {

                        JSONObject jObject = new JSONObject(strResult);
                        String strSuccess = jObject.getString("Result");

                        if (strSuccess.equalsIgnoreCase("Success")) {

                            onFinishExchangeScore();
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
                super.onPostExecute(strResult);
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void increaseScoreByClickAds(final int userId, final int score) {
        new AsyncTask<Object, Void, String>() {

            @Override
            protected void onPreExecute() {
            }

            @SuppressLint("LongLogTag")
            @Override
            protected String doInBackground(Object... params) {

                String scoreUrl = "";
                scoreUrl = "http://vn.gameportal.example/gamecenter/ChineseChess/Tournament/increase_score_no_gaid.php?";
                HttpClient httpClient = new DefaultHttpClient();

                HttpPost httpPost = null;
                InputStream isTemp = null;
                try {

                    httpPost = new HttpPost(scoreUrl.replaceAll(" ", "%20"));
                    List<NameValuePair> pArrayList = new ArrayList<>();
                    pArrayList.add(new BasicNameValuePair("UserId", String.valueOf(userId)));
                    pArrayList.add(new BasicNameValuePair("GameId", "2"));
                    pArrayList.add(new BasicNameValuePair("Score", String.valueOf(score)));
                    httpPost.setEntity(new UrlEncodedFormEntity(pArrayList));

                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    isTemp = httpEntity.getContent();
                    BufferedInputStream bis = new BufferedInputStream(isTemp);
                    ByteArrayBuffer baf = new ByteArrayBuffer(20);

                    int current;
                    while (true) {
                        current = bis.read();
                        if (current == -1)
                            break;
                        baf.append((byte) current);
                    }
                    String result = new String(baf.toByteArray());
                    Log.i("Increase score in server:", "Message: " + result);
                    return result;

                } catch (Exception e) {

                    e.printStackTrace();
                }

                return "";
            }

            @Override
            protected void onPostExecute(String strResult) {

                if (!strResult.equalsIgnoreCase("")) {

                    try {

                        JSONObject jObject = new JSONObject(strResult);
                        String strSuccess = jObject.getString("Result");

                        if (strSuccess.equalsIgnoreCase("Success")) {

                            onFinishExchangeScore();
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                } else {

                    Toast.makeText(ChineseChessMainActivity.this, "Increase score in server: null", Toast.LENGTH_LONG).show();
                }
                super.onPostExecute(strResult);
            }
        }.execute();

    }

}
