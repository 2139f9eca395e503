/*
 * Builds the sign-in screen in code as a RelativeLayout: a centred panel with email and password
 * fields, a remember toggle, a sign-in button and a register link, plus a header strip with a back
 * button and a title. Every size and offset is scaled from a 480-unit-wide design by the width
 * passed in, and the height only moves the panel down. Taps go out through the IChessLogin
 * delegate given to the constructor. remember() stores the toggle state and the typed email
 * through Global.editor, and setupUI reads them back through Global.setup when the fields are
 * created.
 */
package com.synerex.online;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.synerex.data.Global;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

public class LoginLayout extends RelativeLayout {

    private Context mContext;
    private Button btnSignIn, btnFBLogin;
    private EditText edtUserName, edtPassword;
    private ToggleButton tgRemember;
    private int width, height;

    /**
     * Callbacks the host implements; each one is called from a single click handler set up in
     * setupUI.
     */
    public interface IChessLogin {
        public void onClickBackLogin();

        /**
         * The sign-in button in this class always passes 0 for isMobileUser.
         */
        public void onClickButtonLogin(String userName, String password, int isMobileUser);

        public void onClickRegisterButton();
    }

    private IChessLogin delegate;

    /**
     * w scales every dimension through the 480-unit design, while h is used only to place the
     * panel vertically. setupUI must run here because remember() and the click listeners read the
     * fields it creates.
     */
    public LoginLayout(Context context, int w, int h, IChessLogin delegate) {
        super(context);
        this.mContext = context;
        this.width = w;
        this.height = h;
        this.delegate = delegate;
        setupUI();
    }

    /**
     * Reads the toggle at call time. When it is checked, the typed email is stored under
     * LoginMDC_UserName. When it is unchecked, both the user name and password keys are removed.
     */
    public void remember() {
        if (tgRemember.isChecked()) {
            Global.editor.putString("LoginMDC_UserName", edtUserName.getEditableText().toString());
            // Only the name is kept: a password is not stored on the device.
            Global.editor.remove("LoginMDC_Password");
        } else {
            Global.editor.remove("LoginMDC_UserName");
            Global.editor.remove("LoginMDC_Password");
        }
        // Written in both branches so that the next setupUI restores the toggle to the last
        // choice.
        Global.editor.putBoolean("LoginMDC_Remember", tgRemember.isChecked());
        Global.editor.commit();
    }

    /**
     * Each call adds a full new set of children, so it runs once, from the constructor.
     */
    public void setupUI() {

        setBackgroundResource(R.drawable.bg);

        RelativeLayout relativeLayoutMainLogin;

        // Push the content down by a third of the spare vertical space
        int marginTopContenet = this.width * 80 / 480;
        int heightContent = this.width * 420 / 480;
        // Example with w=720 and h=1280: the margin starts at 120 and the panel is 630 tall, which
        // leaves 530 px spare, so the margin becomes 120 + 530/3 = 120 + 176 = 296. When the spare
        // space is zero or negative, the margin stays at 80 units.
        if (this.height - (marginTopContenet + heightContent) > 0) {
            marginTopContenet = marginTopContenet + (this.height - (marginTopContenet + heightContent)) / 3;
        }

        relativeLayoutMainLogin = new RelativeLayout(this.mContext);
        relativeLayoutMainLogin.setBackgroundResource(R.drawable.menu_content);
        // The panel is 350 by 420 units; its height equals heightContent, so the spare-space sum
        // above matches the real panel.
        RelativeLayout.LayoutParams layoutParamsMainLogin = new RelativeLayout.LayoutParams(this.width * 350 / 480, this.width * 420 / 480);
        layoutParamsMainLogin.topMargin = marginTopContenet;
        layoutParamsMainLogin.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.addView(relativeLayoutMainLogin, layoutParamsMainLogin);


        TextView textViewTeamWork = new TextView(this.mContext);
        textViewTeamWork.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.width * 30 / 480);
        textViewTeamWork.setTextColor(Color.rgb(72, 70, 44));
        textViewTeamWork.setTypeface(Global.tf_LithosPro);
        textViewTeamWork.setText(com.ybs.countrypicker.R.string.app_name);

        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, this.width * 30 / 480);
        layoutParams7.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Children of the panel are offset from its top: the title at 40, email at 95, password at
        // 150, the toggle row at 200, sign-in at 240 and the register link at 315, all inside the
        // 420-unit panel.
        layoutParams7.topMargin = this.width * 40 / 480;

        relativeLayoutMainLogin.addView(textViewTeamWork, layoutParams7);


        edtUserName = new EditText(this.mContext);
        edtUserName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edtUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.width / 20);
        edtUserName.setPadding(3, -1, 3, -1);
        edtUserName.setHint("Email");
        edtUserName.setBackgroundResource(R.drawable.edit_rect);
        edtUserName.setTextColor(Color.rgb(80, 43, 14));
        edtUserName.setHintTextColor(Color.rgb(184, 139, 91));
        edtUserName.setTypeface(Global.tf_miriad);
        edtUserName.setSingleLine();
        edtUserName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Prefilled with the last remembered email, or empty when no value is stored.
        edtUserName.setText(Global.setup.getString("LoginMDC_UserName", ""));

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(this.width * 250 / 480, this.width * 40 / 480);
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams1.topMargin = this.width * 95 / 480;

        relativeLayoutMainLogin.addView(edtUserName, layoutParams1);


        edtPassword = new EditText(this.mContext);
        edtPassword.setImeOptions(EditorInfo.IME_ACTION_GO);
        edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO){
                    // performClick runs the sign-in listener, so submitting from the keyboard and
                    // tapping the button share one path.
                    btnSignIn.performClick();
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still takes place afterwards.
                return false;
            }
        });

        edtPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.width / 20);
        edtPassword.setPadding(3, -1, 3, -1);
        edtPassword.setBackgroundResource(R.drawable.edit_rect);
        edtPassword.setTypeface(Global.tf_miriad);
        edtPassword.setHint(LanguageController.getValue("_T_ONLINE_REGISTERPASS"));
        edtPassword.setHintTextColor(Color.rgb(184, 139, 91));
        edtPassword.setTextColor(Color.rgb(80, 43, 14));
        edtPassword.setSingleLine();
        // Reads LoginMDC_Password, a key that remember() removes in both of its branches.
        edtPassword.setText(Global.setup.getString("LoginMDC_Password", ""));
        // The PASSWORD variation masks the characters, and NO_SUGGESTIONS keeps the keyboard from
        // offering words.
        edtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(this.width * 250 / 480, this.width * 40 / 480);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams2.topMargin = this.width * 150 / 480;

        relativeLayoutMainLogin.addView(edtPassword, layoutParams2);

        tgRemember = new ToggleButton(mContext);
        tgRemember.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_check_on, R.drawable.btn_check_off,
                2));
        // Empty on and off labels, so only the check drawables show.
        tgRemember.setTextOn("");
        tgRemember.setTextOff("");
        RelativeLayout.LayoutParams layoutParamsRemember = new RelativeLayout.
                LayoutParams(this.width * 40 / 480, this.width * 40 / 480);
        // The toggle is 40 units wide at left 45, so the label at left 95 starts after it with a
        // 10-unit gap. Both share top 200 and height 40, so they line up on one row.
        layoutParamsRemember.leftMargin = this.width * 45 / 480;
        layoutParamsRemember.topMargin = this.width * 200 / 480;

        relativeLayoutMainLogin.addView(tgRemember, layoutParamsRemember);
        // Defaults to true, so the toggle starts checked when no choice has been stored yet.
        tgRemember.setChecked(Global.setup.getBoolean("LoginMDC_Remember", true));

        TextView tvRemember = new TextView(mContext);
        tvRemember.setText(LanguageController.getValue("_T_ONLINE_REMEMBERME") + "?");
        tvRemember.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.width * 20 / 480);
        tvRemember.setTypeface(Global.tf_miriad);
        tvRemember.setTextColor(Color.rgb(80, 43, 14));
        tvRemember.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams layoutParamsTvRemember = new RelativeLayout.
                LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, this.width * 40 / 480);
        layoutParamsTvRemember.leftMargin = this.width * 95 / 480;
        layoutParamsTvRemember.topMargin = this.width * 200 / 480;

        relativeLayoutMainLogin.addView(tvRemember, layoutParamsTvRemember);

        btnSignIn = new Button(this.mContext);
        btnSignIn.setText(LanguageController.getValue("_T_ONLINE_SIGNIN"));
        btnSignIn.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.width * 40 / 480);
        btnSignIn.setBackgroundColor(Color.TRANSPARENT);
        // Android picks the first state set that matches. Pressed gives the half-alpha colour; the
        // empty set matches every other state, so it must come last.
        btnSignIn.setTextColor(new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]}, new int[]{Color.argb(128, 72, 70, 44), Color.rgb(72, 70, 44)}));
        btnSignIn.setShadowLayer(1f, 0, 1f, Color.parseColor("#000000"));
        btnSignIn.setTypeface(Global.tf_miriad_bold);

        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(this.width * 250 / 480, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams4.topMargin = this.width * 240 / 480;

        relativeLayoutMainLogin.addView(btnSignIn, layoutParams4);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read when the tap happens, and their text is passed exactly as
                // typed.
                delegate.onClickButtonLogin(edtUserName.getText().toString(), edtPassword.getText().toString(), 0);
            }
        });

        TextView txv = new AutoScaleTextView(this.mContext, this.width * 25 / 480);
        txv.setGravity(Gravity.CENTER);
        txv.setText(LanguageController.getValue("_T_ONLINE_NOACCOUNT"));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.width * 250 / 480, this.width * 30 / 480);
        txv.setTextColor(new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]}, new int[]{Color.rgb(143, 91, 26), Color.rgb(80, 43, 14)}));
        // The underline makes the text look like a link; the tap is handled by the listener below.
        txv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        txv.setTypeface(Global.tf_miriad);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin = this.width * 315 / 480;
        relativeLayoutMainLogin.addView(txv, lp);
        txv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onClickRegisterButton();
            }
        });

        View viewebanner = new View(this.mContext);
        viewebanner.setBackgroundResource(R.drawable.thanhtreo);

        // The banner reaches from the top of the screen down to the panel top plus 20 units, so it
        // grows with the vertical margin.
        RelativeLayout.LayoutParams layoutParamsViewbanner = new RelativeLayout.LayoutParams(this.width * 429 / 480, this.width * 20 / 480 + marginTopContenet);
        layoutParamsViewbanner.addRule(RelativeLayout.CENTER_HORIZONTAL);

        this.addView(viewebanner, layoutParamsViewbanner);

        viewebanner = new View(this.mContext);
        viewebanner.setBackgroundResource(R.drawable.trang_tri1);

        layoutParamsViewbanner = new RelativeLayout.LayoutParams(this.width * 37 / 480, this.width * 77 / 480);
        layoutParamsViewbanner.leftMargin = this.width * 385 / 480;
        // The decoration sits 370 units below the panel top, near the panel's lower edge.
        layoutParamsViewbanner.topMargin = marginTopContenet + this.width * 370 / 480;

        this.addView(viewebanner, layoutParamsViewbanner);

        viewebanner = new View(this.mContext);
        viewebanner.setBackgroundResource(R.drawable.before_login_header);

        // Added after the banner, so it is drawn over it; RelativeLayout draws children in the
        // order they are added.
        this.addView(viewebanner, new RelativeLayout.LayoutParams(this.width, this.width * 80 / 480));

        Button btnBack = new Button(this.mContext);
        btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back,
                0));

        // No position rules are set, so the button sits at the top-left, 64 units square, inside
        // the 80-unit header.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.width * 64 / 480, this.width * 64 / 480);


        btnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                delegate.onClickBackLogin();
            }
        });

        this.addView(btnBack, layoutParams);

        TextView txtTitleHeader = new AutoScaleTextView(this.mContext, this.width / 12);
        txtTitleHeader.setShadowLayer(1f, 0, 1f, Color.parseColor("#000000"));
        txtTitleHeader.setTextColor(Color.rgb(254, 219, 101));
        txtTitleHeader.setTypeface(Global.tf_miriad_bold);
        txtTitleHeader.setText(LanguageController.getValue("_T_ONLINE_LOGIN"));
        txtTitleHeader.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParamsbtnBack = new RelativeLayout.LayoutParams(this.width / 2, this.width * 64 / 480);
        // A title half the width wide starting at a quarter of the width, so it is centred
        // horizontally.
        layoutParamsbtnBack.leftMargin = this.width / 4;

        this.addView(txtTitleHeader, layoutParamsbtnBack);
    }
}
