/*
 * Runs phone-number sign-in in two stages: a send panel where the user picks a dial code and
 * enters a number, then a verify panel for the SMS code. sendCode and resendCode register fresh
 * callbacks and ask PhoneAuthProvider to send a code. onCodeSent stores phoneVerificationId and
 * resendToken and swaps the panels. verifyCode needs that id to build a credential, so a code must
 * have been sent first. signInWithPhoneAuthCredential signs in to FirebaseAuth, fetches a fresh ID
 * token and hands it with the phone number to APIServices, while a loading dialog stays up across
 * these async steps.
 */
package com.synerex.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.synerex.activity.base.BaseAppActivity;
import com.synerex.services.APIServices;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;
import com.ybs.countrypicker.CountryPicker;
import com.ybs.countrypicker.CountryPickerListener;

import java.util.concurrent.TimeUnit;

public class LoginPhoneNumberActivity extends BaseAppActivity implements View.OnClickListener {

    private static final String TAG = LoginPhoneNumberActivity.class.getSimpleName();
    private EditText edtPhoneText, edtCodeText, edtCountryCode;
    private Button verifyButton, resendButton;
    private TextView tvTitle, tvCancel, tvSend;
    private View lnlSendCode;
    private View lnlVerify;
    private PhoneAuthProvider.ForceResendingToken resendToken;
    private String phoneVerificationId;
    private FirebaseAuth fbAuth;
    private Context mContext;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    private String phoneNumberString;
    private String strCountryCode;
    /**
     * Holds the most recently created instance; it is set in onCreate and cleared in onDestroy.
     */
    public static LoginPhoneNumberActivity instance;
    private FirebaseAuth.AuthStateListener mAuthListener;
    private RelativeLayout bgrBanner, layoutBannerView;
    private String uid;
    private String userId;
    private String idToken;
    private String api_secret;

    /**
     * Returns the live instance, or null once it has been destroyed.
     */
    public static LoginPhoneNumberActivity getInstance() {
        return instance;
    }

    /**
     * Back returns to the login screen as a fresh task, then shows a full-screen ad.
     */
    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
        goToLoginActivity();
        AdsUtils.showAdsFull();
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes every activity in the task, so LoginActivity
     * becomes the only one left. finish() also closes this screen.
     */
    private void goToLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Only the send action checks connectivity here. Resend checks it inside resendCode, and
     * verify checks it inside signInWithPhoneAuthCredential.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The country code field opens a picker on tap instead of taking typed input.
            case R.id.edtCountryCode:
                showDialogCountry();
                break;
            case R.id.verifyButton:
                verifyCode();
                break;
            case R.id.resendButton:
                resendCode();
                break;

            case R.id.tvCancel:
                goToLoginActivity();
                break;

            case R.id.tvSend:
                if (!Utils.checkInternetConnection(mContext)) {
                    CommonUtils.showDialogMsg(mContext, LanguageController.getValue("_T_ONLINE_NOINTERNET"));
                    return;
                }
                sendCode(v);
                break;
        }
    }

    /**
     * The title bar and fullscreen flags are requested before setContentView, because window
     * features cannot be changed after content is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_firebase);
        mContext = this;
        instance = this;
        // Default dial code, used until the picker chooses another. The number is always built
        // from this field, never from the text of edtCountryCode.
        strCountryCode = "+84";
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);
        tvSend = (TextView) findViewById(R.id.tvSend);
        tvSend.setOnClickListener(this);
        fbAuth = FirebaseAuth.getInstance();
        edtPhoneText = (EditText) findViewById(R.id.edtPhoneText);
        edtCodeText = (EditText) findViewById(R.id.edtCodeText);
        verifyButton = (Button) findViewById(R.id.verifyButton);
        verifyButton.setOnClickListener(this);
        resendButton = (Button) findViewById(R.id.resendButton);
        resendButton.setOnClickListener(this);
        edtCountryCode = findViewById(R.id.edtCountryCode);
        edtCountryCode.setOnClickListener(this);
        lnlSendCode = findViewById(R.id.lnlSendCode);
        lnlVerify = findViewById(R.id.lnlVerify);
        // The screen starts on the send panel, and the verify panel appears only after onCodeSent.
        lnlSendCode.setVisibility(View.VISIBLE);
        lnlVerify.setVisibility(View.GONE);
        bgrBanner = (RelativeLayout) findViewById(R.id.bgr_banner);
        layoutBannerView = (RelativeLayout) findViewById(R.id.layout_banner_view);

        tvTitle.setText(LanguageController.getValue("_T_BT_LOGIN_PHONE"));
        tvCancel.setText(LanguageController.getValue("_T_COMMON_BTN_CANCEL"));
        tvSend.setText(LanguageController.getValue("_T_VERIFYING"));

        edtPhoneText.setHint(LanguageController.getValue("_T_PHONE_REGISTER"));
        verifyButton.setText(LanguageController.getValue("_T_VERIFY_CODE"));
        resendButton.setText(LanguageController.getValue("_T_RESEND_CODE"));
        loadBannerAds();
    }

    /**
     * The static instance is cleared only if it still points here, so destroying an older instance
     * does not wipe a newer one. An open loading dialog is dismissed so it does not outlive the
     * activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        if (cusDialogLoading != null && cusDialogLoading.isShowing()) {
            cusDialogLoading.dismiss();
        }
    }

    /**
     * Shows the send button again on every resume, even after onCodeSent hid it. It stays
     * disabled, though, because onCodeSent also called setEnabled(false).
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadBannerAds();
        showBtnSend(true);
    }

    private void loadBannerAds() {
        AdsUtils.showBannerView(mContext, bgrBanner);
    }

    /**
     * Each call builds a new callback object that replaces the previous one, so only the latest
     * request's callbacks are kept in the field.
     */
    private void setUpVerificationCallbacks() {
        verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // This covers instant verification or auto-retrieval. A retrieved code fills the
                // code field; without a code the credential is used to sign in directly.
                dismissLoading();
                String code = credential.getSmsCode();

                // The SMS code is not always detected automatically.
                if (code != null) {
                    edtCodeText.setText(code);
                } else {
                    signInWithPhoneAuthCredential(credential);
                }
            }

            @Override
            public void onVerificationFailed(FirebaseException exception) {
                // The send button comes back so the user can try again after a failure.
                showBtnSend(true);

                if (exception instanceof FirebaseAuthInvalidCredentialsException) {
                    CommonUtils.showDialogMsg(mContext, LanguageController.getValue("_T_INVALID_CREDENTIAL"));
                } else if (exception instanceof FirebaseTooManyRequestsException) {
                    CommonUtils.showDialogMsg(mContext, LanguageController.getValue("_T_LIMIT_REACHED_TRY_AGAIN_IN_A_FEW_HOURS"));
                } else {
                    CommonUtils.showDialogMsg(mContext, exception.getMessage());
                }
                dismissLoading();
            }

            // Stores the id and token that verifyCode and resendCode depend on, then switches to
            // the verify panel.
            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                phoneVerificationId = verificationId;
                resendToken = token;
                tvSend.setEnabled(false);
                lnlSendCode.setVisibility(View.GONE);
                lnlVerify.setVisibility(View.VISIBLE);
                showBtnSend(false);
                dismissLoading();
            }
        };
    }

    /**
     * Null-guarded because tvSend may not be bound yet.
     */
    private void showBtnSend(boolean onOff) {
        if (tvSend != null) {
            tvSend.setVisibility(onOff ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The chosen dial code both updates the field's text and replaces strCountryCode, which later
     * prefixes the number.
     */
    private void showDialogCountry() {
        final CountryPicker picker = CountryPicker.newInstance(LanguageController.getValue("_T_SELECT_COUNTRY"));
        picker.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                edtCountryCode.setText(dialCode);
                strCountryCode = dialCode;
                picker.dismiss();
            }
        });

        // Show the picker
        picker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
    }

    /**
     * The length check covers the dial code as well. For example, "+84" plus "912345678" gives 12
     * characters, which falls inside 8..15. Ten local digits behind a four-character code give 14,
     * which also passes.
     */
    public void sendCode(View view) {
        String phoneNumber = strCountryCode + edtPhoneText.getText().toString();
        phoneNumberString = phoneNumber;

        if (phoneNumber != null && phoneNumber.length() >= 8 && phoneNumber.length() <= 15) {
            setUpVerificationCallbacks();
            // Asks Firebase to send an SMS, with auto-retrieval waiting up to 60 seconds. Results
            // arrive through the callbacks set up just before.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    phoneNumber,        // Phone number to verify
                    60,                 // Timeout duration
                    TimeUnit.SECONDS,   // Unit of timeout
                    this,               // Activity (for callback binding)
                    verificationCallbacks);        // OnVerificationStateChangedCallbacks

            showLoading();
        } else {
            CommonUtils.showDialogMsg(mContext, LanguageController.getValue("_T_PLEASE_ENTER_A_VALID_NUMBER"));
            // Dismissing here clears any loading dialog left over from an earlier request.
            dismissLoading();
        }
    }

    private void showLoading() {
        showLoading(mContext, false);
    }

    /**
     * An empty code is rejected before any credential is built. The credential pairs the typed
     * code with phoneVerificationId, which comes from the last onCodeSent.
     */
    public void verifyCode() {
        String code = edtCodeText.getText().toString();
        if (TextUtils.isEmpty(code)) {
            CommonUtils.showDialogMsg(mContext, LanguageController.getValue("_T_PLEASE_ENTER_VERIFY_CODE"));
            return;
        }
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(phoneVerificationId, code);
        signInWithPhoneAuthCredential(credential);
    }

    /**
     * Checks connectivity before showing loading, so no dialog is left hanging when offline.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        if (!Utils.checkInternetConnection(mContext)) {
            Utils.showMessage(mContext, LanguageController.getValue("_T_ONLINE_NOINTERNET") + "!");
            return;
        }
        showLoading();

        // The listener is scoped to this activity, so the Tasks API detaches it when the activity
        // stops.
        fbAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            FirebaseUser user = task.getResult().getUser();
                            if (user != null) {
                                uid = user.getUid();
                                // Passing true forces a new ID token instead of reusing a cached
                                // one. Only after it arrives does the backend login run.
                                user.getIdToken(/* forceRefresh */ true)
                                        .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                            @Override
                                            public void onComplete(@NonNull Task<GetTokenResult> task) {
                                                if (task.isSuccessful()) {
                                                    idToken = task.getResult().getToken();
                                                    // The loading dialog is not dismissed on this path,
                                                    // so it stays up while the backend login proceeds.
                                                    userLoginV2();
                                                } else {
                                                    String msgError = "Error getIdToken.";
                                                    if (task != null && !TextUtils.isEmpty(task.getException().getMessage())) {
                                                        msgError = task.getException().getMessage();
                                                    }
                                                    CommonUtils.showDialogMsg(mContext, msgError);
                                                    dismissLoading();
                                                }
                                            }
                                        });
                            } else {
                                // No user on a successful result just closes the loading dialog
                                // without a message.
                                dismissLoading();
                            }

                        } else {
                            // Sign in failed, display a message and update the UI
                            dismissLoading();
                            // Every failure shows a message; others fall back to a generic text
                            // when the exception has none.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                                CommonUtils.showDialogMsg(mContext, task.getException().getMessage());
                            } else {
                                // Generic text, used only when the exception is missing or has an
                                // empty message.
                                String msgError = "Error signInWithCredential.";
                                if (task.getException() != null && !TextUtils.isEmpty(task.getException().getMessage())) {
                                    msgError = task.getException().getMessage();
                                }
                                CommonUtils.showDialogMsg(mContext, msgError);
                            }
                        }
                    }
                });
    }


    /**
     * Sends the number from the last send or resend, after passing it through
     * CommonUtils.modifyPhoneLogin, together with the fresh ID token.
     */
    private void userLoginV2() {
        APIServices.loginByPhoneNumber(mContext, CommonUtils.modifyPhoneLogin(phoneNumberString), idToken);
    }

    /**
     * Rebuilds the number from the current inputs, so edits made since the first send take effect.
     * resendToken from the previous onCodeSent lets Firebase send again for the same verification.
     */
    public void resendCode() {
        if (!Utils.checkInternetConnection(mContext)) {
            Utils.showMessage(mContext, LanguageController.getValue("_T_ONLINE_NOINTERNET") + "!");
            return;
        }

        String phoneNumber = strCountryCode + edtPhoneText.getText().toString();
        phoneNumberString = phoneNumber;

        setUpVerificationCallbacks();

        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber, // Phone number to verify
                60, // Timeout duration
                TimeUnit.SECONDS, // Unit of timeout
                this, // Activity (for callback binding)
                verificationCallbacks, // OnVerificationStateChangedCallbacks
                resendToken); // ForceResendingToken from callbacks

        showLoading();
    }
}
