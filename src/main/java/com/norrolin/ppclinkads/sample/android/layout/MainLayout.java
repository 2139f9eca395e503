/*
 * Builds a white menu screen in code: a list of ad demo entries, plus two empty containers pinned
 * to the bottom for the host to fill with banner and native ads. The constructor prepares the menu
 * data and adapter first, then creates the views, then attaches the click listener, because each
 * step uses what the previous one made. The tapped row's type decides which delegate method runs.
 * The banner row also toggles its container and relabels itself.
 */
package com.norrolin.ppclinkads.sample.android.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norrolin.ppclinkads.sample.android.adapter.MenuAdapter;
import com.norrolin.ppclinkads.sample.android.data.ObjectMenu;
import com.norrolin.ppclinkads.sample.android.delegate.IMain;
import com.norrolin.ppclinkads.sample.android.utils.ResourceManager;

import java.util.ArrayList;

public class MainLayout extends RelativeLayout {

	/**
	 * Rows are stored in type order, so each row's type equals its list index. The banner toggle
	 * relies on this to find its own row.
	 */
	private ArrayList<Object> arrMenus;

	private MenuAdapter menuAdapter;

	private ListView mListView;

	private RelativeLayout rlBannerView;

	private RelativeLayout rlNativeAdView;

	private int width;
	private int height;
	private int statusBarHeight;

	private Context mContext;

	private IMain delegate;

	public MainLayout(Context context, IMain delegate) {
		super(context);
		this.mContext = context;
		this.delegate = delegate;

		initParams();
		initUI();
		handleEvents();
	}

	private void handleEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ObjectMenu objectMenu = (ObjectMenu) parent
						.getItemAtPosition(position);
				// Types 0 to 6 match the rows added in initParams. Any other type does nothing.
				int type = objectMenu.getType();
				switch (type) {
				case 0:
					delegate.onClickBannerAd();
					ObjectMenu objMenu = (ObjectMenu) arrMenus.get(type);
					String subName = "";
					// The sub-label names the next action: hiding the banner sets it to Show, and
					// showing it sets Hide. Without notifying the adapter, the row keeps its old
					// text.
					if (rlBannerView.getVisibility() == VISIBLE) {
						rlBannerView.setVisibility(GONE);
						subName = "Show";
					} else {
						rlBannerView.setVisibility(VISIBLE);
						subName = "Hide";
					}
					objMenu.setSubName(subName);
					menuAdapter.notifyDataSetChanged();
					break;
				case 1:
					delegate.onClickForceShowInterstitialAll();
					break;
				case 2:
					delegate.onClickForceShowInterstitialImageOnly();
					break;
				case 3:
					delegate.onClickForceShowInterstitialVideoOnly();
					break;
				case 4:
					delegate.onClickShowInterstitialConstaintServer();
					break;
				case 5:
					delegate.onClickNativeMopubAd();
					break;
				case 6:
                    delegate.onClickRemoveAds();
                    break;
				default:
					break;
				}
			}
		});
	}

	private void initParams() {
		width = ResourceManager.getInstance().screenWidth;
		height = ResourceManager.getInstance().screenHeight;

		statusBarHeight = ResourceManager.getInstance().statusbarHeight;

		arrMenus = new ArrayList<Object>();
		// Starts as Hide because the banner container is visible when it is created.
		arrMenus.add(new ObjectMenu(0, "Banner Ad", "Hide"));
		arrMenus.add(new ObjectMenu(1, "Force show Interstitial all", ""));
		arrMenus.add(new ObjectMenu(2,
				"Force show Interstitial image only", ""));
		arrMenus.add(new ObjectMenu(3,
				"Force show Interstitial video only", ""));
		arrMenus.add(new ObjectMenu(4,
				"Show Interstitial constraint server", ""));
		arrMenus.add(new ObjectMenu(5, "Native Mopub Ad", ""));
        arrMenus.add(new ObjectMenu(6, "Remove Ads", ""));
		// Each row is a twelfth of the screen height, so a 1920 px screen gives 160 px rows.
		menuAdapter = new MenuAdapter(mContext, arrMenus, width, height / 12);
	}

	@SuppressWarnings("deprecation")
	private void initUI() {
		// Fills the screen minus the status bar, so 1920 - 72 gives 1848 px.
		LayoutParams layoutParamsCusMyLayout = new LayoutParams(width, height - statusBarHeight);
		setLayoutParams(layoutParamsCusMyLayout);
		setBackgroundColor(Color.WHITE);

		mListView = new ListView(mContext);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setVerticalScrollBarEnabled(false);
		// All three colors are the same light gray, so the gradient draws a flat 1 px line.
		mListView.setDivider(new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT, new int[] {
						0xFFD8D8D8, 0xFFD8D8D8, 0xFFD8D8D8 }));
		mListView.setDividerHeight(1);
		LayoutParams layoutParamsCusListView = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mListView.setLayoutParams(layoutParamsCusListView);
		addView(mListView);

		// Both ad containers are added after the list, so they draw over its bottom rows instead
		// of shrinking it.
		rlBannerView = new RelativeLayout(mContext);
		LayoutParams lpBanner = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpBanner.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpBanner.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlBannerView.setLayoutParams(lpBanner);
		addView(rlBannerView);

		rlNativeAdView = new RelativeLayout(mContext);
		LayoutParams lpNative = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpNative.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpNative.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlNativeAdView.setLayoutParams(lpNative);
		addView(rlNativeAdView);
	}

	public RelativeLayout getLayoutBannerView() {
		return rlBannerView;
	}

	public RelativeLayout getLayoutRlNativeAdView() {
		return rlNativeAdView;
	}

	public ListView getListView() {
		return mListView;
	}

	public MenuAdapter getMenuAdapter() {
		return menuAdapter;
	}
}
