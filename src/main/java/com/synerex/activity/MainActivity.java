/*
 * Hosts the main screen of an online Chinese chess app: it loads the root fragment, prepares local
 * data files and config, and connects to in-app billing. Push broadcasts handled by an inner
 * receiver either cancel matchmaking, refresh user info, or open an online battle screen with the
 * match details. Billing runs through two channels: an IabHelper that sets up, queries inventory,
 * launches purchases and consumes coin packs, and a bound billing service used only to fetch SKU
 * details. After a verified coin purchase or a watched rewarded video, a server call credits coins
 * and a follow-up info request pushes the new coin and point totals into the store and home
 * fragments. A one-second timer counts how long the user has stayed, which decides whether a
 * full-screen ad shows when leaving.
 */
package com.synerex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.synerex.activity.base.BaseAppActivity;
import com.synerex.android.billing.utils.IabHelper;
import com.synerex.android.billing.utils.IabResult;
import com.synerex.android.billing.utils.Inventory;
import com.synerex.android.billing.utils.Purchase;
import com.synerex.app.views.fragment.FriendsFragment;
import com.synerex.app.views.fragment.HomeFragment;
import com.synerex.app.views.fragment.MainFragment;
import com.synerex.app.views.fragment.StoresFragment;
import com.synerex.app.views.fragment.more.AccountFragment;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.data.ItemSku;
import com.synerex.data.More;
import com.synerex.data.RemoteConfig;
import com.synerex.delegate.DataDelegate;
import com.synerex.delegate.DialogDelegate;
import com.synerex.delegate.IChessHeader;
import com.synerex.eventbus.UnFriendEvent;
import com.synerex.layout.MenuLayout;
import com.synerex.online.data.model.DataAddCoin;
import com.synerex.online.data.model.DataInfo;
import com.synerex.online.data.model.PushNotificationType;
import com.synerex.online.data.model.User;
import com.synerex.online.data.remote.AppUtils;
import com.synerex.session.SessionLogin;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.DataAsyncTask;
import com.synerex.util.LanguageController;
import com.synerex.util.MyLogger;
import com.synerex.util.NotificationManager;
import com.synerex.util.ObjUtils;
import com.synerex.util.Utils;
import com.synerex.util.customview.DialogManager;
import com.norrolin.ppclinkads.sample.android.delegate.OnWatchedAdsListener;
import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;
import com.norrolin.vdframework_android.data.ServerConfig;
import com.somestudio.ccmonline.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseAppActivity
		implements
			MenuLayout.IChessMenu,
			IChessHeader,
			DialogDelegate,
			DataDelegate,
			IabHelper.QueryInventoryFinishedListener,
			IabHelper.OnIabPurchaseFinishedListener,
			IabHelper.OnConsumeFinishedListener {

	/**
	 * Log tag used by every MyLogger call in this activity.
	 */
	private String TAG = MainActivity.class.getSimpleName();
	// Is Login account CHPlay
	private boolean isLoginAccountCHPlay;

	/**
	 * User record read from the launching intent's "DATA_USER" extra in init; null when the intent
	 * had no extras.
	 */
	public User userInfo;
	private DataAsyncTask dataAsyncTask;
	private DialogManager dialogManager;
	/**
	 * api_secret comes from the launching intent and authenticates every server call made here:
	 * coin purchase, free coin, user info and server ping.
	 */
	private String api_secret, fb_id;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	/**
	 * Set in onCreate and returned by getInstance, so other classes can reach the live activity.
	 */
	private static MainActivity sInstance;
	private Context mContext;
	private long idRoom = 1;

	/* billing */
	// The helper object
	private IabHelper mHelper;

	/**
	 * Filled when billing setup succeeds; a purchase is launched by its index in this list, so
	 * buyProduct(4) buys whatever SKU sits at index 4.
	 */
	private ArrayList<String> allSkuList;

	// Does the user have the premium upgrade?
	// Is removeads?
	private boolean isPremiumUser = false;

	/**
	 * Holds whichever confirmation dialog was shown last, so its button listeners can dismiss it.
	 */
	private AlertDialog confirmDialog;

	/* Declare for BILLING */
	private int REQUEST_CODE_BUY;
	/**
	 * Coin SKUs fetched when the billing service connects; clearBoughtCoin walks this list to
	 * consume owned coin packs.
	 */
	private ArrayList<String> coinSkuList;
	public static final int PICK_PHOTO_FOR_AVATAR = 111;
	private long coin;
	private long point;

	// billing app
	private IInAppBillingService mService;
	private ServiceConnection serviceConnection;

	private Activity mActivity;

	// StopWatch
	private Timer timer;
	private TimerTask timerTask;
	private Handler handler;
	/**
	 * Seconds counted by the stay timer; compared against the server's minimum ad-free stay time
	 * in onBackExitApp.
	 */
	private int secondInView = 0;

	/**
	 * Guards the push receiver so a match broadcast is acted on only while the stored
	 * "IS_AUTO_START" flag is false.
	 */
	private Boolean isGameReady = false;
	/**
	 * Created in init, then replaced in every onResume, because a cancelled java.util.Timer cannot
	 * schedule again.
	 */
	private Timer timerPingServer;

	/**
	 * Copies the opening book out of assets only when it is not already in internal storage, but
	 * always hands its path to ChessCore, so the engine finds the book on every launch.
	 */
	private void CopyBookFromAssetsToInternalStorage() {
		String book_path = getFilesDir().getAbsolutePath() + "/BOOK.DAT";
		if (!(new File(book_path).exists())) {
			Utils.CopyFromAsset(this, "BOOK.DAT", getFilesDir()
					.getAbsolutePath() + "/BOOK.DAT");
		}
		ChessCore.SetBookPath(book_path);
	}

	/**
	 * Copies the bundled database on first run only; an existing file is kept, so later launches
	 * never overwrite it.
	 */
	private void CopyDatabaseFromAssetToInternalStorage() {
		String database_path = "data/data/" + Global.packageName
				+ "/ChineseChessDB.db";
		if (!(new File(database_path).exists())) {
			Utils.CopyFromAsset(this, "databases/ChineseChessDB.db",
					"data/data/" + Global.packageName + "/ChineseChessDB.db");
		}
	}

	/**
	 * Called from the confirm dialog with an index into allSkuList; the developer payload sent
	 * here is the same string that verifyDeveloperPayload later checks.
	 */
	private void buyProduct(int item) {

		if (mHelper != null) {
			// Clears the helper's in-progress flag so launchPurchaseFlow is not refused while an
			// earlier async operation is still marked as running.
			mHelper.flagEndAsync();
		}

		mHelper.launchPurchaseFlow(this, allSkuList.get(item), REQUEST_CODE_BUY, this,
				getString(R.string.payload_iab));
	}

	/**
	 * Consumes every owned purchase whose SKU is in allSkuList, without checking its payload.
	 */
	private void clearAllBought(Inventory inventory) {
		if (allSkuList != null && allSkuList.size() > 0) {
			for (int i = 0; i < allSkuList.size(); i++) {
				Purchase p = inventory.getPurchase(allSkuList.get(i));
				if (p != null) {
					clearPurchase(p);
				}
			}
		}
	}

	/**
	 * Consumes only coin purchases whose payload matches, so those packs can be bought again; it
	 * does not credit coins itself.
	 */
	private void clearBoughtCoin(Inventory inventory) {
		if (coinSkuList != null && coinSkuList.size() > 0) {
			if (coinSkuList != null && coinSkuList.size() > 0) {
				for (int i = 0; i < coinSkuList.size(); i++) {
					Purchase p = inventory.getPurchase(coinSkuList.get(i));
					boolean verified = false;
					if (p != null) {
						verified = verifyDeveloperPayload(p);
					}
					if (verified) {
						clearPurchase(p);
					}
				}
			}
		}
	}

	/**
	 * Starts an async consume; the listener is empty, so the outcome is not handled.
	 */
	private void clearPurchase(Purchase p) {
		mHelper.consumeAsync(p, new IabHelper.OnConsumeFinishedListener() {

			@Override
			public void onConsumeFinished(Purchase purchase, IabResult result) {

			}
		});
	}

	/**
	 * Receives push broadcasts registered in init, keyed by the string form of each
	 * PushNotificationType value.
	 */
	BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(String.valueOf(PushNotificationType.NotFindMatchType))) {
				// Re-reads the stored flag so that, once a match has started, later not-found
				// notices do nothing.
				isGameReady = Global.setup.getBoolean("IS_AUTO_START", false);
				if (!isGameReady) {
					// Only the in-memory flag is set here, unlike the auto-match branch below,
					// which also persists it.
					isGameReady = true;
					if (HomeFragment.getInstance() != null) {
						HomeFragment.getInstance()
								.onClickCancel(LanguageController.getValue("_T_NOT_FIND_BATTLE"));
					}
				}
			}

			if (intent.getAction().equals(String.valueOf(PushNotificationType.AutoMatchType))) {

				isGameReady = Global.setup.getBoolean("IS_AUTO_START", false);
				if (!isGameReady) {
					isGameReady = true;
					// Persists the flag before launching, so another auto-match broadcast arriving
					// meanwhile is ignored.
					Global.editor.putBoolean("IS_AUTO_START", true).commit();

					Bundle bundle = intent.getExtras();
					// player is red head
					String receiver_id = bundle.getString("receiver_id");
					String is_red = bundle.getString("is_red");
					String table_id = bundle.getString("table_id");
					String game_id = bundle.getString("game_id");
					String sender_id = bundle.getString("sender_id");
					String sender_name = bundle.getString("sender_name");
					String sender_fcm = bundle.getString("sender_fcm_token");
					String room_id = bundle.getString("room_id");
					// Roles are swapped for the battle screen: the push's sender becomes the
					// opponent ("receiver_id", "receiver_name") and this device's receiver_id
					// becomes "sender_id".
					Intent i = new Intent(MainActivity.this, PlayBattleOnlineActivity.class);
					i.putExtra("ChineseChessMatch", "data");
					i.putExtra("isPremiumUser", isPremiumUser);
					i.putExtra("api_secret", api_secret);
					// Only the string "1" means this player takes red; any other value means
					// black.
					i.putExtra("isRed", is_red.equals("1") ? true : false);
					i.putExtra("receiver_id", sender_id);
					i.putExtra("receiver_name", sender_name);
					i.putExtra("sender_id", receiver_id);
					i.putExtra("table_id", table_id);
					i.putExtra("game_id", game_id);
					i.putExtra("idRoom", room_id);
					startActivity(i);
					overridePendingTransition(R.anim.in_right, R.anim.out_left);

					if (HomeFragment.getInstance() != null) {
						HomeFragment.getInstance().dismissDialogPlayBattle();
					}
				}
			}

			// Closes any pending wait with an empty message and reloads the user's info on the
			// home screen.
			if (intent.getAction().equals(String.valueOf(PushNotificationType.GetInfoUser))) {
				if (HomeFragment.getInstance() != null) {
					HomeFragment.getInstance().onClickCancel("");
					HomeFragment.getInstance().getInfoUser();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Below Android O the orientation is left unspecified; on O and later the manifest setting
		// is kept as is.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		setContentView(R.layout.activity_main);

		/* get instance of root */
		sInstance = this;
		mActivity = this;
		mContext = this;

		Global.initGlobalValue(this);
		init();

		// Adds the root fragment only when none is restored, so a recreated activity does not
		// stack a second MainFragment.
		if (findFragment(MainFragment.class) == null) {
			loadRootFragment(R.id.fl_container, MainFragment.newInstance());
		}
	}

	/**
	 * Order matters: intent extras are read first because api_secret is needed later, and the
	 * local files are copied before the engine and database are used.
	 */
	private void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			api_secret = bundle.getString("api_secret");
			fb_id = bundle.getString("fb_id");
			userInfo = (User) bundle.getSerializable("DATA_USER");
		}

		Global.initGlobalValue(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(String.valueOf(PushNotificationType.AutoMatchType));
		filter.addAction(String.valueOf(PushNotificationType.NotFindMatchType));
		filter.addAction(String.valueOf(PushNotificationType.GetInfoUser));
		registerPushReceiver(notificationReceiver, filter);

		timerPingServer = new Timer();
		timer = new Timer();
		handler = new Handler();
		// The timer thread only posts to the handler, so secondInView is changed on the thread
		// that created the handler. Example: with a minimum stay of 30, the timer cancels itself
		// after the 30th tick.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						secondInView++;
						if (secondInView >= ServerConfig.getInstance()
								.getMinAdFreeTimeStayOnView()) {
							if (timer != null) {
								timer.cancel();
							}
						}
					}
				});
			}
		};
		// Runs the first tick at once, then one per 1000 ms.
		timer.schedule(timerTask, 0, 1000);

		// create app folder on external storage
		File folderChinessChessGame = new File(
				Environment.getExternalStorageDirectory().getPath() + "/ChineseChessMaster");
		if (!(folderChinessChessGame.exists())) {
			folderChinessChessGame.mkdir();
		}

		// Copy file book.dat from assets to internal storage
		ChessCommon.dataPath = getFilesDir().getAbsolutePath();
		CopyBookFromAssetsToInternalStorage();
		CopyDatabaseFromAssetToInternalStorage();

		dialogManager = new DialogManager(this, this);

		sharedPreferences = Utils.getSharedPreferences(this);
		editor = Utils.getEditor(this);

		/**
		 * Read Key product
		 */
		String key_product = sharedPreferences.getString("key_product", null);
		// keyState is 0 when a stored key passes Utils.parseCertification, and 2 when there is no
		// key or it fails.
		Global.keyProduct = key_product;
		if (key_product != null && Utils.parseCertification(this, key_product)) {
			Global.keyState = 0;
		} else {
			Global.keyState = 2;
		}
		// Counts app launches and persists the total right away with commit.
		Global.numberOpenApp++;
		editor.putInt("number_open_app", Global.numberOpenApp);
		editor.commit();

		initIabHelper();

		// Init Config
		RemoteConfig.isLoadConfigFinish = 0;
		if (Utils.checkInternetConnection(MainActivity.this)) {
			dataAsyncTask = new DataAsyncTask(MainActivity.this, MainActivity.this,
					DataAsyncTask.COMMAND.LOAD_CONFIG_REMOTE);
			dataAsyncTask.execute();
			RemoteConfig.isLoadConfigFinish = 1;
		} else {
			String config_path = getFilesDir().getPath() + "/data/" + Global.packageName + "/"
					+ "config";
			Utils.readConfigFromFile(config_path);
			RemoteConfig.isLoadConfigFinish = 0;
		}

		// Makes the hardware volume keys control the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		serviceConnectionInApp();

		// Connectivity is checked a second time here only to tell the user; the config path above
		// has already been chosen.
		if (!Utils.checkInternetConnection(MainActivity.this)) {
			dialogManager.createDialog(DialogManager.DIALOG.NO_INTERNET_CONNECTION).show();
		}
	}

	private void saveIsPremium(boolean isPremium) {
		CommonUtils.saveIsPremium(mContext, isPremium);
	}

	/**
	 * Binds to the billing service of the store package; onDestroy unbinds it. On connect, SKU
	 * details are fetched at once.
	 */
	private void serviceConnectionInApp() {

		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// getListSkuItem runs here on the connection callback, so the synchronous
				// getSkuDetails call runs on the main thread.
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
		// Naming the package makes the intent explicit, which bindService requires on newer
		// Android versions.
		serviceIntent.setPackage("com.android.vending");
		mContext.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Queries details for the coin SKUs. The first argument picks the billing API version and
	 * "inapp" the product type.
	 */
	private void getListSkuItem() throws RemoteException {
		coinSkuList = CommonUtils.getCoinsSkuList();
		if (coinSkuList != null && coinSkuList.size() > 0) {
			Bundle querySkus = new Bundle();
			querySkus.putStringArrayList("ITEM_ID_LIST", coinSkuList);
			Bundle skuDetails = mService.getSkuDetails(3, getPackageName(),
					"inapp", querySkus);
			int responseCode = skuDetails.getInt("RESPONSE_CODE");
			// A response code of 0 means success; any other code leaves the saved SKU list as it
			// was.
			if (responseCode == 0) {
				ArrayList<String> responseList = skuDetails
						.getStringArrayList("DETAILS_LIST");

				// DETAILS_LIST holds one JSON object string per SKU, and the list's toString joins
				// them into "[a, b]", which is then parsed as a JSON array of ItemSku.
				String sList = responseList.toString();
				CommonUtils.saveSkuList(ObjUtils.getListFromJsonArr(sList,
						ItemSku.class));
			}
		}
	}

	/**
	 * Reports a coin purchase to the server by package value; on status 1 it refetches the user's
	 * coin total. Non-success HTTP responses are ignored, and network failures are only logged.
	 */
	private void apiBuyCoin(int coinSKU) {

		if (!Utils.checkInternetConnection(mContext)) {
			CommonUtils.showDialogMsg(mContext,
					LanguageController.getValue("_T_ONLINE_NOINTERNET"));
			return;
		}

		Call<DataAddCoin> call = AppUtils.postSoService().buyCoin(api_secret,
				coinSKU);
		call.enqueue(new Callback<DataAddCoin>() {
			@Override
			public void onFailure(Call<DataAddCoin> call, Throwable t) {
				MyLogger.d(TAG,
						t != null ? t.getMessage() : "addCoin ==> onFailure");
			}

			@Override
			public void onResponse(Call<DataAddCoin> call,
					Response<DataAddCoin> response) {
				if (response.isSuccessful()) {
					if (response.body().getStatus() == 1) {
						updateCoinUser();
					} else {
						Utils.showMessage(mContext, response.body().getErrors()
								.getMessage());
					}
				}
			}
		});
	}

	/**
	 * Same flow as apiBuyCoin but calls the free-coin endpoint; it runs after a rewarded video is
	 * watched.
	 */
	private void apiFreeCoin(int coinSKU) {

		if (!Utils.checkInternetConnection(mContext)) {
			CommonUtils.showDialogMsg(mContext,
					LanguageController.getValue("_T_ONLINE_NOINTERNET"));
			return;
		}

		Call<DataAddCoin> call = AppUtils.postSoService().freeCoin(api_secret,
				coinSKU);
		call.enqueue(new Callback<DataAddCoin>() {
			@Override
			public void onFailure(Call<DataAddCoin> call, Throwable t) {
				MyLogger.d(TAG,
						t != null ? t.getMessage() : "addCoin ==> onFailure");
			}

			@Override
			public void onResponse(Call<DataAddCoin> call,
					Response<DataAddCoin> response) {
				if (response.isSuccessful()) {
					if (response.body().getStatus() == 1) {
						updateCoinUser();
					} else {
						Utils.showMessage(mContext, response.body().getErrors()
								.getMessage());
					}
				}
			}
		});
	}

	/**
	 * Refreshes coin and point totals from the server and pushes them into whichever of the store
	 * and home fragments exist.
	 */
	private void updateCoinUser() {
		if (!Utils.checkInternetConnection(mContext)) {
			CommonUtils.showDialogMsg(mContext,
					LanguageController.getValue("_T_ONLINE_NOINTERNET"));
			return;
		}
		// Long.parseLong expects the session's user id to be a decimal number and throws
		// NumberFormatException otherwise.
		String id = SessionLogin.getInstance(MainActivity.this).getUserId();
		Call<DataInfo> call = AppUtils.postSoService().getinfo(api_secret,
				Long.parseLong(id));
		call.enqueue(new Callback<DataInfo>() {
			@Override
			public void onFailure(Call<DataInfo> call, Throwable t) {
				MyLogger.d(TAG,
						t != null ? t.getMessage() : "getinfo ==> onFailure");
			}

			@Override
			public void onResponse(Call<DataInfo> call,
					Response<DataInfo> response) {
				if (response.isSuccessful()) {
					if (response.body().getStatus() == 1) {
						String coin = response.body().getData().getCoin();
						String point = response.body().getData().getPoint();

						if (StoresFragment.getInstance() != null) {
							StoresFragment.getInstance().setUserCoin(coin);
						}
						if (HomeFragment.getInstance() != null) {
							HomeFragment.getInstance().setUserCoin(coin);
							HomeFragment.getInstance().setUserPoint(point);
						}
					}
				}
			}
		});
	}

	/**
	 * Stops the ping and stay timers, then tears down receiver, event buses and billing binding.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		timerPingServer.cancel();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (notificationReceiver != null) {
			// Unregistering is wrapped so any exception is swallowed and teardown carries on to
			// the event buses and service unbinding.
			try {
				unregisterReceiver(notificationReceiver);
			} catch (Exception e) {
			}
		}

		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

		if (EventBusActivityScope.getDefault(mActivity).isRegistered(this)) {
			EventBusActivityScope.getDefault(mActivity).unregister(this);
		}

		if (serviceConnection != null) {
			unbindService(serviceConnection);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		if (!EventBusActivityScope.getDefault(mActivity).isRegistered(this)) {
			EventBusActivityScope.getDefault(mActivity).register(this);
		}
	}

	@Override
	protected void onResume() {
		// Any earlier ping timer is cancelled and replaced; pings start only while a login session
		// exists.
		super.onResume();
		if (timerPingServer != null) {
			timerPingServer.cancel();
		}
		timerPingServer = new Timer();
		if (SessionLogin.getInstance(mContext).isLoggedIn()) {
			Utils.pingToServer(api_secret, timerPingServer);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/********************************/
	/******** IChessMenu ********/
	/********************************/

	@Override
	public void onClickMore() {

	}

	@Override
	public void onClickRanking() {

	}

	@Override
	public void onClickStatistic() {

	}

	@Override
	public void onClickGameTour() {

	}

	@Override
	public void onClickLoadGame() {

	}

	@Override
	public void onClickIntroduce() {

	}

	@Override
	public void onClickPlayOffline() {

	}

	@Override
	public void onClickPlayOnline(int mode) {

	}

	@Override
	public void onClickPlayBattle() {

	}

	@Override
	public void onClickPosture() {

	}

	@Override
	public void onClickSettings() {

	}

	@Override
	public void onClickProblem() {

	}

	@Override
	public void onClickLanguages() {

	}

	@Override
	public void onClickHelp() {

	}

	@Override
	public void onClickFeedBack() {

	}

	@Override
	public void onClickRate() {

	}

	@Override
	public void onClickPlay(Object... params) {

	}

	@Override
	public void onClickAcount(int index) {

	}

	@Override
	public void onClickMoreApp(More instance) {

	}

	/********************************/
	/******** IChessHeader ********/
	/********************************/

	@Override
	public void onClickBack() {
		Utils.hideKeyboard(this);
	}

	/********************************/
	/******** DialogDelegate ********/
	/********************************/

	@Override
	public void onclickPositiveButton(DialogManager.DIALOG type, Object... params) {
		switch (type) {
			case NO_INTERNET_CONNECTION :
				try {
					Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
					startActivity(intent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				break;
			case HANDLE_FRIEND_REQUEST :
				dataAsyncTask = new DataAsyncTask(this, this,
						DataAsyncTask.COMMAND.REQUEST_ACCEPT_FRIEND);
				dataAsyncTask.execute(params[0], params[1], params[2], params[3]);
				break;
			case HANDLE_FRIEND_MESSAGE :
				dialogManager.createDialog(DialogManager.DIALOG.REPLY_MESSAGE, params[0], params[1]).show();
				break;
			default :
				break;
		}
	}

	@Override
	public void onclickNegativeButton(DialogManager.DIALOG type, Object... params) {

	}

	@Override
	public void onclickNeutralButton(DialogManager.DIALOG type, Object... params) {

	}

	/********************************/
	/** BASE DELEGATE PROCESS ASYNC */
	/********************************/

	@Override
	public void oncompleteData(DataAsyncTask.COMMAND command, Object data) {}

	@Override
	public void onClickWatchVideoAds(TextView tvRewardAmount) {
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

	/** Add more **/

	public static MainActivity getInstance() {
		return sInstance;
	}

	/**
	 * Select a picture from gallery
	 */
	public void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_PHOTO_FOR_AVATAR);
	}

	@Override
	public void onClickImageAvatar(ImageView imageView) {
		pickImage();
	}

	/**
	 * Initialize Google Play Service
	 */
	public void initIabHelper() {
		mHelper = new IabHelper(this, getString(R.string.base64_encoded_key));
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					Toast.makeText(MainActivity.this,
							LanguageController.getValue("_T_LOGIN_CHPLAY"), Toast.LENGTH_SHORT)
							.show();
					isLoginAccountCHPlay = false;
					return;
				}
				if (mHelper == null) return;
				isLoginAccountCHPlay = true;
				allSkuList = CommonUtils.getAllSkuList();
				if (allSkuList != null && allSkuList.size() > 0) {
					// Passing true asks the helper to fetch SKU details along with owned
					// purchases.
					mHelper.queryInventoryAsync(true, allSkuList, MainActivity.this);
				}
			}
		});
	}

	/**
	 * Buy App
	 */
	@Override
	public void onClickPurchaseItem(final int item) {
		if (!Utils.checkInternetConnection(MainActivity.this)) {
			dialogManager.createDialog(DialogManager.DIALOG.NO_INTERNET_CONNECTION).show();
			return;
		}
		showConfirmDialogInApp(item, LanguageController.getValue("_T_BUY_IN_APP_MESSAGE"));
	}

	/**
	 * Returns without a dialog when the helper is null; buying on "yes" also needs billing setup
	 * to have succeeded.
	 */
	public void showConfirmDialogInApp(final int sku, String message) {

		if (mHelper == null) return;

		confirmDialog = new AlertDialog.Builder(this).setTitle(
				LanguageController.getValue("_T_ACCEPT")).setMessage(message).setPositiveButton(
						LanguageController.getValue("_T_COMMON_BTN_YES"),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						confirmDialog.dismiss();
						if (isLoginAccountCHPlay) {
							buyProduct(sku);
						} else {
							Toast.makeText(MainActivity.this,
									LanguageController.getValue("_T_LOGIN_CHPLAY"),
									Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_NO"),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						confirmDialog.dismiss();
					}
				}).show();
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inv) {
		MyLogger.d(TAG, "onQueryInventoryFinished");

		if (mHelper == null) return;

		if (result.isFailure()) {
			return;
		}

		if (inv.hasPurchase("com.somestudio.ccmonline.removeads")) {
			MyLogger.d(TAG, "hasPurchase REMOVE_ADS: ");
			isPremiumUser = true;

			// Update Save
			saveIsPremium(true);
		}
		clearBoughtCoin(inv);
	}

	/**
	 * Verify developer payload
	 */
	public boolean verifyDeveloperPayload(Purchase p) {
		return p != null && !TextUtils.isEmpty(p.getDeveloperPayload())
				&& p.getDeveloperPayload().equals(getString(R.string.payload_iab));
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

		if (mHelper == null) return;

		if (result.isFailure()) {
			return;
		}
		if (!verifyDeveloperPayload(purchase)) {
			MyLogger.d(TAG, "=======> Error purchasing. Authenticity verification failed.");
			return;
		}
		if (purchase.getSku().equals("com.somestudio.ccmonline.removeads")) {
			// Save
			isPremiumUser = true;
			saveIsPremium(true);

			showRemoveAdsSuccess();
		} else {
			clearPurchase(purchase);
		}
		// The loop stops at the matching index, or at the last index without testing it. Example:
		// with five SKUs, a match at index 2 sends PACKAGE_299; index 4, which onClickRemoveAds
		// buys, has no case, so no coin call follows.
		int item = 0;
		for (item = 0; item < allSkuList.size() - 1; item++) {
			if (purchase.getSku().equals(allSkuList.get(item))) {
				break;
			}
		}
		int coin = 0;
		switch (item) {
			case 0 :
				coin = CommonUtils.PACKAGE_099;
				apiBuyCoin(coin);
				break;
			case 1 :
				coin = CommonUtils.PACKAGE_199;
				apiBuyCoin(coin);
				break;
			case 2 :
				coin = CommonUtils.PACKAGE_299;
				apiBuyCoin(coin);
				break;
			case 3 :
				coin = CommonUtils.PACKAGE_599;
				apiBuyCoin(coin);
				break;
		}
		// RESULT_OK is set after every verified purchase, whichever SKU was bought.
		setResult(Activity.RESULT_OK);
	}

	/**
	 * Restarts from the splash screen in a fresh task so the premium state is read again, then
	 * ends the process.
	 */
	public void showRemoveAdsSuccess() {
		confirmDialog = new AlertDialog.Builder(this).setTitle(
				LanguageController.getValue("_T_ACCEPT")).setMessage(
						LanguageController.getValue("_T_REMOVE_ADS_SUCCESS")).setPositiveButton(
								LanguageController.getValue("_T_COMMON_BTN_OK"),
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Restart the app from the splash screen
								Intent mStartActivity = new Intent(mContext,
										SplashActivity.class);
								mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(mStartActivity);
								Runtime.getRuntime().exit(0);
								confirmDialog.dismiss();
							}
						}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		MyLogger.d(TAG, "onActivityResult::" + resultCode);

		switch (requestCode) {
			case PICK_PHOTO_FOR_AVATAR :
				// Returns without doing anything if the account screen is gone or no data came
				// back.
				if (AccountFragment.getInstance() == null) return;
				if (data == null) return;

				Uri uri = data.getData();
				InputStream inputStream = null;
				try {
					inputStream = getContentResolver().openInputStream(uri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (inputStream == null) return;

				// get byte array avatar
				byte[] buffer = new byte[8192];
				int bytesRead;
				ByteArrayOutputStream output = new ByteArrayOutputStream();

				try {
					while ((bytesRead = inputStream.read(buffer)) != -1) {
						output.write(buffer, 0, bytesRead);
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;
				} finally {
					Utils.closeQuietly(inputStream);
				}

				// Base64.DEFAULT inserts line breaks in the encoded text; the string goes straight
				// to the account fragment.
				String avatar = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);
				AccountFragment.getInstance().setAvatar(avatar);
				break;

			case 312 :
				// Shows an informational message about a manual app update; its button only closes
				// the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle("Chinese Chess Master");
				builder.setMessage(
						"Unable to update the application automatically. "
								+ "Please uninstall your current version and install "
								+ "the updated APK file at the Download folder on the SD card");
				builder.setNegativeButton(
						LanguageController.getValue("_T_COMMON_BTN_OK"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
							}
						});
				builder.create().show();
				break;

			case 100 :
				break;

			default :
				// REQUEST_CODE_BUY is never assigned, so it is 0, and purchase results arrive
				// here; codes the helper does not claim go to the superclass.
				if (mHelper == null) return;

				if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
					super.onActivityResult(requestCode, resultCode, data);
				}
				break;
		}
	}

	@Override
	public void onConsumeFinished(final Purchase purchase, IabResult result) {

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClickRemoveAds() {
		// Remove-ads reuses the purchase confirm flow with SKU index 4 of allSkuList.
		showConfirmDialogInApp(4, LanguageController.getValue("_T_REMOVE_ADS"));
	}

	/**
	 * Shows a full-screen ad only for non-premium users who stayed at least the server's minimum
	 * time, then stops the stay timer for good.
	 */
	public void onBackExitApp() {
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
	}

	@Override
	public void onBackPressedSupport() {
		super.onBackPressedSupport();

		onBackExitApp();

		showDialogExit();
	}

	/**
	 * Builds the exit dialog: a message with a tappable phrase that opens the app's store page, an
	 * exit button that ends the app, and a cancel button.
	 */
	public void showDialogExit() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setIcon(R.drawable.ic_launcher);
		alertDialogBuilder.setTitle(LanguageController.getValue("_T_EXITDIALOG_CONFIRMATION"));
		TextView textView = new TextView(this);
		// Padding is a 48th of the screen width on every side; for example, a width of 1080 gives
		// 22 px, since integer division drops the half.
		textView.setPadding(Global.screenWidth / 48, Global.screenWidth / 48,
				Global.screenWidth / 48, Global.screenWidth / 48);
		textView.setTypeface(Global.tf_miriad);
		textView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		textView.setTextColor(Color.parseColor("#000000"));
		textView.setText(LanguageController.getValue("_T_EXITDIALOG_ASKQUIT") + " "
				+ LanguageController.getValue("_T_EXITDIALOG_LIKEUS") + " "
				+ LanguageController.getValue("_T_EXITDIALOG_TAPHERE"));
		textView.setLayoutParams(
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
		alertDialogBuilder.setView(textView);
		Utils.clickify(textView, LanguageController.getValue("_T_EXITDIALOG_TAPHERE"),
				new View.OnClickListener() {
			@Override
			public void onClick(View widget) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.somestudio.ccmonline"));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		alertDialogBuilder.setPositiveButton(LanguageController.getValue("_T_EXITDIALOG_EXIT"),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// finishAffinity closes this task's activities, then System.exit ends the process.
				finishAffinity();
				System.exit(0);
			}
		});
		alertDialogBuilder.setNegativeButton(
				LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// If this button is
				// clicked, just close the dialog box and do nothing
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	public FragmentAnimator onCreateFragmentAnimator() {
		// Set Horizontal Slide
		return new DefaultHorizontalAnimator();
	}

	/**
	 * Fetches the notification UDID off the main thread and stores it in Global.udid. Only a
	 * non-empty value is saved to preferences.
	 */
	private class getUDIDTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... voids) {
			return NotificationManager.getUDID();
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			Global.udid = s;
			if (s != null && !s.equalsIgnoreCase("")) {
				Global.udid = s;
				editor.putString("udid", Global.udid);
				editor.commit();
			}

		}
	}

	/**
	 * Delivered on the main thread; refreshes the friends list when that fragment exists.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUnFriendEvent(final UnFriendEvent event) {
		if (FriendsFragment.getInstance() != null) {
			FriendsFragment.getInstance().showDanhSach();
		}
	}
}
