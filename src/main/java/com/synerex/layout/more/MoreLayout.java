/*
 * Builds the "More" menu screen as a fixed view tree: a centred list of five rows, each a drawable
 * and a localized label, hanging from a decorative bar, with a toolbar holding a back button and a
 * title on top. Sizes and offsets are scaled from the screen width against a 480-unit design, and
 * only the list's top offset also uses the height. Back taps go to the IChessHeader delegate. The
 * class is abstract and takes onItemClick from the interface without defining it, so each subclass
 * decides what a row tap does.
 */
package com.synerex.layout.more;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.data.Global;
import com.synerex.delegate.IChessHeader;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public abstract class MoreLayout extends RelativeLayout implements AdapterView.OnItemClickListener {

	private Context mContext;

	/**
	 * Screen size in pixels as passed in; width drives nearly all scaling as width * n / 480.
	 */
	private int width, height;

	private RelativeLayout layoutToolBar;

	private IChessHeader delegate;

	public MoreLayout(Context context, int w, int h, IChessHeader delegate) {
		super(context);
		mContext = context;

		this.width = w;
		this.height = h;
		this.delegate = delegate;
		setupUI();
	}

	private void setupUI() {

		this.setBackgroundResource(R.drawable.bg);


		// The order of entries here is the position a subclass receives in onItemClick, so
		// reordering them changes which action each row runs.
		ArrayList<Resource> list = new ArrayList<Resource>();
		list.add(new Resource(R.drawable.more_help, LanguageController.getValue("_T_MENU_HELP")));
		list.add(new Resource(R.drawable.more_about_us, LanguageController.getValue("_T_MENU_ABOUT")));
		list.add(new Resource(R.drawable.more_rate, LanguageController.getValue("_T_MORE_RATE")));
		list.add(new Resource(R.drawable.more_tell_friends, LanguageController.getValue("_T_MORE_TELLFRIEND")));
		list.add(new Resource(R.drawable.more_feedback, LanguageController.getValue("_T_MORE_FEEDBACK")));


		// The list's top offset is 80/480 of width, plus a third of any height left over after
		// that offset and the 420/480-tall list. At 480x800 this is 80 + (800 - 80 - 420)/3 = 180.
		int offsetVer  = (width * 80)/480;
		if(height - (width * 80)/480 - (width * 420)/480 > 0){
			offsetVer += (height - (width * 80)/480- (width * 420)/480)/3;
		}

		ListView lvOptions = new ListView(mContext);
		lvOptions.setBackgroundResource(R.drawable.menu_content);
		lvOptions.setPadding((width * 40)/480, (width * 40)/480, (width * 40)/480, (width * 60)/480);

		// With no divider and a transparent cache hint, the menu_content background shows between
		// and behind the rows.
		lvOptions.setDivider(null);
		lvOptions.setDividerHeight(0);
		lvOptions.setCacheColorHint(0);

		// Rows are width*6/12 by width*2/15, which is 240x64 at width 480.
		MoreAdapter adp = new MoreAdapter(mContext, list, (width * 6)/12, (width * 2)/15, Global.tf_miriad );
		lvOptions.setAdapter(adp);

		LayoutParams params = new LayoutParams((width * 320)/480, (width * 420)/480);
		params.topMargin = offsetVer;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(lvOptions, params);

		// Row taps are dispatched to this class's onItemClick, which each subclass supplies.
		lvOptions.setOnItemClickListener(this);



		// Added after the list, so it draws over the list's top. Its height of offsetVer + 20/480
		// of width reaches 20 px below the list's top edge at width 480 (200 against 180).
		View vTracXanh = new View(mContext);
		vTracXanh.setBackgroundResource(R.drawable.thanhtreo);

		params = new LayoutParams( (width * 429)/480, offsetVer + (width * 20)/480);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(vTracXanh, params);

		View ivImage = new View(mContext);
		ivImage.setBackgroundResource(R.drawable.trang_tri1);

		// At width 480 this decoration is 37x77 at (363, offsetVer + 385). It overlaps the list's
		// bottom 35 px and hangs 42 px below it.
		params = new LayoutParams( (width * 37)/480, (width * 77)/480);
		params.leftMargin = (width * 363)/480;
		params.topMargin = offsetVer  + (width * 385)/480;
		addView(ivImage, params);



		// The banner and toolbar are added last so they draw above the hanging bar, which starts
		// at the top edge.
		View viewTopBanner = new View(mContext);
		viewTopBanner.setBackgroundResource(R.drawable.before_login_header);

		params = new LayoutParams(width, (width * CommonUtils.Const.TOOLBAR_HEIGHT)/480 );
		addView(viewTopBanner, params);

		Button back = new Button(mContext);
		back.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));

		params = new LayoutParams(
				(width * CommonUtils.Const.TOOLBAR_BACK_WIDTH)/480,
				(width * CommonUtils.Const.TOOLBAR_BACK_HEIGHT)/480);
		// The back button's x is width/TOOLBAR_BACK_MARGIN_LEFT pulled left by width/40, which is
		// 12 px at width 480.
		params.leftMargin = width/CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - width/40;
		params.addRule(RelativeLayout.CENTER_VERTICAL);

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				delegate.onClickBack();
			}
		});

		TextView tvTitle = CommonUtils.getTextViewToolbar(mContext, width);


		LayoutParams paramsTitle = new LayoutParams(width/2, (width * CommonUtils.Const.TOOLBAR_HEIGHT)/480 );
		paramsTitle.leftMargin = width/4;
		paramsTitle.addRule(RelativeLayout.CENTER_VERTICAL);

		tvTitle.setText(LanguageController.getValue("_T_MENU_MORE"));

		layoutToolBar = new RelativeLayout(mContext);
		layoutToolBar.setId(R.id.id_layout_toolbar);

		layoutToolBar.addView(back, params);
		layoutToolBar.addView(tvTitle, paramsTitle);

		// Added with RelativeLayout's default wrap-content params, so the toolbar box sizes to its
		// children, and their CENTER_VERTICAL rules centre them within that box.
		addView(layoutToolBar);


	}

	/**
	 * Builds each row in code, with the icon on the left and an auto-scaling label to its right,
	 * all sized from rowWidth and rowHeight.
	 */
	private class MoreAdapter extends ArrayAdapter<MoreLayout.Resource>{

		private Context mContext;
		private ArrayList<Resource> list;
		private int rowWidth, rowHeight;
		private Typeface tf;

		public MoreAdapter(Context context, ArrayList<Resource> list, int width, int height, Typeface tf) {
			super(context, 1, list);
			mContext = context;
			this.rowWidth = width;
			this.rowHeight = height;
			this.list = list;
			this.tf = tf;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				RelativeLayout rlLayout= (RelativeLayout) convertView;

				rlLayout = new RelativeLayout(mContext);
				rlLayout.setLayoutParams(new AbsListView.LayoutParams(
						rowWidth,
						rowHeight));
				convertView = rlLayout;

				View viewLogoImage = new View(mContext);
				viewLogoImage.setBackgroundResource(list.get(position).icon);

				// The icon is three quarters of rowHeight, with an eighth of a margin on top and
				// left, so it sits vertically centred. At a 64 px row it is 48x48 at (8, 8).
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rowHeight * 3/4, rowHeight * 3/4);
				params.leftMargin = rowHeight/8;
				params.topMargin = rowHeight/8;
				rlLayout.addView(viewLogoImage, params);

				AutoScaleTextView textView = new AutoScaleTextView(mContext, rowHeight/2);
				textView.setText(list.get(position).text);
				textView.setTypeface(tf);
				textView.setTextColor(Color.rgb(80, 43, 14));

				// The label starts an eighth of rowHeight past the icon's column and is rowWidth -
				// 1.25*rowHeight wide. For a 240x64 row it spans x 72 to 232.
				params = new RelativeLayout.LayoutParams(rowWidth - rowHeight - rowHeight/4, rowHeight);
				params.leftMargin = rowHeight + rowHeight/8;
				textView.setLayoutParams(params);
				textView.setGravity(Gravity.CENTER_VERTICAL);

				rlLayout.addView(textView, params);

			}

			return convertView;
		}

	}


	/**
	 * Pairs a drawable id with its already localized label for one menu row.
	 */
	private class Resource{
		private int icon;
		private String text;

		private Resource(int icon, String text) {
			this.icon = icon;
			this.text = text;
		}
	}


}
