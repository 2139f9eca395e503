/*
 * Fetches notifications and ad configuration from a remote HTTP server, builds a dialog for one
 * notification, and records clicks both locally and on the server. The three network methods each
 * send a blocking GET on the calling thread and read the whole body byte by byte before parsing it
 * as JSON, so on Android they belong off the main thread. The dialog's positive button stores a
 * click count for that notification in SharedPreferences, opens the notification URL, and reports
 * the click through handleUserClickTask, which makes the network call in the background.
 */
package com.synerex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.synerex.data.Config;
import com.synerex.data.Global;
import com.synerex.data.Notification;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationManager {
	public static AlertDialog createDialog(final Context context, final Notification notification) {
		final String url = notification.getkNotification_URL();

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(notification.getkNotification_Title());
		builder.setMessage(notification.getkNotification_Description());
		builder.setNegativeButton(notification.getkNotification_CancelText(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(notification.getkNotification_TryNowText(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				try {
					SharedPreferences pref = Utils.getSharedPreferences(context);
					SharedPreferences.Editor editor = Utils.getEditor(context);
					// The count is keyed by the notification id and starts at 0, so a stored 2
					// becomes 3; commit writes it synchronously before the URL is opened.
					int clickNum = pref.getInt(notification.getkNotification_ID(), 0);
					clickNum++;
					editor.putInt(notification.getkNotification_ID(), clickNum);
					editor.commit();

					// If parsing or launching the URL throws, for instance when no app handles it,
					// the new count is already saved but the server report below is skipped.
					Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					context.startActivity(in);
					new handleUserClickTask().execute(notification.getkNotification_ID());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return builder.create();
	}

	public static ArrayList<Notification> getListNotifications() {
		ArrayList<Notification> listNotifications = new ArrayList<Notification>();
		// Query values are read from Global at call time and joined without encoding; the
		// replaceAll below escapes only spaces.
		String urlString = "http://app-server.example/notifications/get_notifications.php?udid=" + Global.udid + "&appid=" + Global.packageName + "&vconfig=1"
				+ "&version=" + Global.versionName + "&target=" + Global.deviceType + "&product=" + Global.productType;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet(urlString.replaceAll(" ", "%20"));
		try {
			HttpResponse response = httpclient.execute(request);
			InputStream content = response.getEntity().getContent();
			BufferedInputStream buf = new BufferedInputStream(content);
			// The buffer starts at 20 bytes and grows as bytes are appended, and new String then
			// decodes the bytes with the platform default charset.
			ByteArrayBuffer bab = new ByteArrayBuffer(20);
			int current = 0;
			while ((current = buf.read()) != -1) {
				bab.append((byte) current);
			}
			String serverResponse = new String(bab.toByteArray());
			JSONObject jsonRoot = new JSONObject(serverResponse);
			// Config
			JSONObject jsonConfig = jsonRoot.getJSONObject("config");
			// Config is stored in Global before the notifications are parsed, so a failure in the
			// array below still leaves the new config in place while the method returns null;
			// getInt throws when a key is missing or not numeric.
			Config config = new Config();
			config.setFreeAdsRate(jsonConfig.getInt("FreeAdsRate"));
			config.setAds(jsonConfig.getInt("Ads"));
			config.setPaidAdsRate(jsonConfig.getInt("PaidAdsRate"));
			config.setMinFreeAdsRate(jsonConfig.getInt("MinFreeAdsRate"));
			config.setMessageEnable(jsonConfig.getInt("message_enable"));
			// Hold config in Global
			Global.config = config;
			// Notifications
			JSONArray jsonArray = jsonRoot.getJSONArray("notifications");
			// A missing string field in any single entry sends control to the catch and discards
			// the whole list.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				listNotifications
						.add(new Notification(jsonObj.getString("NotificationId"), jsonObj.getString("Description"), jsonObj
								.getString("Title"), jsonObj.getString("TryNowText"), jsonObj.getString("CancelText"),
								jsonObj.getString("MaxClick"), jsonObj.getString("MaxImpression"),
								jsonObj.getString("URL"), "", jsonObj.getString("AppId")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Null stands for any network or parsing failure and differs from the empty list
			// returned when the array has no entries.
			return null;
		}
		return listNotifications;
	}

	public static String getUDID() {
		String serverResponse = null;
		// Only the device name is encoded with Uri.encode; on failure an empty string is returned
		// instead of null.
		String urlString = "http://app-server.example/notifications/get_udid.php?appid=" + Global.packageName + "&version=" + Global.versionName + "&name=" + Uri.encode(Global.deviceName);
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet(urlString.replaceAll(" ", "%20"));
		try {
			HttpResponse response = httpclient.execute(request);
			InputStream content = response.getEntity().getContent();
			BufferedInputStream buf = new BufferedInputStream(content);
			ByteArrayBuffer bab = new ByteArrayBuffer(20);
			int current = 0;
			while ((current = buf.read()) != -1) {
				bab.append((byte) current);
			}
			serverResponse = new String(bab.toByteArray());
			JSONObject jsonRoot = new JSONObject(serverResponse);
			return jsonRoot.getString("udid");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void userJustClickTryNowWithNotificationId(String notificationId) {
		String urlString = "http://app-server.example/notifications/handle_click.php?udid=" + Global.udid + "&appid=" + Global.packageName + "&id=" + notificationId;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet(urlString.replaceAll(" ", "%20"));
		try {
			HttpResponse response = httpclient.execute(request);
			InputStream content = response.getEntity().getContent();
			BufferedInputStream buf = new BufferedInputStream(content);
			ByteArrayBuffer bab = new ByteArrayBuffer(20);
			int current = 0;
			while ((current = buf.read()) != -1) {
				bab.append((byte) current);
			}
			String serverResponse = new String(bab.toByteArray());
			// The reply is only logged, and failures are printed and otherwise ignored.
			Log.i("Server response", serverResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the click report on a background thread and uses only the first parameter as the
	 * notification id.
	 */
	private static class handleUserClickTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... arg0) {
			String notificationId = arg0[0];
			userJustClickTryNowWithNotificationId(notificationId);
			return null;
		}
	}

}
