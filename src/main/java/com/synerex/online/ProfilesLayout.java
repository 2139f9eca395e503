/*
 * Builds the profile screen as a RelativeLayout whose children are created, sized and placed in
 * code from the given width, and runs the reward-point flows tied to it. Edits stay on screen
 * until the update button passes state, status and nickname to the IChessProfile delegate, and
 * back is forwarded the same way. When a GAID is known, the screen also shows a reward score,
 * which refreshRewardPoint fetches and writes into edtRewardScore. The two exchange methods post
 * to the exchange endpoint and refresh that score after a successful reply. The disable-ads dialog
 * and the disable-ads exchange both write Global.disableAds and the GLOBAL_DISABLE_ADS preference
 * together, and enableExchange is cleared while an exchange request runs.
 */
package com.synerex.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.ClientContext;
import com.synerex.data.Global;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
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
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks on its own children are routed by view id in onClick, so an interactive child must get
 * its id from setId before onClick can recognise it.
 */
public class ProfilesLayout extends RelativeLayout implements View.OnClickListener {

	private ClientContext profile;
	/**
	 * Indexed both by the profile's status and by the position picked in the state dialog, so a
	 * status outside 0..3 would throw in setupUI.
	 */
	private final String[] stateList = {"Offline", "Available", "Invisible", "Busy"};
	/**
	 * The labels are looked up once, when the instance is built, so a later language change does
	 * not reach a screen that is already open.
	 */
	private final String[] genderList = {LanguageController.getValue("_T_ONLINE_PROFILEMALE"), LanguageController.getValue("_T_ONLINE_PROFILEFEMALE")};
	Context mContext;
	private ImageView ivAvatar;
	private TextView spState;
	private TextView spGender;
	private EditText edtFullName;
	private EditText edtNickName;
	private EditText edtStatus;
	private EditText edtEmail;
	private TextView edtRewardScore;
	private Button btnUpdate;
	private Button btnBack;
	private Button btnDisableAds;
	/**
	 * Index into stateList; it starts from the profile's status and changes only when the user
	 * picks an entry in the state dialog.
	 */
	private int currState;
	private final static int PerClickPoint = 1; 
	private IChessProfile delegate;
	private int width;
	private int height;
	/**
	 * Set false when an exchange request starts, and set back to true when the request finishes or
	 * when its dialog is cancelled.
	 */
	private boolean enableExchange = true;
	/**
	 * Callbacks to the screen's owner; onFinishExchangeScore is called only after a non-empty
	 * reply to a point exchange.
	 */
	public interface IChessProfile{
		public void onClickUpdateProfile(int state, String status, String nickName);
		public void onClickBackProfile();
		public void onFinishExchangeScore();
	}
	/**
	 * width is stored before setupUI runs, because every size and margin built there is derived
	 * from it.
	 */
	public ProfilesLayout(Context context, int width, int height, ClientContext profile, IChessProfile delegate) {
		super(context);
		this.mContext = context;
		this.width = width;
		this.height = height;
		this.profile = profile;
		this.delegate = delegate;
		setupUI();
	}
	
	/**
	 * Package-visible so tasks in this package can open it; score is the server's current point
	 * total. While ads are on, the message shows the score and asks whether to disable them; once
	 * they are off, it asks whether to turn them back on.
	 */
	final void createDialogDisableAds(final int score){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Not cancelable, so the dialog closes only through its buttons, and each button either
		// restores enableExchange or starts a request.
		builder.setCancelable(false);
		builder.setIcon(R.drawable.ic_launcher);
		boolean isEnable = Global.disableAds;
		builder.setTitle("Chinese Chess Master");
		builder.setMessage(!isEnable ? LanguageController.getValue("_T_ADS_CURRENT_SCORE") + ": " + score + "." + "\n" + LanguageController.getValue("_T_ASK_DISABLE_ADS") : LanguageController.getValue("_T_ASK_ENABLE_ADS"));
		builder.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Turning ads back on is local only: the flag is written to preferences and
				// committed, mirrored in Global.disableAds, and the button label switches back,
				// with no server call.
				if(Global.disableAds){
					Global.editor.putBoolean("GLOBAL_DISABLE_ADS", false);
					Global.editor.commit();
					if(btnDisableAds != null){
						btnDisableAds.setText(LanguageController.getValue("_T_ADS_BTN_DISABLE"));
					}
					Global.disableAds = false;
					enableExchange = true;
				}else{
					
					// 50 is both the required balance and the amount sent; for example, a score of
					// 42 shows the not-enough toast, while a score of 73 exchanges 50.
					if(score >= 50){
						exchangeClickCountToDisableAds(50);
					}else{
						Toast.makeText(mContext, LanguageController.getValue("_T_ADS_NOT_ENOUGH_POINT"), Toast.LENGTH_LONG).show();
						enableExchange = true;
					}
				}
			
				
			}
		});
		builder.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    enableExchange = true;
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Posts a Type 1 exchange of point for this GAID. After a non-empty reply, ads are switched
	 * off and the button label flips to "enable"; a Success Result also refreshes the shown score.
	 */
	private void exchangeClickCountToDisableAds(final int point){
		AsyncTask<Object, Void, String> addScoreTask = new AsyncTask<Object, Void, String>() {

			@Override
			protected void onPreExecute() {
		    	// Runs on the UI thread before the request starts, marking an exchange as in
		    	// progress.
		    	enableExchange = false;
			}
			@Override
			protected String doInBackground(Object... params) {
				
				// Without a GAID no request is made, and the "" returned leads to the failure
				// toast in onPostExecute.
				if(Global.GAID.equalsIgnoreCase("")){
					return ""; 
				}
				
				HttpClient httpclient = new DefaultHttpClient();
		        HttpPost httppost = new HttpPost("http://rewards.example/installtracking/exchange.php".replaceAll(" ", "%20"));
		        String message = "";
		        try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			        nameValuePairs.add(new BasicNameValuePair("GAID",Global.GAID));
			        nameValuePairs.add(new BasicNameValuePair("GameId","2"));
			        nameValuePairs.add(new BasicNameValuePair("Platform","android"));
			        nameValuePairs.add(new BasicNameValuePair("Point",String.valueOf(point)));
			        // This method sends Type 1; exchangeDiemThuong sends Type 0 and adds a UserId
			        // field.
			        nameValuePairs.add(new BasicNameValuePair("Type",String.valueOf(1)));
			        
			        // UrlEncodedFormEntity form-encodes each name and value, so a GAID containing
			        // spaces or symbols is escaped here rather than in the URL.
			        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpEntity httpEntity = httpclient.execute(httppost).getEntity();
					InputStream is = httpEntity.getContent();
					BufferedInputStream bi = new BufferedInputStream(is);
			        ByteArrayBuffer baf = new ByteArrayBuffer(20);
			        
			        int current = 0;
			        // Collects the whole reply byte by byte into a growing buffer before decoding
			        // it.
			        while((current = bi.read()) != -1){
			                baf.append((byte) current);
			        }
			        
			        message = new String(baf.toByteArray());
			        Log.i("Exchange click count for ads:", "Message: " + message);
					
				} catch (Exception e1) {
					e1.printStackTrace();
					
				} finally {
					// Releases the per-request client whether execute succeeded or threw.
					httpclient.getConnectionManager().shutdown();
				}
		        

		        return message;
			}
			
			@Override
			protected void onPostExecute(String result) {
				
				if(!result.equalsIgnoreCase("")){
					Global.editor.putBoolean("GLOBAL_DISABLE_ADS", true);
					Global.editor.commit();
					Global.disableAds = true;
					if(btnDisableAds != null){
						btnDisableAds.setText(LanguageController.getValue("_T_ADS_BTN_ENABLE"));
					}
					
					try {
						JSONObject jsonObj = new JSONObject(result);
						// Only a Result of Success triggers a score refresh; any other Result, or
						// JSON that fails to parse, shows the failure toast.
						if(jsonObj.getString("Result").equalsIgnoreCase("Success")){
							Toast.makeText(mContext, LanguageController.getValue("_T_ADS_DISABLE_SUCCESS"), Toast.LENGTH_SHORT).show();
							
							refreshRewardPoint(); 
							
						}else{
							Toast.makeText(mContext, LanguageController.getValue("_T_ADS_DISABLE_FAILED"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, LanguageController.getValue("_T_ADS_DISABLE_FAILED"), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mContext, LanguageController.getValue("_T_ADS_DISABLE_FAILED"), Toast.LENGTH_SHORT).show();
				}
		    	// Reset after every reply, empty or not, so another exchange can begin.
		    	enableExchange = true;

				super.onPostExecute(result);
			}
		};
		addScoreTask.execute();
	}
	
	/**
	 * Posts a Type 0 exchange of point for this GAID, tagged with idUser. It shows a success or
	 * failure toast, refreshes the score on success, and tells the delegate whenever a non-empty
	 * reply arrives.
	 */
	private void exchangeDiemThuong(final int idUser, int point){
		
		AsyncTask<Object, Void, String> addScoreTask = new AsyncTask<Object, Void, String>() {

			@Override
			protected void onPreExecute() {
		    	enableExchange = false;
			}
			@Override
			protected String doInBackground(Object... params) {
				
				if(Global.GAID.equalsIgnoreCase("")){
					return ""; 
				}
				
				HttpClient httpclient = new DefaultHttpClient();
		        HttpPost httppost = new HttpPost("http://rewards.example/installtracking/exchange.php".replaceAll(" ", "%20"));
		        String message = "";
		        try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			        nameValuePairs.add(new BasicNameValuePair("GAID",Global.GAID));
			        nameValuePairs.add(new BasicNameValuePair("GameId","2"));
			        nameValuePairs.add(new BasicNameValuePair("Platform","android"));
			        nameValuePairs.add(new BasicNameValuePair("Point",String.valueOf(point)));
			        // Type 0 together with the UserId field below separates this request from the
			        // Type 1 one sent by exchangeClickCountToDisableAds.
			        nameValuePairs.add(new BasicNameValuePair("Type",String.valueOf(0)));
			        nameValuePairs.add(new BasicNameValuePair("UserId",String.valueOf(idUser)));
			        
			        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpEntity httpEntity = httpclient.execute(httppost).getEntity();
					InputStream is = httpEntity.getContent();
					BufferedInputStream bi = new BufferedInputStream(is);
			        ByteArrayBuffer baf = new ByteArrayBuffer(20);
			        
			        int current = 0;
			        while((current = bi.read()) != -1){
			                baf.append((byte) current);
			        }
			        
			        message = new String(baf.toByteArray());
			        Log.i("Increase score in server:", "Message: " + message);
					
				} catch (Exception e1) {
					e1.printStackTrace();
					
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
		        

		        return message;
			}
			
			@Override
			protected void onPostExecute(String result) {
				
				if(!result.equalsIgnoreCase("")){
					try {
						JSONObject jsonObj = new JSONObject(result);
						// A Success Result shows the success toast and fetches the new balance;
						// any other Result shows the failure toast.
						if(jsonObj.getString("Result").equalsIgnoreCase("Success")){
							Toast.makeText(mContext, LanguageController.getValue("_T_ADS_EXCHANGE_SUCCESS"), Toast.LENGTH_SHORT).show();
							
							refreshRewardPoint(); 
							
						}else{
							Toast.makeText(mContext, LanguageController.getValue("_T_ADS_EXCHANGE_FAILED"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, LanguageController.getValue("_T_ADS_EXCHANGE_FAILED"), Toast.LENGTH_SHORT).show();
					}
				
					// Reached for any non-empty reply, whether successful, rejected or unparsable;
					// only an empty reply skips it.
					delegate.onFinishExchangeScore();
				}else{
					Toast.makeText(mContext, LanguageController.getValue("_T_ADS_EXCHANGE_FAILED"), Toast.LENGTH_SHORT).show();
				}
		    	enableExchange = true;

				super.onPostExecute(result);
			}
		};
		addScoreTask.execute();
	}
	
	
	/**
	 * Fetches the reward record for this GAID and writes its Point into edtRewardScore.
	 * edtRewardScore is created only when setupUI sees a non-empty GAID, and an empty GAID makes
	 * doInBackground return "", so onPostExecute then writes nothing.
	 */
	private void refreshRewardPoint(){
		AsyncTask<Object, Void, String>  getRewardTask = new AsyncTask<Object, Void, String>() {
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
			        InputStream is;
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
				        message = response;
				        
				       
				     
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Frees the client's connections on every path, including when execute throws.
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
							// The score is shown only for a record for game 2 and this device's
							// GAID, compared ignoring case.
							if(gameId == 2 && GAID.equalsIgnoreCase(Global.GAID)){
								Log.i("layDiemThuong","Correct Ads Reward!");
								int installCount = jsonReward.getInt("InstallCount");
								int clickCount = jsonReward.getInt("ClickCount");
								String networkId = jsonReward.getString("NetworkId");
								String platform = jsonReward.getString("Platform");
								int point = jsonReward.getInt("Point");
								// Prefixing "" turns the int into its decimal text.
								edtRewardScore.setText("" + point);
								
							}
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}
				
				super.onPostExecute(result);
			}
		};
		
		getRewardTask.execute();
	}
	
	/**
	 * Sizes scale against a 480-unit design width: an expression w*n/480 gives n units. For
	 * example, with width 720 the header is 720*64/480 = 96 px tall, and the back button is a 96
	 * px square.
	 */
	private void setupUI(){
		this.setBackgroundResource(R.drawable.foreground);
		LayoutParams lp;
		View hvHeader = new View(mContext);
		hvHeader.setBackgroundResource(R.drawable.default_header);
		lp = new LayoutParams(width, width * 64 / 480);
		addView(hvHeader, lp);
		
		btnBack = new Button(mContext);
		btnBack.setId(R.id.profile_btn_back);
		btnBack.setOnClickListener(this);
		btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));
		lp = new LayoutParams(width * 64 / 480, width * 64 / 480);
		addView(btnBack, lp);
		
		btnUpdate = new AutoScaleTextView(mContext, width * 32 / 480);
	    btnUpdate.setId(R.id.profile_btn_update);
	    btnUpdate.setOnClickListener(this);
	    btnUpdate.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.button_active, R.drawable.button_normal, 0));
	    
	    btnUpdate.setText(LanguageController.getValue("_T_COMMON_BTN_UPDATE"));
        btnUpdate.setTextColor(Color.rgb(254, 219, 101));
        btnUpdate.setShadowLayer(1, 0, 1, Color.parseColor("#000000"));
        btnUpdate.setTypeface(Global.tf_miriad_bold);
        btnUpdate.setGravity(Gravity.CENTER);
        btnUpdate.setPadding(width / 100, 0, width / 100, 0);
	    lp = new LayoutParams(width / 5, width * 48 / 480);
	    // Right-aligns the button with a gap of width/40; at width 720 that is 720 - 144 - 18 =
	    // 558 px from the left.
	    lp.leftMargin = width - width / 5 - width / 40;
	    lp.topMargin = width * 8 / 480;
	    addView(btnUpdate, lp);
	    
	    final Paint paint = new Paint();
	    paint.setColor(Color.rgb(223, 223, 223));
	    paint.setStrokeWidth(2f);
	    
	    View forebg = new View(mContext){
	    	@Override
	    	protected void onDraw(Canvas canvas) {
	    		super.onDraw(canvas); 
	    		// Draws a separator across the full panel width at 170 units down, in the panel's
	    		// own coordinates.
	    		canvas.drawLine(0, width * 170 / 480, width * 11 / 12, width * 170 / 480, paint);
	    	}
	    };
	    forebg.setBackgroundResource(R.drawable.profiles_forebg);
	    // The panel is 11/12 of the width and 600 units tall, starts 80 units from the top and is
	    // centred horizontally.
	    lp = new LayoutParams(width * 11 / 12, width * 600 / 480);
	    lp.topMargin = width * 80 / 480;
	    lp.addRule(CENTER_HORIZONTAL);
	    addView(forebg, lp);
	    
	    TextView textHeader = new AutoScaleTextView(mContext, width / 12);
	    textHeader.setTypeface(Global.tf_miriad_bold);
	    textHeader.setShadowLayer(1, 0, 1, Color.parseColor("#000000"));
	    textHeader.setTextColor(Color.rgb(254, 219, 101));
	    textHeader.setText(LanguageController.getValue("_T_ONLINE_PROFILE"));
	    textHeader.setGravity(Gravity.CENTER);
	    lp = new LayoutParams(width / 2, width * 64 / 480);
	    // Half the width, starting 120 units in, which centres the title: at width 480 it spans
	    // 120 to 360.
	    lp.leftMargin = width * 120 / 480;
	    addView(textHeader, lp);
	    
	    ivAvatar = new ImageView(mContext);
	    ivAvatar.setId(R.id.profile_avatar);
	    ivAvatar.setBackgroundResource(R.drawable.default_bg_avatar);
	    ivAvatar.setPadding(width * 6 / 480, width * 6/ 480, width * 6/ 480, width * 6/ 480);
	    lp = new LayoutParams(width * 120/480, width * 120/480);
	    lp.leftMargin = width * 30 / 480;
	    lp.topMargin = width * 105 / 480;
	    addView(ivAvatar,lp);
	    
		TextView title = new TextView(mContext);
		// Text sizes are set in pixels from the width, so at width 720 this title is 720*25/480 =
		// 37 px.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 25 / 480);
		title.setTypeface(Global.tf_miriad);
		title.setTextColor(Color.rgb(0, 0, 0));
		// Account type 1 from ChessCore shows the full name; any other type shows the id.
		title.setText(ChessCore.GetClientContextAccountType() == 1 ? profile.getSzFullname() : profile.getSzId());
		title.setSingleLine();
		// Marquee scrolling runs only while the view is selected, hence the setSelected(true)
		// call.
		title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		title.setSelected(true);
	    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    lp.leftMargin = width * 180 / 480;
	    lp.rightMargin = width * 40 / 480;
	    lp.topMargin = width * 105 / 480;
	    addView(title, lp);
	    
	    edtStatus = new EditText(mContext);
	    edtStatus.setBackgroundResource(R.drawable.edit_profiles);
	    edtStatus.setPadding(5, 5, 5, 5);
	    edtStatus.setTypeface(Global.tf_miriad);
	    edtStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 20 / 480);
	    edtStatus.setTextColor(Color.rgb(50, 50, 50));
	    edtStatus.setText(profile.getSzStatus());
	    edtStatus.setGravity(Gravity.LEFT | Gravity.TOP);
	    edtStatus.setImeOptions(EditorInfo.IME_ACTION_NEXT);
	    edtStatus.setSingleLine();
	    lp = new LayoutParams(width * 270 / 480, width * 77 / 480);
	    lp.leftMargin = width * 175 / 480;
	    lp.topMargin = width * 140 / 480;
	    addView(edtStatus, lp);
	        
	    TextView tvState = new TextView(mContext);
	    tvState.setTypeface(Global.tf_miriad);
	    tvState.setText(LanguageController.getValue("_T_ONLINE_PROFILESTATUS"));
	    tvState.setTextColor(Color.rgb(50, 50, 50));
		tvState.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 20 / 480);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = width * 55 / 480;
		lp.topMargin = width * 285 / 480;
	    addView(tvState, lp);
	    
	    spState = new TextView(mContext);
	    spState.setId(R.id.profile_sp_state);
	    spState.setOnClickListener(this);
	    spState.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.bg_spinner_pressed, R.drawable.bg_spinner, 0));
	    spState.setPadding(5, -1, 5, -1);
	    // Seeds currState from the profile; the value must be 0..3 to index stateList.
	    this.currState = profile.getbStatus();
	    spState.setText(stateList[currState]);
	    spState.setTextColor(Color.rgb(50, 50, 50));
	    spState.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 20 / 480);
	    spState.setGravity(Gravity.CENTER_VERTICAL);
		lp = new LayoutParams(width * 252 / 480, width * 45 / 480);
		lp.leftMargin = width * 190 / 480;
		lp.topMargin = width * 275 / 480;
	    addView(spState, lp);
	    
	    TextView tvFullName = new TextView(mContext);
	    tvFullName.setText(LanguageController.getValue("_T_ONLINE_PROFILEFULLNAME"));
	    tvFullName.setTypeface(Global.tf_miriad);
	    tvFullName.setTextColor(Color.rgb(50, 50, 50));
	    tvFullName.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 20 / 480);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = width * 55 / 480;
		lp.topMargin = width * 355 / 480;
	    addView(tvFullName, lp);
	    
	    edtFullName = new EditText(mContext);
	    edtFullName.setSingleLine();
	    // Read-only; the full name is shown but not passed on by the update button.
	    edtFullName.setEnabled(false);
	    edtFullName.setBackgroundResource(R.drawable.edit_profiles);
	    edtFullName.setPadding(5, -1, 5, -1);
	    edtFullName.setTypeface(Global.tf_miriad);
	    edtFullName.setText(profile.getSzFullname());
	    edtFullName.setTextColor(Color.rgb(50, 50, 50));
	    edtFullName.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 20 / 480);
	    edtFullName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		lp = new LayoutParams(width * 252 / 480, width * 45 / 480);
		lp.leftMargin = width * 190 / 480;
		lp.topMargin = width * 345 / 480;
		addView(edtFullName, lp);
	    
	    TextView tvNickName = new TextView(mContext);
	    tvNickName.setText(LanguageController.getValue("_T_WAITOPPONENT_NICKNAME"));
	    tvNickName.setTypeface(Global.tf_miriad);
	    tvNickName.setTextColor(Color.rgb(50, 50, 50));
	    tvNickName.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 20 / 480);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = width * 55 / 480;
		lp.topMargin = width * 425 / 480;
	    addView(tvNickName, lp);
	    
	    edtNickName = new EditText(mContext);
	    edtNickName.setSingleLine();
	    edtNickName.setBackgroundResource(R.drawable.edit_profiles);
	    edtNickName.setPadding(5, -1, 5, -1);
	    edtNickName.setTypeface(Global.tf_miriad);
	    edtNickName.setText(profile.getSzNickname());
	    edtNickName.setTextColor(Color.rgb(50, 50, 50));
	    edtNickName.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 20 / 480);
	    edtNickName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
	    edtNickName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		lp = new LayoutParams(width * 252 / 480, width * 45 / 480);
		lp.leftMargin = width * 190 / 480;
		lp.topMargin = width * 415 / 480;
		addView(edtNickName, lp);
	        
	    TextView tvGender = new TextView(mContext);
	    tvGender.setText(LanguageController.getValue("_T_ONLINE_PROFILEGENDER"));
	    tvGender.setTypeface(Global.tf_miriad);
	    tvGender.setTextColor(Color.rgb(50, 50, 50));
	    tvGender.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 20 / 480);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = width * 55 / 480;
		lp.topMargin = width * 495 / 480;
	    addView(tvGender, lp);
	    
	    spGender = new TextView(mContext);
	    spGender.setId(R.id.profile_sp_gender);
	    spGender.setOnClickListener(this);
	    spGender.setTypeface(Global.tf_miriad);
	    spGender.setTextColor(Color.rgb(50, 50, 50));
	    spGender.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 20 / 480);
	    spGender.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.bg_spinner_pressed, R.drawable.bg_spinner, 0));
	    spGender.setPadding(5, -1, 5, -1);
	    // The comparison ignores case, and any value other than Female, including an empty or
	    // unknown one, shows the first label.
	    if(profile.getSzGender().equalsIgnoreCase("Male")){
	    	spGender.setText(genderList[0]);
	    }else if(profile.getSzGender().equalsIgnoreCase("Female")){
	    	spGender.setText(genderList[1]);
	    }else{
	    	spGender.setText(genderList[0]);
	    }
	    
	    spGender.setGravity(Gravity.CENTER_VERTICAL);
		lp = new LayoutParams(width * 252 / 480, width * 45 / 480);
		lp.leftMargin = width * 190 / 480;
		lp.topMargin = width * 485 / 480;
	    addView(spGender, lp);

	    TextView tvEmail = new TextView(mContext);
	    
	    // account type 1 is a Facebook login, anything else is shown as an e-mail account
	    int accType = profile.getAccountType();
	    switch(accType){
	    case 1:
	    	tvEmail.setText("Facebook ID");
	    	break;
	    default:
	    	tvEmail.setText("Email");
	    	break;
	    }
	    
	    tvEmail.setTypeface(Global.tf_miriad);
	    tvEmail.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 20 / 480);
	    tvEmail.setTextColor(Color.rgb(50, 50, 50));
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = width * 55 / 480;
		lp.topMargin = width * 565 / 480;
	    addView(tvEmail, lp);
	    
	    edtEmail = new EditText(mContext);
	    // Read-only, showing the account id under the label chosen above.
	    edtEmail.setEnabled(false);
	    edtEmail.setSingleLine();
	    edtEmail.setPadding(5, -1, 5, -1);
	    edtEmail.setTypeface(Global.tf_miriad);
	    edtEmail.setText(profile.getSzId());
	    edtEmail.setBackgroundResource(R.drawable.edit_profiles);
	    edtEmail.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 20 / 480);
	    edtEmail.setTextColor(Color.rgb(50, 50, 50));
	    edtEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		lp = new LayoutParams(width * 252 / 480, width * 45 / 480);
		lp.leftMargin = width * 190 / 480;
		lp.topMargin = width * 555 / 480;
		addView(edtEmail, lp);
	    
	    // The avatar and editing depend on the account type. Type 0 loads the stored avatar URL.
	    // Type 1 loads a picture URL built from the id and locks the name, nickname and gender
	    // fields. Other types load no avatar. The score-based default avatar is passed as the
	    // fallback drawable.
	    switch(accType){
	    case 0:
	    	UrlImageViewHelper.setUrlDrawable(ivAvatar, profile.getSzAvatar(), ChessCommon.getDefaultAvatar(profile.getiScore()));
	    	break;
	    case 1:
	    	UrlImageViewHelper.setUrlDrawable(ivAvatar, "http://graph.facebook.com/" + profile.getSzId() + "/picture?type=large", ChessCommon.getDefaultAvatar(profile.getiScore()));
	    	ivAvatar.setClickable(false);
	    	edtFullName.setEnabled(false);
	    	edtNickName.setEnabled(false);
	    	spGender.setEnabled(false);
	    	break;
	    }
	    // The reward rows, rank and score appear only when a GAID is known, and only then is the
	    // reward fetch started.
	    if(!Global.GAID.equalsIgnoreCase("")){
	    	TextView tvReward = new TextView(mContext);
		    tvReward.setText(LanguageController.getValue("_T_ADS_REWARD_SCORE"));
		    tvReward.setTypeface(Global.tf_miriad);
		    tvReward.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 20 / 480);
		    tvReward.setTextColor(Color.rgb(50, 50, 50));
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = width * 55 / 480;
			lp.topMargin = width * 635 / 480;
		    addView(tvReward, lp);
		    
		    edtRewardScore = new EditText(mContext);
		    // Display-only; its text comes from refreshRewardPoint.
		    edtRewardScore.setEnabled(false);
		    edtRewardScore.setSingleLine();
		    edtRewardScore.setPadding(5, -1, 5, -1);
		    edtRewardScore.setTypeface(Global.tf_miriad);
		    edtRewardScore.setBackgroundResource(R.drawable.edit_profiles);
		    edtRewardScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 20 / 480);
		    edtRewardScore.setTextColor(Color.rgb(50, 50, 50));
		    edtRewardScore.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			lp = new LayoutParams(width * 252 / 480, width * 45 / 480);
			lp.leftMargin = width * 190 / 480;
			lp.topMargin = width * 625 / 480;
			addView(edtRewardScore, lp);
			
			TextView mRank = new TextView(mContext);
			mRank.setSingleLine();
			mRank.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			mRank.setSelected(true);
			mRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 25 / 480);
			mRank.setTextColor(Color.parseColor("#012e80"));
			mRank.setTypeface(Global.tf_miriad_bold);
			// Level label keys are zero-based; if getLevel returns 3, the key used is
			// _T_NEWGAME_LEVEL2.
			mRank.setText(LanguageController.getValue("_T_WAITOPPONENT_RANK") + ": " + LanguageController.getValue("_T_NEWGAME_LEVEL" + (ChessCommon.getLevel(ChessCore.GetClientContextScore()) - 1)));
			lp = new LayoutParams(width * 220 / 480, width * 30 / 480);
			// The left margin is width/2 - width/10 - 35 units - width/5; at width 480 that is 240
			// - 48 - 35 - 96 = 61 px.
			lp.leftMargin = width / 2 - width / 10 - width * 35 / 480 - width / 5;
			lp.topMargin = width * 715 / 480;
			addView(mRank, lp);
			
			TextView mScore = new TextView(mContext);
			mScore.setSingleLine();
			mScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 25 / 480);
			mScore.setTextColor(Color.parseColor("#012e80"));
			mScore.setTypeface(Global.tf_miriad_bold);
			mScore.setText(LanguageController.getValue("_T_WAITOPPONENT_SCORE") + ": " + ChessCore.GetClientContextScore() );
			lp = new LayoutParams(width * 220 / 480, width * 30 / 480);
			lp.leftMargin = width / 2 - width / 10 - width * 35 / 480 - width / 5;
			// Places the score row one 30-unit row below the rank row.
			lp.topMargin = width * 715 / 480 + width * 30 / 480;
			addView(mScore, lp);
			
		    // Started after edtRewardScore is created, so onPostExecute has a field to write into.
		    refreshRewardPoint();
	    }
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder;
		AlertDialog alert;
		
		switch(v.getId()){
		case R.id.profile_avatar:
			// A picker can only be started from an Activity; the chosen image returns to that
			// Activity's onActivityResult with request code 100.
			if(mContext instanceof Activity){
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				((Activity) mContext).startActivityForResult(photoPickerIntent, 100);
			}
			break;
		case R.id.profile_sp_state:
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle(LanguageController.getValue("_T_ONLINE_PROFILESTATUS") + ": ");
			// Preselects currState; a tap updates currState and the label and closes the dialog,
			// and the choice is kept until update sends it.
			builder.setSingleChoiceItems(stateList, currState, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					currState = which;
					spState.setText(stateList[currState]);
					dialog.dismiss();
				}
			});
			alert = builder.create();
			alert.show();
			break;
		case R.id.profile_sp_gender:
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle(LanguageController.getValue("_T_ONLINE_PROFILEGENDER") + ": ");
			// Preselects index 1 when the shown label equals the second gender label, otherwise
			// index 0.
			builder.setSingleChoiceItems(genderList, genderList[1].equals(spGender.getText().toString()) ? 1 : 0, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					spGender.setText(genderList[which]);
					dialog.dismiss();
				}
			});
			alert = builder.create();
			alert.show();
			break;
		case R.id.profile_btn_update:
			// An invalid nickname shows an error dialog and nothing is sent; otherwise state,
			// status and nickname go to the delegate.
			if(!Utils.validateNickName(edtNickName.getEditableText().toString())){
				builder = new AlertDialog.Builder(mContext);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle("Update profiles error!");
				builder.setMessage("Invalid Nickname!");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				alert = builder.create();
				alert.show();
			}else{
				delegate.onClickUpdateProfile(currState, edtStatus.getEditableText().toString(), edtNickName.getEditableText().toString());
			}
			break;
		case R.id.profile_btn_back:
			delegate.onClickBackProfile();
			break;
		}
	}
	
	/**
	 * Confirms exchanging a fixed 10 points, whatever score is shown. OK calls exchangeDiemThuong
	 * with the signed-in user id from ChessCore, and Cancel only restores enableExchange.
	 */
	void showExchangeConfirm(final int score){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Not cancelable, so the dialog closes only through its two buttons.
		builder.setCancelable(false);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(LanguageController.getValue("_T_ADS_EXCHANGE_TITLE"));
		builder.setMessage(LanguageController.getValue("_T_ADS_CURRENT_SCORE") + ": " + score + "." + "\n" + LanguageController.getValue("_T_ADS_ASK_EXCHANGE"));
		builder.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exchangeDiemThuong(ChessCore.GetClientContextIUserID(), 10);
			}
		});
		builder.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    enableExchange = true;
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
}
