package com.synerex.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.synerex.online.data.remote.ConfigEnvironment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * General helpers: app preferences, network, files, dates, input checks, button drawables and
 * the product-key check.
 */
public class Utils {

    // Date format of the game server ("time" fields) and of locally created messages.
    private static final String SOURCE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final long PING_PERIOD_MS = 60 * 1000;

    // The REST API base of AppUtils (test or real server, chosen by ConfigEnvironment).
    private static final String API_DEVELOP = "http://test.api.sample-chess.example/api/";
    private static final String API_REAL = "http://api.sample-chess.example/api/";

    /**
     * The app's own settings file (product key, public key, udid, open count, ad rate).
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    /**
     * Product-key check. A valid key is the base64 RSA signature (SHA1withRSA), made by the
     * licence server, of "package name:ANDROID_ID"; it is verified with the server's public key
     * stored under "public_key" (base64 DER). No public key, a malformed key, or a key made for
     * another app or device gives false.
     */
    public static boolean parseCertification(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return false;
        }
        String publicKey = getSharedPreferences(context).getString("public_key", null);
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String signature = key.replaceAll("\\s", "");
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(deviceId)
                || !signature.matches("[A-Za-z0-9+/]+={0,2}")) {
            return false;
        }
        try {
            PublicKey serverKey = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(serverKey);
            verifier.update((context.getPackageName() + ":" + deviceId).getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean checkInternetConnection(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Toast, shown on the main thread whatever thread calls.
     */
    public static void showMessage(final Context context, final String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Tells the server every minute, until the timer is cancelled, that the user is active.
     */
    public static void pingToServer(final String apiSecret, Timer timer) {
        if (timer == null || TextUtils.isEmpty(apiSecret)) {
            return;
        }
        final String url = (ConfigEnvironment.isSeverDevelop ? API_DEVELOP : API_REAL) + "user/updatelastactivetime";
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Request request = new Request.Builder().url(url)
                            .header("api_secret", apiSecret)
                            .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), ""))
                            .build();
                    try (Response response = new OkHttpClient().newCall(request).execute()) {
                        MyLogger.d("Utils", "ping " + response.code());
                    } catch (IOException e) {
                        MyLogger.d("Utils", "ping failed: " + e.getMessage());
                    }
                }
            }, 0, PING_PERIOD_MS);
        } catch (IllegalStateException e) {
            // The timer was already cancelled.
        }
    }

    /**
     * GET of a JSON object; null when offline or on any error.
     */
    public static JSONObject getJSONObject(Context context, String url) {
        if (!checkInternetConnection(context)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url.replaceAll(" ", "%20")).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return new JSONObject(readStream(conn.getInputStream()));
        } catch (IOException | JSONException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Copies an asset to a file, creating its folder. False when the copy fails.
     */
    public static boolean CopyFromAsset(Context context, String assetName, String destPath) {
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes text (UTF-8) to a file, creating its folder.
     */
    public static void writeToFile(String data, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Text of a file written by writeToFile (the cached remote config); null if it cannot be read.
     */
    public static String readConfigFromFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Closes a stream, if any; a failure to close is only printed.
     */
    public static void closeQuietly(Closeable stream) {
        if (stream == null)
            return;
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Background for a button from two drawables: the first for the active state, the second
     * otherwise. Mode 0: pressed or focused; 1: checked or selected (radio tabs); 2: checked
     * (toggles). An id that is no resource is taken as a colour.
     */
    public static StateListDrawable getStateButton(Context context, int activeId, int normalId, int mode) {
        StateListDrawable states = new StateListDrawable();
        Drawable active = getDrawable(context, activeId);
        if (mode == 1) {
            states.addState(new int[]{android.R.attr.state_checked}, active);
            states.addState(new int[]{android.R.attr.state_selected}, active);
        } else if (mode == 2) {
            states.addState(new int[]{android.R.attr.state_checked}, active);
        } else {
            states.addState(new int[]{android.R.attr.state_pressed}, active);
            states.addState(new int[]{android.R.attr.state_focused}, active);
        }
        states.addState(new int[]{}, getDrawable(context, normalId));
        return states;
    }

    private static Drawable getDrawable(Context context, int id) {
        try {
            Drawable d = ContextCompat.getDrawable(context, id);
            return d != null ? d : new ColorDrawable(id);
        } catch (Resources.NotFoundException e) {
            return new ColorDrawable(id);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(activity, view);
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Makes the first occurrence of clickableText in the view's text a link that calls listener.
     */
    public static void clickify(TextView view, String clickableText, final View.OnClickListener listener) {
        CharSequence text = view.getText();
        int start = text.toString().indexOf(clickableText);
        if (TextUtils.isEmpty(clickableText) || start < 0) {
            return;
        }
        SpannableString s = new SpannableString(text);
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }
        }, start, start + clickableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(s);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Opens the mail app chooser with the message filled in.
     */
    public static void sendEmail(String[] to, String subject, String body, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(Intent.createChooser(intent, subject));
        } catch (ActivityNotFoundException e) {
            showMessage(activity, "No email app");
        }
    }

    public static void showAvatar(Activity activity, ImageView imageView, String url) {
        CommonUtils.showUserAvatar(activity, url, imageView);
    }

    public static void setEditTextMaxLength(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * A number from min to max, both included.
     */
    public static int getRandomNumber(int min, int max, Random random) {
        if (max <= min) {
            return min;
        }
        return min + random.nextInt(max - min + 1);
    }

    public static String getCurrentDate() {
        return getSourceStringDate(new Date());
    }

    public static String getSourceStringDate(Date date) {
        return new SimpleDateFormat(SOURCE_DATE_FORMAT, Locale.US).format(date);
    }

    /**
     * Date of a server time text; null when it cannot be read.
     */
    public static Date getFullDateFromString(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(SOURCE_DATE_FORMAT, Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getStringDate(Date date) {
        return date == null ? "" : new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date);
    }

    public static String getStringFullDate(Date date) {
        return date == null ? "" : new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(date);
    }

    public static boolean validateEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Full name: 2 to 30 letters, digits, spaces, dots, apostrophes or hyphens, not only spaces.
     */
    public static boolean validateName(String name) {
        return name != null && name.trim().length() >= 2 && name.length() <= 30
                && name.matches("[\\p{L}\\p{M}0-9 .'-]+");
    }

    /**
     * Nickname: 3 to 20 letters, digits, dots or underscores, no spaces.
     */
    public static boolean validateNickName(String nickName) {
        return nickName != null && nickName.matches("[\\p{L}\\p{M}0-9._]{3,20}");
    }

    /**
     * True for a non-negative whole number written with digits only.
     */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("\\d+");
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
