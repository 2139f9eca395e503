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
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.synerex.data.MatchInfo;
import com.synerex.data.Player;
import com.synerex.data.RemoteConfig;
import com.synerex.online.data.model.DataInfo;
import com.synerex.session.SessionLogin;
import net.simonvt.menudrawer.Position;
import com.synerex.chess_engine.ChessController;
import com.synerex.data.ChessCommon;
import com.synerex.data.Constants;
import com.synerex.data.ConversationObject;
import com.synerex.delegate.IAsyncTask;
import com.synerex.online.coup.core.CoUpCore;
import com.synerex.util.AnimationManager;
import com.synerex.util.FileConnectManager;
import com.synerex.data.Friend;
import com.synerex.online.posture.PostureData;
import com.synerex.util.AdsUtils;
import com.norrolin.vdframework_android.data.ServerConfig;
import android.util.Base64;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.synerex.popup.AddFriendPopup;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.content.ActivityNotFoundException;
import android.widget.AdapterView;
import com.synerex.data.MessageCenterObject;
import com.synerex.data.More;
import com.synerex.layout.game_tour.matchlist.MatchData;
import com.synerex.popup.MatchInfoPopup;
import com.synerex.util.GameCenterConnectionManager;
import com.synerex.chess_engine.History;
import com.synerex.data.Problem;
import com.synerex.data.Statistics;
import com.synerex.layout.game_tour.event.Event;
import com.synerex.layout.game_tour.gamelist.GameList;
import android.text.TextUtils;
import android.view.animation.Animation;
import com.synerex.online.data.model.DataChess;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import com.synerex.online.data.model.DataCreatUser;
import com.synerex.tournament.Tournament;
import com.synerex.tournament.match.TournamentMatchInfo;
import com.norrolin.ppclinkads.sample.android.delegate.OnWatchedAdsListener;
import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;
import org.greenrobot.eventbus.EventBus;
import com.synerex.constant.TabType;
import com.synerex.eventbus.UnFriendEvent;
import com.synerex.popup.SendMessage;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.provider.Settings;
import com.synerex.chess_engine.ChessBoard;
import java.util.Date;
import com.synerex.data.Notification;
import com.synerex.util.NotificationManager;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Random;
import org.json.JSONArray;

@SuppressLint("NewApi")
public class ChineseChessMainActivity extends BaseAppActivity implements
        MenuLayout.IChessMenu, IChessHeader, DataDelegate, LoginLayout.IChessLogin,
        DialogDelegate, RegisterLayout.IChessRegister, AfterLoginLayout.IChessAfterLogin,
        IChessFriendPopUp, IChessMatchPopUp, ProfilesLayout.IChessProfile,
        MessageCenterLayout.IChessMessageCenter, ConversationLayout.ConversationDelegate,
        NewMatchPopup.NewMatchDelegate, WaitOpponentLayout.IChessWaitOpponent, PlayOnlineDelegate,
        AutoMatchWaitingRoom.AutoMatchDelegate, TournamentLayout.IChessTournament, RegisterTournamentLayout.IChessRegisterTournament, TournamentMatchListLayout.IChessTournamentMatchList, WaitingTournamentMatchLayout.IChessWaitingTournamentMatch, TournamentPlayLayout.IChessTournamentPlay, TournamentInfoLayout.IChessTournamentInfo, IChessTableList, LogoutContract.View, IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener {
    /**
     * Request code that pickImage passes to startActivityForResult; onActivityResult matches it to
     * load the chosen picture into the account avatar. It has to stay distinct from 100 and 312,
     * which the same switch handles.
     */
    public static final int PICK_PHOTO_FOR_AVATAR = 111;
    /**
     * Static handle returned by getInstance. onCreate assigns it, so it is null until the first
     * onCreate and afterwards points at the most recently created instance.
     */
    public static ChineseChessMainActivity instance = null;
    /**
     * TAG and tag hold the same simple class name; TAG goes to MyLogger calls and tag to the
     * android.util.Log calls and the notification task.
     */
    private String TAG = ChineseChessMainActivity.class.getSimpleName();
    private final String tag = ChineseChessMainActivity.class.getSimpleName();
    /**
     * Billing helper created in initIabHelper. The billing callbacks and showConfirmDialogInApp
     * test it for null and return early, so purchases are inert until setup has created it.
     */
    private IabHelper mHelper;
    /**
     * Room id sent as the "idRoom" extra by onClickNewTable and onClickPlayNow. It starts at 1 and
     * onClickRoomList overwrites it with the room the user picked.
     */
    private long idRoom = 1;
    /**
     * Standard online match layout. Most handle* callbacks compare vfContent.getCurrentView() with
     * this field to decide whether a server event belongs to the running match.
     */
    PlayOnlineLayout mPlayOnlineLayout;
    private PlayWithFriendLayout mPlayWithFriendLayout;
    private RegisterLayout mRegisterLayout;
    private LoginLayout mLoginLayout;
    private ProfilesLayout mProfilesLayout;
    private TableListLayout mTableListLayout;
    private MessageCenterLayout mMessageCenterLayout;
    private ConversationLayout mConversationLayout;
    private HighScoreLayout highScoreLayout;
    /**
     * Room screen shown between creating or joining a match and its start. handleStartMatch,
     * onStartGame and packet types 2 and 15 replace it with a play layout and null this field.
     */
    private WaitOpponentLayout mWaitOpponnentLayout;
    /**
     * Waiting screen for automatic matchmaking. onClickAutoMatch creates it, and it is removed
     * once a match layout replaces it or its back action runs.
     */
    private AutoMatchWaitingRoom autoMatchWaitingRoom;
    /**
     * Becomes true when the inventory query or a finished purchase reports the remove-ads SKU.
     * Layouts read it in their constructors, so a layout built earlier keeps the old value until
     * it is rebuilt.
     */
    private boolean isPremiumUser = false;

    /**
     * Billing service stub set in onServiceConnected. getListSkuItem uses it to query SKU details,
     * so it stays null until the bind started by serviceConnectionInApp completes.
     */
    private IInAppBillingService mService;
    private ServiceConnection serviceConnection;
    /**
     * Passed to launchPurchaseFlow as the request code. The result returns through
     * onActivityResult, where any code other than 100, PICK_PHOTO_FOR_AVATAR and 312 goes on to
     * mHelper.handleActivityResult.
     */
    private int REQUEST_CODE_BUY;
    /**
     * Coin SKU ids loaded by getListSkuItem. clearBoughtCoin walks this list to consume leftover
     * coin purchases and skips the work while it is null or empty.
     */
    private ArrayList<String> coinSkuList;
    /**
     * All sellable SKU ids, loaded when billing setup succeeds. buyProduct picks a purchase by
     * position in this list, and onIabPurchaseFinished maps a position back to a coin package.
     */
    private ArrayList<String> allSkuList;
    private int type = 0;
    /**
     * Seconds spent on screen, counted up by timerTask on the main thread. myOnBackPressed
     * compares it with the server's minimum ad-free time before it shows a full-screen ad.
     */
    private int secondInView = 0;
    /**
     * 30-second countdown for the opponent's answer to a resume request. cancelWaitResumeTimer
     * stops it and nulls the field, and resume data (packet 16) cancels it early.
     */
    private CustomTimer waitResumeTimer;

    private Activity mActivity;
    private DialogManager dialogManager;
    private SharedPreferences sharedPreferences;
    /**
     * Session token sent with each game-server call and passed to several layouts. It comes from
     * the launch extras, or from SessionLogin when the launch carried no user.
     */
    private String api_secret;
    private SharedPreferences.Editor editor;
    /**
     * Shared by showConfirmDialogInApp and showRemoveAdsSuccess. Their button listeners dismiss
     * through this field, so they act on whichever dialog was assigned last.
     */
    private AlertDialog confirmDialog;
    private String fb_id;
    private User userInfo;
    private long coin;
    private long point;
    /**
     * Progress dialog shown while a join request waits for the host. handleJoinedMatch,
     * handleNotJoinedMatch or the 20-second timeout dismiss it and set it to null, so the next
     * join builds a fresh one.
     */
    private ProgressDialog waitProgressDialog;
    /**
     * Main-thread handler created in onCreate. timerTask posts its increment through it, so
     * secondInView is only changed on the UI thread.
     */
    private Handler handler;
    /**
     * Most recent DataAsyncTask started here. Its result comes back through oncompleteData
     * together with the COMMAND it was created with.
     */
    private DataAsyncTask dataAsyncTask;
    /**
     * timer drives the on-screen second counter. timerPingServer is handed to Utils.pingToServer
     * and is recreated on each onResume, because a cancelled java.util.Timer cannot schedule
     * again.
     */
    private Timer timer, timerPingServer;
    private TimerTask timerTask;
    /**
     * Spinner shown while resumeMatch reconnects after a lost connection. It is built once and
     * reused, and it is cancelled when the attempt ends or when resume data arrives.
     */
    private ProgressDialog reconnectDialog;
    /**
     * Guard that makes an auto-match push act once. Each push reloads it from the IS_AUTO_START
     * preference, so the stored flag, not this field, carries the state between pushes.
     */
    private Boolean isGameReady = false;
    /**
     * Receives the three actions onCreate registers. The action strings are PushNotificationType
     * constants turned into text, so the equals checks below compare against those same
     * conversions.
     */
    BroadcastReceiver pushReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // AUTO MATCH
            if (intent.getAction().equals(PushNotificationType.NotFindMatchType + "")) {
                // The preference is read first, so if an earlier push already started a match
                // (flag stored true) this branch does nothing.
                isGameReady = Global.setup.getBoolean("IS_AUTO_START", false);
                if (!isGameReady) {
                    isGameReady = true;
                    if (rlMenuLayout != null) rlMenuLayout.onClickCancel(LanguageController.getValue("_T_NOT_FIND_BATTLE"));
                }
            }
            // A match was found. The preference is set to true before the play activity starts, so
            // a repeated push for the same match falls through the guard.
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
                    // Only the exact string "1" makes the local side red; any other value, "0"
                    // included, gives black.
                    intentData.putExtra("isRed", is_red.equals("1") ? true : false);
                    intentData.putExtra("receiver_id", sender_id);
                    intentData.putExtra("receiver_name", sender_name);
                    intentData.putExtra("sender_id", receiver_id);
                    intentData.putExtra("table_id", table_id);
                    intentData.putExtra("game_id", game_id);
                    intentData.putExtra("idRoom", room_id);
                    startActivity(intentData);
                    // The new activity slides in from the right and this one slides out to the
                    // left.
                    overridePendingTransition(R.anim.in_right, R.anim.out_left);
                    // Closes the menu's matchmaking dialog now that the battle activity has taken
                    // over.
                    if (rlMenuLayout != null) rlMenuLayout.dismissDialog();
                }
            }
            // Server asks for a user refresh: the menu's pending wait is cancelled with an empty
            // message and the user's info is fetched again.
            if (intent.getAction().equals(PushNotificationType.GetInfoUser + "")) {
                if (rlMenuLayout != null) {
                    rlMenuLayout.onClickCancel("");
                    rlMenuLayout.getInfoUser();
                }
            }
        }
    };
    /**
     * Drawer attached in setupUI behind the content at the bottom edge, with touch disabled so it
     * opens only through code or the menu key. removeMenuDrawer empties it when a match layout
     * goes away.
     */
    private MenuDrawer mMenuDrawer;
    /**
     * Root menu, kept at flipper index 0. Many back paths call setDisplayedChild(0) and rely on
     * this; onClickBack after logout and onResume rebuild it at that index.
     */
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
    /**
     * Meta data of the match being joined, saved by requestJoinMatch. handleJoinedMatch writes it
     * back into the MatchInfo once the server confirms the local user's own join.
     */
    String matchMetaData = "";
    /**
     * Picks the re-login call in resumeMatch: 0 uses LoginMDC, 1 uses LoginFacebook; any other
     * value skips login and goes straight to resuming the match.
     */
    private int accountType = 0;
    /**
     * user and pass are stored by loginMDC and reused by resumeMatch to log in again after the
     * connection drops.
     */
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
    /**
     * Countdown dialog shown after reconnecting while the opponent is asked to resume. Packet 16
     * or the 30-second timeout cancels it.
     */
    private ProgressDialog waitResumeDialog;
    /**
     * Created in onCreate; logout results come back through onLogoutSuccess and onLogoutFailure.
     */
    private LogoutPresenter mLogoutPresenter;
    /**
     * The flipper holding every screen. The child order follows navigation, which the
     * showPrevious-based back paths depend on.
     */
    ViewFlipper vfContent;
    AfterLoginLayout mAfterLoginLayout;
    Context mContext;
    /**
     * True only after IabHelper setup succeeded. showConfirmDialogInApp checks it before starting
     * a purchase and otherwise asks the user to sign in to the Play account.
     */
    private boolean isLoginAccountCHPlay;
    /**
     * Avatar view handed in by onClickImageAvatar. onActivityResult loads the picked image into it
     * with Glide.
     */
    private ImageView imgAvatar;

    /**
     * Returns the static instance, which is null before the first onCreate.
     */
    public static ChineseChessMainActivity getInstance() {
        return instance;
    }

    /**
     * Copies BOOK.DAT from the assets into the app's files directory, but only when no copy exists
     * yet, so later launches skip the copy. ChessCore is then pointed at that path in both cases.
     */
    private void CopyBookFromAssetsToInternalStorage() {
        String szBookPath =
                this.getFilesDir().getAbsolutePath() + "/BOOK.DAT";

        if (!(new File(szBookPath).exists()))
            Utils.CopyFromAsset(this, "BOOK.DAT",
                    this.getFilesDir().getAbsolutePath() + "/BOOK.DAT");

        ChessCore.SetBookPath(szBookPath);
    }

    /**
     * Copies the bundled ChineseChessDB.db asset to the package's data path when the file is
     * missing, so a database that already exists is left unchanged.
     */
    private void CopyDatabaseFromAssetToInternalStorage() {
        if (!(new File("data/data/" + Global.packageName
                + "/ChineseChessDB.db").exists())) {
            Utils.CopyFromAsset(this, "databases/ChineseChessDB.db", "data/data/"
                    + Global.packageName
                    + "/ChineseChessDB.db");
        }
    }

    /**
     * Tells the game server that coin package itemID was bought. Status 1 means the server
     * accepted, and the displayed coin count is then refreshed through updateCoinUser; any other
     * status shows the server's error message. Non-2xx responses do nothing and network failures
     * are only logged.
     */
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

    /**
     * Credits a free coin reward after a rewarded video, following the same pattern as apiBuyCoin:
     * status 1 refreshes the coin display, other statuses show the server error, failures are
     * logged.
     */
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

    /**
     * Queries the billing service (API version 3, type "inapp") for details of the coin SKUs and
     * stores them through CommonUtils. A RESPONSE_CODE of 0 is the billing OK code; any other code
     * leaves the stored list untouched. RemoteException propagates to onServiceConnected, which
     * catches it.
     */
    private void getListSkuItem() throws RemoteException {
        coinSkuList = CommonUtils.getCoinsSkuList();
        Bundle skuQuery = new Bundle();
        skuQuery.putStringArrayList("ITEM_ID_LIST", coinSkuList);
        Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp",
                skuQuery);
        int response = skuDetails.getInt("RESPONSE_CODE");
        if (response == 0) {
            // DETAILS_LIST holds one JSON object string per SKU. ArrayList.toString joins them as
            // "[{...}, {...}]", which is valid JSON array text, so ObjUtils can parse it into
            // ItemSku objects directly.
            String value = skuDetails.getStringArrayList("DETAILS_LIST").toString();
            List<ItemSku> data = ObjUtils.getListFromJsonArr(value, ItemSku.class);
            CommonUtils.saveSkuList(data);
        }
    }

    /**
     * Consumes a purchase so that its consumable SKU can be bought again. The completion callback
     * ignores the result.
     */
    private void clearPurchase(Purchase purchase) {
        mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
            }
        });
    }

    /**
     * Starts the Play purchase flow for the SKU at position index of allSkuList. flagEndAsync
     * clears the helper's in-progress flag first, because the helper refuses a new flow while an
     * earlier async operation is marked running. The payload string sent here is what
     * verifyDeveloperPayload later compares against.
     */
    private void buyProduct(int index) {
        if (mHelper != null) {
            mHelper.flagEndAsync();
        }
        mHelper.launchPurchaseFlow(ChineseChessMainActivity.this,
                allSkuList.get(index), REQUEST_CODE_BUY, ChineseChessMainActivity.this, getString(R.string.payload_iab));
    }

    /**
     * Consumes coin SKUs that the inventory still lists as owned and whose payload verifies. This
     * clears coins bought earlier whose purchase was never consumed, for example when the app
     * stopped before onIabPurchaseFinished ran.
     */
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

    /**
     * Safe to call repeatedly: it stops the resume countdown and nulls the field, so the null
     * checks elsewhere treat the timer as gone.
     */
    private void cancelWaitResumeTimer() {
        if (waitResumeTimer != null) {
            waitResumeTimer.cancel();
            waitResumeTimer = null;
        }
    }

    /**
     * Sends a GET to the exchange endpoint with the advertising id (GAID), fixed GameId and Point
     * values, the score and the user id. doInBackground returns the response body, or "" when the
     * GAID is empty or anything fails. onPostExecute toasts the body and refreshes the after-login
     * score when its JSON field Result equals "Success".
     */
    @SuppressLint("StaticFieldLeak")
    private void exchangeAdsClickForScore(final int userId, final int score) {
        new AsyncTask<Object, Void, String>() {

            @Override
            protected void onPreExecute() {
            }

            @SuppressLint("LongLogTag")
            @Override
            protected String doInBackground(Object... params) {

                // Without an advertising id no request is made; returning "" makes onPostExecute
                // skip everything.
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

                    // The query is built by plain concatenation, so spaces are replaced with %20
                    // to keep the URL valid for HttpGet.
                    httpGet = new HttpGet(scoreUrl.replaceAll(" ", "%20"));
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    isTemp = httpEntity.getContent();
                    BufferedInputStream bis = new BufferedInputStream(isTemp);
                    // 20 is only the starting capacity; ByteArrayBuffer grows as bytes are
                    // appended.
                    ByteArrayBuffer baf = new ByteArrayBuffer(20);

                    int current;
                    // Reads the body one byte at a time until read() returns -1 at end of stream,
                    // collecting every byte before decoding. new String then decodes the bytes
                    // with the platform default charset.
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
                } finally {
                    // The finally block runs whether or not the request succeeded, closing the
                    // stream and shutting down the connection manager so the one-off client
                    // releases its sockets.
                    Utils.closeQuietly(isTemp);
                    httpClient.getConnectionManager().shutdown();
                }

                return "";
            }

            @Override
            protected void onPostExecute(String strResult) {

                // An empty string means no usable response, so nothing is shown.
                if (!strResult.equalsIgnoreCase("")) {

                    Toast.makeText(ChineseChessMainActivity.this, "Increase score in server: " + strResult, Toast.LENGTH_LONG).show();

                    try {

                        JSONObject jObject = new JSONObject(strResult);
                        // getString throws JSONException when the body lacks a Result key or is
                        // not JSON; the catch below logs it and the score stays as it was.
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
                    // UrlEncodedFormEntity percent-encodes the form values, so user ids and scores
                    // need no manual escaping.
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
                } finally {
                    Utils.closeQuietly(isTemp);
                    httpClient.getConnectionManager().shutdown();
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


    /**
     * Builds the view tree: a flipper sized to Global's screen dimensions, the menu at index 0,
     * then a MenuDrawer attached behind the content at the bottom with the flipper as its content.
     * Touch mode NONE keeps the drawer from opening by swipe. onCreate calls this after userInfo
     * and api_secret are resolved, since the menu constructor receives both.
     */
    private void setupUI() {
        vfContent = new ViewFlipper(this);
        RelativeLayout.LayoutParams container_parram = new RelativeLayout.LayoutParams(Global.screenWidth,
                Global.screenHeight);
        vfContent.setLayoutParams(container_parram);
        // The trailing 0 and isPremiumUser are read when the menu is built; onClickBack and
        // onResume rebuild the menu the same way to pick up new state.
        rlMenuLayout = new MenuLayout(ChineseChessMainActivity.this, Global.screenWidth, Global.screenHeight, this, userInfo, api_secret, 0, isPremiumUser);

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(Global.screenWidth, Global.screenHeight);
        vfContent.addView(rlMenuLayout, 0, lp1);

        // MENU_DRAG_CONTENT makes the content view itself slide when the drawer moves, revealing
        // the menu beneath at the bottom.
        mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.BOTTOM, MenuDrawer.MENU_DRAG_CONTENT);
        mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        mMenuDrawer.setContentView(vfContent);

        reloadAdsLayout();
    }


    /**
     * Persists the premium flag through CommonUtils so that it is stored beyond this activity's
     * lifetime.
     */
    private void saveIsPremium(boolean isPremiumUser) {
        CommonUtils.saveIsPremium(mContext, isPremiumUser);
    }


    /**
     * Binds to the Play billing service. On connection it stores the stub and loads the coin SKU
     * details; a disconnect is only logged. onDestroy unbinds using the same serviceConnection.
     */
    private void serviceConnectionInApp() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                try {
                    getListSkuItem();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                MyLogger.d(TAG, "onServiceDisconnected");
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Since Android 5.0 bindService rejects implicit intents, so the Play Store package is
        // named explicitly.
        serviceIntent.setPackage("com.android.vending");
        mContext.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * Only the V2 new-game screen and the root menu are handled here; other layouts add their
     * banners through their own addBanner calls in the back paths.
     */
    private void reloadAdsLayout() {
        // Reload the banner of the layout currently shown
        if (vfContent.getCurrentView() == rlNewGameLayoutV2) {
            rlNewGameLayoutV2.addBanner();
        }

        if (vfContent.getCurrentView() == rlMenuLayout) {
            rlMenuLayout.addBanner();
        }
    }


    /**
     * Opens the join flow for a listed match. When its meta JSON has Match_Password set to true, a
     * dialog asks for the password; otherwise, including meta that is not JSON or lacks the key
     * (hasPassword stays false), it joins with no password.
     */
    private void joinMatch(final MatchInfo info) {
        boolean hasPassword = false;
        try {
            JSONObject metaJson = new JSONObject(info.getMetaData());
            hasPassword = metaJson.getBoolean("Match_Password");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (hasPassword) {
            AlertDialog.Builder alert = new AlertDialog.Builder(ChineseChessMainActivity.this);
            alert.setTitle("Chinese Chess Master");
            alert.setIcon(R.drawable.ic_launcher);
            LinearLayout layout = new LinearLayout(ChineseChessMainActivity.this);
            layout.setOrientation(LinearLayout.VERTICAL);
            alert.setView(layout);
            // Password field
            TextView tvPasswordTitle = new TextView(ChineseChessMainActivity.this);
            tvPasswordTitle.setText(LanguageController.getValue("_T_PASSWORD") + ":");
            layout.addView(tvPasswordTitle);
            final EditText edtPassword = new EditText(ChineseChessMainActivity.this);
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            edtPassword.setHint(LanguageController.getValue("_T_ONLINE_REGISTERPASS"));
            Utils.setEditTextMaxLength(edtPassword, 20);
            layout.addView(edtPassword);

            alert.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String userInputEmail = edtPassword.getText().toString();
                    // The typed text is sent as the join password; requestJoinMatch puts it under
                    // Match_Password in the join meta.
                    requestJoinMatch(info, true, userInputEmail);
                }
            });

            alert.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });

            // Show password dialog
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        } else {
            requestJoinMatch(info, false, "");
        }

    }


    /**
     * Checks the remote config before logging in. A null remote version toasts that the config
     * could not be read. A remote version that compares greater than the installed one offers an
     * update: the comparison is character by character, so "2.1" against "2.0" gives '1' > '0' and
     * the dialog appears. Otherwise the credentials are stored for resumeMatch and an empty field
     * shows the not-enough-info dialog.
     */
    private void loginMDC(String username, String pass) {
        String version_application = RemoteConfig.version_application;
        if (version_application == null) {
            Toast.makeText(ChineseChessMainActivity.this,
                    LanguageController.getValue("_T_UNABLEGETCONFIG"),
                    Toast.LENGTH_LONG).show();
        } else if (version_application.compareTo(Global.versionName) > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    ChineseChessMainActivity.this);
            builder.setIcon(R.drawable.ic_launcher);

            builder.setTitle(LanguageController.getValue("_T_ONLINE_SIGNIN"));
            builder.setMessage(LanguageController.getValue("_T_CHECKVERSION"));

            builder.setNeutralButton(LanguageController.getValue("_T_COMMON_BTN_UPDATE"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            updateFromServerMDC();
                        }
                    });
            builder.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.create().show();
        } else {
            // resumeMatch logs in again with these after a lost connection.
            user = username;
            this.pass = pass;
            // The credentials are stored before this check, so empty values are still saved even
            // when the dialog is shown.
            if (username.equals("") || pass.equals("")) {
                Dialog dialog = dialogManager
                        .createDialog(DialogManager.DIALOG.NOT_ENOUGH_INFO);
                dialog.show();
            }
        }
    }


    /**
     * Sends a join request for a listed match. The host is the player whose match role is 0; if
     * none is found, 1 is used as the host id. The join meta is the plain nickname when the match
     * has no meta, else a JSON object with nickname, app version and, if requested, the password.
     * A 0 result shows a wait dialog with a 20-second timeout; anything else toasts that the match
     * cannot be joined.
     */
    private void requestJoinMatch(MatchInfo info, boolean usePassword, String password) {

        matchMetaData = info.getMetaData();
        int hostId = 1;
        // If several players report role 0, the last one in the list becomes the host id.
        for (int i = 0; i < info.getAlPlayer().size(); i++) {
            if (((Player) info.getAlPlayer().get(i)).getMatchRole() == 0) {
                hostId = ((Player) info.getAlPlayer().get(i)).getUserId();
            }
        }

        // Plain-text nickname for matches without meta. handleJoiningMatch on the host side first
        // tries to parse JSON and falls back to using the raw string as the nickname.
        String metaData = ChessCore.GetClientContextNickName();
        if (!info.getMetaData().equals("")) {
            JSONObject metaJson = new JSONObject();
            try {
                metaJson.put("MessageNickName", ChessCore.GetClientContextNickName());
                metaJson.put("MessageVersion", Global.versionName);
                if (usePassword) {
                    metaJson.put("Match_Password", password);
                }
                metaData = metaJson.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        int result = ChessCore
                .RequestJoiningMatch(hostId, info.getMatchId(), (short) 1, metaData);

        if (result == 0) {
            // The dialog is reused while it exists and is rebuilt after a dismissal has set it to
            // null.
            if (waitProgressDialog == null) {
                waitProgressDialog = new ProgressDialog(this);
                waitProgressDialog.setMessage(LanguageController
                        .getValue("_T_WAITRESPONSE"));
                waitProgressDialog.setCancelable(false);
            }
            waitProgressDialog.show();

            // Give up waiting for the host after 20 seconds
            final Timer timer = new Timer("join");
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so the dialog and toast are posted
                    // to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (waitProgressDialog != null
                                    && waitProgressDialog.isShowing()) {
                                waitProgressDialog.dismiss();
                                waitProgressDialog = null;
                                Toast.makeText(ChineseChessMainActivity.this,
                                        LanguageController
                                                .getValue("_T_NORESPONSE"),
                                        Toast.LENGTH_SHORT).show();
                                // The timeout acts only while the dialog is still showing, that is
                                // when no join answer dismissed it first; cancelling ends the
                                // named timer's thread.
                                timer.cancel();
                            }
                        }
                    });
                }
            }, 20000);
        } else {
            Toast.makeText(ChineseChessMainActivity.this,
                    LanguageController.getValue("_T_ONLINE_CANNOTJOINMATCH")
                            + "!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Recovers a network match after the connection dropped. It clears any pending resume
     * countdown, shows the reconnect spinner, reads the match id from whichever online layout is
     * displayed and stops that layout's move clock, then reconnects in the background. Success
     * moves on to waitPlayerResponseResumeMatch; failure shows the server connection error dialog.
     */
    private void resumeMatch() {
        cancelWaitResumeTimer();
        if (waitResumeDialog != null) {
            waitResumeDialog.cancel();
            waitResumeDialog = null;
        }
        if (reconnectDialog == null) {
            reconnectDialog = new ProgressDialog(this);
            reconnectDialog.setTitle(LanguageController
                    .getValue("_T_RESUME_LOST_INTERNET"));
            reconnectDialog.setIcon(R.drawable.ic_launcher);
            reconnectDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            reconnectDialog.setCancelable(false);
        }
        reconnectDialog.setMessage(LanguageController
                .getValue("_T_RESUME_RECONNECT_INTERNET"));
        reconnectDialog.show();

        // Stays 0 when none of the three online layouts is displayed, so the resume request is
        // sent for match 0.
        int matchIdResume = 0;

        if (vfContent.getCurrentView() == mPlayOnlineLayout) {
            matchIdResume = mPlayOnlineLayout.getMatchId();
            mPlayOnlineLayout.cancelTimeLimit();
        } else if (vfContent.getCurrentView() == postureOnlineLayout) {
            matchIdResume = postureOnlineLayout.getMatchId();
            postureOnlineLayout.cancelTimeLimit();
        } else if (vfContent.getCurrentView() == coUpOnlineLayOut) {
            matchIdResume = coUpOnlineLayOut.getMatchId();
            coUpOnlineLayOut.cancelTimeLimit();
        }

        // With 101 polls of 500 ms each, the loop gives up after about 50.5 seconds and returns
        // the initial result 1.
        new AsyncTask<Integer, Void, Integer>() {
            @Override
            protected Integer doInBackground(Integer... params) {
                int i = 0;
                int result = 1;
                // Poll the connection every 500 ms, at most 101 times
                while (i <= 100) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // The first poll that finds a connection does the whole sequence once:
                    // connect, log in again with the stored user and pass for the account type,
                    // then resume. A non-zero result from any step is returned at once rather than
                    // retried.
                    if (Utils.checkInternetConnection(ChineseChessMainActivity.this)) {
                        if (accountType == 0) {
                            result = ChessCore.ConnectServer();
                            if (result == 0) {
                                result = ChessCore.LoginMDC(user, pass);
                            } else {
                                // A failed connect is followed by Disconnect, and the non-zero
                                // connect result is what gets returned.
                                ChessCore.Disconnect();
                            }
                            Log.i("Relogin MDC", "User: " + user);
                            if (result != 0) {
                                return result;
                            }
                        } else if (accountType == 1) {
                            result = ChessCore.ConnectServer();
                            if (result == 0) {
                                result = ChessCore.LoginFacebook(user, pass);
                            } else {
                                ChessCore.Disconnect();
                            }
                            Log.i("Relogin Facebook",
                                    "User: " + user);
                            if (result != 0) {
                                return result;
                            }
                        }
                        return ChessCore.resumeMatch(params[0]);
                    }
                    i++;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // 0 means the server accepted the resume, so the opponent is asked next; any other
                // value, including the 1 left after timing out, shows the connection error dialog.
                if (result == 0) {
                    waitPlayerResponseResumeMatch();
                } else {
                    Dialog dialog = dialogManager
                            .createDialog(DialogManager.DIALOG.SERVER_CONNECTION_ERROR);

                    dialog.show();
                }
                // The reconnect spinner closes in both outcomes, after the next dialog has been
                // opened.
                if (reconnectDialog != null)
                    reconnectDialog.cancel();
            }
        }.execute(matchIdResume);
    }


    /**
     * Shows the after-login screen, creating and adding it only on first use, and switches to it
     * with animations turned off. The login screen then saves its fields through remember() and is
     * removed from the flipper.
     */
    private void showAfterLoginLayout(String userName) {
        if (mAfterLoginLayout == null) {
            mAfterLoginLayout = new AfterLoginLayout(userName,this, Global.screenWidth,
                    Global.screenHeight, this, this, this, isPremiumUser);
            vfContent.addView(mAfterLoginLayout);
        }
        if (vfContent.getCurrentView() != mAfterLoginLayout) {
            vfContent.setInAnimation(null);
            vfContent.setOutAnimation(null);
            vfContent.setDisplayedChild(vfContent.indexOfChild(mAfterLoginLayout));
        }
        if (mLoginLayout != null) {
            mLoginLayout.remember();
            vfContent.removeView(mLoginLayout);
            mLoginLayout = null;
        }
    }


    /**
     * Only acts while the after-login or login screen is displayed, and then applies the same
     * remote-version check as loginMDC: a missing config toasts, a newer remote version offers the
     * update.
     */
    private void updateFBView() {
        if (vfContent.getCurrentView() == mAfterLoginLayout
                || vfContent.getCurrentView() == mLoginLayout) {
            String version_application = RemoteConfig.version_application;
            if (version_application == null) {
                Toast.makeText(ChineseChessMainActivity.this,
                        LanguageController.getValue("_T_UNABLEGETCONFIG"),
                        Toast.LENGTH_LONG).show();
            } else if (version_application.compareTo(Global.versionName) > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ChineseChessMainActivity.this);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle(LanguageController.getValue("_T_ONLINE_SIGNIN"));
                builder.setMessage(LanguageController.getValue("_T_CHECKVERSION"));
                builder.setNeutralButton(LanguageController.getValue("_T_COMMON_BTN_UPDATE"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                updateFromServerMDC();
                            }
                        });
                builder.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.create().show();
            }
        }
    }


    /**
     * Asks before quitting. The message ends with a tappable phrase that opens the app's store
     * page. Exit calls finishAffinity and then System.exit(0), which ends the whole process, so
     * static state such as Global and ChessCore data does not carry into the next launch.
     */
    private void showDialogExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ChineseChessMainActivity.this);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(LanguageController.getValue("_T_EXITDIALOG_CONFIRMATION"));
        String content = LanguageController.getValue("_T_EXITDIALOG_ASKQUIT")
                + " " + LanguageController.getValue("_T_EXITDIALOG_LIKEUS")
                + " " + LanguageController.getValue("_T_EXITDIALOG_TAPHERE");
        TextView tv = new TextView(ChineseChessMainActivity.this);
        // Padding is 1/48 of the screen width on each side, e.g. 1080 px wide gives 22 px.
        tv.setPadding(Global.screenWidth / 48, Global.screenWidth / 48,
                Global.screenWidth / 48, Global.screenWidth / 48);
        tv.setTypeface(Global.tf_miriad);
        tv.setTextAppearance(ChineseChessMainActivity.this, android.R.style.TextAppearance_Medium);
        tv.setTextColor(Color.parseColor("#000000"));
        tv.setText(content);
        tv.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        builder.setView(tv);

        // Utils.clickify turns the matching phrase inside the text view into a clickable span that
        // runs this listener.
        Utils.clickify(tv, LanguageController.getValue("_T_EXITDIALOG_TAPHERE"), new View.OnClickListener() {
            public void onClick(View widget) {
                try {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.somestudio.ccmonline"));
                    startActivity(marketIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setPositiveButton(LanguageController.getValue("_T_EXITDIALOG_EXIT"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ChineseChessMainActivity.this.finishAffinity();
                        System.exit(0);
                    }
                });
        builder.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }


    /**
     * Turns a numeric result code into feedback. Codes 1 and 5 show the connection or disconnected
     * dialog unless the login screen is displayed; there, code 1 toasts "No internet connection!"
     * and code 5 shows nothing. Codes 2, 3, 4, 6 and 7 toast fixed texts, and other codes show
     * nothing. oncompleteData uses it for failed profile updates.
     */
    private void showError(int error) {
        String errorStr = "";
        switch (error) {
            case 1:
                if (vfContent.getCurrentView() != mLoginLayout) {
                    Dialog dialog = dialogManager
                            .createDialog(DialogManager.DIALOG.SERVER_CONNECTION_ERROR);

                    dialog.show();
                } else {
                    errorStr = "No internet connection!";
                }
                break;
            case 2:
                errorStr = "DNS Error!";
                break;
            case 3:
                errorStr = "Data is corrupted!";
                break;
            case 4:
                errorStr = "Param is invalid!";
                break;
            case 5:
                if (vfContent.getCurrentView() != mLoginLayout) {
                    Dialog dialog = dialogManager
                            .createDialog(DialogManager.DIALOG.SERVER_DISCONNECTED);
                    dialog.show();
                }
                break;
            case 6:
                errorStr = "Unauthorized error!";
                break;
            case 7:
                errorStr = "Timed out!";
                break;
        }
        if (!errorStr.equals("")) {
            Toast.makeText(ChineseChessMainActivity.this, errorStr,
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Asks the server for the stored user's info and, on status 1, pushes the coin string into the
     * MenuLayout singleton when one exists. apiBuyCoin and apiFreeCoin call it after the server
     * confirms a credit, so the menu shows the server's value rather than a locally computed sum.
     */
    private void updateCoinUser() {
        SessionLogin sessionLogin = SessionLogin.getInstance(mContext);
        String user_id = sessionLogin.getUserId();
        AppUtils.postSoService().getinfo(api_secret, Long.parseLong(user_id))
                .enqueue(new Callback<DataInfo>() {
                    @Override
                    public void onResponse(Call<DataInfo> call, Response<DataInfo> response) {
                        if (response.isSuccessful() && response.body().getStatus() == 1) {
                            String coin = response.body().getData().getCoin();
                            response.body().getData().getPoint();

                            if (MenuLayout.getInstance() != null) {
                                MenuLayout.getInstance().updateUserCoin(coin);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<DataInfo> call, Throwable t) {
                        MyLogger.d(TAG, t != null ? t.getMessage() : "getinfo ==> onFailure");
                    }
                });
    }

	String d = "";

	
	
	
	/**
	 * Updates the app. When the remote config gives an update URL, the APK is downloaded to
	 * Constants.PATH_APK with a cancellable progress dialog and then handed to the package
	 * installer. Without an update URL, the remote market link, or the store page as fallback, is
	 * opened instead.
	 */
	private void updateFromServerMDC(){
		
		
		if(RemoteConfig.updateUrl!=null && !RemoteConfig.updateUrl.equals(""))
		{
			String fileUrl = RemoteConfig.updateUrl;

			final ProgressDialog progressDialog = new ProgressDialog(this);

			progressDialog.setIcon(R.drawable.ic_launcher);
			progressDialog.setTitle("Chinese Chess Master");
			progressDialog.setMessage(LanguageController.getValue("_T_UPGRADE_MESSAGE"));
			progressDialog.setIndeterminate(false);
			// setProgressNumberFormat exists from API level 11, hence the check; the format shows
			// progress as "done/total KB".
			if(Global.apiLevel>=11)
				progressDialog.setProgressNumberFormat("%d/%d KB");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);

			final AsyncTask <Object, Integer, Boolean> task = new AsyncTask<Object, Integer, Boolean>()
			{

				@Override
				protected void onPostExecute(Boolean result) {

					if(progressDialog.isShowing())
						progressDialog.dismiss();
					if(result){
						Intent intent = new Intent(Intent.ACTION_VIEW);
						 intent.setDataAndType(Uri.fromFile(new File(Constants.PATH_APK +"ChineseChessMaster.apk"))
								 			, "application/vnd.android.package-archive");
						// Request code 312 brings the installer's return into onActivityResult,
						// which then shows the manual-install instructions.
						ChineseChessMainActivity.this.startActivityForResult(intent,312);
					}
					else
						Toast.makeText(ChineseChessMainActivity.this, LanguageController.getValue("_T_TOUR_LOADINGFAIL"), Toast.LENGTH_LONG).show();
					super.onPostExecute(result);
				}

				@Override
				protected Boolean doInBackground(Object... params) {
					String url = fileUrl;
					String dir = Constants.PATH_APK;

					File f = new File(dir);

					// File.mkdir creates only the last directory of the path; if that fails the
					// task returns false and the failure toast is shown.
					if(!f.exists()){
						if (!f.mkdir())
							return false;
					}
					return FileConnectManager.downloadFile(ChineseChessMainActivity.this, url,
							dir + "ChineseChessMaster.apk",
							new IAsyncTask.setOnUpdateProcess() {

								@Override
								public boolean onUpdateProcess(Object arg0) {
									// Bytes are reported in KB by integer division, e.g. 1,500,000
									// bytes gives 1464. Returning !isCancelled() lets the download
									// loop stop once the user cancels.
									publishProgress(((Integer)arg0)/ 1024);
									return !isCancelled();
								}

								@Override
								public void updateFileLength(int arg0) {
									// The maximum is set in the same KB units as the progress, so
									// the bar reads e.g. 700/2048 KB.
									progressDialog.setMax(arg0 / 1024);
								}
							});
				}

				@Override
				protected void onProgressUpdate(Integer... values) {
					progressDialog.setProgress(values[0]);
					super.onProgressUpdate(values);
				}


				@Override
				protected void onPreExecute() {
					progressDialog.show();

				}

			};
			// The Cancel button interrupts the task. A cancelled AsyncTask calls onCancelled
			// instead of onPostExecute, so neither the installer nor the failure toast appears.
			progressDialog.setButton(Dialog.BUTTON_NEUTRAL, LanguageController.getValue("_T_COMMON_BTN_CANCEL"), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					task.cancel(true);

					if(progressDialog.isShowing())
						progressDialog.dismiss();
				}
			});

			task.execute();
		}
		else
		{
			String marketUrl = RemoteConfig.market;
			if(marketUrl == null)
				marketUrl = "https://play.google.com/store/apps/details?id=com.somestudio.ccmonline";
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
		}
	}

	
	
	/**
	 * Second step of resuming a match, run after resumeMatch reconnected. It shows a countdown
	 * dialog, starts a 30-second timer and sends the opponent a PACKET_TYPE 17 request. The
	 * opponent's resume data (packet 16 in handleMatchData) cancels the dialog and timer; the
	 * timer firing first reports that the match could not be resumed.
	 */
	private void waitPlayerResponseResumeMatch()
	{
		
		if(reconnectDialog != null)
		{
			reconnectDialog.cancel();
		}
		
		if(waitResumeDialog == null)
		{	
			waitResumeDialog = new ProgressDialog(this);
			waitResumeDialog.setTitle("Chinese Chess Master");
			waitResumeDialog.setIcon(R.drawable.ic_launcher);
			waitResumeDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitResumeDialog.setMessage(LanguageController.getValue("_T_RESUMING_MATCH"));
			waitResumeDialog.setCancelable(false);
		}
		
		waitResumeDialog.show();
		
		cancelWaitResumeTimer();
		waitResumeTimer = new CustomTimer(0,1000,"Wait Resume")
		{

			@Override
			public void onUpdateTimer(Timer timer, final long timeElapsedMiliseconds) {
				// At 30,000 ms elapsed the wait ends, the timer is cancelled and the error is
				// shown on the UI thread.
				if(timeElapsedMiliseconds >= 30000)
				{
					waitResumeDialog.cancel();
					
					cancelWaitResumeTimer();
					runOnUiThread(new Runnable() {			
						@Override
						public void run() {
							Toast.makeText(ChineseChessMainActivity.this
									, LanguageController.getValue("_T_NOT_RESUME_MATCH")
									, Toast.LENGTH_SHORT).show();
							dialogManager.createDialog(DialogManager.DIALOG.SERVER_CONNECTION_ERROR).show();
						}
					});
				}
				else
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(waitResumeDialog != null)
						{
							// Remaining seconds use integer division, e.g. 12,400 ms elapsed gives
							// 12, so the dialog shows 18.
							waitResumeDialog.setMessage(LanguageController.getValue("_T_RESUMING_MATCH")+": "+(int)(30-timeElapsedMiliseconds/1000));
						}
						
					}
				});
				
			}
		};
		waitResumeTimer.start();
		
		AsyncTask<Integer, Void, Integer> t = new AsyncTask<Integer, Void, Integer>()
		{
			@SuppressLint("WrongThread")
			@Override
			protected Integer doInBackground(Integer... params) {
				
				// ask the opponent to resume the current match
				JSONObject sendData = new JSONObject();
				try {
					sendData.put("PACKET_TYPE", 17);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The match id comes from the displayed layout: the standard play layout, else the
				// co-up layout, else 0.
				return ChessCore.SendMatchData(0, 
						(vfContent.getCurrentView() == mPlayOnlineLayout)?
								(mPlayOnlineLayout.getMatchId()):
									(
											(vfContent.getCurrentView() == coUpOnlineLayOut)?
													(coUpOnlineLayOut.getMatchId()):0
									)
				, sendData.toString());
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				Log.i("Request resume match", (result==0)?"Success!":"Fail!");
			};
		};
		
		t.execute();
	}


	/**
	 * Starts a match that the server filled by matchmaking. CheckMatchLegal must pass first; then
	 * mode 0 starts a standard game with the local user as red, and mode 1 first stores co-up meta
	 * containing a new board and then starts. The return value is 0 in every case; failures are
	 * reported only by toasts.
	 */
	@Override
	public int autoStartMatch(int nMatchId) {
		if(ChessCore.CheckMatchLegal(nMatchId))
		{
			MatchInfo mi = ChessCore.GetMatchInfo(nMatchId);
			
			if(mi.getbMode() == 0)
			{
				AsyncTask<Integer, Integer, Integer> task = new AsyncTask<Integer, Integer, Integer>(){

					@Override
					protected Integer doInBackground(Integer... params) {
						return ChessCore.StartMatch(params[0]);
					}

					@Override
					protected void onPostExecute(Integer result) {
						if(result==0)
						{
							// An existing play layout is reused instead of being created again.
							if(mPlayOnlineLayout == null)
							{
								mPlayOnlineLayout = new PlayOnlineLayout(ChineseChessMainActivity.this
										, Global.screenWidth
										, Global.screenHeight
										, ChineseChessMainActivity.this
										, nMatchId
										, true
										, new ChessController(new com.synerex.chess_engine.Player("You Red", com.synerex.chess_engine.Player.PlayerType.HUMAN)
										, new com.synerex.chess_engine.Player("Wifi Black", com.synerex.chess_engine.Player.PlayerType.WIFI), 7, 7, true
										, 4, 0), ChessCommon.getStartDesk(), false, isPremiumUser);
								vfContent.addView(mPlayOnlineLayout);
								
							}
							// The waiting room is removed only after the flipper has switched away
							// from it.
							if(vfContent.getCurrentView() != mPlayOnlineLayout)
							{
								AnimationManager.right2leftAnim(vfContent);
    							vfContent.setDisplayedChild(vfContent.indexOfChild(mPlayOnlineLayout));
    							vfContent.removeView(autoMatchWaitingRoom);
    							autoMatchWaitingRoom = null;
							}
						}
						else
							Toast.makeText(ChineseChessMainActivity.this, "Request start match fail!", Toast.LENGTH_SHORT).show();
					}
				};
				task.execute(nMatchId);
			}
			else if(mi.getbMode() == 1)
			{
				final MatchInfo pMatch = mi;
				
				AsyncTask<Integer, Integer, Integer> task = new AsyncTask<Integer, Integer, Integer>(){

					@Override
					protected Integer doInBackground(Integer... params) {
						JSONObject jo = new JSONObject();
	    				try {
	    				
	    					// MatchType 2 is the same value onClickPublicMatch writes for co-up
	    					// rooms, and handleJoinedMatch routes type 2 to the co-up waiting
	    					// flow.
	    					jo.put("MatchType", 2);
	    					jo.put("MatchTimeLimit",120);
							jo.put("MatchVersion", Global.versionName);
							// The board is serialized into the meta so that the joining side can
							// build the same starting position from MatchBoard.
							jo.put("MatchBoard", ChessCommon.convertDesktoString(CoUpCore.intializeBoard()));
							jo.put("Match_Password", false);
							
							
	    				} catch (JSONException e) {
	    					e.printStackTrace();
	    				}
	    				
	    				// The meta is written to the server-side match and to the local MatchInfo,
	    				// which onPostExecute reads back below.
	    				ChessCore.setMatchMetaData(pMatch.getMatchId(), jo.toString());
	    				pMatch.setMetaData(jo.toString());
	    				return ChessCore.StartMatch(params[0]);
					}

					@Override
					protected void onPostExecute(Integer result) {
						
						if (result != 0) {
							Toast.makeText(ChineseChessMainActivity.this, "Request start match fail!", Toast.LENGTH_SHORT).show();
							return;
						}
						ChessController mController = new ChessController(new com.synerex.chess_engine.Player("You Red", com.synerex.chess_engine.Player.PlayerType.HUMAN)
								, new com.synerex.chess_engine.Player("Wifi Black", com.synerex.chess_engine.Player.PlayerType.WIFI), 7, 
								7, true
								, 4, 1);
						
						int [][] pInitBoard = CoUpCore.intializeBoard();
						
						try {
							
							Log.e("pMatch MetaData", "Data: "+pMatch.getMetaData());
							JSONObject m_jMetaData;
							m_jMetaData = new JSONObject(pMatch.getMetaData());
							
							// If the meta cannot be parsed, the local board falls back to the
							// fresh CoUpCore board created just above.
							pInitBoard = ChessCommon.convertStringtoDesk(m_jMetaData.getString("MatchBoard"));
						} catch (JSONException e) {
							MyLogger.d(TAG, "CoUp Get MetaData Error: "+e.toString());
							e.printStackTrace();
						}
						
						// Unlike the standard branch, the co-up layout is rebuilt on every call
						// rather than reused.
						coUpOnlineLayOut = new PlayCoUpOnlineLayout(ChineseChessMainActivity.this
								, Global.screenWidth
								, Global.screenHeight
								, pMatch.getMatchId()
								, true, mController
								, pInitBoard
								, false, ChineseChessMainActivity.this);
						vfContent.addView(coUpOnlineLayOut);
						if(vfContent.getCurrentView() != coUpOnlineLayOut)
						{
							AnimationManager.right2leftAnim(vfContent);
							vfContent.setDisplayedChild(vfContent.indexOfChild(coUpOnlineLayOut));
							vfContent.removeView(autoMatchWaitingRoom);
							autoMatchWaitingRoom = null;
						}
					}
				};
				task.execute(nMatchId);
			}
		}
		else
			Toast.makeText(this, "Not enough player!", Toast.LENGTH_SHORT).show();
		return 0;
	}

	
	/**
	 * get MenuDrawer
	 * @return MenuDrawer
	 */
	public MenuDrawer getMenuDrawer()
	{
		return mMenuDrawer;
	}

	
	/**
	 * get ViewFlipper
	 * @return ViewFlipper
	 */
	public ViewFlipper getVfContent()
	{
		return vfContent;
	}


	/**
	 * Only refreshes the room screen when it belongs to the accepted match; a different match id
	 * is ignored.
	 */
	public void handleAcceptedMatch(MatchInfo match, Player player) {

		if((mWaitOpponnentLayout != null) && (mWaitOpponnentLayout.getMatchId() == match.getMatchId()))
		{
			mWaitOpponnentLayout.updateRoomInfo(match);
		}
	}


	/**
	 * Forwards auto-match state flags 0 to 5 to the waiting room while it is displayed. With
	 * another screen shown, flags 0, 1, 2 and 4 reject the auto match on the server, flags 3 and 5
	 * are dropped, and unknown flags are ignored.
	 */
	public void handleAutoMatch(MatchInfo pMatch, int nFlag) {
		switch(nFlag){
		case 0:
			if(vfContent.getCurrentView() == autoMatchWaitingRoom)
				autoMatchWaitingRoom.updateRoomInfo(pMatch,0);
			else ChessCore.RejectAutoMatch();
			break;
		case 1:
			if(vfContent.getCurrentView() == autoMatchWaitingRoom)
				autoMatchWaitingRoom.updateRoomInfo(pMatch,1);
			else ChessCore.RejectAutoMatch();
			break;
		case 2:
			if(vfContent.getCurrentView() == autoMatchWaitingRoom)
				autoMatchWaitingRoom.updateRoomInfo(pMatch,2);
			else ChessCore.RejectAutoMatch();
			break;
		case 3:
			if(vfContent.getCurrentView() == autoMatchWaitingRoom)
				autoMatchWaitingRoom.updateRoomInfo(pMatch,3);
			break;
		case 4:
			if(vfContent.getCurrentView() == autoMatchWaitingRoom)
				autoMatchWaitingRoom.updateRoomInfo(pMatch, 4);
			else ChessCore.RejectAutoMatch();
			break;
		case 5:
			if(vfContent.getCurrentView() == autoMatchWaitingRoom)
				autoMatchWaitingRoom.updateRoomInfo(pMatch,5);
			break;
		default:
			break;
		}

	}


	/**
	 * Reacts to core errors by code. Codes 2, 3, 4, 6 and 7 toast. Code 5 shows the disconnected
	 * dialog. Code 1 tries resumeMatch when an unfinished standard or co-up game is displayed and
	 * the user plays in it (team 0 or 1), and otherwise shows the connection error dialog. The
	 * login screen suppresses codes 1 and 5.
	 */
	public void handleError(int nErrorCode) {
		switch(nErrorCode){
		case 2:{
			Toast.makeText(this, "DNS Error!", Toast.LENGTH_SHORT).show();
			break;
		}
		case 3:{
			Toast.makeText(this, "Data is corrupted!", Toast.LENGTH_SHORT).show();
			break;
		}
		case 4:{
			Toast.makeText(this, "Param is invalid!", Toast.LENGTH_SHORT).show();
			break;
		}
		case 5:
			if(vfContent.getCurrentView() == mLoginLayout)
				break;
			// isFinishing guards against opening a dialog on a window that is being torn down,
			// which would throw.
			if (!isFinishing()) {
			    dialogManager
						.createDialog(DialogManager.DIALOG.SERVER_DISCONNECTED).show();
			}
			break;
		case 1:
			if(vfContent.getCurrentView() == mLoginLayout)
				break;
			
			if (!isFinishing()) {
				
			// a running network match is resumed instead of reporting the connection error
			if(vfContent.getCurrentView() == mPlayOnlineLayout && !mPlayOnlineLayout.getBoard().isgGameFinished() && (mPlayOnlineLayout.getMatchTeam() == 0
					|| mPlayOnlineLayout.getMatchTeam() == 1)){
				resumeMatch();
			}
			else if(vfContent.getCurrentView() == coUpOnlineLayOut && !coUpOnlineLayOut.getBoard().isgGameFinished() && (coUpOnlineLayOut.getMatchTeam() == 0
					|| coUpOnlineLayOut.getMatchTeam() == 1)){
				resumeMatch();
			}
			    
			else
			dialogManager.createDialog(DialogManager.DIALOG.SERVER_CONNECTION_ERROR).show();
			}
			
			break;
		case 6:{
			Toast.makeText(this, "Wrong password or email!", Toast.LENGTH_SHORT).show();
			break;
		}
		case 7:{
			Toast.makeText(this, "Timed out!", Toast.LENGTH_SHORT).show();
			break;
		}
		default:
			break;
		
		}

	}

	
	/**
	 * Handles a friend accepting a request. Friends missing from ChessCommon.alFriend are fetched
	 * through UPDATE_NEW_FRIEND. A dialog appears on the after-login screen; on other screens a
	 * toast is shown instead.
	 */
	public void handleFriendAccept(int nFriendServerId, String strName) {
		boolean bExisted = false;
		for(int i = 0;i<ChessCommon.alFriend.size();i++){
			if(ChessCommon.alFriend.get(i).getUserId() == nFriendServerId){
				bExisted = true;
				break;
			}
		}
		if(!bExisted){
			dataAsyncTask = new DataAsyncTask(this, this, DataAsyncTask.COMMAND.UPDATE_NEW_FRIEND);
			dataAsyncTask.execute(nFriendServerId);
		}
		
		if(vfContent.getCurrentView() == mAfterLoginLayout){
			dialogManager.createDialog(DialogManager.DIALOG.HANDLE_FRIEND_ACCEPT, nFriendServerId, strName).show();
		}
		else
			Toast.makeText(this, strName+" "+LanguageController.getValue("_T_ONLINE_DIALOGACCEPTFRIEND")+"!", Toast.LENGTH_SHORT).show();
		
	}

	
	/**
	 * Appends an incoming chat line to the open conversation when it is with the same friend; any
	 * other case raises the message dialog. Here senderId is the friend and friendId the local
	 * user, the reverse of what the SEND_MESSAGE result stores for outgoing lines.
	 */
	public void handleFriendMessage(String strSenderName, String strTime,
			String strText, int nLocal, int nSenderId) {
		if(vfContent.getCurrentView() == mConversationLayout && mConversationLayout.getFriendId() == nSenderId){
			ConversationObject pConv = new ConversationObject();
			pConv.setSenderId(nSenderId);
			pConv.setFriendId(ChessCore.GetClientContextIUserID());
			pConv.setText(strText);
			pConv.setTime(strTime);
			mConversationLayout.getArrConversations().add(pConv);
			mConversationLayout.getConversationAdapter().notifyDataSetChanged();
		}
		else{
			dialogManager.createDialog(DialogManager.DIALOG.HANDLE_FRIEND_MESSAGE, strSenderName, strTime, strText, nLocal, nSenderId).show();
		}
		
	}

	
	/**
	 * Shows the friend-reject dialog; DialogManager receives the name and server id in that order.
	 */
	public void handleFriendReject(String strName, int nFriendServerId) {
		dialogManager.createDialog(DialogManager.DIALOG.HANDLE_FRIEND_REJECT, strName, nFriendServerId).show();
		
	}

	
	/**
	 * The four values passed here come back as obj[0] to obj[3] in the positive and negative
	 * button callbacks, so their order must match what those callbacks read.
	 */
	public void handleFriendRequest(int nFriendServerId, String strName,
			String strTime, int nAccept) {
			dialogManager.createDialog(DialogManager.DIALOG.HANDLE_FRIEND_REQUEST, nFriendServerId, strName, strTime, nAccept).show();
		
	}




    /**
     * Finds the friend in ChessCommon.alFriend by user id, updates that entry in place and
     * refreshes the list adapter. Nothing happens before the after-login screen exists or when the
     * id is unknown.
     */
    @Override
    public void handleFriendStatusChanged(Friend friend) {
        if (mAfterLoginLayout != null) {
            for (int i = 0; i < ChessCommon.alFriend.size(); i++) {
                if (ChessCommon.alFriend.get(i).getUserId() == friend.getUserId()) {
                    if (friend != null) {
                        ChessCommon.alFriend.get(i).update(friend);
                        mAfterLoginLayout.refreshFriendAdp();
                    }
                    break;
                }
            }
        }
    }



    /**
     * Handles a match invitation. When the user is not in a room, auto-match room, play or posture
     * screen, the invitation's MatchType is read and type 0 raises the accept/reject dialog; a
     * message that is not JSON leaves matchType at 0 and also shows the dialog. A busy user's
     * invitation is rejected in the background with the localized busy reason.
     */
    @Override
    public void handleInviteMatch(final int userId, final String nickName, String messContent, final MatchInfo matchInfo, final short teamID) {
        if (vfContent.getCurrentView() != mWaitOpponnentLayout && vfContent.getCurrentView() != autoMatchWaitingRoom && vfContent.getCurrentView() != mPlayOnlineLayout && vfContent.getCurrentView() != postureOnlineLayout) {
            int matchType = 0;
            try {
                JSONObject obj = new JSONObject(messContent);
                matchType = obj.getInt("MatchType");


            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (matchType == 0) {
                dialogManager.createDialog(DialogManager.DIALOG.HANDLE_INVITE_MATCH, userId, nickName, messContent, matchInfo, teamID).show();
            }


        } else {
            // Already busy with a match: reject the invitation
            new AsyncTask<Object, Void, Integer>() {

                @Override
                protected Integer doInBackground(Object... arg0) {

                    int error = ChessCore.RequestRejectMatch(userId, LanguageController
                                    .getValue("_T_ONLINE_REJECTMATCHREASON") + "!",
                            matchInfo.getMatchId(), teamID);
                    return error;
                }

                protected void onPostExecute(Integer error) {
                    if (error != 0) {
                        Log.i("Chinese Chess Master", "Reject invite match error!");
                    }
                    super.onPostExecute(error);
                }

            }.execute();
        }

    }


    /**
     * Handles the server's confirmation that a player joined. In the tournament waiting screen the
     * event is forwarded. Otherwise the join wait dialog closes, and when the joined player is the
     * local user the match type picks the next screen; for another player, the displayed room or
     * match is refreshed and a toast names them.
     */
    @Override
    public void handleJoinedMatch(MatchInfo matchInfo, final Player player) {
        if (vfContent.getCurrentView() == waitingTournamentMatchLayout) {

            waitingTournamentMatchLayout.handleJoinedMatch(matchInfo, player);
        } else {
            if (waitProgressDialog != null && waitProgressDialog.isShowing()) {
                waitProgressDialog.dismiss();
                waitProgressDialog = null;
            }

            String notice = "";
            if (player.getUserId() == ChessCore.GetClientContextIUserID()) {
                // The meta saved by requestJoinMatch is restored onto the confirmed MatchInfo and
                // written into the core's match record, so later reads of MatchBoard or MatchType
                // see it.
                matchInfo.setMetaData(matchMetaData);
                ChessCore.setMatchMetaDataOffline(matchInfo.getMatchId(), matchMetaData);
                // An empty meta or MatchType 0 is a standard game, which opens the room screen.
                if (matchInfo.getMetaData().equals("") || matchInfo.getMatchType() == 0)
                {
                    if (mWaitOpponnentLayout == null) {
                        mWaitOpponnentLayout = new WaitOpponentLayout(this,
                                Global.screenWidth, Global.screenHeight,
                                this, matchInfo, "");
                        mWaitOpponnentLayout.setMatchTeam(player.getTeamId());
                        vfContent.addView(mWaitOpponnentLayout);
                        // A team id other than 0 or 1 means the user has no seat, and the
                        // room-full toast explains this.
                        if (player.getTeamId() != 0 && player.getTeamId() != 1) {
                            Toast.makeText(this, LanguageController.getValue("_T_ONLINE_ROOMFULL"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
                        return;
                    }
                    AnimationManager.right2leftAnim(vfContent);
                    vfContent.setDisplayedChild(vfContent
                            .indexOfChild(mWaitOpponnentLayout));
                    return;
                } else if (matchInfo.getMatchType() == 1) {
                    // A posture match takes its board, history and description from the meta. If
                    // parsing fails, empty data and the local app version stand in as defaults.
                    PostureData postureData = new PostureData("", "", "");
                    String playerSlaveVer = Global.versionName;
                    try {
                        JSONObject jObj = new JSONObject(matchInfo.getMetaData());
                        postureData = new PostureData(jObj.getString("MatchBoard"),
                                jObj.getString("History"), jObj.getString("MatchDes"));
                        playerSlaveVer = jObj.getString("MatchVersion");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A new posture layout is built in its waiting state; packet 8 from the host
                    // later fills in the board and starts the game.
                    postureOnlineLayout = new PostureOnlineLayout(this, Global.screenWidth, Global.screenHeight,
                            matchInfo.getMatchId(), postureData, this, isPremiumUser);
                    postureOnlineLayout.setPlayerMasterVersion(playerSlaveVer);
                    postureOnlineLayout.showWaitingData(true);
                    vfContent.addView(postureOnlineLayout);

                    if (vfContent.getCurrentView() == postureOnlineLayout) {
                        return;
                    }
                    AnimationManager.right2leftAnim(vfContent);
                    vfContent.setDisplayedChild(vfContent
                            .indexOfChild(postureOnlineLayout));
                    return;
                } else if (matchInfo.getMatchType() == 2) {
                    if (mWaitOpponnentLayout == null) {
                        mWaitOpponnentLayout = new WaitOpponentLayout(this,
                                Global.screenWidth, Global.screenHeight,
                                this, matchInfo, matchInfo.getMetaData());
                        mWaitOpponnentLayout.setMatchTeam(player.getTeamId());
                        vfContent.addView(mWaitOpponnentLayout);
                        if (player.getTeamId() != 0 && player.getTeamId() != 1) {
                            Toast.makeText(this, LanguageController.getValue("_T_ONLINE_ROOMFULL"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
                        return;
                    }
                    AnimationManager.right2leftAnim(vfContent);
                    vfContent.setDisplayedChild(vfContent
                            .indexOfChild(mWaitOpponnentLayout));
                    return;
                } else {
                    // Any other match type is left to newer app versions; only a toast is shown.
                    notice = "Unknown match type, please update to newest version!";
                }


            } else {
                if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
                    mWaitOpponnentLayout.updateRoomInfo(matchInfo);
                } else if (vfContent.getCurrentView() == mPlayOnlineLayout) {
                    mPlayOnlineLayout.updateMatchInfo(matchInfo.getMatchId(), 2);
                } else if (vfContent.getCurrentView() == postureOnlineLayout) {
                    postureOnlineLayout.updateMatchInfo(matchInfo.getMatchId(), true);
                } else if (vfContent.getCurrentView() == coUpOnlineLayOut) {
                    coUpOnlineLayOut.updateMatchInfo(matchInfo.getMatchId(), 2);
                }
                notice = player.getRealNickName() + " " + LanguageController
                        .getValue("_T_ONLINE_JOINMATCH");

            }
            // Reached for another player's join and for an unknown type; the three known types for
            // the local user returned earlier.
            Toast.makeText(this, notice, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Host-side check when someone asks to join. If the displayed room or match has a password,
     * the joiner's Match_Password must equal it, otherwise RequestNotJoinedMatch refuses them. An
     * accepted joiner is confirmed with RequestJoinedMatch in the background, after which the
     * displayed layout updates, a toast names the joiner and a notification sound plays.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public void handleJoiningMatch(final int userId, final MatchInfo matchInfo,
                                   final String nickName, final String joinData, final short role) {
        String passWord = "";
        if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
            passWord = mWaitOpponnentLayout.getPassword();
        } else if (vfContent.getCurrentView() == mPlayOnlineLayout) {
            passWord = mPlayOnlineLayout.getPassword();
        } else if (vfContent.getCurrentView() == postureOnlineLayout) {
            passWord = postureOnlineLayout.getPassword();
        } else if (vfContent.getCurrentView() == coUpOnlineLayOut) {
            passWord = coUpOnlineLayOut.getPassword();
        }
        // A protected room refuses joiners whose password does not match
        if (passWord != null && !passWord.equalsIgnoreCase("")) {
            String passwordJoin = "";
            try {
                JSONObject object = new JSONObject(joinData);
                passwordJoin = object.getString("Match_Password");
            } catch (JSONException e1) {
                e1.printStackTrace();
                MyLogger.d(TAG, "Check password wrong:" + e1.toString());
            }
            if (!passwordJoin.equals(passWord)) {
                new AsyncTask<Object, Integer, Integer>() {
                    protected Integer doInBackground(Object... params) {
                        int error = ChessCore.RequestNotJoinedMatch(userId, matchInfo.getMatchId(), role);
                        return error;
                    }

                    protected void onPostExecute(Integer error) {
                        MyLogger.d(TAG, "Request not join match");
                        super.onPostExecute(error);
                    }

                }.execute();

                return;
            }
        }

        if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
            if (matchInfo.getbMode() == 0) {
                new AsyncTask<Object, Integer, Integer>() {
                    @Override
                    protected Integer doInBackground(Object... params) {
                        return ChessCore.RequestJoinedMatch(userId, matchInfo.getMatchId(), role, nickName);

                    }

                    protected void onPostExecute(Integer error) {
                        if (error == 0) {

                            // Falls back to the raw join data as the name, which matches the
                            // plain-nickname meta that requestJoinMatch sends for matches without
                            // meta.
                            String messNick = joinData;
                            try {
                                JSONObject joinDataObj = new JSONObject(joinData);
                                messNick = joinDataObj.getString("MessageNickName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(ChineseChessMainActivity.this, messNick
                                    + " " + LanguageController
                                    .getValue("_T_ONLINE_JOINMATCH"), Toast.LENGTH_SHORT).show();
                            mWaitOpponnentLayout.updateRoomInfo(matchInfo);
                            Global.PlaySound_Move(R.raw.notify, ChineseChessMainActivity.this);
                        }
                        super.onPostExecute(error);
                    }

                }.execute();
            } else if (matchInfo.getbMode() == 1) {

                // Co-up joiners send JSON meta; if it cannot be read, the nickname reported by the
                // core is shown instead.
                String messNick = nickName;
                try {
                    JSONObject joinDataObj = new JSONObject(joinData);
                    joinDataObj.getString("MessageVersion");
                    messNick = joinDataObj.getString("MessageNickName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String messagenick = messNick;
                new AsyncTask<Object, Integer, Integer>() {
                    @Override
                    protected Integer doInBackground(Object... params) {
                        return ChessCore.RequestJoinedMatch(userId, matchInfo.getMatchId(), role, nickName);

                    }

                    protected void onPostExecute(Integer error) {
                        if (error == 0) {
                            Toast.makeText(ChineseChessMainActivity.this, messagenick
                                    + " " + LanguageController
                                    .getValue("_T_ONLINE_JOINMATCH"), Toast.LENGTH_SHORT).show();
                            mWaitOpponnentLayout.updateRoomInfo(matchInfo);
                            Global.PlaySound_Move(R.raw.notify, ChineseChessMainActivity.this);
                        } else {
                            MyLogger.d(TAG, joinData
                                    + " cannot join match!");
                        }
                        super.onPostExecute(error);
                    }

                }.execute();
            }


        } else if (vfContent.getCurrentView() == mPlayOnlineLayout) {
            new AsyncTask<Object, Integer, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    return ChessCore.RequestJoinedMatch(userId, matchInfo.getMatchId(), role, nickName);

                }

                protected void onPostExecute(Integer error) {
                    if (error == 0) {
                        String messNick = joinData;
                        try {
                            JSONObject joinDataObj = new JSONObject(joinData);
                            messNick = joinDataObj.getString("MessageNickName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(ChineseChessMainActivity.this, messNick
                                + " " + LanguageController
                                .getValue("_T_ONLINE_JOINMATCH"), Toast.LENGTH_SHORT).show();
                        mPlayOnlineLayout.updateMatchInfo(matchInfo.getMatchId(), 2);
                        Global.PlaySound_Move(R.raw.notify, ChineseChessMainActivity.this);

                    } else {
                        MyLogger.d(TAG, "Joining match error:" + error);
                    }
                    super.onPostExecute(error);
                }

            }.execute();
        } else if (vfContent.getCurrentView() == postureOnlineLayout) {


            String versionData = Global.versionName;
            String messNick = nickName;
            try {
                JSONObject joinDataObj = new JSONObject(joinData);
                // The joiner's app version is passed on to the posture layout, defaulting to the
                // local version when missing.
                versionData = joinDataObj.getString("MessageVersion");
                messNick = joinDataObj.getString("MessageNickName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String messagenick = messNick;
            final String playerSlaveVersion = versionData;
            new AsyncTask<Object, Integer, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    return ChessCore.RequestJoinedMatch(userId, matchInfo.getMatchId(), role, nickName);
                }

                protected void onPostExecute(Integer error) {
                    if (error == 0) {
                        Toast.makeText(ChineseChessMainActivity.this, messagenick
                                + " " + LanguageController
                                .getValue("_T_ONLINE_JOINMATCH"), Toast.LENGTH_SHORT).show();
                        postureOnlineLayout.updateMatchInfo(matchInfo.getMatchId(), true);
                        postureOnlineLayout.setPlayerSlaveVersion(playerSlaveVersion);
                        Global.PlaySound_Move(R.raw.notify, ChineseChessMainActivity.this);
                    } else {
                        MyLogger.d(TAG, "Joining match error:" + error);
                    }
                    super.onPostExecute(error);
                }

            }.execute();
        } else if (vfContent.getCurrentView() == coUpOnlineLayOut) {


            String messNick = nickName;
            try {
                JSONObject joinDataObj = new JSONObject(joinData);
                joinDataObj.getString("MessageVersion");
                messNick = joinDataObj.getString("MessageNickName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String messagenick = messNick;
            new AsyncTask<Object, Integer, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    return ChessCore.RequestJoinedMatch(userId, matchInfo.getMatchId(), role, nickName);
                }

                protected void onPostExecute(Integer error) {
                    if (error == 0) {
                        Toast.makeText(ChineseChessMainActivity.this, messagenick
                                + " " + LanguageController
                                .getValue("_T_ONLINE_JOINMATCH"), Toast.LENGTH_SHORT).show();
                        coUpOnlineLayOut.updateMatchInfo(matchInfo.getMatchId(), 2);
                        Global.PlaySound_Move(R.raw.notify, ChineseChessMainActivity.this);

                    } else {
                        MyLogger.d(TAG, "Joining match error:" + error);
                    }
                    super.onPostExecute(error);
                }

            }.execute();
        }

        // Checked separately from the chain above, so the tournament waiting screen gets the event
        // even though the password check ran first.
        if (vfContent.getCurrentView() == waitingTournamentMatchLayout) {
            waitingTournamentMatchLayout.handleJoiningMatch(userId, matchInfo, nickName, joinData, role);
        }
    }



    /**
     * Reacts to a player leaving. In the room screen it updates the seat list and tells apart the
     * host leaving (role 0) from another player. The three match layouts update their own view and
     * return without a toast, and any other screen just toasts the player's name.
     */
    @Override
    public void handleLeaveMatch(MatchInfo matchInfo, Player player, String leaveData) {
        if (vfContent.getCurrentView() == waitingTournamentMatchLayout) {
            waitingTournamentMatchLayout.handleLeaveMatch(matchInfo, player, leaveData);
        }
        String notice = "";
        if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
            mWaitOpponnentLayout.updatePlayerLeave(player);
            if (player.getMatchRole() != 0) {
                notice = player.getRealNickName() + " " + LanguageController
                        .getValue("_T_ONLINE_LEFTMATCH");
            } else {
                notice = LanguageController.getValue("_T_ONLINE_HOSTLEFT") + "!";
            }
        } else if (vfContent.getCurrentView() == mPlayOnlineLayout) {
            mPlayOnlineLayout.updatePlayerLeave(player);
            return;
        } else if (vfContent.getCurrentView() == postureOnlineLayout) {
            postureOnlineLayout.updatePlayerLeave(player);
            return;
        } else if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
            mWaitOpponnentLayout.updatePlayerLeave(player);
            if (player.getMatchRole() != 0) {
                notice = player.getRealNickName() + " " + LanguageController
                        .getValue("_T_ONLINE_LEFTMATCH");
            } else {
                notice = LanguageController.getValue("_T_ONLINE_HOSTLEFT") + "!";
            }
        } else if (vfContent.getCurrentView() == coUpOnlineLayOut) {
            coUpOnlineLayOut.updatePlayerLeave(player);
            return;
        } else {
            notice = player.getRealNickName() + " " + LanguageController
                    .getValue("_T_ONLINE_LEFTMATCH");
        }
        Toast.makeText(this, notice, Toast.LENGTH_SHORT).show();
    }


	/**
	 * Decodes a match data packet and routes it by PACKET_TYPE to the displayed layout: moves,
	 * undo, chat, draw, resign, timeout, rematch, posture data, kick, start state and resume.
	 * Types 10, 11 and 14 are ignored. An unknown type is answered with a type 14 packet carrying
	 * this app's version and the raw data. A JSONException anywhere drops the whole packet.
	 */
	@SuppressLint("LongLogTag")
	public void handleMatchData(MatchInfo _matchInfo, Player _playerResume, String _data, int _arg) {
		try {
			JSONObject jDataMatch = new JSONObject(_data);
			Log.i("Handle match data", "Data: " + _data);
			switch (jDataMatch.getInt("PACKET_TYPE")) {
				case 0:
					// opponent move
					if (this.vfContent.getCurrentView() == this.tournamentPlayLayout) {
						Log.i("Handle Match Data", "Tournament Play Layout: make move!");
						this.tournamentPlayLayout.makeMove(jDataMatch.getInt("FromX"),
								jDataMatch.getInt("FromY"), jDataMatch.getInt("ToX"),
								jDataMatch.getInt("ToY"));
					} else if (this.vfContent.getCurrentView() == this.mPlayOnlineLayout) {
						mPlayOnlineLayout.makeMove(jDataMatch.getInt("FromX"),
								jDataMatch.getInt("FromY"), jDataMatch.getInt("ToX"),
								jDataMatch.getInt("ToY"));
					} else if (this.vfContent.getCurrentView() == this.postureOnlineLayout) {
						postureOnlineLayout.makeMove(jDataMatch.getInt("FromX"),
								jDataMatch.getInt("FromY"), jDataMatch.getInt("ToX"),
								jDataMatch.getInt("ToY"));
					} else if (this.vfContent.getCurrentView() == this.coUpOnlineLayOut) {
						coUpOnlineLayOut.makeMove(jDataMatch.getInt("FromX"),
								jDataMatch.getInt("FromY"), jDataMatch.getInt("ToX"),
								jDataMatch.getInt("ToY"));
					}
					break;

				case 12:
					// rematch request
					if (this.vfContent.getCurrentView() == this.mPlayOnlineLayout) {
						this.mPlayOnlineLayout.processRematchMessage(_matchInfo, _playerResume, _data);
					} else if (this.vfContent.getCurrentView() == this.postureOnlineLayout) {
						// nothing to do for posture matches
					} else if (this.vfContent.getCurrentView() == this.coUpOnlineLayOut) {
						this.coUpOnlineLayOut.processRematchMessage(_matchInfo, _playerResume, _data);
					}
					break;
				case 3:
					// chat message
					if (this.vfContent.getCurrentView() == this.mPlayOnlineLayout) {
						this.mPlayOnlineLayout.updateChat(jDataMatch.getInt("ID"),
								jDataMatch.getString("NICKNAME"), jDataMatch.getString("MESSAGE"));
					} else if (this.vfContent.getCurrentView() == this.mWaitOpponnentLayout) {
						mWaitOpponnentLayout.updateChat(jDataMatch.getInt("ID"),
								jDataMatch.getString("NICKNAME"), jDataMatch.getString("MESSAGE"));
					} else if (this.vfContent.getCurrentView() == this.postureOnlineLayout) {
						this.postureOnlineLayout.updateChat(jDataMatch.getInt("ID"),
								jDataMatch.getString("NICKNAME"), jDataMatch.getString("MESSAGE"));
					} else if (this.vfContent.getCurrentView() == this.coUpOnlineLayOut) {
						this.coUpOnlineLayOut.updateChat(jDataMatch.getInt("ID"),
								jDataMatch.getString("NICKNAME"), jDataMatch.getString("MESSAGE"));
					}
					break;
				case 2:
					// match starts while waiting for the opponent
					if (this.vfContent.getCurrentView() == this.mWaitOpponnentLayout) {
						// A joiner's room receives the full game state: board, finished flag, both
						// clocks, history and the resume time. The controller uses two WIFI
						// players, and the room screen is replaced by the new play layout.
						int[][] chessArr = ChessCommon
								.convertStringtoDesk(jDataMatch.getString("MatchData"));
						boolean isFinishGame = jDataMatch.getBoolean("GameFinish");
						com.synerex.chess_engine.Player mPlayerPlayingWifi1 = new com.synerex.chess_engine.Player(
								"Wifi Red", com.synerex.chess_engine.Player.PlayerType.WIFI);
						com.synerex.chess_engine.Player mPlayerPlayingWifi2 = new com.synerex.chess_engine.Player(
								"Wifi Black", com.synerex.chess_engine.Player.PlayerType.WIFI);

						ChessController chessController = new ChessController(mPlayerPlayingWifi1,
								mPlayerPlayingWifi2, 7, 7, true, 5, 0);
						// Saved clock values are restored for red first and black second, matching
						// the RedTime and BlackTime keys.
						chessController.setSaveTime(jDataMatch.getLong("RedTime"),
								jDataMatch.getLong("BlackTime"));

						ChessCommon.convertStringHistory(jDataMatch.getString("History"),
								chessController.getHistory());

						this.mPlayOnlineLayout = new PlayOnlineLayout(ChineseChessMainActivity.this,
								Global.screenWidth, Global.screenHeight, ChineseChessMainActivity.this,
								_matchInfo.getMatchId(), false, chessController, chessArr,
								isFinishGame, this.isPremiumUser);
						// TimeResume is handed to the layout so its clock continues from where the
						// host left off.
						this.mPlayOnlineLayout.setTimeResume(jDataMatch.getLong("TimeResume"));
						this.vfContent.addView(this.mPlayOnlineLayout);
						if (this.vfContent.getCurrentView() != this.mPlayOnlineLayout) {
							AnimationManager.right2leftAnim(vfContent);
							this.vfContent.setDisplayedChild((this.vfContent.indexOfChild(mPlayOnlineLayout)));
							this.vfContent.removeView(mWaitOpponnentLayout);
							mWaitOpponnentLayout = null;
						}
					}
					break;
				case 15:
					// co up match starts while waiting for the opponent
					if (this.vfContent.getCurrentView() == this.mWaitOpponnentLayout) {
						// Same state transfer as type 2, but for the co-up layout.
						int[][] cuoArr = ChessCommon
								.convertStringtoDesk(jDataMatch.getString("MatchData"));
						boolean isCUONFinishGame = jDataMatch.getBoolean("GameFinish");
						com.synerex.chess_engine.Player mPlayerCPlayingWifi1 = new com.synerex.chess_engine.Player(
								"Wifi Red", com.synerex.chess_engine.Player.PlayerType.WIFI);
						com.synerex.chess_engine.Player mPlayerCPlayingWifi2 = new com.synerex.chess_engine.Player(
								"Wifi Black", com.synerex.chess_engine.Player.PlayerType.WIFI);

						ChessController cuoController = new ChessController(mPlayerCPlayingWifi1,
								mPlayerCPlayingWifi2, 7, 7, true, 5, 1);
						cuoController.setSaveTime(jDataMatch.getLong("RedTime"),
								jDataMatch.getLong("BlackTime"));

						ChessCommon.convertStringHistory(jDataMatch.getString("History"),
								cuoController.getHistory());

						int screenW_cou = Global.screenWidth;
						int screenH_cou = Global.screenHeight;

						int matchId_cou = _matchInfo.getMatchId();
						this.coUpOnlineLayOut = new PlayCoUpOnlineLayout(this, screenW_cou, screenH_cou,
								matchId_cou, false, cuoController, cuoArr, isCUONFinishGame, this);
						this.coUpOnlineLayOut.setTimeResume(jDataMatch.getLong("TimeResume"));
						this.vfContent.addView(this.coUpOnlineLayOut);
						if (this.vfContent.getCurrentView() != this.coUpOnlineLayOut) {
							AnimationManager.right2leftAnim(vfContent);
							this.vfContent
									.setDisplayedChild((this.vfContent.indexOfChild(coUpOnlineLayOut)));
							this.vfContent.removeView(mWaitOpponnentLayout);
							this.mWaitOpponnentLayout = null;
						}
					}
					break;
				case 1:
					// undo request
					if (this.vfContent.getCurrentView() == this.mPlayOnlineLayout) {
						this.mPlayOnlineLayout.processUndoRequest(_matchInfo, _playerResume,
								jDataMatch.getInt("UNDO_TYPE"));
					} else if (this.vfContent.getCurrentView() == this.postureOnlineLayout) {
						this.postureOnlineLayout.processUndoRequest(_matchInfo, _playerResume,
								jDataMatch.getInt("UNDO_TYPE"));
					} else if (this.vfContent.getCurrentView() == this.coUpOnlineLayOut) {
						this.coUpOnlineLayOut.processUndoRequest(_matchInfo, _playerResume,
								jDataMatch.getInt("UNDO_TYPE"));
					}
					break;

				case 13:
					// resign request
					if (this.vfContent.getCurrentView() == this.mPlayOnlineLayout) {
						this.mPlayOnlineLayout.processResignRequest(_matchInfo, _playerResume);
					} else if (this.vfContent.getCurrentView() == this.postureOnlineLayout) {
						this.postureOnlineLayout.processResignRequest(_matchInfo, _playerResume);
					} else if (this.vfContent.getCurrentView() == this.coUpOnlineLayOut) {
						this.coUpOnlineLayOut.processResignRequest(_matchInfo, _playerResume);
					}
					break;
				case 7:
					// draw request
					if (this.vfContent.getCurrentView() == this.mPlayOnlineLayout) {
						this.mPlayOnlineLayout.processRequestDraw(_matchInfo, _playerResume,
								jDataMatch.getInt("DrawType"));
					} else if (this.vfContent.getCurrentView() == this.postureOnlineLayout) {
						this.postureOnlineLayout.processRequestDraw(_matchInfo, _playerResume,
								jDataMatch.getInt("DrawType"));
					} else if (this.vfContent.getCurrentView() == this.coUpOnlineLayOut) {
						this.coUpOnlineLayOut.processRequestDraw(_matchInfo, _playerResume,
								jDataMatch.getInt("DrawType"));
					}
					break;
				case 6:
					// player time out
					if (this.vfContent.getCurrentView() == this.mPlayOnlineLayout) {
						this.mPlayOnlineLayout.processPlayerTimeOut(_playerResume);
					} else if (this.vfContent.getCurrentView() == this.postureOnlineLayout) {
						this.postureOnlineLayout.processPlayerTimeOut(_playerResume);
					} else if (this.vfContent.getCurrentView() == this.coUpOnlineLayOut) {
						this.coUpOnlineLayOut.processPlayerTimeOut(_playerResume);
					}
					break;
				case 8:
					// posture match data
					if (this.vfContent.getCurrentView() == this.postureOnlineLayout) {
						// Host's posture data arrives. The board, finished flag, clocks and
						// history are overwritten first; RedId then gets team 0 and BlackId team
						// 1; only after that is the board displayed and started. startGame
						// therefore runs on the received position, not on the empty waiting board.
						this.postureOnlineLayout.getBoard()
								.setgSetQuanCo(ChessCommon.convertStringtoDesk(jDataMatch.getString("MatchData")));
						this.postureOnlineLayout.getBoard().setgGameFinished(jDataMatch.getBoolean("GameFinish"));
						this.postureOnlineLayout.getBoard().getChessController()
								.setSaveTime(jDataMatch.getLong("RedTime"), jDataMatch.getLong("BlackTime"));
						ChessCommon.convertStringHistory(jDataMatch.getString("History"),
								this.postureOnlineLayout.getBoard().getChessController().getHistory());
						ChessCore.setTeamForUser(_matchInfo.getMatchId(), jDataMatch.getInt("RedId"), 0);
						ChessCore.setTeamForUser(_matchInfo.getMatchId(), jDataMatch.getInt("BlackId"), 1);
						this.postureOnlineLayout.updateMatchInfo(_matchInfo.getMatchId(), true);
						this.postureOnlineLayout.getBoard().display();
						this.postureOnlineLayout.showWaitingData(false);
						this.postureOnlineLayout.getBoard().startGame();
						this.postureOnlineLayout.getPlayTimer()
								.setStartTime(jDataMatch.getLong("RedTime"), jDataMatch.getLong("BlackTime"));
						this.postureOnlineLayout.setTimeResume(jDataMatch.getLong("TimeResume"));
						this.postureOnlineLayout.showRequestButtonCenter(true);
						this.postureOnlineLayout.onClickRequestSolve();
					}
					break;
				case 9:
					// posture message
					if (this.vfContent.getCurrentView() == this.postureOnlineLayout) {
						this.postureOnlineLayout.processPostureMessage(_matchInfo, _playerResume, _data);
					}
					break;
				case 10:
				case 11:
				case 14:
					break;
				case 4:
					// kicked from the match
					Toast.makeText(this, LanguageController.getValue("_T_ONLINE_BEINGKICK"),
							Toast.LENGTH_SHORT).show();
					// Being kicked from the room goes through the normal leave path; in a standard
					// or posture match a leave is requested synchronously, and on success the
					// screen returns to the previous one.
					if (this.vfContent.getCurrentView() == this.mWaitOpponnentLayout) {
						this.onClickBackWait(true);
					} else if (this.vfContent.getCurrentView() == this.mPlayOnlineLayout) {
						int nResult = ChessCore.RequestLeaveMatch(
								this.mPlayOnlineLayout.getMatchInfo().getMatchId(), "No Reason");
						if (nResult == 0) {
							if ((this.vfContent.getCurrentView() == this.mPlayOnlineLayout)
									&& (this.mPlayOnlineLayout != null)) {
								// The match layout is removed only after the flipper has moved
								// back and the after-login score has been refreshed.
								AnimationManager.left2rightAnim(vfContent);
								this.vfContent.showPrevious();
								mAfterLoginLayout.updateScore();
								this.vfContent.removeView(this.mPlayOnlineLayout);
								removeMenuDrawer();
								this.mPlayOnlineLayout = null;
							}

						} else {
							Toast.makeText(this, "Request leave match error, please try again!",
									Toast.LENGTH_LONG).show();
						}
					} else if (this.vfContent.getCurrentView() == this.postureOnlineLayout) {
						int nResult = ChessCore.RequestLeaveMatch(
								this.postureOnlineLayout.getMatchInfo().getMatchId(), "No Reason");
						if (nResult == 0) {
							if (this.postureOnlineLayout != null) {
								AnimationManager.left2rightAnim(vfContent);
								this.vfContent.showPrevious();
								mAfterLoginLayout.updateScore();
								this.vfContent.removeView(this.postureOnlineLayout);
								removeMenuDrawer();
								this.postureOnlineLayout = null;
							}

						} else {
							Toast.makeText(this, "Request leave match error, please try again!",
									Toast.LENGTH_LONG).show();
						}
					}

					break;
				case 18:
					// co up auto match wait data
					if (this.vfContent.getCurrentView() == this.autoMatchWaitingRoom) {
						Log.i("Handle Match Data", "Receive DATA_COUP_AUTO_WAIT");
						// PACKET_TYPE is stripped so that the stored meta holds only game fields
						// such as MatchBoard, which handleStartMatch and autoStartMatch read
						// later.
						jDataMatch.remove("PACKET_TYPE");
						ChessCore.setMatchMetaDataOffline(this.autoMatchWaitingRoom.getMatchId(),
								jDataMatch.toString());
					}
					break;
				case 17:
					// opponent resumed the match
					if (this.vfContent.getCurrentView() == this.mPlayOnlineLayout) {
						this.mPlayOnlineLayout.processPlayerResumeMatch(_playerResume);
					} else if (this.vfContent.getCurrentView() == this.coUpOnlineLayOut) {
						this.coUpOnlineLayOut.processPlayerResumeMatch(_playerResume);
					}
					break;
				case 16:
					// resume match data
					Log.i("Resume Match Data", jDataMatch.toString());
					// Resume data means the opponent answered, so the countdown dialog, its timer
					// and the reconnect spinner are all closed before the layout applies the data.
					if (this.waitResumeDialog != null) {
						this.waitResumeDialog.cancel();
						this.waitResumeDialog = null;
					}
					this.cancelWaitResumeTimer();
					if (this.reconnectDialog != null) {
						this.reconnectDialog.cancel();
						this.reconnectDialog = null;
					}

					if (this.vfContent.getCurrentView() == this.mPlayOnlineLayout) {
						this.mPlayOnlineLayout.processResumeMatchData(_playerResume, jDataMatch);
					} else if (vfContent.getCurrentView() == coUpOnlineLayOut) {
						coUpOnlineLayOut.processResumeMatchData(_playerResume, jDataMatch);
					} else if (vfContent.getCurrentView() == postureOnlineLayout) {
						postureOnlineLayout.processResumeMatchData(_playerResume, jDataMatch);
					}

					break;

				default:
					// The reply reuses MessageNickName to echo the unknown packet's raw text back
					// to the sender.
					JSONObject jResponse = new JSONObject();
					jResponse.put("PACKET_TYPE", 14);
					jResponse.put("SupportVersion", Global.versionName);
					jResponse.put("MessageNickName", _data);

					ChessCore.SendMatchData(0, _matchInfo.getMatchId(), jResponse.toString());
					break;

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



    /**
     * Called when the host refused a join. The join wait dialog closes, and when the message is
     * exactly "Wrong match password!" (case ignored) an extra dialog explains the password error.
     */
    public void handleNotJoinedMatch(int i, String headerI,
                                     String message) {
        Toast.makeText(ChineseChessMainActivity.this, "Cannot join this match!", Toast.LENGTH_SHORT).show();
        if (waitProgressDialog != null && waitProgressDialog.isShowing()) {
            waitProgressDialog.dismiss();
            waitProgressDialog = null;
        }
        if (message
                .equalsIgnoreCase("Wrong match password!")) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    ChineseChessMainActivity.this);

            alertDialogBuilder.setIcon(R.drawable.ic_launcher);
            alertDialogBuilder.setTitle("Host reject match");
            alertDialogBuilder
                    .setMessage(LanguageController.getValue("_T_WRONG_MATCH_PASSWORD"));

            alertDialogBuilder.setPositiveButton(
                    LanguageController.getValue("_T_COMMON_BTN_OK"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }


    /**
     * Reports a player's connection state to the displayed match layout. The standard layout must
     * also hold the same match id; the posture and co-up layouts receive it without that check.
     */
    public void handlePlayerState(MatchInfo matchInfo, Player player) {
        if (vfContent.getCurrentView() == mPlayOnlineLayout
                && mPlayOnlineLayout.getMatchId() == matchInfo.getMatchId()) {
            mPlayOnlineLayout.updatePlayerDisconnect(player);
        } else if (vfContent.getCurrentView() == postureOnlineLayout) {
            postureOnlineLayout.updatePlayerDisconnect(matchInfo, player);
        } else if (vfContent.getCurrentView() == coUpOnlineLayOut) {
            coUpOnlineLayOut.updatePlayerDisconnect(player);
        }
    }


    /**
     * Invitation refusals matter only in the room screen, where a dialog shows who refused and why
     * and the room updates its state.
     */
    public void handleRejectedMatch(MatchInfo pMatchInfo, String username,
                                    String reason) {
        View wait = vfContent.getCurrentView();

        if (wait == mWaitOpponnentLayout) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    ChineseChessMainActivity.this);
            alertDialogBuilder.setIcon(R.drawable.ic_launcher);
            alertDialogBuilder.setTitle(username
                    + " "
                    + LanguageController
                    .getValue("_T_ONLINE_DIALOGREJECTMATCH") + "!");
            alertDialogBuilder.setMessage(LanguageController
                    .getValue("_T_ONLINE_REASON") + ": " + reason);

            alertDialogBuilder.setPositiveButton(
                    LanguageController.getValue("_T_COMMON_BTN_OK"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            mWaitOpponnentLayout.handleFriendRejectMatch(pMatchInfo,
                    username, reason);
        }
    }


    /**
     * Opens the play screen when the server starts a match. The tournament waiting screen becomes
     * the tournament play screen. In the room screen the controller is chosen by team: 1 plays
     * black, 0 plays red, anything else watches with two WIFI players. Co-up games read MatchBoard
     * from the room's meta and fall back to the standard start position.
     */
    public void handleStartMatch(MatchInfo matchInfo) {
        if (vfContent.getCurrentView() == waitingTournamentMatchLayout) {
            if(tournamentPlayLayout == null){
                tournamentPlayLayout = new TournamentPlayLayout(this, waitingTournamentMatchLayout.getTournamentMatchInfo(), this);
                vfContent.addView(tournamentPlayLayout);
            }
            if (vfContent.getCurrentView() != tournamentPlayLayout) {
                AnimationManager.right2leftAnim(vfContent);
                vfContent.setDisplayedChild(vfContent.indexOfChild(tournamentPlayLayout));
                vfContent.removeView(waitingTournamentMatchLayout);
                waitingTournamentMatchLayout = null;
            }
        }
        else if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
            if (matchInfo.getbMode() == 0) {
                ChessController chessController = new ChessController();
                if (mWaitOpponnentLayout.getMatchTeam() == 1) {
                    chessController = new ChessController(
                            new com.synerex.chess_engine.Player(
                                    "Wifi Red", com.synerex.chess_engine.Player.PlayerType.WIFI),
                            new com.synerex.chess_engine.Player(
                                    "You Black", com.synerex.chess_engine.Player.PlayerType.HUMAN),
                            7, 7, false, 4, 0);
                } else if (mWaitOpponnentLayout.getMatchTeam() == 0) {
                    chessController = new ChessController(
                            new com.synerex.chess_engine.Player(
                                    "You Red", com.synerex.chess_engine.Player.PlayerType.HUMAN),
                            new com.synerex.chess_engine.Player(
                                    "Wifi Black", com.synerex.chess_engine.Player.PlayerType.WIFI),
                            7, 7, true, 4, 0);
                } else {
                    chessController = new ChessController(
                            new com.synerex.chess_engine.Player(
                                    "Wifi Red", com.synerex.chess_engine.Player.PlayerType.WIFI),
                            new com.synerex.chess_engine.Player(
                                    "Wifi Black", com.synerex.chess_engine.Player.PlayerType.WIFI),
                            7, 7, true, 5, 0);
                }
                mPlayOnlineLayout = new PlayOnlineLayout(this,
                        Global.screenWidth, Global.screenHeight, this, matchInfo.getMatchId(), true,
                        chessController, ChessCommon.getStartDesk(), false, isPremiumUser);

                vfContent.addView(mPlayOnlineLayout);

                // Returns while still in the room screen if the new layout is already the
                // displayed child.
                if (vfContent.getCurrentView() == mPlayOnlineLayout) {
                    return;
                }
                AnimationManager.right2leftAnim(vfContent);
                vfContent
                        .setDisplayedChild(vfContent.indexOfChild(mPlayOnlineLayout));
                vfContent.removeView(mWaitOpponnentLayout);
                mWaitOpponnentLayout = null;
            } else if (matchInfo.getbMode() == 1) {
                ChessController chessController = new ChessController();
                if (mWaitOpponnentLayout.getMatchTeam() == 1) {
                    chessController = new ChessController(
                            new com.synerex.chess_engine.Player(
                                    "Wifi Red", com.synerex.chess_engine.Player.PlayerType.WIFI),
                            new com.synerex.chess_engine.Player(
                                    "You Black", com.synerex.chess_engine.Player.PlayerType.HUMAN),
                            7, 7, false, 4, 1);
                } else if (mWaitOpponnentLayout.getMatchTeam() == 0) {
                    chessController = new ChessController(
                            new com.synerex.chess_engine.Player(
                                    "You Red", com.synerex.chess_engine.Player.PlayerType.HUMAN),
                            new com.synerex.chess_engine.Player(
                                    "Wifi Black", com.synerex.chess_engine.Player.PlayerType.WIFI),
                            7, 7, true, 4, 1);
                } else {
                    chessController = new ChessController(
                            new com.synerex.chess_engine.Player(
                                    "Wifi Red", com.synerex.chess_engine.Player.PlayerType.WIFI),
                            new com.synerex.chess_engine.Player(
                                    "Wifi Black", com.synerex.chess_engine.Player.PlayerType.WIFI),
                            7, 7, true, 5, 1);
                }
                int[][] startBoard = ChessCommon.getStartDesk();

                try {
                    JSONObject jsonObject = new JSONObject(mWaitOpponnentLayout.getMetaData());
                    String startBoardString = jsonObject.getString("MatchBoard");
                    startBoard = ChessCommon.convertStringtoDesk(startBoardString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                coUpOnlineLayOut = new PlayCoUpOnlineLayout(this,
                        Global.screenWidth, Global.screenHeight, matchInfo.getMatchId(), true,
                        chessController, startBoard, false, ChineseChessMainActivity.this);

                vfContent.addView(coUpOnlineLayOut);

                if (vfContent.getCurrentView() == coUpOnlineLayOut) {
                    return;
                }
                AnimationManager.right2leftAnim(vfContent);
                vfContent
                        .setDisplayedChild(vfContent.indexOfChild(coUpOnlineLayOut));
                vfContent.removeView(mWaitOpponnentLayout);
                mWaitOpponnentLayout = null;
            }
        } else if (vfContent.getCurrentView() == autoMatchWaitingRoom) {
            if (matchInfo.getbMode() == 0) {
                ChessController chessController = new ChessController();
                // In the auto-match room, role -1 watches with two WIFI players; role 1 and any
                // other role play black.
                if (autoMatchWaitingRoom.getMatchRole() == 1) {
                    chessController = new ChessController(
                            new com.synerex.chess_engine.Player(
                                    "Wifi Red", com.synerex.chess_engine.Player.PlayerType.WIFI),
                            new com.synerex.chess_engine.Player(
                                    "You Black", com.synerex.chess_engine.Player.PlayerType.HUMAN),
                            7, 7, false, 4, 0);
                } else if (autoMatchWaitingRoom.getMatchRole() == -1) {
                    chessController = new ChessController(
                            new com.synerex.chess_engine.Player(
                                    "Wifi Red", com.synerex.chess_engine.Player.PlayerType.WIFI),
                            new com.synerex.chess_engine.Player(
                                    "Wifi Black", com.synerex.chess_engine.Player.PlayerType.WIFI),
                            7, 7, true, 5, 0);
                } else {
                    chessController = new ChessController(
                            new com.synerex.chess_engine.Player(
                                    "Wifi Red", com.synerex.chess_engine.Player.PlayerType.WIFI),
                            new com.synerex.chess_engine.Player(
                                    "You Black", com.synerex.chess_engine.Player.PlayerType.HUMAN),
                            7, 7, false, 4, 0);
                }
                mPlayOnlineLayout = new PlayOnlineLayout(this,
                        Global.screenWidth, Global.screenHeight, this, matchInfo.getMatchId(), true,
                        chessController, ChessCommon.getStartDesk(), false, isPremiumUser);
                vfContent.addView(mPlayOnlineLayout);
                if (vfContent.getCurrentView() != mPlayOnlineLayout) {
                    AnimationManager.right2leftAnim(vfContent);
                    vfContent
                            .setDisplayedChild(vfContent.indexOfChild(mPlayOnlineLayout));
                    vfContent.removeView(autoMatchWaitingRoom);
                    autoMatchWaitingRoom = null;
                }

            } else if (matchInfo.getbMode() == 1) {
                // Load the match meta data (start board) before showing the setup-board match
                new AsyncTask<MatchInfo, Void, Integer>() {
                    @Override
                    protected Integer doInBackground(MatchInfo... params) {
                        // getMatchMetaData fills matchInfo's meta in the background before the
                        // co-up board is read in onPostExecute; its result code is not checked,
                        // and a missing MatchBoard leaves the standard start position.
                        return ChessCore.getMatchMetaData(matchInfo, matchInfo.getMatchId());
                    }

                    @Override
                    protected void onPostExecute(Integer result) {
                        ChessController chessController = new ChessController(
                                new com.synerex.chess_engine.Player(
                                        "Wifi Red", com.synerex.chess_engine.Player.PlayerType.WIFI),
                                new com.synerex.chess_engine.Player(
                                        "You Black", com.synerex.chess_engine.Player.PlayerType.HUMAN),
                                7, 7, false, 4, 1);

                        int[][] startBoard = ChessCommon.getStartDesk();
                        Log.e(tag, "pMatch Get Meta Data: "+matchInfo.getMetaData());
                        try {
                            JSONObject jsonObject = new JSONObject(matchInfo.getMetaData());
                            String startBoardString = jsonObject.getString("MatchBoard");
                            startBoard = ChessCommon.convertStringtoDesk(startBoardString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        coUpOnlineLayOut = new PlayCoUpOnlineLayout(ChineseChessMainActivity.this,
                                Global.screenWidth, Global.screenHeight, matchInfo.getMatchId(), true,
                                chessController, startBoard, false, ChineseChessMainActivity.this);

                        vfContent.addView(coUpOnlineLayOut);

                        if (vfContent.getCurrentView() != coUpOnlineLayOut) {

                            AnimationManager.right2leftAnim(vfContent);
                            vfContent
                                    .setDisplayedChild(vfContent.indexOfChild(coUpOnlineLayOut));
                            vfContent.removeView(autoMatchWaitingRoom);
                            autoMatchWaitingRoom = null;
                        }
                    }
                }.execute();
            }
        }
    }


    /**
     * Passes the ping result to the displayed match layout; other screens ignore it.
     */
    public void handlerPingBack(int tblId, int ping) {
        if (vfContent.getCurrentView() == mPlayOnlineLayout) {
            mPlayOnlineLayout.handlePingCallBack(tblId, ping);
        } else if (vfContent.getCurrentView() == postureOnlineLayout) {
            postureOnlineLayout.handlePingCallBack(tblId, ping);
        } else if (vfContent.getCurrentView() == coUpOnlineLayOut) {
            coUpOnlineLayOut.handlePingCallBack(tblId, ping);
        }
    }


    /**
     * Only the standard and posture layouts handle a stopped match here.
     */
    public void handlerStopMatch(MatchInfo tblInfo) {
        if (vfContent.getCurrentView() == mPlayOnlineLayout) {
            mPlayOnlineLayout.handleStopMatch(tblInfo);
        } else if (vfContent.getCurrentView() == postureOnlineLayout) {
            postureOnlineLayout.handleStopMatch(tblInfo);
        }
    }


    /**
     * Creates the billing helper with the app's public key resource and starts setup. A failed
     * setup marks the Play account as unavailable and asks the user to sign in. Success loads
     * allSkuList and, when it is not empty, queries the inventory with SKU details;
     * onQueryInventoryFinished receives the result.
     */
    public void initIabHelper() {
        mHelper = new IabHelper(this, getString(R.string.base64_encoded_key));
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Toast.makeText(ChineseChessMainActivity.this, LanguageController.getValue("_T_LOGIN_CHPLAY"), Toast.LENGTH_SHORT).show();
                    isLoginAccountCHPlay = false;
                } else {
                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null)
                        return;
                    isLoginAccountCHPlay = true;
                    allSkuList = CommonUtils.getAllSkuList();
                    if (allSkuList != null && allSkuList.size() > 0) {
                        mHelper.queryInventoryAsync(true, allSkuList, ChineseChessMainActivity.this);
                    }
                }
            }
        });
    }


    /** The back key goes to this screen's own back handler, not to the default finish. */
    @Override
    public void onBackPressedSupport() {
        myOnBackPressed();
    }


    /**
     * Back handling for the whole flipper. A full-screen ad shows first for non-premium users who
     * stayed at least the server's minimum time. The second counter is then stopped for good, and
     * the displayed screen's own back action runs. Other screens go back through onClickBack,
     * except the root at index 0, which asks before exiting.
     */
    public void myOnBackPressed() {
        // For example, with a 30-second minimum and secondInView at 45, the interstitial shows; at
        // 12 it does not.
        if (secondInView >= ServerConfig.getInstance().getMinAdFreeTimeStayOnView() && !isPremiumUser) {
            AdsUtils.showAdsFull();
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (vfContent.getCurrentView() == mAfterLoginLayout) {
            onClickButtonLogOut();
        } else if (vfContent.getCurrentView() == mLoginLayout) {
            onClickBackLogin();
        } else if (vfContent.getCurrentView() == mRegisterLayout) {
            onClickBackRegisterLayout();
        } else if (vfContent.getCurrentView() == mProfilesLayout) {
            onClickBackProfile();
        } else if (vfContent.getCurrentView() == mMessageCenterLayout) {
            onclickBackMessageCenter();
        } else if (vfContent.getCurrentView() == mConversationLayout) {
            onClickBackConversation();
        } else if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
            onClickBackWait(true);
        } else if (vfContent.getCurrentView() == mPlayOnlineLayout) {
            // A finished game passes team 2, which fails the 0-or-1 check in
            // onClickButtonHomeOnline, so the "you will lose" warning is left out.
            onClickButtonHomeOnline(mPlayOnlineLayout.isRequestLeave(),
                    mPlayOnlineLayout.getBoard().isgGameFinished() ? 2
                            : mPlayOnlineLayout.getMatchTeam(),
                    mPlayOnlineLayout.isAskRematch());
        } else if (vfContent.getCurrentView() == autoMatchWaitingRoom) {
            autoMatchWaitingRoom.back();
        } else if (vfContent.getCurrentView() == watchGameLayout) {
            watchGameLayout.back();
        } else if (vfContent.getCurrentView() == postureOnlineLayout) {
            postureOnlineLayout.exitPostureOnline();
        } else if (vfContent.getCurrentView() == coUpOnlineLayOut) {
            coUpOnlineLayOut.onclickButtonHome();
        } else {
            if (vfContent.getDisplayedChild() != 0) {
                onClickBack();
            } else {
                showDialogExit();
            }
            reloadAdsLayout();
        }
    }


    public void notificationIntent() {
        getIntent().getExtras();
    }


	/**
	 * Result routing by request code: 100 toasts the picked URI in the profile screen,
	 * PICK_PHOTO_FOR_AVATAR uploads an avatar, and 312 follows an APK install attempt. Other codes
	 * go to the billing helper.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLogger.d(TAG, "onActivityResult::" + resultCode);
		switch (requestCode) {
		case 100:
			// Only reacts while the profile screen is displayed; a missing result returns quietly.
			if (vfContent.getCurrentView() == mProfilesLayout) {
				if (data == null) {
					return;
				}
				Uri uri = data.getData();
				if (uri != null) {
					Toast.makeText(this, uri.toString(), Toast.LENGTH_LONG).show();
				}
			}
			break;
		case PICK_PHOTO_FOR_AVATAR:
			if (vfContent.getCurrentView() == acountLayout) {
				if (data == null) {
					return;
				}
				Uri uri = data.getData();
				// The picked image is drawn right away as a center-cropped circle, with a
				// placeholder while loading and an error icon on failure.
				RequestOptions requestOptions = new RequestOptions()
						.centerCrop()
						.circleCrop()
						.placeholder(R.drawable.ic_avatar_menu)
						.error(R.drawable.ic_error_24dp);

				Glide.with(this)
						.load(uri)
						.apply(requestOptions)
						.into(imgAvatar);
				InputStream inputStream = null;
				try {
					inputStream = getContentResolver().openInputStream(uri);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				if (inputStream == null) {
					return;
				}
				// The whole image is read into memory in 8 KB chunks and Base64-encoded. DEFAULT
				// inserts a line break every 76 characters, so a 300 KB picture becomes about 400
				// KB of text before being handed to the account layout.
				byte[] buf = new byte[8192];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int c = 0;
				try {
					while ((c = inputStream.read(buf)) != -1) {
						baos.write(buf, 0, c);
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;
				} finally {
					Utils.closeQuietly(inputStream);
				}

				String encodedString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
				acountLayout.getAvatar(encodedString);
			}
			break;
		// This branch runs whenever the installer returns, whatever resultCode it gives.
		case 312:
			// update new version
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setIcon(R.drawable.ic_launcher);
			dialog.setTitle("Chinese Chess Master");
			dialog.setMessage(
					"Unable to update the application automatically. Please uninstall your current version and install the updated APK file at the Download folder on the SD card");
			dialog.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_OK"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			dialog.create().show();
			break;
		default:
			// Without a helper there is nothing to hand billing results to, so they are dropped.
			if (mHelper == null)
				return;

			// Pass on the activity result to the helper for handling
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled, so handle it ourselves
				super.onActivityResult(requestCode, resultCode, data);
			}
			break;
		}

	}




	/**
	 * Sự kiện click vào account.
	 */
	@Override
	public void onClickAcount(int type) {
		// Creates the account screen only when it does not exist; while it does, another click
		// changes nothing.
		if (acountLayout == null) {
			this.type = type;
			acountLayout = new AccountLayout(this, Global.screenWidth, Global.screenHeight, this, userInfo, api_secret,fb_id);
			AnimationManager.right2leftAnim(vfContent);
			vfContent.addView(acountLayout);
			vfContent.setDisplayedChild(vfContent.indexOfChild(acountLayout));
		}
	}


	/**
	 * Sự kiện click vào add friend.
	 */
	@Override
	public void onClickAddFriend() {
		AddFriendPopup addFriend = new AddFriendPopup(this, Global.screenWidth, Global.screenHeight, vfContent, 0);
		addFriend.show();
	}


	/**
	 * Sự kiện click vào add match
	 */
	@Override
	public void onClickAddMatch() {
		// A score of zero or below blocks new matches; the dialog offers to earn a score of 1
		// through increaseScoreByClickAds instead.
		if (ChessCore.GetClientContextScore() <= 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Chinese Chess Master");
			builder.setIcon(R.drawable.ic_launcher);
			builder.setMessage(LanguageController.getValue("_T_CLICK_ADS_SCORE"));
			builder.setCancelable(false);
			builder.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK")
					, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					increaseScoreByClickAds(ChessCore.GetClientContextIUserID(), 1);
				}
			});
			builder.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL")
					, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();
		} else {
			// The popup is 440/480 of the screen width wide and 80/480 tall, e.g. 990 by 180 px on
			// a 1080-px-wide screen.
			NewMatchPopup newMatch = new NewMatchPopup(this, Global.screenWidth * 440 / 480
					, Global.screenWidth * 80 / 480, this);
			newMatch.show();
		}
	}


	/**
	 * Sự kiện click vào auto match button.
	 */
	@Override
	public void onClickAutoMatch(int point) {
		// Asks the core for matchmaking with the given point value; 0 opens or shows the
		// auto-match waiting room and anything else toasts a failure.
		int rs = ChessCore.AutoMatch(2, point);
		if (rs == 0) {
			if (autoMatchWaitingRoom == null) {
				autoMatchWaitingRoom = new AutoMatchWaitingRoom(this, Global.screenWidth, Global.screenHeight, this);
				vfContent.addView(autoMatchWaitingRoom);
			}
			if (vfContent.getCurrentView() != autoMatchWaitingRoom) {
				AnimationManager.right2leftAnim(vfContent);
				vfContent.setDisplayedChild(vfContent.indexOfChild(autoMatchWaitingRoom));
			}
		} else {
			Toast.makeText(this, "Request automatch fail!", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Closes the displayed screen. Each branch animates right, shows the parent (index 0, or a
	 * remembered parent layout when it still exists), removes the view, nulls its field and in
	 * some cases restores the parent's banner or user info. The method ends with reloadAdsLayout
	 * for the menu and new-game banners.
	 */
	@Override
	public void onClickBack() {
		Utils.hideKeyboard(this);

		if (vfContent.getCurrentView() == rlProblemLayout) {
			if (rlProblemLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(0);
				vfContent.removeView(rlProblemLayout);
				rlProblemLayout = null;

				rlMenuLayout.addBanner();
			}
		} else if (vfContent.getCurrentView() == mTableListLayout) {
			if (mTableListLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(0);
				vfContent.removeView(mTableListLayout);
				mTableListLayout = null;

				if (rlMenuLayout != null) {
					rlMenuLayout.getInfoUser();
				}
			}
		} else if (vfContent.getCurrentView() == mPlayWithFriendLayout) {
			if (mPlayWithFriendLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(0);
				vfContent.removeView(mPlayWithFriendLayout);
				mPlayWithFriendLayout = null;
				if (rlMenuLayout != null) {
					rlMenuLayout.getInfoUser();
				}
			}
		} else if (vfContent.getCurrentView() == mAfterLoginLayout) {
			// Leaving the after-login screen also rebuilds the root menu at index 0, so it is
			// recreated with the current userInfo, api_secret and premium flag.
			if (mAfterLoginLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.removeView(mAfterLoginLayout);
				vfContent.removeView(rlMenuLayout);
				rlMenuLayout = new MenuLayout(ChineseChessMainActivity.this, Global.screenWidth, Global.screenHeight,
						this, userInfo, api_secret, 0, isPremiumUser);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Global.screenWidth,
						Global.screenHeight);
				vfContent.addView(rlMenuLayout, 0, layoutParams);

				vfContent.removeView(mAfterLoginLayout);
				mAfterLoginLayout = null;
			}
		} else if (vfContent.getCurrentView() == rlPostureLayout) {
			if (rlPostureLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(0);
				vfContent.removeView(rlPostureLayout);
				rlPostureLayout = null;
			}
		} else if (vfContent.getCurrentView() == rlNewGameLayout) {
			if (rlNewGameLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(0);
				vfContent.removeView(rlNewGameLayout);
				rlNewGameLayout = null;
			}
		} else if (vfContent.getCurrentView() == rlNewGameLayoutV2) {
			if (rlNewGameLayoutV2 != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(0);
				vfContent.removeView(rlNewGameLayoutV2);
				rlNewGameLayoutV2 = null;
			}
		} else if (vfContent.getCurrentView() == rlLoadGameLayout) {
			if (rlLoadGameLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(0);
				vfContent.removeView(rlLoadGameLayout);
				rlLoadGameLayout = null;
			}
		} else if (vfContent.getCurrentView() == rlSettingLayoutV2) {
			if (rlSettingLayoutV2 != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(0);
				vfContent.removeView(rlSettingLayoutV2);
				rlSettingLayoutV2 = null;
			}
		} else if (vfContent.getCurrentView() == languageLayoutV2) {
			if (languageLayoutV2 != null) {
				AnimationManager.left2rightAnim(vfContent);
				// The language screen returns to the settings screen when it is still open,
				// otherwise to the root.
				vfContent.setDisplayedChild(rlSettingLayoutV2 != null ? vfContent.indexOfChild(rlSettingLayoutV2) : 0);
				vfContent.removeView(languageLayoutV2);
				languageLayoutV2 = null;

				if (vfContent.getCurrentView() == rlSettingLayoutV2)
					rlSettingLayoutV2.addBanner();
			}
		} else if (vfContent.getCurrentView() == rlSettingLayout) {
			if (rlSettingLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(0);
				vfContent.removeView(rlSettingLayout);
				rlSettingLayout = null;
			}
		} else if (vfContent.getCurrentView() == rlPlayerListLayout) {
			if (rlPlayerListLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(0);
				vfContent.removeView(rlPlayerListLayout);
				rlPlayerListLayout = null;
			}
		} else if (vfContent.getCurrentView() == rlMore) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.setDisplayedChild(0);
			vfContent.removeView(rlMore);
			rlMore = null;
		} else if (vfContent.getCurrentView() == helpLayout) {
			if (helpLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(rlMore != null ? vfContent.indexOfChild(rlMore) : 0);
				vfContent.removeView(helpLayout);
				helpLayout = null;
			}
		} else if (vfContent.getCurrentView() == acountLayout) {
			if (acountLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(0);
				vfContent.removeView(acountLayout);
				acountLayout = null;

				if (rlMenuLayout != null) {
					rlMenuLayout.getInfoUser();
				}
			}
		} else if (vfContent.getCurrentView() == aboutLayout) {
			if (aboutLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(0);
				vfContent.removeView(aboutLayout);
				aboutLayout = null;
			}
		} else if (vfContent.getCurrentView() == rlStaticsLayout) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.setDisplayedChild(rlPlayerListLayout != null ? vfContent.indexOfChild(rlPlayerListLayout) : 0);
			vfContent.removeView(rlStaticsLayout);
			rlStaticsLayout = null;
		} else if (vfContent.getCurrentView() == problemSolveLayout) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.setDisplayedChild(rlProblemLayout != null ? vfContent.indexOfChild(rlProblemLayout) : 0);
			vfContent.removeView(problemSolveLayout);
			// The problem board and match are shut down after the view is removed, and the drawer
			// is emptied because the solve screen had filled it.
			problemSolveLayout.getChessBoard().onDestroy();
			problemSolveLayout.finishMatch();
			problemSolveLayout = null;

			rlProblemLayout.addBanner();
			removeMenuDrawer();
		} else if (vfContent.getCurrentView() == languageLayout) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.setDisplayedChild(rlSettingLayout != null ? vfContent.indexOfChild(rlSettingLayout) : 0);
			vfContent.removeView(languageLayout);
			languageLayout = null;
		} else if (vfContent.getCurrentView() == difficultLayout) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.setDisplayedChild(rlNewGameLayout != null ? vfContent.indexOfChild(rlNewGameLayout) : 0);
			vfContent.removeView(difficultLayout);
			difficultLayout = null;

			rlNewGameLayout.addBanner();
		} else if (vfContent.getCurrentView() == highScoreLayout) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.setDisplayedChild(vfContent.indexOfChild(mAfterLoginLayout));
			vfContent.removeView(highScoreLayout);
			highScoreLayout = null;
		} else if (vfContent.getCurrentView() == gameTourLayout) {
			if (gameTourLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(watchGameLayout != null ? vfContent.indexOfChild(watchGameLayout) : 0);
				vfContent.removeView(gameTourLayout);
				gameTourLayout = null;
				if (vfContent.getCurrentView() == watchGameLayout)
					watchGameLayout.addBanner();
			}
		} else if (vfContent.getCurrentView() == eventLayout) {
			AnimationManager.left2rightAnim(vfContent);
			// showPrevious assumes the previous flipper child is the parent screen, which holds
			// because layouts are appended in the order the user opened them.
			vfContent.showPrevious();
			vfContent.removeView(eventLayout);
			eventLayout = null;
			gameTourLayout.addBanner();
		} else if (vfContent.getCurrentView() == matchListLayout) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.showPrevious();
			vfContent.removeView(matchListLayout);
			matchListLayout = null;

			if (eventLayout != null)
				eventLayout.addBanner();
			else if (gameTourLayout != null)
				gameTourLayout.addBanner();
		} else if (vfContent.getCurrentView() == watchGameLayout) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.setDisplayedChild(0);
			vfContent.removeView(watchGameLayout);
			watchGameLayout = null;
		} else if (vfContent.getCurrentView() == createPostureLayout) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.showPrevious();
			vfContent.removeView(createPostureLayout);
			createPostureLayout = null;
		} else if (vfContent.getCurrentView() == postureOnlineLayout) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.showPrevious();
			vfContent.removeView(postureOnlineLayout);
			removeMenuDrawer();

			// Only players (team 0 or 1) had their score changed, so spectators skip the score
			// refresh.
			if (postureOnlineLayout.getMatchTeam() == 0 || postureOnlineLayout.getMatchTeam() == 1) {
				mAfterLoginLayout.updateScore();
			}

			postureOnlineLayout.finishMatch();
			postureOnlineLayout = null;
		} else if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
			onClickBackWait(true);
		} else if (vfContent.getCurrentView() == coUpOnlineLayOut) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.showPrevious();

			if (coUpOnlineLayOut.getMatchTeam() == 0 || coUpOnlineLayOut.getMatchTeam() == 1) {
				mAfterLoginLayout.updateScore();
			}

			coUpOnlineLayOut.finishMatch();
			vfContent.removeView(coUpOnlineLayOut);
			removeMenuDrawer();

			coUpOnlineLayOut = null;
		} else if (vfContent.getCurrentView() == tournamentLayout) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.showPrevious();
			vfContent.removeView(tournamentLayout);
			tournamentLayout = null;
		} else if (vfContent.getCurrentView() == registerTournamentLayout) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.showPrevious();
			vfContent.removeView(registerTournamentLayout);
			registerTournamentLayout = null;
		} else if (vfContent.getCurrentView() == tournamentMatchListLayout) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.showPrevious();
			vfContent.removeView(tournamentMatchListLayout);
			tournamentMatchListLayout = null;
		} else if (vfContent.getCurrentView() == waitingTournamentMatchLayout) {
			onClickBackWaitingTournamentMatchLayout();
		} else if (vfContent.getCurrentView() == tournamentPlayLayout) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.showPrevious();
			vfContent.removeView(tournamentPlayLayout);
			tournamentPlayLayout = null;
			removeMenuDrawer();
		} else if (vfContent.getCurrentView() == tournamentInfoLayout) {
			onClickBackTournamentInfo();
		}

		reloadAdsLayout();
	}


	/**
	 * Returns to the message center when it exists, otherwise to the after-login screen, and then
	 * drops the conversation.
	 */
	@Override
	public void onClickBackConversation() {
		if (mMessageCenterLayout != null) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.setDisplayedChild(vfContent.indexOfChild(mMessageCenterLayout));
		} else if (mAfterLoginLayout != null) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.setDisplayedChild(vfContent.indexOfChild(mAfterLoginLayout));
		}
		vfContent.removeView(mConversationLayout);
		mConversationLayout = null;
	}


	@Override
	public void onClickBackLogin() {
		if (mLoginLayout != null) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.setDisplayedChild(0);
			vfContent.removeView(mLoginLayout);
			mLoginLayout = null;
		}
	}


	@Override
	public void onClickBackProfile() {
		AnimationManager.left2rightAnim(vfContent);
		vfContent.setDisplayedChild(vfContent.indexOfChild(mAfterLoginLayout));
		vfContent.removeView(mProfilesLayout);
		mProfilesLayout = null;
	}


	@Override
	public void onClickBackRegisterLayout() {
		if (mRegisterLayout != null) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.setDisplayedChild(vfContent.indexOfChild(mLoginLayout));
			vfContent.removeView(mRegisterLayout);
			mRegisterLayout = null;
		}
	}


	@Override
	public void onClickBackRegisterTournament() {
		onClickBack();
	}


	@Override
	public void onClickBackTournament() {
		onClickBack();
	}


	@Override
	public void onClickBackTournamentInfo() {
		if (tournamentInfoLayout != null) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.showPrevious();
			vfContent.removeView(tournamentInfoLayout);
			tournamentInfoLayout = null;
		}
	}


	@Override
	public void onClickBackTournamentMatchListLayout() {
		onClickBack();
	}


	@Override
	public void onClickBackTournamentPlayLayout() {
		onClickBack();
	}


	/**
	 * Leaves the room screen. With forLeave the server leave request runs in the background;
	 * without it the task returns 0 and the screen simply closes. On failure the room's back
	 * button is re-enabled through updateBackFlag(true) so that the user can retry.
	 */
	@Override
	public void onClickBackWait(final boolean forLeave) {
		if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
			new AsyncTask<Object, Void, Integer>() {
				@Override
				protected Integer doInBackground(Object... params) {
					if (forLeave) {
						return ChessCore.RequestLeaveMatch(mWaitOpponnentLayout.getMatchId(), "No Reason!");
					}
					return 0;
				}

				@Override
				protected void onPostExecute(Integer result) {
					if (result == 0) {
						// The current view is checked again because the user may have navigated
						// away while the request was running.
						if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
							AnimationManager.left2rightAnim(vfContent);
							vfContent.showPrevious();
							vfContent.removeView(mWaitOpponnentLayout);
							mWaitOpponnentLayout = null;
						}
					} else {
						mWaitOpponnentLayout.updateBackFlag(true);
						Toast.makeText(ChineseChessMainActivity.this,
								"Request leave match error, please try again!", Toast.LENGTH_SHORT).show();
					}
					super.onPostExecute(result);
				}
			}.execute();
		}

	}


	@Override
	public void onClickBackWaitAuto(final int result) {
		if (vfContent.getCurrentView() == autoMatchWaitingRoom) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.showPrevious();
			vfContent.removeView(autoMatchWaitingRoom);
			autoMatchWaitingRoom = null;
		}
	}


	@Override
	public void onClickBackWaitingTournamentMatchLayout() {
		new AsyncTask<Object, Void, Integer>() {
			@Override
			protected Integer doInBackground(Object... params) {
				return ChessCore.RequestLeaveMatch(waitingTournamentMatchLayout.getMatchId(), "No Reason!");
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result == 0) {
					if (vfContent.getCurrentView() == waitingTournamentMatchLayout) {
						AnimationManager.left2rightAnim(vfContent);
						vfContent.showPrevious();
						vfContent.removeView(waitingTournamentMatchLayout);
						waitingTournamentMatchLayout = null;
					}
				} else {
					Toast.makeText(ChineseChessMainActivity.this,
							"Request leave tournament match error, please try again!", Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}
		}.execute();
	}


	@Override
	public void onClickButtonBack() {
		onClickBack();
	}


	@Override
	public void onClickButtonDeleteFriend(final Friend aFriend) {
		AlertDialog.Builder bui = new AlertDialog.Builder(this);
		bui.setIcon(R.drawable.ic_launcher);
		bui.setTitle(LanguageController.getValue("_T_ONLINE_UNFRIEND"));
		bui.setMessage(LanguageController.getValue("_T_ONLINE_ASKDELETEFRIEND"));
		bui.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (ChessCore.RequestDeleteFriend(aFriend.getUserId()) == 0) {
					Toast.makeText(ChineseChessMainActivity.this,
							LanguageController.getValue("_T_ONLINE_DELETEFRIENDSUCCESS"), Toast.LENGTH_SHORT).show();
					for (Friend f : ChessCommon.alFriend) {
						if (f.getUserId() == aFriend.getUserId()) {
							ChessCommon.alFriend.remove(f);
							mAfterLoginLayout.refreshFriendAdp();
							// break right after remove stops the for-each loop, which would
							// otherwise throw ConcurrentModificationException on the modified
							// list.
							break;
						}
					}
				} else {
					Toast.makeText(ChineseChessMainActivity.this,
							LanguageController.getValue("_T_ONLINE_DELETEFRIENDFAIL"), Toast.LENGTH_SHORT).show();
				}
			}
		});
		bui.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		bui.create().show();
	}


	@Override
	public void onClickButtonFindMatch(Friend takethis) {
	}


	@Override
	public void onClickButtonHighScore() {
		if (vfContent.getCurrentView() == mAfterLoginLayout) {
			if (highScoreLayout == null) {
				highScoreLayout = new HighScoreLayout(this, Global.screenWidth, Global.screenHeight, this);
				vfContent.addView(highScoreLayout);
			}
			AnimationManager.right2leftAnim(vfContent);
			vfContent.setDisplayedChild(vfContent.indexOfChild(highScoreLayout));
		}
	}


	@Override
	public void onClickButtonHistoryOnline() {
	}


	/**
	 * Confirms leaving a standard online match. A spectator (role 2) or an unfinished game gets a
	 * plain message that adds the lose warning for players; a player in a finished game gets a
	 * checkbox for posting the game. OK calls onLeavingMatch, Cancel re-enables the home button
	 * and saves the checkbox, and Rematch appears only for players when requested.
	 */
	@Override
	public void onClickButtonHomeOnline(final boolean hasBackup, final int matchTeam, boolean showRematchButton) {
		if (vfContent.getCurrentView() != mPlayOnlineLayout) {
			MyLogger.d(TAG, "onClickButtonHomeOnline Not in playonlinelayout");
			return;
		}

		AlertDialog.Builder bui = new AlertDialog.Builder(this);
		bui.setTitle(LanguageController.getValue("_T_EXITDIALOG_CONFIRMATION"));
		bui.setIcon(R.drawable.ic_launcher);
		final LinearLayout dialogLayout = new LinearLayout(this);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		final CheckBox checkbox = new CheckBox(this);
		// For example, role 0 in a finished game gives displaySimpleDialog false, so the checkbox
		// dialog is built.
		final boolean displaySimpleDialog = mPlayOnlineLayout.getMatchRole() == 2
				|| !mPlayOnlineLayout.getBoard().isgGameFinished();
		if (!displaySimpleDialog) {
			bui.setView(dialogLayout);
			TextView tv = new TextView(this);
			tv.setTextAppearance(this, android.R.style.TextAppearance_Medium);
			tv.setText(LanguageController.getValue("_T_EXITDIALOG_ASKLEAVEMATCH")
					+ (((matchTeam == 0 || matchTeam == 1) && !mPlayOnlineLayout.getBoard().isgGameFinished())
							? (" " + LanguageController.getValue("_T_ONLINE_GETLOSE")) : ""));
			dialogLayout.addView(tv);
			checkbox.setText(LanguageController.getValue("_T_POST_GAME_FB"));
			checkbox.setChecked(
					Global.setup.getBoolean("PostFBorNot", false));
			dialogLayout.addView(checkbox);
		} else {
			bui.setMessage(LanguageController.getValue("_T_EXITDIALOG_ASKLEAVEMATCH")
					+ ((matchTeam == 0 || matchTeam == 1)
							? (" " + LanguageController.getValue("_T_ONLINE_GETLOSE")) : ""));
		}
		bui.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mPlayOnlineLayout.onLeavingMatch(!displaySimpleDialog, !hasBackup, checkbox.isChecked());
					}
				});
		bui.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mPlayOnlineLayout.updateHomeFlag(true);
						Global.editor.putBoolean("PostFBorNot", checkbox.isChecked());
						Global.editor.commit();
					}
				});
		if (showRematchButton) {
			if (mPlayOnlineLayout.getMatchTeam() == 0 || mPlayOnlineLayout.getMatchTeam() == 1) {
				bui.setNeutralButton(LanguageController.getValue("_T_FOOTER_REMATCH"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mPlayOnlineLayout.onClickButtonRematch();
								mPlayOnlineLayout.updateHomeFlag(true);
								Global.editor.putBoolean("PostFBorNot", checkbox.isChecked());
								Global.editor.commit();
							}
						});
			} else {
				Toast.makeText(ChineseChessMainActivity.this, LanguageController.getValue("_T_WAIT_REMATCH"),
						Toast.LENGTH_SHORT).show();
			}
		}
		bui.create().show();
	}


	@Override
	public void onClickButtonInvitePlay(final Friend aFriend) {
		if (aFriend.getbStatus() == 0 || aFriend.getbStatus() == 2) {
			Toast.makeText(this, LanguageController.getValue("_T_ONLINE_FRIENDNOTONLINE") + "!",
					 Toast.LENGTH_SHORT).show();
			return;
		} else if (aFriend.getbStatus() == 3) {
			Toast.makeText(this, LanguageController.getValue("_T_ONLINE_FRIENDBUSY") + "!",
					Toast.LENGTH_SHORT).show();
			return;
		} else if (aFriend.getGameId() != ChessCore.GetClientContextGameID()) {
			Toast.makeText(this, LanguageController.getValue("_T_ONLINE_FRIENDDIFFERENTGAME") + "!",
					 Toast.LENGTH_SHORT).show();
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(aFriend.getNickname());
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView tvInviteMessage = new TextView(this);
		tvInviteMessage.setText(LanguageController.getValue("_T_ONLINE_MESSAGE") + ": ");
		layout.addView(tvInviteMessage);

		final EditText inviteMessage = new EditText(this);
		// The invitation text defaults to the last one sent, or to nickname plus the localized
		// invite phrase.
		inviteMessage.setText(Global.setup.getString("DefaultInviteMessage", ChessCore.GetClientContextNickName() + " "
				+ LanguageController.getValue("_T_ONLINE_INVITEMATCH") + "!"));
		inviteMessage.setSelectAllOnFocus(true);
		layout.addView(inviteMessage);

		builder.setView(layout);

		TextView tvGameMode = new TextView(this);
		tvGameMode.setText(LanguageController.getValue("_T_ONLINE_GAMEMODE") + ":");
		layout.addView(tvGameMode);
		final Spinner matchTypeSpinner = new Spinner(this);
		List<String> list = new ArrayList<String>();
		list.add(LanguageController.getValue("_T_TIMELIMIT"));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		matchTypeSpinner.setAdapter(dataAdapter);
		matchTypeSpinner.setSelection(0);
		layout.addView(matchTypeSpinner);

		builder.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Global.editor.putInt("DefaultOnlineMatchType", matchTypeSpinner.getSelectedItemPosition());
						Global.editor.putString("DefaultInviteMessage", inviteMessage.getText().toString());
						Global.editor.commit();
						final ProgressDialog prgDialog = new ProgressDialog(ChineseChessMainActivity.this);
						prgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						prgDialog.setMessage(LanguageController.getValue("_T_CREATE_MATCH_WAIT"));
						prgDialog.setCancelable(false);

						new AsyncTask<Object, Void, Object>() {
							@Override
							protected Object doInBackground(Object... params) {
								int err = -1;
								MatchInfo matchInfo = new MatchInfo();
								err = ChessCore.RequestCreateMatch("Chinese Chess ", 0, "Team A", 2, matchInfo);
								if (err == 0) {
									JSONObject object = new JSONObject();
									try {
										object.put("MatchType", 0);
										matchTypeSpinner.getSelectedItemPosition();
										object.put("MatchTimeLimit", 120);
										object.put("MatchVersion", Global.versionName);
									} catch (JSONException e) {
										err = 1;
										e.printStackTrace();
									}
								}
								// Both the error code and the filled MatchInfo are returned in one
								// array so onPostExecute can use both.
								return new Object[] { err, matchInfo };
							}

							@Override
							protected void onPostExecute(Object result) {
								prgDialog.dismiss();
								Object[] args = (Object[]) result;
								int err = (Integer) args[0];
								final MatchInfo matchInfo = ((MatchInfo) args[1]);
								if (err == 0) {
									Toast.makeText(ChineseChessMainActivity.this,
											LanguageController.getValue("_T_ONLINE_MATCHCREATED") + "!",
											Toast.LENGTH_SHORT).show();

									if (mWaitOpponnentLayout == null) {
										mWaitOpponnentLayout = new WaitOpponentLayout(ChineseChessMainActivity.this,
												Global.screenWidth, Global.screenHeight,
												ChineseChessMainActivity.this, matchInfo, "");
										vfContent.addView(mWaitOpponnentLayout);
									}
									if (vfContent.getCurrentView() != mWaitOpponnentLayout) {
										AnimationManager.right2leftAnim(vfContent);
										vfContent.setDisplayedChild(vfContent.indexOfChild(mWaitOpponnentLayout));
									}

									// The invitation is sent only after the room exists, using the
									// new match's id.
									new AsyncTask<MatchInfo, Void, Integer>() {
										@Override
										protected Integer doInBackground(MatchInfo...matchinfos) {
											int err = -1;
											err = ChessCore.RequestInviteFriend(aFriend.getUserId(),
													inviteMessage.getText().toString(), matchinfos[0].getMatchId(),
													(short) 1);
											return err;
										}

										@Override
										protected void onPostExecute(Integer result) {
											Toast.makeText(ChineseChessMainActivity.this,
													(result == 0
															? LanguageController.getValue("_T_ONLINE_INVITEREQUESTSENT")
															: LanguageController
																	.getValue("_T_ONLINE_INVITEREQUESTNOTSENT")) + "!",
													Toast.LENGTH_SHORT).show();
										}
									}.execute(matchInfo);
								} else {
									Toast.makeText(ChineseChessMainActivity.this,
											LanguageController.getValue("_T_ONLINE_MATCHNOTCREATED") + "!",
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							protected void onPreExecute() {
								prgDialog.show();
							}
						}.execute();

					}
				});
		builder.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}


    @Override
    public void onClickButtonLogOut() {
        onClickBack();
    }


    @Override
    public void onClickButtonLogin(String userName, String password, final int flag) {
        if (!Utils.checkInternetConnection(this)) {
            dialogManager.createDialog(DialogManager.DIALOG.NO_INTERNET_CONNECTION).show();
        } else {
            if (RemoteConfig.isLoadConfigFinish == 1) {
                // config is still loading: wait for it before logging in
                final ProgressDialog progressDialog = new ProgressDialog(this);
                AsyncTask<Object, Void, Object> mAsyncTask = new AsyncTask<Object, Void, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        // Polls every 100 ms until oncompleteData's LOAD_CONFIG_REMOTE branch sets
                        // the state to 2.
                        while (RemoteConfig.isLoadConfigFinish == 1) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        // dismiss waiting
                        progressDialog.dismiss();
                        if (flag == 0) {
                            loginMDC(userName, password);
                        }
                        super.onPostExecute(result);
                    }

                    @Override
                    protected void onPreExecute() {
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage("Checking network connection...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }
                };
                mAsyncTask.execute();
            } else if (RemoteConfig.isLoadConfigFinish == 0) {
                // config not loaded yet: load it before logging in
                final ProgressDialog progressDialog = new ProgressDialog(this);
                AsyncTask<Object, Void, Object> mAsyncTask = new AsyncTask<Object, Void, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        // Loads the config synchronously in the background, then marks it done
                        // before logging in.
                        GameCenterConnectionManager.getConfigChineseChess(ChineseChessMainActivity.this);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        // dismiss waiting
                        progressDialog.dismiss();
                        RemoteConfig.isLoadConfigFinish = 2;
                        if (flag == 0) {
                            loginMDC(userName, password);
                        }
                        super.onPostExecute(result);
                    }

                    @Override
                    protected void onPreExecute() {
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage("Loading server config...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }
                };
                mAsyncTask.execute();
            } else {
                if (flag == 0) {
                    loginMDC(userName, password);
                }
            }
        }
    }


    @Override
    public void onClickButtonRegister() {
    }


    @Override
    public void onClickImageAvatar(ImageView imgAvatarV) {
        pickImage();
        this.imgAvatar = imgAvatarV;
    }


    @Override
    public void onClickButtonSettingOnline() {
    }


    @Override
    public void onClickButtonProfile() {
        if (vfContent.getCurrentView() == mAfterLoginLayout) {
            if (mProfilesLayout == null) {
                mProfilesLayout = new ProfilesLayout(this, Global.screenWidth, Global.screenHeight,
                        ChessCore.getClientContext(), this);
                vfContent.addView(mProfilesLayout);
            }
            AnimationManager.right2leftAnim(vfContent);
            vfContent.setDisplayedChild(vfContent.indexOfChild(mProfilesLayout));
        }
    }


    @Override
    public void onClickButtonMessage() {
        if (mMessageCenterLayout == null) {
            mMessageCenterLayout = new MessageCenterLayout(this, Global.screenWidth, Global.screenHeight, this);
            vfContent.addView(mMessageCenterLayout);
        }
        if (vfContent.getCurrentView() != mMessageCenterLayout) {
            AnimationManager.right2leftAnim(vfContent);
            vfContent.setDisplayedChild(vfContent.indexOfChild(mMessageCenterLayout));
        }
        dataAsyncTask = new DataAsyncTask(this, this, DataAsyncTask.COMMAND.GET_MESSAGE_CENTER_OBJECTS);
        dataAsyncTask.execute(Integer.valueOf(ChessCore.GetClientContextIUserID()));
    }


    @Override
    public void onClickButtonTalkOnline() {
    }


    @Override
    public void onClickButtonTournament() {
        if (tournamentLayout == null) {
            tournamentLayout = new TournamentLayout(this, this);
            vfContent.addView(tournamentLayout);
        }
        if (vfContent.getCurrentView() != tournamentLayout) {
            AnimationManager.right2leftAnim(vfContent);
            vfContent.setDisplayedChild(vfContent.indexOfChild(tournamentLayout));
        }
    }


    @Override
    public void onClickFeedBack() {
        // Feedback email
        Utils.sendEmail(new String[]{"support@studio.example"}, "[Chinese Chess Master] Feed back on android version " + Global.versionName, "Hello Studio Team, \n", this);
    }


    @Override
    public void onClickIntroduce() {
        if (aboutLayout == null) {
            aboutLayout = new AboutLayout(this, Global.screenWidth, Global.screenHeight, this, isPremiumUser);
            AnimationManager.right2leftAnim(vfContent);
            vfContent.addView(aboutLayout);
            vfContent.setDisplayedChild(vfContent.indexOfChild(aboutLayout));
        }
    }


    @Override
    public void onClickLoadGame() {
        if (rlLoadGameLayout == null) {
            rlLoadGameLayout = new LoadGameLayout(this, Global.screenWidth, Global.screenHeight, this, isPremiumUser);
            vfContent.addView(rlLoadGameLayout);
        }
        if (vfContent.getCurrentView() != rlLoadGameLayout) {
            AnimationManager.right2leftAnim(vfContent);
            vfContent.setDisplayedChild(vfContent.indexOfChild(rlLoadGameLayout));
        }
    }


    @Override
    public void onClickHelp() {
        // Huong dan su dung
        if (helpLayout == null) {
            helpLayout = new HelpLayout(this, Global.screenWidth, Global.screenHeight, this, isPremiumUser);
            AnimationManager.right2leftAnim(vfContent);
            vfContent.addView(helpLayout);
            vfContent.setDisplayedChild(vfContent.indexOfChild(helpLayout));
        }
    }


    @Override
    public void onClickLanguages() {
        // Ngon ngu
        if (languageLayoutV2 == null) {
            languageLayoutV2 = new LanguageLayoutV2(this, isPremiumUser, Global.screenWidth, Global.screenHeight, this, api_secret);
            vfContent.addView(languageLayoutV2);
        }
        if (vfContent.getCurrentView() != languageLayoutV2) {
            AnimationManager.right2leftAnim(vfContent);
            vfContent.setDisplayedChild(vfContent.indexOfChild(languageLayoutV2));
        }
    }


    @Override
    public void onClickGameTour() {
        MatchData mData = CommonUtils.getMatchWatchGameLast();
        watchGameLayout = new WatchGameLayout(this, Global.screenWidth, Global.screenHeight, mData, this, isPremiumUser);
        vfContent.addView(watchGameLayout);

        AnimationManager.right2leftAnim(vfContent);
        vfContent.setDisplayedChild(vfContent.indexOfChild(watchGameLayout));
    }


    @Override
    public void onClickMore() {
        if (rlMore == null) {
            rlMore = new MoreLayout(this, Global.screenWidth, Global.screenHeight, this) {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    switch (arg2) {
                        case 0:
                            helpLayout = new HelpLayout(ChineseChessMainActivity.this, Global.screenWidth,
                                    Global.screenHeight, ChineseChessMainActivity.this, isPremiumUser);
                            AnimationManager.right2leftAnim(vfContent);
                            vfContent.addView(helpLayout);
                            vfContent.setDisplayedChild(vfContent.indexOfChild(helpLayout));
                            break;
                        case 1:
                            aboutLayout = new AboutLayout(ChineseChessMainActivity.this, Global.screenWidth, Global.screenHeight,
                                    ChineseChessMainActivity.this, isPremiumUser);
                            AnimationManager.right2leftAnim(vfContent);
                            vfContent.addView(aboutLayout);
                            vfContent.setDisplayedChild(vfContent.indexOfChild(aboutLayout));
                            break;
                        case 2:
                            // Tries the store app through a market: link first and opens the web
                            // store page when no app handles it.
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                            }
                            break;
                        case 3:
                            Utils.sendEmail(new String[]{""}, "Chinese Chess Master " + Global.versionName,
                                    "Dear friends, \nCheck out this application at:\n*Play Store:\n"
                                            + "http://play.google.com/store/apps/details?id=" + getPackageName() + "\nSent from my phone.",
                                    ChineseChessMainActivity.this);
                            break;
                        case 4:
                            Utils.sendEmail(new String[]{"support@studio.example"}, "[Chinese Chess Master] Feed back on android version " + Global.versionName, "Hello Studio Team, \n", ChineseChessMainActivity.this);
                            break;
                        default:
                            break;
                    }
                }
            };
            vfContent.addView(rlMore);
        }
        if (vfContent.getCurrentView() != rlMore) {
            AnimationManager.right2leftAnim(vfContent);
            vfContent.setDisplayedChild(vfContent.indexOfChild(rlMore));
        }
    }


    @Override
    public void onClickMoreApp(More more) {
        Intent intent = new Intent(this, MoreAppActivity.class);
        intent.putExtra("more", more);
        startActivity(intent);
    }


    @Override
    public void onClickNewTable(String api_secret, String tableId, boolean isRed) {
        Intent intent = new Intent(ChineseChessMainActivity.this, PlayOnlineActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("ChineseChessMatch", "data");
        intent.putExtra("api_secret", api_secret);
        intent.putExtra("table_id", Long.parseLong(tableId));
        intent.putExtra("isRed", isRed);
        intent.putExtra("idRoom", idRoom);
        intent.putExtra("isPremiumUser", isPremiumUser);
        startActivity(intent);
        overridePendingTransition(R.anim.in_right, R.anim.out_left);
    }


    @Override
    public void onClickButtonSendMessage(Friend f) {
        MessageCenterObject messageObj = new MessageCenterObject(f.getUserId(), f.getSzAvatar(), f.getFullname(), "Hello", Utils.getCurrentDate(), f.getScore());
        onclickItem(messageObj);
    }


    @Override
    public void onClickCompose(int userId, String message) {
        if (message.equalsIgnoreCase("")) {
            Toast.makeText(this, "Not enough info!", Toast.LENGTH_SHORT).show();
        } else {
            dataAsyncTask = new DataAsyncTask(this, this, DataAsyncTask.COMMAND.SEND_MESSAGE);
            dataAsyncTask.execute(Integer.valueOf(userId), message);
        }
    }


    // This is used to send request to join match in Some One matches
    @Override
    public void onClickButtonRequestJoin(final MatchInfo matchInfo) {
        // A match in state 1 is asked about first with a watch confirmation; both paths end in
        // joinMatch.
        if (matchInfo.getMatchState() != 1) { // join match
            joinMatch(matchInfo);
        } else { // watch match
            AlertDialog.Builder alertJoinMatch = new AlertDialog.Builder(this);
            alertJoinMatch.setIcon(R.drawable.ic_launcher);
            alertJoinMatch.setTitle(LanguageController.getValue("_T_ONLINE_JOINMATCH"));
            alertJoinMatch.setMessage(LanguageController.getValue("_T_ONLINE_ASK_WATCH_MATCH"));
            // set positive
            alertJoinMatch.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            joinMatch(matchInfo);
                        }
                    });
            // set negative
            alertJoinMatch.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            AlertDialog dialogJoinMatch = alertJoinMatch.create();
            dialogJoinMatch.show();
        }
    }


    // This is used to view match info in Some One matches
    @Override
    public void onClickButtonViewMatchInfo(MatchInfo matchInfo) {
        (new MatchInfoPopup(this, Global.screenWidth, Global.screenHeight, vfContent, matchInfo)).show();
    }

    String textData = "";


    /**
     * One callback shared by several screens; the meaning of params depends on the displayed
     * screen. Player list passes (Statistics, Integer); settings and language pass a language id;
     * problem list passes (Problem, int); solve passes (Boolean solved, int number); new game
     * passes a level; the difficulty screen passes two ints; tour, event and match list pass their
     * item; create posture passes (int[][] board, History). Branches that set currentLayout switch
     * to it at the end.
     */
    @Override
    @SuppressLint("LongLogTag")
    public void onClickPlay(Object... params) {
        RelativeLayout currentLayout;
        if (vfContent.getCurrentView() == rlPlayerListLayout) {
            rlStaticsLayout = new StatisticsLayout(this, Global.screenWidth, Global.screenHeight, (Statistics) params[0],
                    (Integer) params[1], this);
            vfContent.addView(rlStaticsLayout);
            // If the new view became the displayed child right away, no switch or animation is
            // needed.
            if (vfContent.getCurrentView() == rlStaticsLayout)
                return;
            AnimationManager.right2leftAnim(vfContent);
            currentLayout = rlStaticsLayout;
        } else if (vfContent.getCurrentView() == rlSettingLayout) {
            int langid = (Integer) params[0];
            if (langid != LanguageController.getLangId()) {
                // The language map is reloaded and saved, and the open screens redraw their text;
                // an unchanged id does nothing.
                LanguageController.initLanguageMap(this, langid);
                Global.editor.putInt("Language", LanguageController.getLangId());
                Global.editor.commit();
                rlSettingLayout.changeLanguage();
                rlMenuLayout.changeLanguage();
            }
            return;
        } else if (vfContent.getCurrentView() == languageLayout) {
            int langid = (Integer) params[0];
            if (langid != LanguageController.getLangId()) {
                LanguageController.initLanguageMap(this, langid);
                Global.editor.putInt("Language", LanguageController.getLangId());
                Global.editor.commit();
                languageLayout.changeLanguage();
                rlSettingLayout.changeLanguage();
                rlMenuLayout.changeLanguage();
            }
            if (vfContent.getCurrentView() == rlSettingLayout)
                return;
            else {
                vfContent.removeView(languageLayout);
                AnimationManager.left2rightAnim(vfContent);
                int index = rlSettingLayout != null ? vfContent.indexOfChild(rlSettingLayout) : 0;
                vfContent.setDisplayedChild(index);
                languageLayout = null;
            }
            return;
        } else if (vfContent.getCurrentView() == rlProblemLayout) {
            problemSolveLayout = new ProblemSolveLayout(this, Global.screenWidth, Global.screenHeight,
                    (Problem) params[0], (int) params[1], this, isPremiumUser);
            vfContent.addView(problemSolveLayout);
            if (vfContent.getCurrentView() == problemSolveLayout)
                return;
            AnimationManager.right2leftAnim(vfContent);
            currentLayout = problemSolveLayout;
        } else if (vfContent.getCurrentView() == problemSolveLayout) {
            if (rlProblemLayout != null) {
                if ((params[0] instanceof Boolean) && (boolean) params[0]) {
                    // The solved flag is stored under Global.Problem plus the number, e.g.
                    // Global.Problem + 12, and the list redraws to mark it.
                    Global.editor.putBoolean(Global.Problem + (int) params[1], true);
                    Global.editor.commit();
                    rlProblemLayout.refreshListView();
                }
            }
            return;
        } else if (vfContent.getCurrentView() == rlNewGameLayout) {
            difficultLayout = new DifficultLayout(this, Global.screenWidth, Global.screenHeight, (int) params[0], this, isPremiumUser);
            vfContent.addView(difficultLayout);
            if (vfContent.getCurrentView() == difficultLayout)
                return;
            AnimationManager.right2leftAnim(vfContent);
            currentLayout = difficultLayout;
        } else if (vfContent.getCurrentView() == difficultLayout) {
            if (vfContent.getCurrentView() == rlNewGameLayout)
                return;
            // The difficulty screen returns exactly two Integers, which refresh the new-game
            // screen before it is shown again.
            if (params.length != 2) {
                return;
            } else {
                if (!(params[0] instanceof Integer) || !(params[1] instanceof Integer)) {
                    return;
                }
                AnimationManager.left2rightAnim(vfContent);
                vfContent.setDisplayedChild(vfContent.indexOfChild(rlNewGameLayout));
                rlNewGameLayout.refresh((int) params[0], (int) params[1]);
                vfContent.removeView(difficultLayout);
                rlNewGameLayout.addBanner();
                difficultLayout = null;
            }
            return;
        } else if (vfContent.getCurrentView() == watchGameLayout) {
            showGameTourLayout();
            return;
        } else if (vfContent.getCurrentView() == gameTourLayout) {
            Object param = params[0];
            // The tour screen passes a GameList to open its events, or an ArrayList of favourite
            // matches to open a match list.
            if (param instanceof GameList) {
                eventLayout = new EventLayout(this, Global.screenWidth, Global.screenHeight, (GameList) params[0], this, isPremiumUser);
                vfContent.addView(eventLayout);
                if (vfContent.getCurrentView() == eventLayout)
                    return;
                AnimationManager.right2leftAnim(vfContent);
                currentLayout = eventLayout;
            } else if (param instanceof ArrayList) {
                ArrayList matchFavorite = (ArrayList) params[0];
                matchListLayout = new MatchListLayout(this, Global.screenWidth, Global.screenHeight, matchFavorite, this);
                vfContent.addView(matchListLayout);
                AnimationManager.right2leftAnim(vfContent);
                currentLayout = matchListLayout;
            } else {
                return;
            }
            vfContent.setDisplayedChild(vfContent.indexOfChild(currentLayout));
            return;
        } else if (vfContent.getCurrentView() == eventLayout) {
            matchListLayout = new MatchListLayout(this, Global.screenWidth, Global.screenHeight, (Event) params[0], this, isPremiumUser);
            vfContent.addView(matchListLayout);
            AnimationManager.right2leftAnim(vfContent);
            currentLayout = matchListLayout;
        } else if (vfContent.getCurrentView() == matchListLayout) {
            watchGameLayout = new WatchGameLayout(this, Global.screenWidth, Global.screenHeight, (MatchData) params[0], this, isPremiumUser);
            vfContent.addView(watchGameLayout);
            AnimationManager.right2leftAnim(vfContent);
            currentLayout = watchGameLayout;
        } else if (vfContent.getCurrentView() == createPostureLayout) {
            Object param0 = params[0];
            Object param1 = params[1];
            if (param0 instanceof int[][] && param1 instanceof History) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(LanguageController.getValue("_T_ONLINE_NEWMATCH"));
                alert.setIcon(R.drawable.ic_launcher);
                LinearLayout llEditText = new LinearLayout(this);
                llEditText.setOrientation(LinearLayout.VERTICAL);
                alert.setView(llEditText);
                TextView tvMacthname = new TextView(this);
                tvMacthname.setText(LanguageController.getValue("_T_ONLINE_MATCHNAME"));
                llEditText.addView(tvMacthname);
                final EditText edMatchName = new EditText(this);
                edMatchName.setSingleLine();
                edMatchName.setSelectAllOnFocus(true);
                edMatchName.setText(Global.setup.getString("OnlinePostureName", "Chess Posture"));
                llEditText.addView(edMatchName);
                TextView tvSetting = new TextView(this);
                tvSetting.setText(LanguageController.getValue("_T_ONLINE_GAMEMODE") + ":");
                llEditText.addView(tvSetting);
                final Spinner spSetting = new Spinner(this);
                List<String> listSetting = new ArrayList<String>();
                listSetting.add(LanguageController.getValue("_T_TIMELIMIT"));
                ArrayAdapter dataAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, listSetting);
                dataAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSetting.setAdapter(dataAdapter);
                spSetting.setSelection(0);
                llEditText.addView(spSetting);
                TextView tvMacthDes = new TextView(this);
                tvMacthDes.setText(LanguageController.getValue("_T_POSTURE_DES"));
                llEditText.addView(tvMacthDes);
                final EditText edMatchDes = new EditText(this);
                edMatchDes.setText(Global.setup.getString("OnlinePostureDes", ""));
                edMatchDes.setSelectAllOnFocus(true);
                llEditText.addView(edMatchDes);
                TextView tvPwd = new TextView(this);
                tvPwd.setText(LanguageController.getValue("_T_PASSWORD") + ":");
                llEditText.addView(tvPwd);
                final EditText edPassword = new EditText(this);
                edPassword.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                edPassword.setHint(LanguageController.getValue("_T_ONLINE_REGISTERPASS"));
                Utils.setEditTextMaxLength(edPassword, 20);
                llEditText.addView(edPassword);
                alert.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
                    @Override
                    @SuppressLint("StaticFieldLeak")
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Descriptions longer than 200 characters are refused before anything is
                        // saved, e.g. 201 characters shows the error dialog.
                        int length = edMatchDes.getText().toString().length();
                        if (length > 200) {
                            new AlertDialog.Builder(ChineseChessMainActivity.this)
                                    .setIcon(R.drawable.ic_launcher)
                                    .setTitle(LanguageController.getValue("_T_ONLINE_ERROR"))
                                    .setMessage(LanguageController.getValue("_T_DES_MAX_LENGTH"))
                                    .setPositiveButton(LanguageController
                                                    .getValue("_T_COMMON_BTN_OK"),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int whichButton) {
                                                }
                                            }).create().show();
                            return;
                        }
                        Global.editor.putString("OnlinePostureName", edMatchName.getText().toString());
                        Global.editor.putInt("OnlinePostureSetting", spSetting.getSelectedItemPosition());
                        Global.editor.putString("OnlinePostureDes", edMatchDes.getText().toString());
                        Global.editor.commit();
                        final ProgressDialog pd = new ProgressDialog(ChineseChessMainActivity.this);
                        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pd.setMessage(LanguageController
                                .getValue("_T_CREATE_MATCH_WAIT"));
                        pd.setCancelable(false);
                        new AsyncTask<Object, Void, Object>() {

                            @SuppressLint("WrongThread")
                            @Override
                            protected Object doInBackground(
                                    Object... paramss) {
                                int status;
                                MatchInfo matchInfo = new MatchInfo();
                                // Creates the posture match and then writes its meta: MatchType 1,
                                // the board, history, description, a 120 time limit, the app
                                // version and whether a password is set. The password itself is
                                // not sent; it stays in the posture layout, where
                                // handleJoiningMatch compares joiners against it.
                                status = ChessCore
                                        .RequestCreateMatch(
                                                edMatchName.getText().toString(),
                                                0, "Team A",
                                                0,
                                                matchInfo);
                                if (status == 0) {
                                    JSONObject newObj = new JSONObject();
                                    try {
                                        newObj.put("MatchType",
                                                1);
                                        newObj.put("MatchBoard",
                                                ChessCommon.convertDesktoString((int[][]) params[0]));
                                        newObj.put("History",
                                                ChessCommon.convertHistoryString((History) params[1]));
                                        newObj.put("MatchDes", edMatchDes.getText().toString());
                                        newObj.put("MatchTimeLimit",
                                                120);
                                        newObj.put("MatchVersion", Global.versionName);
                                        // Only a boolean travels in the meta: an empty field gives
                                        // false, so joiners are not asked for a password.
                                        newObj.put("Match_Password", !edPassword.getText().toString().equals(""));
                                        status = ChessCore
                                                .setMatchMetaData(
                                                        matchInfo.getMatchId(),
                                                        newObj.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        status = 1;
                                    }
                                }
                                return new Object[]{status,
                                        matchInfo};
                            }

                            @Override
                            protected void onPostExecute(
                                    Object results) {
                                Object[] list = (Object[]) results;
                                int paramStatus = (int) list[0];
                                MatchInfo paramMatchInfo = (MatchInfo) list[1];
                                pd.dismiss();
                                if (paramStatus == 0) {
                                    Toast.makeText(
                                            ChineseChessMainActivity.this,
                                            LanguageController
                                                    .getValue("_T_ONLINE_MATCHCREATED"),
                                            Toast.LENGTH_SHORT)
                                            .show();
                                    // The posture screen replaces the create screen, which is then
                                    // removed from the flipper.
                                    createPostureLayout.setHistory();
                                    postureOnlineLayout = new PostureOnlineLayout(ChineseChessMainActivity.this, Global.screenWidth, Global.screenHeight, paramMatchInfo.getMatchId(),
                                            new PostureData(ChessCommon.convertDesktoString((int[][]) params[0]),
                                                    ChessCommon.convertHistoryString((History) params[1]),
                                                    edMatchDes.getText().toString()), ChineseChessMainActivity.this, isPremiumUser);
                                    postureOnlineLayout.setPassword(edPassword.getText().toString());
                                    vfContent.addView(postureOnlineLayout);
                                    AnimationManager.right2leftAnim(vfContent);
                                    vfContent.setDisplayedChild(vfContent.indexOfChild(postureOnlineLayout));
                                    vfContent.removeView(createPostureLayout);
                                    createPostureLayout = null;
                                } else {
                                    Toast.makeText(
                                            ChineseChessMainActivity.this,
                                            LanguageController
                                                    .getValue("_T_ONLINE_MATCHNOTCREATED")
                                                    + "!", Toast.LENGTH_SHORT)
                                            .show();
                                }

                                super.onPostExecute(results);
                            }

                            @Override
                            protected void onPreExecute() {
                                pd.show();
                                super.onPreExecute();
                            }

                        }.execute();
                    }
                });

                alert.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });

                alert.create().show();
            } else {
                MyLogger.d(TAG, "OnClickPlay Create Posture Wrong params: " + params[0].toString());
            }
            return;
        } else
            return;
        vfContent.setDisplayedChild(vfContent.indexOfChild(currentLayout));
    }


    @Override
    public void onClickPlayBattle() {
    }


    @Override
    public void onClickPlayNow(String api_secret, String table_id) {
        Intent mIntent = new Intent(ChineseChessMainActivity.this,
                PlayOnlineActivity.class);
        mIntent.putExtra("ChineseChessMatch", "data");
        mIntent.putExtra("api_secret", api_secret);
        mIntent.putExtra("table_id", Long.parseLong(table_id));
        mIntent.putExtra("isRed", false);
        mIntent.putExtra("idRoom", idRoom);
        mIntent.putExtra("isPremiumUser", isPremiumUser);
        startActivity(mIntent);
        overridePendingTransition(R.anim.in_right, R.anim.out_left);
    }


    @Override
    public void onClickPlayOffline() {
        if (rlNewGameLayoutV2 == null) {
            rlNewGameLayoutV2 = new NewGamesLayoutV2(this, Global.screenWidth, Global.screenHeight, this, isPremiumUser, userInfo.getId(), userInfo.getFullname());
            vfContent.addView(rlNewGameLayoutV2);
        }
        if (vfContent.getCurrentView() != rlNewGameLayoutV2) {
            AnimationManager.right2leftAnim(vfContent);
            vfContent.setDisplayedChild(vfContent.indexOfChild(rlNewGameLayoutV2));
        }
    }


    @Override
    public void onClickPlayOnline(final int room_id) {
        if(!Utils.checkInternetConnection(ChineseChessMainActivity.this)){
			dialogManager.createDialog(DialogManager.DIALOG.NO_INTERNET_CONNECTION).show();
            return;
        }

        showLoading(mContext, false);

        Call<DataChess> service = AppUtils.postSoService().joinRoom(api_secret, room_id);
        service.enqueue(new Callback<DataChess>() {
            @Override
            public void onResponse(Call<DataChess> call, Response<DataChess> response) {
                dismissLoading();
                if (response.isSuccessful()) {
                    DataChess joinRoom = response.body();
                    int status = joinRoom.getStatus();

                    if(status == 1) {
                        if(mTableListLayout == null) {
                            mTableListLayout = new TableListLayout(api_secret, room_id, ChineseChessMainActivity.this, Global.screenWidth, Global.screenHeight, ChineseChessMainActivity.this, ChineseChessMainActivity.this, ChineseChessMainActivity.this, ChineseChessMainActivity.this, isPremiumUser);
                            vfContent.addView(mTableListLayout);
                        }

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

                MyLogger.d(TAG, t != null && !TextUtils.isEmpty(t.getMessage()) ? t.getMessage() : "");
            }
        });

    }


    @Override
    public void onClickPosture() {
        if (rlPostureLayout != null) {
            vfContent.removeView(rlPostureLayout);
            rlPostureLayout = null;
        }

        if (rlPostureLayout == null) {
            rlPostureLayout = new PostureLayout(this, Global.screenWidth, Global.screenHeight, this, isPremiumUser);
            vfContent.addView(rlPostureLayout);
        }

        if (vfContent.getCurrentView() != rlPostureLayout) {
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

                                    err = ChessCore.RequestCreateMatch(etMatchName.getText().toString(),
                                            0, "Team A", 0, matchMet);
                                    if (err == 0) {
                                        JSONObject json = new JSONObject();
                                        try {
                                            json.put("MatchType", 0);
                                            int intervalLimit = 120;
                                            json.put("MatchTimeLimit", intervalLimit);
                                            json.put("MatchVersion", Global.versionName);
                                            // An empty password gives false, so joinMatch on other
                                            // devices joins without asking.
                                            json.put("Match_Password", !etMatchPassword.getText().toString().equals(""));
                                            err = ChessCore.setMatchMetaData(matchMet.getMatchId(), json.toString());
                                        } catch (JSONException e) {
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
                            dialog.setCancelable(false);
                            AsyncTask<Object, Void, Object> async = new AsyncTask<Object, Void, Object>() {
                                @SuppressLint("WrongThread")
                                @Override
                                protected Object doInBackground(Object... arg0) {
                                    int err;
                                    MatchInfo matchMet = new MatchInfo();

                                    // Co-up rooms pass 1 where standard rooms pass 0 as the second
                                    // argument.
                                    err = ChessCore.RequestCreateMatch(etMatchName.getText().toString(),
                                            1, "Team A", 0, matchMet);
                                    if (err == 0) {
                                        JSONObject json = new JSONObject();
                                        try {
                                            json.put("MatchType", 2);
                                            int intervalLimit = 120;
                                            json.put("MatchTimeLimit", intervalLimit);
                                            json.put("MatchVersion", Global.versionName);
                                            json.put("MatchBoard",
                                                    ChessCommon.convertDesktoString(CoUpCore.intializeBoard()));
                                            json.put("Match_Password", !etMatchPassword.getText().toString().equals(""));
                                            err = ChessCore.setMatchMetaData(matchMet.getMatchId(), json.toString());
                                            // The meta is also stored on the local MatchInfo, so
                                            // the room screen gets the MatchBoard that onStartGame
                                            // and handleStartMatch later read.
                                            matchMet.setMetaData(json.toString());
                                        } catch (JSONException e) {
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
        if (mRegisterLayout == null) {
            mRegisterLayout = new RegisterLayout(this, Global.screenWidth, Global.screenHeight, this);
            vfContent.addView(mRegisterLayout);
        }

        if (vfContent.getCurrentView() != mRegisterLayout) {
            AnimationManager.right2leftAnim(vfContent);
            vfContent.setDisplayedChild(vfContent.indexOfChild(mRegisterLayout));
        }
    }


    @Override
    public void onClickRegisterEmail(String email, String password, String re_password) {
        AppUtils.postSoService().registerAccount(email, password, re_password).enqueue(new Callback<DataCreatUser>() {
            @Override
            public void onResponse(Call<DataCreatUser> call, final Response<DataCreatUser> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChineseChessMainActivity.this);
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setTitle(LanguageController.getValue("_T_ONLINE_REGISTER"));
                        builder.setMessage(LanguageController.getValue("_T_REGISTER_SUCCESS"));
                        builder.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        Toast.makeText(ChineseChessMainActivity.this, response.body().getErrors().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(Call<DataCreatUser> call, Throwable t) {
                Toast.makeText(ChineseChessMainActivity.this, "Register Error", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClickRemoveAds() {
        showConfirmDialogInApp(4, LanguageController.getValue("_T_REMOVE_ADS"));
    }


    @Override
    public void onClickRoomList(final String roomKey, final long roomId) {
        idRoom = roomId;
        AppUtils.postSoService().joinRoom(roomKey, roomId).enqueue(new Callback<DataChess>() {
            @Override
            public void onResponse(Call<DataChess> call, Response<DataChess> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        if (mTableListLayout == null) {
                            mTableListLayout = new TableListLayout(roomKey, roomId, ChineseChessMainActivity.this, Global.screenWidth, Global.screenHeight, ChineseChessMainActivity.this, ChineseChessMainActivity.this, ChineseChessMainActivity.this, isPremiumUser);
                            vfContent.addView(mTableListLayout);
                        }

                        if (vfContent.getCurrentView() != mTableListLayout) {
                            vfContent.setInAnimation(null);
                            vfContent.setOutAnimation(null);
                            vfContent.setDisplayedChild(vfContent.indexOfChild(mTableListLayout));
                        }
                    } else {
                        Toast.makeText(ChineseChessMainActivity.this, LanguageController.getValue("_T_JOIN_ROOM"), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<DataChess> call, Throwable t) {

            }
        });
    }


    @Override
    public void onClickSettings() {
        if (rlSettingLayoutV2 == null) {
            rlSettingLayoutV2 = new SettingLayoutV2(this, Global.screenWidth, Global.screenHeight, this, isPremiumUser, ChineseChessMainActivity.this, api_secret);
            AnimationManager.right2leftAnim(vfContent);
            vfContent.addView(rlSettingLayoutV2);
            vfContent.setDisplayedChild(vfContent.indexOfChild(rlSettingLayoutV2));
        }
    }


    @Override
    public void onClickStatistic() {
        if (rlPlayerListLayout == null) {
            rlPlayerListLayout = new PlayerListLayout(this, Global.screenWidth, Global.screenHeight, this);
            vfContent.addView(rlPlayerListLayout);
        }
        if (vfContent.getCurrentView() != rlPlayerListLayout) {
            AnimationManager.right2leftAnim(vfContent);
            vfContent.setDisplayedChild(vfContent.indexOfChild(rlPlayerListLayout));
        }
    }


    @Override
    public void onClickTournamentMatch(TournamentMatchInfo tournamentMatchInfo) {
        if (waitingTournamentMatchLayout == null) {
            waitingTournamentMatchLayout = new WaitingTournamentMatchLayout(this, tournamentMatchInfo, this);
            vfContent.addView(waitingTournamentMatchLayout);
        }
        if (vfContent.getCurrentView() != waitingTournamentMatchLayout) {
            AnimationManager.right2leftAnim(vfContent);
            vfContent.setDisplayedChild(vfContent.indexOfChild(waitingTournamentMatchLayout));
        }
    }


    @Override
    public void onClickTournamentMatchList(Tournament tournament) {
        if (tournamentMatchListLayout == null) {
            tournamentMatchListLayout = new TournamentMatchListLayout(this, tournament, this);
            vfContent.addView(tournamentMatchListLayout);
        }
        if (vfContent.getCurrentView() != tournamentMatchListLayout) {
            AnimationManager.right2leftAnim(vfContent);
            vfContent.setDisplayedChild(vfContent.indexOfChild(tournamentMatchListLayout));
        }
    }


    @Override
    public void onClickUpdateProfile(int imgAvatar, String fullName, String mData) {
        Log.i("Update Profile", "Update Profile");
        dataAsyncTask = new DataAsyncTask(this, this, DataAsyncTask.COMMAND.UPDATE_PROFILE);
        dataAsyncTask.execute(imgAvatar, fullName, mData);
    }


    @Override
    public void onClickWatchVideoAds(TextView tvDisplayAds2) {
        if (!Utils.checkInternetConnection(this)) {
            dialogManager.createDialog(DialogManager.DIALOG.NO_INTERNET_CONNECTION).show();
            return;
        }
        MediationAdHelper.getInstance().showRewardedVideo(new OnWatchedAdsListener() {
            @Override
            public void onWatched() {
                apiFreeCoin(CommonUtils.FREE_COIN);
            }
        });
    }


    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content is set, and MenuDrawer.attach in
        // setupUI sets the content later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mActivity = this;
        mContext = this;
        instance = this;
        notificationIntent();
        Global.mainAct = this;
        Global.initGlobalValue(ChineseChessMainActivity.this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(String.valueOf(PushNotificationType.AutoMatchType));
        filter.addAction(String.valueOf(PushNotificationType.NotFindMatchType));
        filter.addAction(String.valueOf(PushNotificationType.GetInfoUser));
        // registerPushReceiver is inherited; onDestroy unregisters the same receiver.
        registerPushReceiver(pushReceiver, filter);

        timerPingServer = new Timer();
        timer = new Timer();
        handler = new Handler();
        // Counts the seconds spent on this view until the ad-free minimum is reached
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        secondInView++;
                        // Once the minimum is reached the timer is cancelled, so secondInView
                        // stops rising.
                        if (secondInView >= ServerConfig.getInstance().getMinAdFreeTimeStayOnView() && timer != null) {
                            timer.cancel();
                        }
                    }
                });
            }
        };
        // Ticks start at once and repeat every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/ChineseChessMaster");
        if (!file.exists()) {
            file.mkdir();
        }
        ChessCommon.dataPath = getFilesDir().getAbsolutePath();
        CopyBookFromAssetsToInternalStorage();
        CopyDatabaseFromAssetToInternalStorage();
        dialogManager = new DialogManager(this, this);
        sharedPreferences = Utils.getSharedPreferences(this);
        editor = Utils.getEditor(this);
        // Check certification
        Global.keyProduct = sharedPreferences.getString("key_product", null);
        // A valid stored product key sets keyState 0; a missing or invalid one sets 2.
        if (Global.keyProduct != null && (Utils.parseCertification(this, Global.keyProduct))) {
            Global.keyState = 0;
        } else {
            Global.keyState = 2;
        }
        // The open counter is saved so getListNotificationsTask can compare it with the free-ads
        // rate.
        Global.numberOpenApp += 1;
        editor.putInt("number_open_app", Global.numberOpenApp);
        editor.commit();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The login screen passes api_secret, fb_id and the user in the launch extras.
        if (bundle != null) {
            api_secret = bundle.getString("api_secret");
            fb_id = bundle.getString("fb_id");
            userInfo = (User) bundle.getSerializable("DATA_USER");
        }
        // A launcher start carries no extras: the stored login's user, else a guest without id or name.
        if (userInfo == null) {
            api_secret = SessionLogin.getInstance(this).getApiSecret();
            userInfo = SessionLogin.getInstance(this).getUserInfo().getUser();
        }
        if (userInfo == null) {
            userInfo = new User();
        }
        // Billing starts before setupUI, and setupUI needs the userInfo and api_secret resolved
        // above.
        initIabHelper();
        setupUI();
        mLogoutPresenter = new LogoutPresenter(this);

        // The config state goes to 1 while the remote load runs; offline, the saved config file is
        // read and the state stays 0, so onClickButtonLogin will load it later.
        RemoteConfig.isLoadConfigFinish = 0;
        if (Utils.checkInternetConnection(this)) {
            //Load Config From Server
            dataAsyncTask = new DataAsyncTask(this, this, DataAsyncTask.COMMAND.LOAD_CONFIG_REMOTE);
            dataAsyncTask.execute();
            RemoteConfig.isLoadConfigFinish = 1;
        } else {
            //Load Config From OffLine
            Utils.readConfigFromFile(getFilesDir().getPath() + "/data/" + Global.packageName + "/config");
            RemoteConfig.isLoadConfigFinish = 0;
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        serviceConnectionInApp();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        timerPingServer.cancel();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (pushReceiver != null) {
            try {
                // Unregistering a receiver that is no longer registered throws
                // IllegalArgumentException, which is swallowed here.
                unregisterReceiver(pushReceiver);
            } catch (Exception e) {
                //pushReceiver already unregister
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }


    @Override
    public void onFinishExchangeScore() {
        if (mAfterLoginLayout != null) {
            mAfterLoginLayout.updateScore();
        }
    }


    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        // if we were disposed of in the meantime, quit.
        if (mHelper == null) return;

        if (result.isFailure()) {
            return;
        }
        if (!verifyDeveloperPayload(purchase)) {
            MyLogger.d(TAG, "=======> Error purchasing. Authenticity verification failed.");
            return;
        }

        if (purchase.getSku().equals("com.somestudio.ccmonline.removeads")) {
            isPremiumUser = true;
            saveIsPremium(true);
            showRemoveAdsSuccess();
        } else {
            clearPurchase(purchase);
        }

        int buyPackage = 0;
        int index;
        // The loop stops at size - 1. With 5 SKUs, a match at position 2 gives index 2 and
        // PACKAGE_299; no match leaves index 4, which no case handles, so no coins are credited.
        for (index = 0; index < allSkuList.size() - 1; index++) {
            if (purchase.getSku().equals(allSkuList.get(index)))
                break;
        }

        switch (index) {
            case 0:
                buyPackage = CommonUtils.PACKAGE_099;
                apiBuyCoin(buyPackage);
                break;
            case 1:
                buyPackage = CommonUtils.PACKAGE_199;
                apiBuyCoin(buyPackage);
                break;
            case 2:
                buyPackage = CommonUtils.PACKAGE_299;
                apiBuyCoin(buyPackage);
                break;
            case 3:
                buyPackage = CommonUtils.PACKAGE_599;
                apiBuyCoin(buyPackage);
                break;
        }

        // Marks the activity's result as OK for whoever started it.
        setResult(RESULT_OK);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (vfContent.getCurrentView() == mPlayOnlineLayout
                    || vfContent.getCurrentView() == problemSolveLayout
                    || vfContent.getCurrentView() == watchGameLayout
                    || vfContent.getCurrentView() == postureOnlineLayout) {
                if (mMenuDrawer != null) {
                    mMenuDrawer.toggleMenu();
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    public void onLogoutFailure(String error) {
        Toast.makeText(this, "Fail", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onLogoutSuccess(String success) {
        ChessCore.quitGame();
        Global.CheckMediaPlayer();
        finish();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        MyLogger.d(TAG, "onQueryInventoryFinished");
        // Have we been disposed of in the meantime? If so, quit.
        if (mHelper == null) return;

        if (result.isFailure()) {
            return;
        }

        if (inventory.hasPurchase("com.somestudio.ccmonline.removeads")) {
            MyLogger.d(TAG, "hasPurchase REMOVE_ADS: ");
            isPremiumUser = true;
            saveIsPremium(true);
        }
        clearBoughtCoin(inventory);
    }


    @Override
    public void onRegisterTournament(Tournament tournament) {
        if (registerTournamentLayout == null) {
            registerTournamentLayout = new RegisterTournamentLayout(this, tournament, this);
            vfContent.addView(registerTournamentLayout);
        }

        if (vfContent.getCurrentView() != registerTournamentLayout) {
            AnimationManager.right2leftAnim(vfContent);
            vfContent.setDisplayedChild(vfContent.indexOfChild(registerTournamentLayout));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (timerPingServer != null) {
            timerPingServer.cancel();
        }
        timerPingServer = new Timer();
        if (SessionLogin.getInstance(mContext).isLoggedIn()) {
            Utils.pingToServer(api_secret, timerPingServer);
        }

        if (rlMenuLayout != null && Global.setup.getBoolean("IS_FINISH", false)) {
            if (mTableListLayout != null && Global.setup.getBoolean("IS_FINISH", false)) {
                mTableListLayout.addBanner();
                mTableListLayout.refreshTable();
            } else {
                vfContent.removeView(rlMenuLayout);
                rlMenuLayout = new MenuLayout(ChineseChessMainActivity.this, Global.screenWidth,
                        Global.screenHeight, ChineseChessMainActivity.this, userInfo, api_secret, 0, isPremiumUser);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        Global.screenWidth, Global.screenHeight);
                vfContent.addView(rlMenuLayout, 0, lp);
            }
            Global.editor.putBoolean("IS_FINISH", false).commit();
        }

        reloadAdsLayout();
    }


    @Override
    public void onStart() {
        super.onStart();
        if (rlNewGameLayout != null && Global.setup.getBoolean("IS_BACK_PLAY_ACTIVITY", false)) {
            rlNewGameLayout.addBanner();
            Global.editor.putBoolean("IS_BACK_PLAY_ACTIVITY", false).commit();
        }else if (rlPostureLayout!=null){
            if (Global.setup.getBoolean("IS_BACK_PLAY_ACTIVITY", false)){
                rlPostureLayout.addBanner();
                Global.editor.putBoolean("IS_BACK_PLAY_ACTIVITY", false).commit();
            }
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


	/**
	 * Host starts the match from the room screen. CheckMatchLegal must pass, otherwise a toast
	 * appears and the start button is re-enabled. Mode 0 opens the standard play screen as red and
	 * mode 1 the co-up screen; failure re-enables the start button.
	 */
	@SuppressLint("StaticFieldLeak")
	@Override
	public void onStartGame(final MatchInfo matchInfo) {

		if (ChessCore.CheckMatchLegal(matchInfo.getMatchId())) {

			if (vfContent.getCurrentView() == mWaitOpponnentLayout) {

				if (matchInfo.getbMode() == 0) {

					new AsyncTask<Integer, Integer, Integer>() {

						@Override

						protected Integer doInBackground(Integer... params) {
							return ChessCore.StartMatch(params[0]);
						}

						@Override

						protected void onPostExecute(Integer result) {
							if (result == 0) {
								if (mPlayOnlineLayout == null) {
									mPlayOnlineLayout = new PlayOnlineLayout(ChineseChessMainActivity.this, Global.screenWidth, Global.screenHeight,
											ChineseChessMainActivity.this, matchInfo.getMatchId(), true, new ChessController(new com.synerex.chess_engine.Player("You Red", com.synerex.chess_engine.Player.PlayerType.HUMAN),
													new com.synerex.chess_engine.Player("Wifi Black", com.synerex.chess_engine.Player.PlayerType.WIFI), 7, 7, true, 4, 0), ChessCommon.getStartDesk(), false,
											isPremiumUser);

									// The room's password moves to the play screen so
									// handleJoiningMatch can still check later joiners.
									mPlayOnlineLayout.setPassword(mWaitOpponnentLayout.getPassword());
									vfContent.addView(mPlayOnlineLayout);
								}
								if (vfContent.getCurrentView() != mPlayOnlineLayout) {
									AnimationManager.right2leftAnim(vfContent);
									vfContent.setDisplayedChild(vfContent.indexOfChild(mPlayOnlineLayout));
									vfContent.removeView(mWaitOpponnentLayout);

									mWaitOpponnentLayout = null;

								}
							} else {
								Toast.makeText(ChineseChessMainActivity.this, "Request start match fail!", Toast.LENGTH_SHORT).show();
								mWaitOpponnentLayout.updateStartFlag(true);
							}

							super.onPostExecute(result);
						}
					}.execute(matchInfo.getMatchId());
				} else if (matchInfo.getbMode() == 1) { // if play Co Up

					new AsyncTask<Integer, Integer, Integer>() {

						@Override
						protected Integer doInBackground(Integer... params) {
							return ChessCore.StartMatch(params[0]);
						}

						@SuppressLint("LongLogTag")
						@Override
						protected void onPostExecute(Integer result) {
							if (result == 0) {
								if (coUpOnlineLayOut == null) {
									ChessController mChessController = new ChessController(new com.synerex.chess_engine.Player("You Red", com.synerex.chess_engine.Player.PlayerType.HUMAN),
											new com.synerex.chess_engine.Player("Wifi Black", com.synerex.chess_engine.Player.PlayerType.WIFI), 7, 7, true, 4, 1);

									int[][] matchBoard = CoUpCore.intializeBoard();

									try {
										// The board comes from the room's meta written by
										// onClickPublicMatch; if it cannot be read, a fresh
										// CoUpCore board is used instead.
										matchBoard = ChessCommon.convertStringtoDesk(new JSONObject(mWaitOpponnentLayout.getMetaData()).getString("MatchBoard"));
									} catch (JSONException e) {
										MyLogger.d(TAG, "Co Up: Convert String to Desk Error: " + e.toString());
										e.printStackTrace();
									}
									coUpOnlineLayOut = new PlayCoUpOnlineLayout(ChineseChessMainActivity.this, Global.screenWidth, Global.screenHeight,
											matchInfo.getMatchId(), true, mChessController, matchBoard, false, ChineseChessMainActivity.this);

									coUpOnlineLayOut.setPassword(mWaitOpponnentLayout.getPassword());
									vfContent.addView(coUpOnlineLayOut);
								}
								if (vfContent.getCurrentView() != coUpOnlineLayOut) {
									AnimationManager.right2leftAnim(vfContent);
									vfContent.setDisplayedChild(vfContent.indexOfChild(coUpOnlineLayOut));
									vfContent.removeView(mWaitOpponnentLayout);

									mWaitOpponnentLayout = null;
								}
							} else {
								Toast.makeText(ChineseChessMainActivity.this, "Request start match fail!", Toast.LENGTH_SHORT).show();
								mWaitOpponnentLayout.updateStartFlag(true);
							}

							super.onPostExecute(result);
						}

					}.execute(matchInfo.getMatchId());
				}

			}
		} else {
			Toast.makeText(this, "Not enough player!", Toast.LENGTH_SHORT).show();

			if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
				mWaitOpponnentLayout.updateStartFlag(true);
			}
		}

	}


	@SuppressLint("StaticFieldLeak")
	@Override
	public void onStartTournamentMatch(int matchId) {
		new AsyncTask<Integer, Integer, Integer>() {

			@Override

			protected Integer doInBackground(Integer... params) {

				return ChessCore.StartMatch(params[0]);
			}

			@Override

			protected void onPostExecute(Integer result) {
				if (result == 0) {// success
					if (tournamentPlayLayout == null) {
						tournamentPlayLayout = new TournamentPlayLayout(ChineseChessMainActivity.this, waitingTournamentMatchLayout.getTournamentMatchInfo(),
								ChineseChessMainActivity.this);

						vfContent.addView(tournamentPlayLayout);
					}

					if (vfContent.getCurrentView() != tournamentPlayLayout) {
						AnimationManager.right2leftAnim(vfContent);
						vfContent.setDisplayedChild(vfContent.indexOfChild(tournamentPlayLayout));
						vfContent.removeView(waitingTournamentMatchLayout);

						waitingTournamentMatchLayout = null;
					}
				} else {
					Toast.makeText(ChineseChessMainActivity.this, "Request start match fail!", Toast.LENGTH_SHORT).show();
				}

				super.onPostExecute(result);
			}

		}.execute(matchId);
	}


	@Override
	protected void onStop() {

		super.onStop();
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUnFriendEvent(UnFriendEvent unFriendEvent) {
		if (CommonUtils.currentTab == TabType.BAN_BE.getCode()) {
			rlMenuLayout.showDanhSach();
		}
	}


	@Override
	public void onViewTournament(Tournament tournament) {
		if (tournamentInfoLayout == null) {
			tournamentInfoLayout = new TournamentInfoLayout(ChineseChessMainActivity.this, tournament, ChineseChessMainActivity.this);
			vfContent.addView(tournamentInfoLayout);
		}
		if (vfContent.getCurrentView() != tournamentInfoLayout) {
			AnimationManager.right2leftAnim(vfContent);
			vfContent.setDisplayedChild(vfContent.indexOfChild(tournamentInfoLayout));
		}
	}


	@Override
	public void onclickBackMessageCenter() { // Back Message Center -> After login
		AnimationManager.left2rightAnim(vfContent);
		vfContent.setDisplayedChild(vfContent.indexOfChild(mAfterLoginLayout));
		vfContent.removeView(mMessageCenterLayout);

		mMessageCenterLayout = null;
	}


	@Override
	public void onclickCompose() {
		new SendMessage(ChineseChessMainActivity.this, Global.screenWidth, Global.screenHeight, vfContent).show("");
	}


	@SuppressLint("StaticFieldLeak")
	@Override
	public void onclickItem(MessageCenterObject msgObj) { // Message Center ->
															// Conversation

		if (mConversationLayout == null) {
			mConversationLayout = new ConversationLayout(ChineseChessMainActivity.this, Global.screenWidth, Global.screenHeight, ChineseChessMainActivity.this);
			mConversationLayout.setFriendId(msgObj.getFriendId());
			mConversationLayout.getTvTitle().setText(msgObj.getFullName());
			vfContent.addView(mConversationLayout);
		}

		if (vfContent.getCurrentView() != mConversationLayout) {
			AnimationManager.right2leftAnim(vfContent);
			vfContent.setDisplayedChild(vfContent.indexOfChild(mConversationLayout));
		}

		final ProgressDialog progressDialog = new ProgressDialog(ChineseChessMainActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(LanguageController.getValue("_T_ONLINE_RETRIEVINGMESSAGE") + "...");

		new AsyncTask<Integer, Void, ArrayList<ConversationObject>>() {

			@Override
			protected ArrayList<ConversationObject> doInBackground(Integer... params) {
				// params[0] is the local user id and params[1] the friend id, in the order passed
				// to execute below.
				return GameCenterConnectionManager.getConversations(params[0], params[1]);
			}

			@Override
			protected void onPostExecute(ArrayList<ConversationObject> result) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				if (result != null) {
					if (mConversationLayout != null) {
						mConversationLayout.setArrConversations(result);
						mConversationLayout.getConversationAdapter().notifyDataSetChanged();
					}
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				progressDialog.show();
			}

		}.execute(ChessCore.GetClientContextIUserID(), msgObj.getFriendId());
	}


	@Override
	public void onclickNegativeButton(DialogManager.DIALOG dialog, final Object... obj) {
		switch (dialog) {
		case HANDLE_INVITE_MATCH:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle(LanguageController.getValue("_T_COMMON_BTN_REJECT"));

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);

			TextView tvMessage = new TextView(this);
			tvMessage.setText(LanguageController.getValue("_T_ONLINE_REASON") + ": ");
			layout.addView(tvMessage);

			final EditText reasonInput = new EditText(this);
			reasonInput.setText(LanguageController.getValue("_T_ONLINE_BUSY"));
			reasonInput.setSelectAllOnFocus(true);

			layout.addView(reasonInput);

			builder.setView(layout);

			builder.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_SEND"), new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					int result = ChessCore.RequestRejectMatch((int) obj[0], reasonInput.getText().toString(), ((MatchInfo) obj[3]).getMatchId(), (Short) obj[4]);

					if (result == 0)
						Toast.makeText(ChineseChessMainActivity.this, LanguageController.getValue("_T_ONLINE_REJECTREQUESTSENT") + "!", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(ChineseChessMainActivity.this, LanguageController.getValue("_T_ONLINE_REJECTREQUESTNOTSENT") + "!", Toast.LENGTH_SHORT).show();
				}
			});

			builder.setCancelable(false);
			builder.create().show();

			break;
		case HANDLE_FRIEND_REQUEST:
			String msg;
			int result = ChessCore.RequestRejectFriend((String) obj[1], (int) obj[3]);

			if (result == 0)
				msg = LanguageController.getValue("_T_ONLINE_REJECTREQUESTSENT");
			else
				msg = LanguageController.getValue("_T_ONLINE_REJECTREQUESTNOTSENT");

			Toast.makeText(ChineseChessMainActivity.this, msg + "!", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}


	@Override
	public void onclickNeutralButton(DialogManager.DIALOG dialog, Object... obj) {
	}


    @Override
    public void onclickPositiveButton(DialogManager.DIALOG command, Object... obj) {
        switch (command) {
            case HANDLE_FRIEND_REQUEST:
                dataAsyncTask = new DataAsyncTask(this, this, DataAsyncTask.COMMAND.REQUEST_ACCEPT_FRIEND);
                dataAsyncTask.execute(obj[0], obj[1], obj[2], obj[3]);
                break;
            case HANDLE_INVITE_MATCH:
                if (vfContent.getCurrentView() == mPlayOnlineLayout) {
                    if (mPlayOnlineLayout.isRequestLeave()) {
                        // The result is saved before leaving; a host (role 0) is recorded as the
                        // loser.
                        ChessCommon.saveGameResult(mPlayOnlineLayout.getBoard());
                        if (mPlayOnlineLayout.getMatchRole() == 0) {
                            mPlayOnlineLayout.getBoard().setRedWin(false);
                            mPlayOnlineLayout.setScore(true);
                        }
                        if (ChessCore.RequestLeaveMatch(mPlayOnlineLayout.getMatchInfo().getMatchId(), "No Reason") != 0) {
                            Toast.makeText(this, "Request leave match error, please try again! Errorcode: ", Toast.LENGTH_LONG).show();
                        }
                    }
                    mAfterLoginLayout.updateScore();
                    mAfterLoginLayout.updateMatch();
                    vfContent.removeView(mPlayOnlineLayout);
                    removeMenuDrawer();
                    mPlayOnlineLayout = null;
                }
                if (ChessCore.RequestAcceptMatch((Integer) obj[0], ((MatchInfo) obj[3]).getMatchId(), (Short) obj[4]) == 0) {
                    mWaitOpponnentLayout = new WaitOpponentLayout(this, Global.screenWidth, Global.screenHeight, this, (MatchInfo) obj[3], "");
                    vfContent.addView(mWaitOpponnentLayout);
                    if (vfContent.getCurrentView() == mWaitOpponnentLayout)
                        return;
                    AnimationManager.right2leftAnim(vfContent);
                    vfContent.setDisplayedChild(vfContent.indexOfChild(mWaitOpponnentLayout));
                } else {
                    Toast.makeText(this,
                            "Accept match request can not be sent!",
                            Toast.LENGTH_SHORT).show();
                    AnimationManager.left2rightAnim(vfContent);
                    vfContent.setDisplayedChild(vfContent
                            .indexOfChild(mAfterLoginLayout));
                }
                break;
            case HANDLE_FRIEND_MESSAGE:
                dialogManager.createDialog(DialogManager.DIALOG.REPLY_MESSAGE, obj[0], obj[1]).show();
                break;
            case SERVER_DISCONNECTED:
                if ((vfContent.getCurrentView() == mPlayOnlineLayout) || (vfContent.getCurrentView() == postureOnlineLayout)) {
                    ChessBoard board = vfContent.getCurrentView() == mPlayOnlineLayout ? mPlayOnlineLayout.getBoard() : postureOnlineLayout.getBoard();
                    File f = new File(ChessCommon.dataPath + "/" + CommonUtils.getNameLastGame(mContext));
                    // The unfinished standard or posture game is saved under the last-game file
                    // name before the screens are torn down.
                    if (ChessCommon.SaveGame(f, board))
                        Toast.makeText(this, LanguageController.getValue("_T_SAVE_CURRENT_GAME"), Toast.LENGTH_LONG).show();
                }

                AnimationManager.left2rightAnim(vfContent);
                vfContent.setDisplayedChild(0);
                // Removes every child except the menu at index 0; with 6 children, indices 1 to 5
                // go. The removeView calls below then find nothing to remove, but finishMatch and
                // removeMenuDrawer still run.
                vfContent.removeViews(1, vfContent.getChildCount() - 1);
                if (mAfterLoginLayout != null) {
                    mAfterLoginLayout.destroy();
                    mAfterLoginLayout = null;
                }
                mConversationLayout = null;
                mMessageCenterLayout = null;
                mProfilesLayout = null;
                if (mPlayOnlineLayout != null) {
                    mPlayOnlineLayout.finishMatch();
                    vfContent.removeView(mPlayOnlineLayout);
                    removeMenuDrawer();
                    mPlayOnlineLayout = null;
                }
                mRegisterLayout = null;
                mWaitOpponnentLayout = null;
                mLoginLayout = null;
                autoMatchWaitingRoom = null;
                highScoreLayout = null;
                createPostureLayout = null;
                if (postureOnlineLayout != null) {
                    vfContent.removeView(postureOnlineLayout);
                    removeMenuDrawer();
                    postureOnlineLayout = null;
                }
                if (coUpOnlineLayOut != null) {
                    vfContent.removeView(coUpOnlineLayOut);
                    removeMenuDrawer();
                    coUpOnlineLayOut = null;
                }
                break;
            case NO_INTERNET_CONNECTION: //Settings Internet Connect
                try {
                    Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public int sendMatchData(int matchID, int type, int role, Object... data) {
        int result = 0;
        JSONObject json = new JSONObject();
        switch (type) {
            case 0: // Normal move
                if ((!(data[0] instanceof Integer)) || (!(data[1] instanceof Integer)) || (!(data[2] instanceof Integer))
                        || (!(data[3] instanceof Integer)) || !(data[4] instanceof Boolean))
                    break;

                try {
                    json.put("PACKET_TYPE", type);
                    json.put("FromX", (int) data[0]);
                    json.put("FromY", (int) data[1]);
                    json.put("ToX", (int) data[2]);
                    json.put("ToY", (int) data[3]);
                    if ((boolean) data[4])
                        result = ChessCore.SendMatchData(matchID, role, json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1: // Undo
                try {
                    json.put("PACKET_TYPE", type);
                    json.put("UNDO_TYPE", (int) data[0]);
                    result = ChessCore.SendMatchData(matchID, role, json.toString());
                    if (result == 0) {
                        // The undo effect is shown on the standard play board while the opponent
                        // answers.
                        mPlayOnlineLayout.getBoard().setEffect(true);
                        Toast.makeText(this, LanguageController.getValue("_T_ONLINE_UNDOWAIT"), Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(this, LanguageController.getValue("_T_ONLINE_REQUESTNOTSENT") + "!", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3: // Chat message
                try {
                    json.put("PACKET_TYPE", type);
                    json.put("ID", ChessCore.GetClientContextIUserID());
                    json.put("NICKNAME", ChessCore.GetClientContextNickName());
                    json.put("MESSAGE", (String) data[0]);
                    result = ChessCore.SendMatchData(matchID, role, json.toString());
                    if (result != 0)
                        Toast.makeText(this, LanguageController.getValue("_T_ONLINE_MESSAGENOTSENT") + "!", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return result;
    }


    @Override
    public void oncompleteData(DataAsyncTask.COMMAND command, Object ret) {
        switch (command) {
            case GET_PUBLIC_KEY: // Get Public key
                // Get Public key complete
                if (ret != null) {
                    // The public key is stored, then the stored product key is checked against it
                    // again; an invalid key is removed and keyState set to 2.
                    editor.putString("public_key", (String) ret);
                    editor.commit();
                    Global.publicKey = (String) ret;
                }
                // Check product key
                if (Global.keyProduct != null) {
                    editor.putString("key_product", Global.keyProduct);
                    if (Utils.parseCertification(this, Global.keyProduct)) {
                        Global.keyState = 0;
                    } else {
                        Global.keyState = 2;
                        editor.remove("key_product");
                    }
                } else {
                    Global.keyState = 2;
                    editor.remove("key_product");
                }
                editor.commit();
                break;
            case LOAD_CONFIG_REMOTE:
                // Marks the remote config as loaded, which ends the wait loop in
                // onClickButtonLogin.
                RemoteConfig.isLoadConfigFinish = 2;
                if (RemoteConfig.message_web != null && !RemoteConfig.message_web.equals(""))
                    if (!isFinishing()) {
                        return;
                    }
                break;
            case REGISTER_EMAIL: // Register email
                if (ret != null) {
                    JSONObject result = (JSONObject) ret;
                    try {
                        // register_state -1 means the email is in use and 0 means success; any
                        // other value shows the generic error.
                        int value = result.getInt("register_state");
                        if (value == -1)
                            Toast.makeText(this, LanguageController.getValue("_T_REGISTER_EMAILINUSE"), Toast.LENGTH_SHORT).show();
                        else if (value == 0) {
                            // register success
                            AlertDialog.Builder alert = new AlertDialog.Builder(this);
                            alert.setIcon(R.drawable.ic_launcher);
                            alert.setTitle(LanguageController.getValue("_T_ONLINE_REGISTER"));
                            alert.setMessage(LanguageController.getValue("_T_REGISTER_SUCCESS"));
                            alert.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            alert.create().show();
                        } else {
                            Toast.makeText(this, "Register Error", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(this, "Register Error", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                }
                break;
            case LOG_OUT:
                // Log out
                if (ret != null) {
                    // A 0 result returns to the root menu and destroys the after-login screen.
                    int result = (int) ret;
                    if (result == 0) {
                        if (mAfterLoginLayout != null) {
                            AnimationManager.left2rightAnim(vfContent);
                            vfContent.setDisplayedChild(0);
                            vfContent.removeView(mAfterLoginLayout);
                            mAfterLoginLayout.destroy();
                            mAfterLoginLayout = null;
                        }
                    } else {
                        Toast.makeText(this, "Logout fail!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case UPDATE_NEW_FRIEND:
                // Update list friend
                if (ret != null) {
                    // The friend list is rebuilt from the core and the after-login screen redraws
                    // it.
                    ChessCommon.alFriend.clear();
                    ChessCore.getFriendInfoArray();
                    mAfterLoginLayout.updateFriend();
                }
                break;
            case REQUEST_ACCEPT_FRIEND:
                // after accept friend
                if (ret != null) {
                    String Msg;
                    // ret is {state, friendId}; on state 0 the new friend's data is fetched
                    // through UPDATE_NEW_FRIEND.
                    Object[] ob = (Object[]) ret;
                    int state = (Integer) ob[0];
                    if (state == 0) {
                        Msg = LanguageController.getValue("_T_ONLINE_REQUESTSENT");
                        dataAsyncTask = new DataAsyncTask(this, this, DataAsyncTask.COMMAND.UPDATE_NEW_FRIEND);
                        dataAsyncTask.execute((Integer) ob[1]);
                    } else
                        Msg = LanguageController.getValue("_T_ONLINE_REQUESTNOTSENT") + "!";
                    Toast.makeText(this, Msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_REJECT_FRIEND:
                // after reject accept friend
                if (ret != null) {
                    int state = (Integer) ret;
                    String Msg = "";
                    if (state != 0) {
                        Msg = "Reject friend request can not be sent!";
                        Toast.makeText(this, Msg,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQUEST_REJECT_MATCH: // After reject request match
                if (ret != null) {
                    int state = (Integer) ret;
                    if (state == 0)
                        Toast.makeText(this, "Reject match request sent!", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(this, "Reject match can not be sent!", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_LEAVE_MATCH: // After request leave match
                if (ret != null) {
                    int state = (Integer) ret;
                    // A successful leave returns from the room screen or the standard play screen
                    // to the previous one.
                    if (state == 0) {
                        if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
                            if (mWaitOpponnentLayout != null) {
                                AnimationManager.left2rightAnim(vfContent);
                                vfContent.showPrevious();
                                vfContent.removeView(mWaitOpponnentLayout);
                                mWaitOpponnentLayout = null;
                            }
                        } else if (vfContent.getCurrentView() == mPlayOnlineLayout) {
                            if (mPlayOnlineLayout != null) {
                                AnimationManager.FadeInOutAnim(vfContent, this);
                                vfContent.showPrevious();
                                vfContent.removeView(mPlayOnlineLayout);
                                mPlayOnlineLayout = null;
                            }
                        }
                    } else
                        Toast.makeText(this, "Error, cannot leave match!", Toast.LENGTH_SHORT).show();
                }
                break;
            case GET_MESSAGE_CENTER_OBJECTS:
                if (ret != null) {
                    ArrayList arrMessages = (ArrayList) ret;
                    if (mMessageCenterLayout != null) {
                        mMessageCenterLayout.setArrMessageCenter(arrMessages);
                        ArrayAdapter<?> aa = mMessageCenterLayout.getMessageCenterAdapter();
                        aa.notifyDataSetChanged();
                    }
                }
                break;
            case UPDATE_PROFILE:
                String Msg = "";
                if (ret != null) {
                    int state = (Integer) ret;
                    if (state == 0) {
                        Msg = LanguageController.getValue("_T_UPDATE_PROFILE_SUCCESS");
                        Toast.makeText(this, Msg, Toast.LENGTH_SHORT).show();
                    } else
                        showError(state);
                }
                break;
            case SEND_MESSAGE: // Send Message
                if (ret != null) {
                    // ret is [state, friendId, text]; on state 0 the line is appended to the open
                    // conversation as sent by the local user.
                    ArrayList<?> arr = (ArrayList<?>) ret;
                    int state = (int) arr.get(0);
                    int fId = (int) arr.get(1);
                    String mess = (String) arr.get(2);
                    if (state == 0) {
                        if (mConversationLayout != null) {
                            ConversationObject co = new ConversationObject();
                            co.setSenderId(ChessCore.GetClientContextIUserID());
                            co.setFriendId(fId);
                            co.setText(mess);
                            co.setTime(Utils.getSourceStringDate(new Date()));
                            mConversationLayout.getArrConversations().add(co);
                            ArrayAdapter<?> aa = mConversationLayout.getConversationAdapter();
                            aa.notifyDataSetChanged();
                        }
                    } else
                        Toast.makeText(this, LanguageController.getValue("_T_ONLINE_MESSAGENOTSENT") + "!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }


    public void pickImage() {
        // Lets the user pick any image; the result comes back to onActivityResult under
        // PICK_PHOTO_FOR_AVATAR.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, PICK_PHOTO_FOR_AVATAR);
    }


    public void removeMenuDrawer() {
        // Empties the drawer's menu, turns touch off and closes it without animation, so a
        // finished match leaves no stale controls behind.
        if (mMenuDrawer != null) {
            mMenuDrawer.getMenuContainer().removeAllViews();
            mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
            mMenuDrawer.closeMenu(false);
        }
    }


    public void showDialogAskClickAds() {
    }


    public void showConfirmDialogInApp(int productId, String message) {
        // Without a billing helper nothing is shown. Yes buys the product at position productId of
        // allSkuList, provided the Play account signed in.
        if (mHelper == null)
            return;

        confirmDialog = new AlertDialog.Builder(this).setTitle(LanguageController.getValue("_T_ACCEPT"))
                .setMessage(message)
                .setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_YES"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();
                        if (isLoginAccountCHPlay)
                            buyProduct(productId);
                        else
                            Toast.makeText(ChineseChessMainActivity.this, LanguageController.getValue("_T_LOGIN_CHPLAY"), Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_NO"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();
                    }
                }).show();
    }


    public void showGameTourLayout() {
        // The list is filled only when the slide-in animation ends.
        if (gameTourLayout == null) {
            gameTourLayout = new GameTourLayout(this, Global.screenWidth, Global.screenHeight, this, isPremiumUser);
            vfContent.addView(gameTourLayout);
        }
        if (vfContent.getCurrentView() != gameTourLayout) {
            AnimationManager.right2leftAnim(vfContent,
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            gameTourLayout.setAdapter(true);
                        }
                    });
            vfContent.setDisplayedChild(vfContent.indexOfChild(gameTourLayout));
        }
    }


    public void showRemoveAdsSuccess() {
        // OK starts SplashActivity in a new cleared task and ends this process, so the app starts
        // over in a fresh process.
        confirmDialog = new AlertDialog.Builder(this).setTitle(LanguageController
                .getValue("_T_ACCEPT"))
                .setMessage(LanguageController.getValue("_T_REMOVE_ADS_SUCCESS"))
                .setPositiveButton(
                        LanguageController.getValue("_T_COMMON_BTN_OK"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent i = new Intent(mContext, SplashActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                Runtime.getRuntime().exit(0);
                                confirmDialog.dismiss();
                            }
                        }).show();
    }


    public void updateFriendInfoForMatch(MatchInfo matchInfo) {
        // Refreshes whichever room or match screen is displayed; the auto-match and posture
        // screens also require a matching match id.
        if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
            mWaitOpponnentLayout.updateRoomInfo(matchInfo);
        } else if (vfContent.getCurrentView() == mPlayOnlineLayout) {
            mPlayOnlineLayout.updateMatchInfo(matchInfo.getMatchId(), 2);
        } else {
            if (vfContent.getCurrentView() == autoMatchWaitingRoom) {
                if (autoMatchWaitingRoom.getMatchId() == matchInfo.getMatchId()) {
                    autoMatchWaitingRoom.updateUIAutomatchRoom(matchInfo.getMatchId());
                }
            } else if (vfContent.getCurrentView() == postureOnlineLayout) {
                if (postureOnlineLayout.getMatchId() == matchInfo.getMatchId()) {
                    postureOnlineLayout.updateMatchInfo(matchInfo.getMatchId(), true);
                }
            } else if (vfContent.getCurrentView() == coUpOnlineLayOut) {
                coUpOnlineLayOut.updateMatchInfo(matchInfo.getMatchId(), 2);
            }
        }
    }



    // Verifies the developer payload of a purchase.
    public boolean verifyDeveloperPayload(Purchase p) {
        // True only for a non-null purchase whose payload is not empty and equals the payload_iab
        // string that buyProduct sends.
        return p != null && !TextUtils.isEmpty(p.getDeveloperPayload()) && p.getDeveloperPayload().equals(getString(R.string.payload_iab));
    }


    /**
     * Loads promotional notifications from the server, falling back to the cached JSON file when
     * the server returns none. With a non-empty list it stores the list globally, may show one
     * notification once enough app opens have passed, resets the counters and rewrites the cache
     * file.
     */
    private class getListNotificationsTask extends AsyncTask<Void, Void, ArrayList<Notification>> {

        @Override
        protected ArrayList<Notification> doInBackground(Void... values) {
            ArrayList<Notification> listNotifications = NotificationManager.getListNotifications();
            // getList tu server ko duoc
            if (listNotifications == null || listNotifications.size() < 1) {
                BufferedReader in = null;
                try {
                    in = new BufferedReader(new FileReader(new File(ChineseChessMainActivity.this.getFilesDir().getPath() + "/data/" + getPackageName() + "/" + "notifications")));
                    String json = in.readLine();
                    JSONArray jsonArray = new JSONArray(json);
                    listNotifications = new ArrayList<Notification>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        Notification notification = new Notification(object.getString("NotificationId"), object.getString("Description"),
                                object.getString("Title"), object.getString("TryNowText"),
                                object.getString("CancelText"), object.getString("MaxClick"),
                                object.getString("MaxImpression"), object.getString("URL"), "", object.getString("AppId"));
                        listNotifications.add(notification);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {

                        try {
                            in.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return listNotifications;
        }

        @Override
        protected void onPostExecute(ArrayList<Notification> values) {
            if (values != null && values.size() > 0) {
                Global.arrNotifications = values;
                if (Global.freeAdsRate == 0 && Global.config != null) {
                    int maxFreeAdsRate = Global.config.getFreeAdsRate();
                    // The threshold is a random value between the config's minimum and maximum
                    // rates, e.g. between 3 and 6, and it is saved so it holds across launches.
                    Global.freeAdsRate = Utils.getRandomNumber(Global.config.getMinFreeAdsRate(), maxFreeAdsRate, new Random());
                    editor.putInt("FreeAdsRate", Global.freeAdsRate);
                    editor.commit();
                }
                if (Global.numberOpenApp >= Global.freeAdsRate) {
                    // A random notification in the range 0 to size - 1 is picked once the open
                    // count reaches the threshold.
                    int random = Utils.getRandomNumber(0, values.size() - 1, new Random());
                    // A notification is shown when the config allows ads (value 1) or when no
                    // config was loaded.
                    if ((Global.config != null && Global.config.getAds() == 1) || Global.config == null) {
                        Notification notification = values.get(random);
                        // The click count is stored under the notification's id; it is shown while
                        // that count is below MaxClick and the product key is not valid.
                        int dem = sharedPreferences.getInt(notification.getkNotification_ID(), 0);
                        if (dem < Integer.parseInt(notification.getkNotification_MaxClick())) {
                            if (Global.keyState != 0) {
                                if (!isFinishing())
                                    NotificationManager.createDialog(ChineseChessMainActivity.this, notification).show();
                            }
                        }
                    }
                    // The counters are reset after the threshold is reached, whether or not a
                    // dialog was shown.
                    Global.numberOpenApp = 0;
                    Global.freeAdsRate = 0;
                    editor.putInt("number_open_app", 0);
                    editor.putInt("FreeAdsRate", 0);
                    editor.commit();
                }
                BufferedWriter outWriter = null;
                try {
                    File file = new File(ChineseChessMainActivity.this.getFilesDir().getPath() + "/data/" + getPackageName() + "/" + "notifications");
                    if (!file.exists()) {
                        Log.i(tag, "File notifications chua ton tai");
                        if (file.createNewFile()) {
                            Log.i(tag, "Tao file thanh cong!!!");
                        } else {
                            Log.i(tag, "Tao file khong thanh cong!!!");
                        }
                    }
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < values.size(); i++) {
                        Notification noti = values.get(i);
                        JSONObject object = new JSONObject();
                        object.put("NotificationId", noti.getkNotification_ID());
                        object.put("Description", noti.getkNotification_Description());
                        object.put("Title", noti.getkNotification_Title());
                        object.put("TryNowText", noti.getkNotification_TryNowText());
                        object.put("CancelText", noti.getkNotification_CancelText());
                        object.put("URL", "URL");
                        object.put("MaxImpression", noti.getkNotifcation_MaxImpression());
                        object.put("MaxClick", noti.getkNotification_MaxClick());
                        object.put("AppId", noti.getkNotification_AppId());
                        array.put(i, object);
                    }
                    String json = array.toString();
                    outWriter = new BufferedWriter(new FileWriter(file));
                    outWriter.write(json);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (outWriter != null) {
                        try {
                            outWriter.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            super.onPostExecute(values);
        }
    }


    private class getUDIDTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            // Fetches the device UDID in the background. onPostExecute stores it in Global, and
            // saves it to preferences when it is not empty.
            String udid = NotificationManager.getUDID();
            return udid;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            Global.udid = res;
            if (!(res == null || res.equalsIgnoreCase(""))) {
                Global.udid = res;
                editor.putString("udid", Global.udid);
                editor.commit();
            }
        }
    }
}
