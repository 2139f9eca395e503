/*
 * Static helpers for the game server's HTTP endpoints. All but registerAccount block on network
 * I/O, so on Android they must run off the main thread; registerAccount only enqueues an
 * asynchronous Retrofit call. getConfigChineseChess fetches the remote configuration, saves the
 * raw text to a file and copies its fields into the shared RemoteConfig and Global state. The
 * other methods fetch a public key or the message-center list and turn the replies into objects.
 * Failures are printed and become a null return, or for the config, fields left as they were.
 */
package com.synerex.util;

import android.content.Context;

import com.google.gson.JsonIOException;
import com.synerex.data.ConversationObject;
import com.synerex.data.Global;
import com.synerex.data.MessageCenterObject;
import com.synerex.data.RemoteConfig;
import com.synerex.online.data.model.CreateUser;
import com.synerex.online.data.model.DataCreatUser;
import com.synerex.online.data.remote.AppUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameCenterConnectionManager {
	public static void getConfigChineseChess(Context context) {
		// Device id and name are placed into the query without encoding; only spaces are escaped
		// on the next line.
		String url = "http://gamegate.example/radio/get_chinesechess_config.php?deviceid=" + Global.deviceid + "&devicename=" + Global.deviceName + "&appid=com.chinesechessmaster.android&appversion=2.9.2";
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url.replaceAll(" ", "%20"));
		try {
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(20);
			int current = 0;
			// Reads the body one byte at a time into a growable buffer; the initial capacity of 20
			// is only a starting size.
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			String str = new String(baf.toByteArray());
			String pathFile = context.getFilesDir().getPath() + "/data/" + Global.packageName + "/config";
			// The raw reply is saved before parsing, so the file is written even when the JSON
			// turns out to be invalid.
			Utils.writeToFile(str, pathFile);
			try {
				// getInt and getString throw JSONException when a key is missing, which the outer
				// catch handles, so the fields assigned before the missing key keep their new
				// values and the rest keep their old ones.
				JSONObject jsonObject = new JSONObject(str);
				int ads = jsonObject.getInt("ads");
				// Maps the server's ads code to a flag and an option: 0 turns ads off, 2 gives
				// option 1, 3 gives option 2, and any other value such as 1 turns ads on with
				// option 0.
				if (ads == 0) {
					RemoteConfig.bAds = false;
					RemoteConfig.optionAds = 0;
				}
				else if (ads == 2)
				{
					RemoteConfig.bAds = true;
					RemoteConfig.optionAds = 1;
				}
				else if (ads == 3)
				{
					RemoteConfig.bAds = true;
					RemoteConfig.optionAds = 2;
				}
				else {
					RemoteConfig.bAds = true;
					RemoteConfig.optionAds = 0;
				}
				RemoteConfig.list_ads_source = jsonObject.getString("ads_order");
				RemoteConfig.list_ads_id = jsonObject.getString("ads_ids");
				RemoteConfig.message = jsonObject.getString("message");
				RemoteConfig.ads_interval = jsonObject.getInt("ads_interval");
				RemoteConfig.ads_duration = jsonObject.getInt("ads_duration");
				RemoteConfig.version_application = jsonObject.getString("version");
				RemoteConfig.ads_delay = jsonObject.getInt("ads_delay");
				RemoteConfig.price = jsonObject.getInt("price");
				RemoteConfig.server = jsonObject.getString("server");
				RemoteConfig.port = jsonObject.getInt("port");
				RemoteConfig.updateUrl = jsonObject.getString("updateurl");
				RemoteConfig.market = jsonObject.getString("market");
				RemoteConfig.interestial_names = jsonObject.getString("interestial_names");
				RemoteConfig.interestial_ids = jsonObject.getString("interestial_ids");
				try {
					// message_web is the only optional key, falling back to an empty string when
					// absent.
					RemoteConfig.message_web = jsonObject.getString("message_web");
				} catch (Exception e) {
					RemoteConfig.message_web = "";
				}
				// A status of -1 clears the product key, while any other status requires a
				// cipher_key entry.
				if (jsonObject.getInt("status") == -1) Global.keyProduct = null;
				else Global.keyProduct = jsonObject.getString("cipher_key");
			} catch (JsonIOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Registration runs asynchronously; the result is not passed back to the caller
	public static Object registerAccount(String token, String email, String deviceid) {
		CreateUser createUser = new CreateUser();
		Call<DataCreatUser> callCreateUser = AppUtils.postSoService().registerAccount(token, email, deviceid);
		callCreateUser.enqueue(new Callback<DataCreatUser>() {
			@Override
			public void onResponse(Call<DataCreatUser> call, Response<DataCreatUser> response) {
				if (response.isSuccessful()) {
					// A successful reply with no data is ignored; otherwise the data is parsed
					// only to check that it is JSON, and the parsed object is discarded.
					if (response.body().getData() == null) return;
					try {
						new JSONObject(response.body().getData().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Call<DataCreatUser> call, Throwable t) {

			}
		});
		// Returns before the request completes, so callers always receive null.
		return null;
	} 

	  
	public static String getPublicKey(Context context) {		
		try {
			URL url = new URL("http://vps.gamegate.example/payment/publicKey.der");
			InputStream stream = url.openStream();
			DataInputStream dis = new DataInputStream(stream); 
			// The buffer is sized from what the stream reports available just after opening, and
			// readFully then reads exactly that many bytes.
			byte[] keyBytes = new byte[stream.available()];
			dis.readFully(keyBytes);
			// Returns the key bytes as Base64 text, or null if any step fails.
			return new String(Base64Coder.encode(keyBytes));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static ArrayList<ConversationObject> getConversations(int userId, int friendId) {
		String url = "http://vn.gamegate.example/cyberchess/get_conversation.php";
		// Sends sender_id and friend_id as a form-encoded POST and expects a JSON array in reply.
		HttpPost httppost = new HttpPost(url.replaceAll(" ", "%20"));
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 3000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 5000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("sender_id", String.valueOf(userId)));
			nameValuePairs.add(new BasicNameValuePair("friend_id", String.valueOf(friendId)));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(20);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();
			String str = new String(baf.toByteArray());
			JSONArray jsonArray = new JSONArray(str);
			ArrayList<ConversationObject> arr = new ArrayList<ConversationObject>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ConversationObject object = new ConversationObject();
				object.setSenderId(jsonObject.getInt("user_id"));
				object.setFriendId(jsonObject.getInt("friend_id"));
				object.setTime(jsonObject.getString("time"));
				object.setText(jsonObject.getString("text"));
				object.setDelivered(jsonObject.getInt("delivered"));
				// Inserting at index 0 reverses the server's order, so a reply of [a, b, c]
				// becomes [c, b, a].
				arr.add(0, object);
			}
			return arr;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shuts down the client's connections on every path, including after the early return
			// and after a failure.
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}
	
	/**
	 * Posts only sender_id, with the same 3 s connect and 5 s read timeouts as getConversations.
	 */
	public static ArrayList<MessageCenterObject> getMessageCenterObjects(int userId) {
		String url = "http://vn.gamegate.example/cyberchess/get_message_center_objects.php";
		HttpPost httppost = new HttpPost(url.replaceAll(" ", "%20"));
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 3000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 5000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("sender_id", String.valueOf(userId)));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(20);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();
			String str = new String(baf.toByteArray());
			JSONArray jsonArray = new JSONArray(str);
			ArrayList<MessageCenterObject> arr = new ArrayList<MessageCenterObject>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				MessageCenterObject object = new MessageCenterObject();
				object.setDate(jsonObject.getString("time"));
				object.setFriendId(jsonObject.getInt("friend_id"));
				object.setShortMessage(jsonObject.getString("text"));
				object.setAvatarId(jsonObject.getString("friend_avatar"));
				object.setFullName(jsonObject.getString("friend_name"));
				// Appends in the server's order, unlike getConversations, and returns null rather
				// than a partial list if any entry lacks a required key.
				arr.add(object);
			}
			return arr;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}
}
