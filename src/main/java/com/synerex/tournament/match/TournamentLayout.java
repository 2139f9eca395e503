/*
 * Shows the list of tournaments beneath a header with a title and back button. The constructor
 * builds the views and immediately calls updateTournamentList. That method downloads a JSON
 * document on a background thread, then posts work to the UI thread that parses it into Tournament
 * objects. The posted work fills a ListView through TournamentListAdapter and sends item taps to
 * IChessTournament.onViewTournament. The back button calls onClickBackTournament, and both
 * callbacks go to the delegate given to the constructor.
 */
package com.synerex.tournament.match;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.synerex.data.Global;
import com.synerex.tournament.Tournament;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TournamentLayout extends RelativeLayout {

	private Context mContext;
	private IChessTournament delegate;
	/**
	 * Stays without an adapter until the posted Runnable from updateTournamentList sets one.
	 */
	private ListView tournamentListView;

	public static interface IChessTournament {
		public void onClickBackTournament();
		public void onViewTournament(Tournament tournament);
	}

	/**
	 * Covers the deprecated setBackgroundDrawable call used for the back button.
	 */
	@SuppressWarnings("deprecation")
	public TournamentLayout(Context context, IChessTournament delegate) {
		super(context);
		this.mContext = context;
		this.delegate = delegate;

		this.setBackgroundResource(R.drawable.wait_bg);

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
		textView.setText("Tournament List Layout");
		textView.setGravity(Gravity.CENTER);
		LayoutParams params1 = new LayoutParams(Global.screenWidth / 2,
				Global.screenWidth * 64 / 480);
		params1.leftMargin = Global.screenWidth / 4;
		addView(textView, params1);

		Button backBtn = new Button(context);
		backBtn.setBackgroundDrawable(Utils.getStateButton(context,
				R.drawable.btn_back_active, R.drawable.btn_back, 0));
		addView(backBtn, new LayoutParams(Global.screenWidth * 64 / 480,
				Global.screenWidth * 64 / 480));
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				delegate.onClickBackTournament();
			}
		});

		tournamentListView = new ListView(context);
		// No dividers between rows, and a cache colour hint of 0 keeps the row background
		// transparent during scrolling.
		tournamentListView.setDividerHeight(0);
		tournamentListView.setDivider(null);
		tournamentListView.setCacheColorHint(0);
		// The list starts at screenWidth*124/480 and fills the rest of the height; at 480x800 it
		// starts at y=124 and is 676 tall, leaving a 60-pixel gap under the 64-pixel header.
		LayoutParams listViewParams = new LayoutParams(Global.screenWidth,
				Global.screenHeight - Global.screenWidth * 124 / 480);
		listViewParams.topMargin = Global.screenWidth * 124 / 480;
		addView(tournamentListView, listViewParams);
		

		// Loading starts as soon as the view is built, so the spinner appears with the page.
		updateTournamentList();

	}
	
	/**
	 * Shows a non-cancelable spinner, performs the GET off the UI thread, and hands both success
	 * and failure to the UI thread through post; the AsyncTask result itself carries nothing.
	 */
	private void updateTournamentList() {

		final ProgressDialog pDialog = new ProgressDialog(getContext());
		AsyncTask<Object, Void, Object> asyncTask = new AsyncTask<Object, Void, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				String url = "http://games.example/gamecenter/ChineseChess/Tournament/get_chinesechess_tournament_list.php?GameId=2";
				HttpClient client = new DefaultHttpClient();
				HttpGet getRequest = new HttpGet(url.replaceAll(" ", "%20"));

				try {
					InputStream inputStream = client.execute(getRequest)
							.getEntity().getContent();

					BufferedInputStream bis = new BufferedInputStream(
							inputStream);
					ByteArrayBuffer baf = new ByteArrayBuffer(20);
					int current = 0;
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}
					// Declared final so the posted Runnable can read it.
					final String message = new String(
							baf.toByteArray());
					Log.i("Get Tournament List Layout", "Message: "
							+ message);
					// the list is built and shown on the UI thread
					post(new Runnable() {
						@Override
						public void run() {
							// The raw reply is shown before any parsing.
							Toast.makeText(mContext, "Message: " + message, Toast.LENGTH_LONG).show();
							ArrayList<Tournament> tournaments = new ArrayList<Tournament>();
							try {
								JSONObject rooT = new JSONObject(message);
								String response = rooT.getString("Result");
								// Any Result other than Success, compared ignoring case, skips the
								// array and leaves the list empty with no error toast.
								if (response.equalsIgnoreCase("Success")) {
									JSONArray arrayUsers = rooT
											.getJSONArray("Tournaments");
									int numberUser = arrayUsers.length();
									for (int index = 0; index < numberUser; index++) {
										JSONObject object = arrayUsers.getJSONObject(index);
										// Every key is required; a missing or mistyped one makes
										// getInt or getString throw JSONException.
										Tournament tournament = new Tournament();
										tournament.setId(object.getInt("Id"));
										tournament.setName(object.getString("Name"));
										tournament.setDescription(object.getString("Description"));
										tournament.setDescriptionLink(object.getString("DescriptionLink"));
										tournament.setRegisterLink(object.getString("RegisterLink"));
										tournament.setState(object.getInt("State"));
										tournament.setGameId(object.getInt("GameId"));
										tournaments.add(tournament);
									}
								}
							} catch (JSONException e) {
								// Tournaments parsed before the bad entry stay in the list and are
								// still shown below.
								e.printStackTrace();
								Toast.makeText(mContext, "Could not read tournament list", Toast.LENGTH_LONG).show();
							}
							// Each load replaces the adapter and the item listener, so the list
							// shows only the latest reply.
							TournamentListAdapter listAdapter = new TournamentListAdapter(
									getContext(), tournaments);
							tournamentListView.setAdapter(listAdapter);
							tournamentListView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> arg0,
												View arg1, int arg2,
												long arg3) {
											// arg2 is the tapped row's position, used to look up
											// the matching Tournament.
											delegate.onViewTournament((Tournament)(listAdapter.getItem(arg2)));
										}
									});


						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					post(new Runnable() {
						@Override
						public void run() {
							// On a network or read failure the list keeps whatever adapter it had
							// before.
							Toast.makeText(mContext, "Could not load tournament list", Toast.LENGTH_LONG).show();
						}
					});
				} finally {
					client.getConnectionManager().shutdown();
				}
				// Nothing is returned; all results reach the UI through post.
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				pDialog.dismiss();
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pDialog.setMessage("Loading tournament list...");
				pDialog.setCancelable(false);
				pDialog.show();
			}

		};
		asyncTask.execute();
	}

}
