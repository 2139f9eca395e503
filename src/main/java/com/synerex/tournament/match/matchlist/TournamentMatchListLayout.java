/*
 * Shows one tournament's matches on a screen built in code: a header with a title, a back button
 * and a "Schedule Match" button above a ListView. The constructor starts updateMatchListView,
 * which fetches the match list for tournament.getId() on a background thread. It then parses the
 * JSON on the UI thread and installs a new TournamentMatchListAdapter with a click handler.
 * Tapping a row calls joinTournamentMatchFromServer with that row's match id, and a successful
 * reply fills a TournamentMatchInfo that is handed to the delegate's onClickTournamentMatch. The
 * back button goes to the listener, and the schedule button requests a fixed URL and shows the
 * reply in a toast. Each request shows a non-cancelable spinner dialog that onPostExecute
 * dismisses.
 */
package com.synerex.tournament.match.matchlist;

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
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.data.Global;
import com.synerex.tournament.Tournament;
import com.synerex.tournament.match.TournamentMatchInfo;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TournamentMatchListLayout extends RelativeLayout {
	private IChessTournamentMatchList delegate;
	private Context mContext;
	
	private ListView tournamentMatchListView;
	private Tournament tournament;
	
	/**
	 * Callbacks the host implements: one opens a chosen match, the other leaves this screen.
	 */
	public interface IChessTournamentMatchList {
		public abstract void onClickTournamentMatch(TournamentMatchInfo matchInfo);
		public abstract void onClickBackTournamentMatchListLayout();
	}
	
	/**
	 * Sizes scale from Global.screenWidth against a 480-wide design: the header is 64/480 of the
	 * width tall, for example 64 px at 480 and 96 px at 720.
	 */
	public TournamentMatchListLayout(Context context, Tournament tour, final IChessTournamentMatchList homeListener) {
		super(context);
		delegate = homeListener;
		tournament = tour;
		mContext = context;
		setBackgroundResource(R.drawable.wait_bg);
		
		View view2 = new View(context);
		view2.setBackgroundResource(R.drawable.default_header);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				Global.screenWidth, Global.screenWidth*64/480);
		addView(view2, params);
		
		TextView txtTitle = new AutoScaleTextView(context, Global.screenWidth/12);
		txtTitle.setTextColor(Color.rgb(254, 219, 101));
		txtTitle.setShadowLayer(1, 0, 1, Color.parseColor("#000000"));
		txtTitle.setTypeface(Global.tf_miriad_bold);
		txtTitle.setText("Tournament Match List Layout");
		txtTitle.setGravity(Gravity.CENTER);
		params = new RelativeLayout.LayoutParams(
				Global.screenWidth/2, Global.screenWidth*64/480);
		// A margin of a quarter of the width plus a width of a half centres the title over the
		// middle half of the header.
		params.leftMargin = Global.screenWidth/4;
		addView(txtTitle, params);
		
		Button btn_Back = new Button(context);
		btn_Back.setBackgroundDrawable(Utils.getStateButton(context, R.drawable.btn_back_active, R.drawable.btn_back, 0));
		addView(btn_Back, new RelativeLayout.LayoutParams(Global.screenWidth*64/480, Global.screenWidth*64/480));
		btn_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				homeListener.onClickBackTournamentMatchListLayout();
			}
		});
		
		tournamentMatchListView = new ListView(mContext);
		tournamentMatchListView.setDividerHeight(5);
		tournamentMatchListView.setCacheColorHint(0);
		
		// The list starts 124/480 of the width from the top and fills the rest of the height: on a
		// 480 x 800 screen the top is 124 and the height 676.
		params = new RelativeLayout.LayoutParams(Global.screenWidth, Global.screenHeight - Global.screenWidth*124/480);
		params.topMargin = Global.screenWidth*124/480;
		addView(tournamentMatchListView, params);
		
		// The load is asynchronous and the adapter is set later from a posted runnable, so the
		// list stays empty until the response has been handled.
		updateMatchListView();
		
		Button btn_Schedule = new AutoScaleTextView(context, Global.screenWidth*32/480);
		btn_Schedule.setBackgroundDrawable(Utils.getStateButton(context, R.drawable.button_active, R.drawable.button_normal, 0));
		btn_Schedule.setText("Schedule Match");
		btn_Schedule.setTextColor(Color.rgb(254, 219, 101));
		btn_Schedule.setShadowLayer(1, 0, 1, Color.parseColor("#000000"));
		btn_Schedule.setTypeface(Global.tf_miriad_bold);
		btn_Schedule.setGravity(Gravity.CENTER);
		btn_Schedule.setPadding(Global.screenWidth/100, 0, Global.screenWidth/100, 0);
		
		params = new RelativeLayout.LayoutParams(
				Global.screenWidth/5, Global.screenWidth*48/480);
		// Right-aligns the button with a gap of width/40: at 480 the button is 96 px wide with a
		// left margin of 480 - 96 - 12 = 372.
		params.leftMargin = Global.screenWidth - Global.screenWidth/5 - Global.screenWidth/40;
		params.topMargin = Global.screenWidth*8/480;
		addView(btn_Schedule, params);
		
		btn_Schedule.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scheduleTournament();
			}
		});
	}

	/**
	 * Sends a GET to a fixed script and shows the whole response body in a toast. If any exception
	 * is caught the message stays empty, so the toast reads just "Message: ". The client's
	 * connection manager is shut down in finally whether or not the request succeeded.
	 */
	private void scheduleTournament(){
		final ProgressDialog progressDialog = new ProgressDialog(
				getContext());

		new AsyncTask<Object, Void, String>() {
			@Override
			protected String doInBackground(Object... params) {
				String message = "";
				String url = "http://gamecenter.example/gamecenter/ChineseChess/Tournament/be/md/swiss/Test.php";
				url = url.replaceAll(" ", "%20");
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);

				try {
					HttpResponse response = httpClient.execute(httpGet);
					HttpEntity entity = response.getEntity();
					InputStream is = entity.getContent();

					BufferedInputStream bis = new BufferedInputStream(is);
					ByteArrayBuffer baf = new ByteArrayBuffer(200);

					int current = 0;
					// Reads the body one byte at a time into a growable buffer; the initial
					// capacity of 200 is only a starting size.
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}

					// The bytes are decoded with the platform default charset, which is UTF-8 on
					// Android.
					message = new String(baf.toByteArray());

					System.out.println("Message: " + message);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				return message;
			}

			@Override
			protected void onPostExecute(String result) {
				// Runs on the UI thread after doInBackground returns. Because every exception is
				// caught inside, the dialog is dismissed even when the request fails.
				progressDialog.dismiss();
				Toast.makeText(mContext, "Message: " + result, Toast.LENGTH_LONG).show();
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("Scheduling tournament...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		}.execute();
	}
	
	/**
	 * Fetches a single match by id and fills the caller's matchInfo in place on the UI thread,
	 * then passes it to the delegate. Every array element is written into the same object, so if
	 * the server returns several, the last one wins. MatchData is read here, but Round is not.
	 */
	private void joinTournamentMatchFromServer(final int tournamentMatchId, final TournamentMatchInfo matchInfo){
		final ProgressDialog progressDialog = new ProgressDialog(getContext());

		new AsyncTask<Object, Void, Object>() {
			@Override
			protected void onPreExecute() {
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("Getting tournament match info from server...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}

			@Override
			protected Object doInBackground(Object... params) {
				String url = "http://gamecenter.example/gamecenter/ChineseChess/Tournament/" +
						"get_chinesechess_tournament_match_info.php?TournamentMatchId=" + tournamentMatchId;
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url.replaceAll(" ", "%20"));

				try {
					HttpResponse response = httpClient.execute(httpGet);
					HttpEntity entity = response.getEntity();
					InputStream is = entity.getContent();

					BufferedInputStream bis = new BufferedInputStream(is);
					ByteArrayBuffer baf = new ByteArrayBuffer(20);

					int current = 0;
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}

					// post hands the parsing to the UI thread, because the toast and the delegate
					// callback touch views.
					final String message = new String(baf.toByteArray());
					Log.i("Get Tournament Match List Layout", "Message: " + message);
					// Parse the response on the UI thread and fill the given match info
					post(new Runnable() {
						public void run() {
							Toast.makeText(mContext, "Message: " + message, Toast.LENGTH_LONG).show();
							
							try {
								JSONObject jmessage = new JSONObject(message);
								// If "Result" or any field read below is missing, getString or
								// getInt throws a JSONException. That is caught at the end, and
								// nothing reaches the delegate.
								if (jmessage.getString("Result").equalsIgnoreCase("Success")) {
									Log.i("Tournament Match List Layout", "Update Match List View: success");

									JSONArray jlist = jmessage.getJSONArray("TournamentMatchs");
									int iLen = jlist.length();
									for (int i = 0; i < iLen; i++) {
										JSONObject jItem = jlist.getJSONObject(i);
										matchInfo.setTournamentMatchId(jItem.getInt("TournamentMatchId"));
										matchInfo.setResult(jItem.getString("Result"));
										matchInfo.setTournamentId(jItem.getInt("TournamentId"));
										matchInfo.setMatchId(jItem.getInt("MatchId"));
										matchInfo.setMatchName(jItem.getString("MatchName"));
										matchInfo.setRedUserId(jItem.getInt("RedUserId"));
										matchInfo.setBlackUserId(jItem.getInt("BlackUserId"));
										matchInfo.setTimeStart(jItem.getString("TimeStart"));
										matchInfo.setTimeEnd(jItem.getString("TimeEnd"));
										matchInfo.setMatchData(jItem.getString("MatchData"));
									}
									// The delegate is called only when at least one element was
									// copied; a failed result or an empty array leaves the screen
									// unchanged.
									if (iLen > 0) {
										delegate.onClickTournamentMatch(matchInfo);
									}
								}
								else{
									Log.i("Tournament Match List Layout", "Update Match List View: failed");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				progressDialog.dismiss();
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * Requests creation of a match for tournament id 1, which is fixed in the URL, and shows the
	 * raw reply in a toast. The reply is not parsed.
	 */
	private void createNewTournamentMatch() {
		final ProgressDialog progressDialog = new ProgressDialog(getContext());

		new AsyncTask<Object, Void, Object>() {
			@Override
			protected void onPreExecute() {
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("Create new tournament match...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}

			@Override
			protected Object doInBackground(Object... params) {
				String url = "http://gamecenter.example/gamecenter/ChineseChess/Tournament/" +
						"create_tournament_match.php?TournamentId=1";
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url.replaceAll(" ", "%20"));

				try {
					HttpResponse response = httpClient.execute(httpGet);
					HttpEntity entity = response.getEntity();
					InputStream is = entity.getContent();

					BufferedInputStream bis = new BufferedInputStream(is);
					ByteArrayBuffer baf = new ByteArrayBuffer(20);

					int current = 0;
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}

					final String message = new String(baf.toByteArray());
					Log.i("Get Tournament Match List Layout", "Message: " + message);
					post(new Runnable() {
						public void run() {
							Toast.makeText(mContext, "Message: " + message, Toast.LENGTH_LONG).show();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				progressDialog.dismiss();
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * Each call builds a new list and a new adapter that replace the previous ones, so calling it
	 * again reloads the list from the server.
	 */
	private void updateMatchListView() {
		final ProgressDialog progressDialog = new ProgressDialog(
				getContext());

		new AsyncTask<Object, Void, Object>() {
			@Override
			protected void onPreExecute() {
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("Loading tournament match list...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}

			@Override
			protected Object doInBackground(Object... params) {
				String url = "http://gamecenter.example/gamecenter/ChineseChess/Tournament/" +
						"get_chinesechess_tournament_match_list.php?TournamentId=" + tournament.getId();
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url.replaceAll(" ", "%20"));

				try {
					HttpResponse response = httpClient.execute(httpGet);
					HttpEntity entity = response.getEntity();
					InputStream is = entity.getContent();

					BufferedInputStream bis = new BufferedInputStream(is);
					ByteArrayBuffer baf = new ByteArrayBuffer(20);

					int current = 0;
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}

					final String message = new String(baf.toByteArray());
					Log.i("Get Tournament Match List Layout", "Message: " + message);
					// Build the list and its adapter on the UI thread
					post(new Runnable() {
						public void run() {
							Toast.makeText(mContext, "Message: " + message, Toast.LENGTH_LONG).show();
							
							// The list is created before parsing, so a failed result or bad JSON
							// still produces an adapter. Items are added one by one, so if element
							// 3 of 5 lacks a field, the first two stay and the list shows two
							// rows.
							ArrayList<TournamentMatchInfo> tournamentMatchList = new ArrayList<TournamentMatchInfo>();
							try {
								JSONObject jmessage = new JSONObject(message);
								if (jmessage.getString("Result").equalsIgnoreCase("Success")) {
									Log.i("Tournament Match List Layout", "Update Match List View: success");

									JSONArray jlist = jmessage.getJSONArray("TournamentMatchs");
									int iLen = jlist.length();
									for (int i = 0; i < iLen; i++) {
										JSONObject jItem = jlist.getJSONObject(i);
										TournamentMatchInfo matchInfo = new TournamentMatchInfo();
										matchInfo.setTournamentMatchId(jItem.getInt("TournamentMatchId"));
										matchInfo.setResult(jItem.getString("Result"));
										matchInfo.setTournamentId(jItem.getInt("TournamentId"));
										matchInfo.setMatchId(jItem.getInt("MatchId"));
										matchInfo.setMatchName(jItem.getString("MatchName"));
										matchInfo.setRedUserId(jItem.getInt("RedUserId"));
										matchInfo.setBlackUserId(jItem.getInt("BlackUserId"));
										matchInfo.setTimeStart(jItem.getString("TimeStart"));
										matchInfo.setTimeEnd(jItem.getString("TimeEnd"));
										// Round is read only here; an element without it throws
										// and ends the loop at that element.
										matchInfo.setRound(jItem.getInt("Round"));
										tournamentMatchList.add(matchInfo);
									}
								}
								else{
									Log.i("Tournament Match List Layout", "Update Match List View: failed");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							final TournamentMatchListAdapter adapter = new TournamentMatchListAdapter(mContext, tournamentMatchList, 
									Global.screenWidth, Global.screenWidth/5);
							tournamentMatchListView.setAdapter(adapter);

							tournamentMatchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Reads from the adapter captured when the listener was set,
									// which is the same one that backs the visible rows.
									TournamentMatchInfo tmatch = adapter.getItem(position);
									
									// A new object is made for each tap, so repeated taps start
									// independent requests, each with its own dialog and its own
									// result.
									final TournamentMatchInfo matchInfo = new TournamentMatchInfo();
									joinTournamentMatchFromServer(tmatch.getTournamentMatchId(), matchInfo);
								}
							});
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				progressDialog.dismiss();
				super.onPostExecute(result);
			}
		}.execute();
	}
}
