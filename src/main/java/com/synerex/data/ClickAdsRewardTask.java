/*
 * Requests a reward from a remote endpoint for the stored advertising ID and shows the reply in a
 * toast. doInBackground builds the GET URL from Global.GAID, reads the whole response body as a
 * string, posts a toast through the activity field, and returns the body. It returns an empty
 * string when GAID is empty or when any step throws. The activity field has to be set before
 * execute, since the background code posts to it.
 */
package com.synerex.data;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

final class ClickAdsRewardTask extends AsyncTask<Object, Void, Object>{
    Activity activity;

    @Override
    protected Object doInBackground(Object... params) {
        if (Global.GAID.equalsIgnoreCase("")) return "";
        int count;
        String urlString = "http://rewards.example/installtracking/get_reward.php?GameId=1&GAID="+Global.GAID+"&Flatform=android";
        InputStream in = null;
        HttpClient client = null;

        try {
            // Get an InputStream for the page content
            client = new DefaultHttpClient();
            // Spaces are encoded by hand because HttpGet rejects a URI that contains them.
            HttpGet request = new HttpGet(urlString.replaceAll(" ", "%20"));
            HttpResponse response = client.execute(request);
            in = response.getEntity().getContent();

            // Convert the InputStream to a String
            BufferedInputStream bis = new BufferedInputStream(in);
            ByteArrayBuffer baf = new ByteArrayBuffer(20);

            // Reads one byte at a time into a buffer that starts at 20 bytes and grows as needed;
            // the bytes then become a String in the platform default charset.
            while ((count = bis.read()) != -1) {
                baf.append((byte) count);
            }

            final String reward = new String(baf.toByteArray());
            Log.i("Get Reward Click Ads:","Message: "+reward);

            // Toasts must be shown on the UI thread, so the toast is posted there from the
            // background thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity,"Id: "+Global.GAID+",Get Reward Click Ads: "+reward,Toast.LENGTH_LONG).show();

                }
            });
            return reward;

        } catch (Exception exception) {
            exception.printStackTrace();
            return "";
        } finally {
            // Runs on success and on failure alike: closes the stream, then shuts down this call's
            // own client.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (client != null) client.getConnectionManager().shutdown();
        }
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

    }

}
