package com.synerex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.somestudio.ccmonline.R;
import com.synerex.activity.base.BaseAppActivity;
import com.synerex.data.Global;
import com.synerex.services.APIServices;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;

import java.util.Collections;

/**
 * The login chooser: log in by phone number, log in with Facebook, or play without logging in.
 */
public class LoginActivity extends BaseAppActivity {
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Global.initGlobalValue(this);
        Button btnLoginPhone = findViewById(R.id.btnLoginPhone);
        Button btnLoginFacebook = findViewById(R.id.btnLoginFacebook);
        Button btnPlayOffline = findViewById(R.id.btnPlayOffline);
        btnLoginPhone.setText(LanguageController.getValue("_T_BT_LOGIN_PHONE"));
        btnLoginFacebook.setText(LanguageController.getValue("_T_BT_LOGIN_FACEBOOK"));
        btnPlayOffline.setText(LanguageController.getValue("_T_BT_PLAY_OFFLINE"));
        btnLoginPhone.setOnClickListener(this);
        btnLoginFacebook.setOnClickListener(this);
        btnPlayOffline.setOnClickListener(this);
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                showLoading(mContext, false);
                APIServices.loginFacebook(mContext, loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                CommonUtils.showDialogMsg(mContext, error.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnLoginPhone:
                startActivity(new Intent(this, LoginPhoneNumberActivity.class));
                finish();
                break;
            case R.id.btnLoginFacebook:
                LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
                break;
            case R.id.btnPlayOffline:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }
}
