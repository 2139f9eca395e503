/*
 * Fetches the same per-device reward record for game 2 in the background and decides whether a
 * point exchange can be offered. For a matching success record, a balance of 10 or more opens
 * ProfilesLayout.showExchangeConfirm, and a lower balance shows a toast. doInBackground returns ""
 * when GAID is empty or the request fails, and onPostExecute then does nothing. The layout field
 * must be assigned before execute, because onPostExecute uses both layout and its mContext.
 */
package com.synerex.online;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.synerex.data.Global;
import com.synerex.util.Utils;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

class ShowExchangeTask extends AsyncTask<Object, Void, String>{

	/**
	 * Assigned by the creator; it supplies both the confirm dialog and the Context for the toast.
	 */
	ProfilesLayout layout;
	
	@Override
	protected void onPreExecute() {
		
	}

	
	@Override
	protected String doInBackground(Object... params) {
		if(Global.GAID.equalsIgnoreCase("")){
			return ""; 
		}
		
		String message = "";
		String link = "http://rewards.example/installtracking/get_reward.php?GameId=2&GAID=" + Global.GAID + "&Platform=android";
		 HttpClient httpclient = new DefaultHttpClient();
	        HttpGet httpget = new HttpGet(link.replaceAll(" ", "%20"));
	        String response = null;
	        InputStream is = null;
			try {
				HttpResponse re = httpclient.execute(httpget);
				is = re.getEntity().getContent();
				BufferedInputStream bi = new BufferedInputStream(is);
		        ByteArrayBuffer baf = new ByteArrayBuffer(20);

		        int current = 0;
		        while((current = bi.read()) != -1){
		                baf.append((byte) current);
		        }
		        response = new String(baf.toByteArray());
		        Log.i("Get Reward Click Ads:", "Message: " + response);
		        // The raw reply is returned unparsed; decoding and checks happen on the UI thread
		        // in onPostExecute.
		        message = response;
		        
		       
		     
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the body stream even if reading failed; is stays null when execute itself
			// threw.
			Utils.closeQuietly(is);
			httpclient.getConnectionManager().shutdown();
		}
			
		return message;

	}

	@Override
	protected void onPostExecute(String result) {
		if(!result.equalsIgnoreCase("")){
			try {
				JSONObject jsonObj = new JSONObject(result);
				if(jsonObj.getString("Result").equalsIgnoreCase("Success")){
					Log.i("layDiemThuong","lay diem thuong: success!");
					JSONObject jsonReward = jsonObj.getJSONObject("Reward");
					int gameId = jsonReward.getInt("GameId");
					String GAID = jsonReward.getString("GAID");
					// Only a record for game 2 and this device's GAID, compared ignoring case, is
					// acted on.
					if(gameId == 2 && GAID.equalsIgnoreCase(Global.GAID)){
						Log.i("layDiemThuong","Correct Ads Reward!");
						int installCount = jsonReward.getInt("InstallCount");
						int clickCount = jsonReward.getInt("ClickCount");
						String networkId = jsonReward.getString("NetworkId");
						String platform = jsonReward.getString("Platform");
						int point = jsonReward.getInt("Point");
						// 10 matches the fixed amount that showExchangeConfirm exchanges; for
						// example, Point 9 shows the toast, while Point 10 opens the dialog.
						if(point >= 10){
							layout.showExchangeConfirm(point); // show exchange
						}else{
							Toast.makeText(layout.mContext, "Not enough point!", Toast.LENGTH_LONG).show();
						}
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		}
		
		super.onPostExecute(result);
	}
	

}
