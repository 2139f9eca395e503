/*
 * Builds a full-screen tournament detail page in code: a header strip with a title and back
 * button, a WebView showing the tournament's description page, and three buttons along the bottom.
 * The constructor captures the Tournament and the IChessTournamentInfo callback. Register and
 * Tournament Schedule pass the tournament back to that callback, while Tournament Players runs
 * getTournamentPlayerList, which fetches the player list over HTTP on a background thread and
 * shows the raw reply in a toast. Every size comes from Global.screenWidth and
 * Global.screenHeight, so both must hold the real screen size before this view is built.
 */
package com.synerex.tournament.match;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.synerex.data.Global;
import com.synerex.tournament.Tournament;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public class TournamentInfoLayout extends RelativeLayout {

	private Context mContext;
	/**
	 * The click listeners below read the constructor parameter of the same name, not this field.
	 */
	private IChessTournamentInfo delegate;

	/**
	 * The host implements this to react to actions on the page; each method that takes a
	 * Tournament receives the one this layout was built with.
	 */
	public static interface IChessTournamentInfo {
		public void onRegisterTournament(Tournament tournament);
		public void onClickBackTournamentInfo();
		public void onClickTournamentMatchList(Tournament tournament);
	}

	public TournamentInfoLayout(Context context, final Tournament tournament,
			IChessTournamentInfo delegate) {
		super(context);
		this.mContext = context;
		this.tournament = tournament;
		this.delegate = delegate;

		this.setBackgroundResource(R.drawable.wait_bg);

		// The header spans the full width with height screenWidth*64/480, keeping a 480:64 ratio;
		// on a 480-pixel-wide screen it is 64 pixels tall.
		View onlineInfoLayoutHeader = new View(context);
		onlineInfoLayoutHeader
				.setBackgroundResource(R.drawable.default_header);
		addView(onlineInfoLayoutHeader,
				new LayoutParams(Global.screenWidth, Global.screenWidth * 64
						/ 480));

		AutoScaleTextView textView = new AutoScaleTextView(context,
				Global.screenWidth / 12);
		textView.setTextColor(Color.rgb(254, 219, 101));
		textView.setShadowLayer(1, 0, 1, Color.parseColor("#000000"));
		textView.setTypeface(Global.tf_miriad_bold);
		textView.setText("Tournamentm Info Layout");
		textView.setGravity(Gravity.CENTER);
		// Half the screen wide and offset by a quarter, so the title is centred: at width 480 it
		// spans 120 to 360.
		LayoutParams params1 = new LayoutParams(Global.screenWidth / 2,
				Global.screenWidth * 64 / 480);
		params1.leftMargin = Global.screenWidth / 4;
		addView(textView, params1);

		Button backBtn = new Button(context);
		backBtn.setBackgroundDrawable(Utils.getStateButton(context,
				R.drawable.btn_back_active, R.drawable.btn_back, 0));
		// The back button is a square as tall as the header, sitting in the top-left corner.
		addView(backBtn, new LayoutParams(Global.screenWidth * 64 / 480,
				Global.screenWidth * 64 / 480));
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		WebView webView = new WebView(context);
		// The WebView starts right under the header and is two header heights shorter than the
		// screen, leaving a header-sized strip at the bottom for the buttons; at 480x800 it starts
		// at y=64 and is 800-128 = 672 tall.
		LayoutParams params2 = new LayoutParams(Global.screenWidth,
				Global.screenHeight - Global.screenWidth * 64 * 2 / 480);
		params2.topMargin = Global.screenWidth * 64 / 480;
		addView(webView, params2);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading each link into this same WebView and returning true keeps navigation on
				// this page instead of passing the URL to another app.
				view.loadUrl(url);
				return true;
			}

		});
		// The description page is loaded once, at construction; nothing reloads it later.
		webView.loadUrl(tournament.getDescriptionLink());
		
		AutoScaleTextView registerBtn = new AutoScaleTextView(context,
				Global.screenWidth * 32 / 480);
		registerBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hands the same Tournament passed to the constructor back to the host.
				delegate.onRegisterTournament(tournament);
			}
		});
		registerBtn.setBackgroundDrawable(Utils.getStateButton(context,
				R.drawable.button_active, R.drawable.button_normal, 0));
		registerBtn.setText("Register");
		registerBtn.setTextColor(Color.rgb(254, 219, 101));
		registerBtn.setShadowLayer(1, 0, 1, Color.parseColor("#000000"));
		registerBtn.setTypeface(Global.tf_miriad_bold);
		registerBtn.setGravity(Gravity.CENTER);
		// All three bottom buttons use this size, a fifth of the width by 48/480 of the height,
		// for example 96x80 at 480x800.
		LayoutParams params3 = new LayoutParams(Global.screenWidth / 5,
				Global.screenHeight * 48 / 480);
		// Right-aligned with a gap of screenWidth/40: at width 480 the left edge is 480-96-12 =
		// 372.
		params3.leftMargin = Global.screenWidth - Global.screenWidth / 5
				- Global.screenWidth / 40;
		// The top edge sits screenWidth*56/480 above the bottom of the screen, 56 pixels at width
		// 480; the other two buttons use the same value so all three line up.
		params3.topMargin = Global.screenHeight - Global.screenWidth * 56 / 480;
		addView(registerBtn, params3);
		
		AutoScaleTextView matchListBtn = new AutoScaleTextView(context,
				Global.screenWidth * 32 / 480);
		matchListBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delegate.onClickTournamentMatchList(tournament);
			}
		});
		matchListBtn.setBackgroundDrawable(Utils.getStateButton(context,
				R.drawable.button_active, R.drawable.button_normal, 0));
		matchListBtn.setText("Tournament Schedule");
		matchListBtn.setTextColor(Color.rgb(254, 219, 101));
		matchListBtn.setShadowLayer(1, 0, 1, Color.parseColor("#000000"));
		matchListBtn.setTypeface(Global.tf_miriad_bold);
		matchListBtn.setGravity(Gravity.CENTER);
		LayoutParams params4 = new LayoutParams(Global.screenWidth / 5,
				Global.screenHeight * 48 / 480);
		// This mirrors the Register button on the left side, 12 pixels in at width 480.
		params4.leftMargin = Global.screenWidth / 40;
		params4.topMargin = Global.screenHeight - Global.screenWidth * 56 / 480;
		addView(matchListBtn, params4);
		
		AutoScaleTextView playersBtn = new AutoScaleTextView(context,
				Global.screenWidth * 32 / 480);
		playersBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getTournamentPlayerList();
			}
		});
		playersBtn.setBackgroundDrawable(Utils.getStateButton(context,
				R.drawable.button_active, R.drawable.button_normal, 0));
		playersBtn.setText("Tournament Players");
		playersBtn.setTextColor(Color.rgb(254, 219, 101));
		playersBtn.setShadowLayer(1, 0, 1, Color.parseColor("#000000"));
		playersBtn.setTypeface(Global.tf_miriad_bold);
		playersBtn.setGravity(Gravity.CENTER);
		LayoutParams params5 = new LayoutParams(Global.screenWidth / 5,
				Global.screenHeight * 48 / 480);
		// Half the width minus half a button width centres it: at width 480 it spans 192 to 288.
		params5.leftMargin = Global.screenWidth / 2 - Global.screenWidth / 10;
		params5.topMargin = Global.screenHeight - Global.screenWidth * 56 / 480;
		addView(playersBtn, params5);
	}
	/**
	 * Set once in the constructor and read by getTournamentPlayerList to build the request.
	 */
	private Tournament tournament;
	/**
	 * onPreExecute shows a non-cancelable spinner on the UI thread, doInBackground performs the
	 * GET off the UI thread, and onPostExecute dismisses the spinner and shows the reply. Each tap
	 * creates a fresh dialog and task.
	 */
	private void getTournamentPlayerList() {

		final ProgressDialog pDialog = new ProgressDialog(getContext());
		AsyncTask<Object, Void, String> asyncTask = new AsyncTask<Object, Void, String>() {

			@Override
			protected String doInBackground(Object... params) {
				// Stays empty when the request or read throws, so the toast then shows only its
				// prefix.
				String message = "";
				String url = "http://games.example/gamecenter/ChineseChess/Tournament/get_tournament_player_list.php?TournamentId="
						+ tournament.getId();
				HttpClient client = new DefaultHttpClient();
				// Spaces in the URL are replaced with %20 before the request is built.
				HttpGet getRequest = new HttpGet(url.replaceAll(" ", "%20"));

				try {
					InputStream inputStream = client.execute(getRequest)
							.getEntity().getContent();

					BufferedInputStream bis = new BufferedInputStream(
							inputStream);
					// The body is read one byte at a time into a growable buffer; 20 is only its
					// starting capacity.
					ByteArrayBuffer baf = new ByteArrayBuffer(20);
					int current = 0;
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}
					bis.close();
					// The bytes are decoded with the platform default charset.
					message = new String(baf.toByteArray());
					
					Log.i("Getting tournament player list", "Message: " + message);
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs whether or not the request succeeded, releasing the client's
					// connections.
					client.getConnectionManager().shutdown();
				}
				
				return message;
			}

			@Override
			protected void onPostExecute(String result) {
				pDialog.dismiss();
				// The raw response text is shown as is; nothing here parses it.
				Toast.makeText(mContext, "Getting tournament player list: " + result, Toast.LENGTH_LONG).show();
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pDialog.setMessage("Getting tournament player list...");
				pDialog.setCancelable(false);
				pDialog.show();
			}

		};
		asyncTask.execute();
	}

}
