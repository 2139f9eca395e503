/*
 * Stand-in for com.facebook.accountkit.ui.AccountKitActivity (Facebook Account Kit, whose service has
 * been shut down, so it cannot be used). Not the real class: only the members the app uses, and a
 * plain screen built in code. No network: the code is written to the log and standard output
 * instead of being texted.
 */
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.LocalSignIn;
import com.facebook.accountkit.PhoneNumber;

/**
 * Phone sign-in: the user checks the number, asks for a code, types it and confirms. The result goes
 * back under AccountKitLoginResult.RESULT_KEY: RESULT_OK with a token or code once the code matches,
 * otherwise (back, or no configuration) RESULT_CANCELED with a cancelled or failed result.
 */
public class AccountKitActivity extends Activity {
    /** The extra holding the AccountKitConfiguration. */
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    /** What a successful sign-in returns: an access token, or an authorization code for a server. */
    public enum ResponseType {
        CODE,
        TOKEN
    }

    private AccountKitConfiguration mConfiguration;
    private EditText mPhoneField;
    private EditText mCodeField;
    private TextView mStatus;
    /** The number the last code was sent to. */
    private String mCodeSentTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfiguration = getIntent().getParcelableExtra(ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        if (mConfiguration == null || mConfiguration.getResponseType() == null) {
            finishWith(RESULT_CANCELED, LocalSignIn.failed("No Account Kit configuration was given."));
            return;
        }
        setResult(RESULT_CANCELED, resultIntent(LocalSignIn.cancelled()));
        setContentView(buildLayout());
    }

    private View buildLayout() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText("Enter your phone number");
        layout.addView(title);

        mPhoneField = new EditText(this);
        mPhoneField.setInputType(InputType.TYPE_CLASS_PHONE);
        PhoneNumber initial = mConfiguration.getInitialPhoneNumber();
        mPhoneField.setText(initial == null ? "+" : initial.toString());
        layout.addView(mPhoneField);

        Button send = new Button(this);
        send.setText("Send code");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        layout.addView(send);

        mCodeField = new EditText(this);
        mCodeField.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCodeField.setHint("Confirmation code");
        layout.addView(mCodeField);

        Button confirm = new Button(this);
        confirm.setText("Confirm");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        layout.addView(confirm);

        mStatus = new TextView(this);
        layout.addView(mStatus);
        return layout;
    }

    private void sendCode() {
        String number = mPhoneField.getText().toString().trim();
        if (!LocalSignIn.isValidNumber(number)) {
            mStatus.setText("Enter the number with its country code, e.g. +84912345678");
            return;
        }
        LocalSignIn.sendCode(number);
        mCodeSentTo = number;
        mStatus.setText("A code was sent to " + number);
    }

    private void confirm() {
        if (mCodeSentTo == null) {
            mStatus.setText("Ask for a code first");
            return;
        }
        PhoneNumber number = parse(mCodeSentTo);
        AccountKitLoginResult result = LocalSignIn.verify(number, mCodeField.getText().toString().trim(),
                mConfiguration.getResponseType() == ResponseType.TOKEN);
        if (result == null) {
            mStatus.setText("That code is not right");
            return;
        }
        finishWith(RESULT_OK, result);
    }

    /**
     * Splits "+<digits>" into country code and national number, keeping the configured country code
     * when the number starts with it.
     */
    private PhoneNumber parse(String full) {
        PhoneNumber initial = mConfiguration.getInitialPhoneNumber();
        if (initial != null) {
            String code = initial.getCountryCode().startsWith("+") ? initial.getCountryCode() : "+" + initial.getCountryCode();
            if (full.startsWith(code)) {
                return new PhoneNumber(code, full.substring(code.length()), null);
            }
        }
        return new PhoneNumber("+", full.substring(1), null);
    }

    private Intent resultIntent(AccountKitLoginResult result) {
        Intent data = new Intent();
        data.putExtra(AccountKitLoginResult.RESULT_KEY, result);
        return data;
    }

    private void finishWith(int resultCode, AccountKitLoginResult result) {
        setResult(resultCode, resultIntent(result));
        finish();
    }
}
