/*
 * Builds, entirely in code, a screen for joining a tournament: a header strip with a centered
 * title and a back button, a WebView showing the tournament's registration page, and a register
 * button at the bottom. Every size is derived from Global.screenWidth against a 480-wide design,
 * so 64/480 of the width is one bar height. The back button only forwards to the listener. The
 * register button starts a background HTTP GET and then calls the listener straight away, without
 * waiting for the reply. Each request shows a non-cancelable spinner before it runs, posts its
 * result as a toast to the UI thread, and dismisses the spinner when done.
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

import com.synerex.core.ChessCore;
import com.synerex.data.Global;
import com.synerex.tournament.Tournament;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public class RegisterTournamentLayout extends RelativeLayout {

    private Context mContext;
    /**
     * Source of the registration page address and of the id sent when registering.
     */
    private Tournament tournament;

    public RegisterTournamentLayout(Context context, Tournament tournament, final IChessRegisterTournament listener) {
        super(context);
        mContext = context;
        this.tournament = tournament;

        View imgHeader = new View(context);
        imgHeader.setBackgroundResource(R.drawable.default_header);
        // Header height is screenWidth*64/480; on a 720 px wide screen that is 96 px.
        this.addView(imgHeader, new RelativeLayout.LayoutParams(Global.screenWidth, Global.screenWidth * 64 / 480));

        // add title
        AutoScaleTextView tvTitle = new AutoScaleTextView(context, Global.screenWidth / 12);
        tvTitle.setTextColor(Color.rgb(254, 219, 101));
        tvTitle.setShadowLayer(1, 0, 1, Color.parseColor("#000000"));
        tvTitle.setTypeface(Global.tf_miriad_bold);
        tvTitle.setText("Register Tournament Layout");
        tvTitle.setGravity(Gravity.CENTER);
        // Half the width with a quarter-width left margin centers the title; at 720 px it is 360
        // wide and starts at 180.
        LayoutParams param = new LayoutParams(Global.screenWidth / 2, Global.screenWidth * 64 / 480);
        param.leftMargin = Global.screenWidth / 4;
        this.addView(tvTitle, param);
        // add button back
        Button btnBack = new Button(context);
        btnBack.setBackgroundDrawable(Utils.getStateButton(context, R.drawable.btn_back_active, R.drawable.btn_back, 0));
        this.addView(btnBack, new RelativeLayout.LayoutParams(Global.screenWidth * 64 / 480, Global.screenWidth * 64 / 480));
        // register event
        btnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The layout does not remove itself; leaving the screen is up to the listener.
                listener.onClickBackRegisterTournament();
            }
        });
        WebView webView = new WebView(context);
        // Fills the space between the header and the bottom bar: the height is screenHeight minus
        // two bar heights, e.g. 1280-192=1088 on a 720x1280 screen, starting 96 px down.
        param = new LayoutParams(Global.screenWidth, Global.screenHeight - Global.screenWidth * 128 / 480);
        param.topMargin = Global.screenWidth * 64 / 480;
        this.addView(webView, param);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(tournament.getRegisterLink());

        Button btnRegister = new Button(context);
        btnRegister.setText("Register Tournament");
        btnRegister.setBackgroundDrawable(Utils.getStateButton(context, R.drawable.btn_back_active, R.drawable.btn_back, 0));
        LayoutParams param2 = new LayoutParams(Global.screenWidth * 120 / 480, Global.screenWidth * 64 / 480);
        // Centers the button at half the screen minus half the button width (120/960 of the
        // width), so at 720 px it is 180 wide with a left margin of 270.
        param2.leftMargin = Global.screenWidth / 2 - Global.screenWidth * 120 / 960;
        // Placed in the last bar height of the screen, e.g. top 1184 on a 1280-high screen.
        param2.topMargin = Global.screenHeight - Global.screenWidth * 64 / 480;
        this.addView(btnRegister, param2);

        btnRegister.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request runs asynchronously, so the listener is called while registration is
                // still in flight and before any result toast.
                registerTournament();
                listener.onClickButtonRegister();
            }
        });
    }

    /**
     * Fetches the player list for a fixed tournament id and only shows the raw reply in a toast;
     * nothing is parsed or returned.
     */
    private void getTournamentPlayerList() {

        final ProgressDialog dialog = new ProgressDialog(getContext());

        AsyncTask<Object, Void, Object> mAsyncTask = new AsyncTask<Object, Void, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                String url = "http://game.example/gamecenter/ChineseChess/Tournament/get_tournament_player_list.php?TournamentId="
                        + "2";
                HttpClient httpClient = new DefaultHttpClient();
                // Spaces are escaped because HttpGet parses the string as a URI and rejects raw
                // spaces.
                HttpGet getRequest = new HttpGet(url.replaceAll(" ", "%20"));
                try {
                    HttpResponse response = httpClient.execute(getRequest);
                    InputStream inputStream = response.getEntity().getContent();

                    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                    ByteArrayBuffer baf = new ByteArrayBuffer(20);
                    int current = 0;
                    // Reads one byte at a time until the end of the stream; the buffer starts at
                    // 20 bytes and grows as needed.
                    while ((current = bufferedInputStream.read()) != -1) {
                        baf.append((byte) current);
                    }
                    // Decodes with the platform default charset.
                    final String responseString = new String(baf.toByteArray());

                    Log.i("Get Tournament List Layout", "Message: " + responseString);
                    // doInBackground runs on a worker thread, so the toast is posted to this
                    // view's UI thread.
                    post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(mContext, "Getting player list of the tournament: " + responseString, Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
                } catch (Exception e) {
                    // Errors are only logged here, with no toast; onPostExecute still runs and
                    // dismisses the spinner because the exception does not escape.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                dialog.dismiss();
                super.onPostExecute(result);
            }

            @Override
            protected void onPreExecute() {
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // SPECIFY A MESSAGE
                dialog.setMessage("Getting playerlist of the tournament...");
                // The user cannot dismiss the spinner, so it stays until onPostExecute closes it.
                dialog.setCancelable(false);
                dialog.show();

            }

        };
        mAsyncTask.execute();
    }

    private void registerTournament() {
        final ProgressDialog dialog = new ProgressDialog(getContext());

        AsyncTask<Object, Void, Object> mAsyncTask = new AsyncTask<Object, Void, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                // The user id comes from ChessCore's client context, and the tournament id from
                // the Tournament passed to the constructor.
                String url = "http://game.example/gamecenter/ChineseChess/Tournament/register_tournament.php?UserId="
                        + ChessCore.GetClientContextIUserID() + "&TournamentId=" + tournament.getId();
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet getRequest = new HttpGet(url.replaceAll(" ", "%20"));
                // Declared outside the try so the finally block can close it on both success and
                // failure.
                InputStream inputStream = null;
                try {
                    HttpResponse response = httpClient.execute(getRequest);
                    inputStream = response.getEntity().getContent();

                    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                    ByteArrayBuffer baf = new ByteArrayBuffer(20);
                    int current = 0;
                    while ((current = bufferedInputStream.read()) != -1) {
                        baf.append((byte) current);
                    }
                    final String responseString = new String(baf.toByteArray());

                    Log.i("Get Tournament List Layout", "Message: " + responseString);
                    post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(mContext, "Register Player For Tournament: " + responseString, Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure, including a network error or a bad URL, the user gets a
                    // failure toast instead of the reply.
                    post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(mContext, "Register Player For Tournament failed", Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Releases the client's connections whether or not the request succeeded; the
                    // client is not reused.
                    httpClient.getConnectionManager().shutdown();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                dialog.dismiss();
                super.onPostExecute(result);
            }

            @Override
            protected void onPreExecute() {
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // SPECIFY A MESSAGE
                dialog.setMessage("Register player for tournament...");
                dialog.setCancelable(false);
                dialog.show();

            }

        };
        mAsyncTask.execute();
    }

    /**
     * Callbacks the owner supplies to react to the back and register buttons.
     */
    public interface IChessRegisterTournament {

        void onClickBackRegisterTournament();

        void onClickButtonRegister();
    }
}
