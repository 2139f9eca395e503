package com.synerex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.synerex.activity.base.BaseAppActivity;
import com.synerex.android.billing.utils.IabHelper;
import com.synerex.android.billing.utils.IabResult;
import com.synerex.android.billing.utils.Inventory;
import com.synerex.android.billing.utils.Purchase;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.data.RemoteConfig;
import com.synerex.delegate.DataDelegate;
import com.synerex.delegate.DialogDelegate;
import com.synerex.delegate.IChessHeader;
import com.synerex.delegate.IChessMatchPopUp;
import com.synerex.delegate.PlayOnlineDelegate;
import com.synerex.layout.MenuLayout;
import com.synerex.layout.PlayerListLayout;
import com.synerex.layout.PostureLayout;
import com.synerex.layout.SettingLayoutV2;
import com.synerex.layout.game_tour.WatchGameLayout;
import com.synerex.layout.newgame.NewGame_Layout;
import com.synerex.layout.problem.ProblemSolveLayout;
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
import com.synerex.online.data.model.DataChess;
import com.synerex.online.data.model.DataCreatUser;
import com.synerex.online.data.model.PushNotificationType;
import com.synerex.online.data.model.User;
import com.synerex.online.data.remote.AppUtils;
import com.synerex.online.playonline.PlayOnlineLayout;
import com.synerex.online.playonline.core.logout.LogoutContract;
import com.synerex.online.playonline.core.logout.LogoutPresenter;
import com.synerex.online.posture.PostureOnlineLayout;
import com.synerex.session.SessionLogin;
import com.synerex.tournament.Tournament;
import com.synerex.tournament.match.RegisterTournamentLayout;
import com.synerex.tournament.match.TournamentInfoLayout;
import com.synerex.tournament.match.TournamentLayout;
import com.synerex.tournament.match.TournamentMatchInfo;
import com.synerex.tournament.match.TournamentPlayLayout;
import com.synerex.tournament.match.WaitingTournamentMatchLayout;
import com.synerex.tournament.match.matchlist.TournamentMatchListLayout;
import com.synerex.util.AnimationManager;
import com.synerex.util.CommonUtils;
import com.synerex.util.DataAsyncTask;
import com.synerex.util.LanguageController;
import com.synerex.util.MyLogger;
import com.synerex.util.Utils;
import com.synerex.util.customview.DialogManager;
import com.norrolin.ppclinkads.sample.android.delegate.OnWatchedAdsListener;
import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;
import com.norrolin.vdframework_android.data.ServerConfig;
import com.somestudio.ccmonline.R;
import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.simonvt.menudrawer.MenuDrawer;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("NewApi")
public class ChineseChessMainActivity extends BaseAppActivity implements MenuLayout.IChessMenu, IChessHeader, DataDelegate, LoginLayout.IChessLogin, DialogDelegate, RegisterLayout.IChessRegister, AfterLoginLayout.IChessAfterLogin, IChessFriendPopUp
        , IChessMatchPopUp, ProfilesLayout.IChessProfile, MessageCenterLayout.IChessMessageCenter, ConversationLayout.ConversationDelegate, NewMatchPopup.NewMatchDelegate, WaitOpponentLayout.IChessWaitOpponent, PlayOnlineDelegate,
        AutoMatchWaitingRoom.AutoMatchDelegate, TournamentLayout.IChessTournament, RegisterTournamentLayout.IChessRegisterTournament, TournamentMatchListLayout.IChessTournamentMatchList, WaitingTournamentMatchLayout.IChessWaitingTournamentMatch,
        TournamentPlayLayout.IChessTournamentPlay, TournamentInfoLayout.IChessTournamentInfo, IChessTableList, LogoutContract.View, IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener {
    public static ChineseChessMainActivity instance;
    Context mContext;
    private String TAG = ChineseChessMainActivity.class.getSimpleName();
    private Activity mActivity;
    private MenuDrawer mMenuDrawer;
    private MenuLayout rlMenuLayout;
    private NewGame_Layout rlNewGameLayout;
    private PostureLayout rlPostureLayout;
    private SettingLayoutV2 rlSettingLayoutV2;
    private WatchGameLayout watchGameLayout;
    private ProblemSolveLayout problemSolveLayout;
    private PlayerListLayout rlPlayerListLayout;
    private DialogManager dialogManager;
    private Timer timer;
    private Timer timerPingServer;
    private TimerTask timerTask;
    private Handler handler;
    private int secondInView = 0;

    ViewFlipper vfContent;
    AfterLoginLayout mAfterLoginLayout;
    PlayOnlineLayout mPlayOnlineLayout;
    private TableListLayout mTableListLayout;
    PostureOnlineLayout postureOnlineLayout;
    private RegisterTournamentLayout registerTournamentLayout = null;
    private TournamentMatchListLayout tournamentMatchListLayout = null;
    private WaitingTournamentMatchLayout waitingTournamentMatchLayout = null;
    private DataAsyncTask dataAsyncTask;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    private LogoutPresenter mLogoutPresenter;
    private String fb_id, api_secret;
    private User userInfo;
    private long idRoom = 1;
    //App Purchase
    private IabHelper mHelper;
    private ServiceConnection serviceConnection;//Bind Service

    private ArrayList<String> allSkuList;
    private boolean isPremiumUser = false;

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
        registerReceiver(pushReceiver, filter);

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
                        if (secondInView >= ServerConfig.getInstance().getMinAdFreeTimeStayOnView() && timer != null) {
                            timer.cancel();
                        }
                    }
                });
            }
        };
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
        if (Global.keyProduct != null && (Utils.parseCertification(this, Global.keyProduct))) {
            Global.keyState = 0;
        } else {
            Global.keyState = 2;
        }
        Global.numberOpenApp += 1;
        editor.putInt("number_open_app", Global.numberOpenApp);
        editor.commit();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        api_secret = bundle.getString("api_secret");
        fb_id = bundle.getString("fb_id");
        userInfo = (User) bundle.getSerializable("DATA_USER");
        initIabHelper();
        setupUI();
        mLogoutPresenter = new LogoutPresenter(this);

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
        if (pushReceiver != null) {
            try {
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

        if (purchase.getSku().equals("com.somestudio.ccmonline.removeads")) {
            isPremiumUser = true;
            saveIsPremium(true);
            showRemoveAdsSuccess();
        } else {
            clearPurchase(purchase);
        }

        int buyPackage = 0;
        int index;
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

        if (!verifyDeveloperPayload(purchase)) {
            MyLogger.d(TAG, "=======> Error purchasing. Authenticity verification failed.");
            return;
        }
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

}
