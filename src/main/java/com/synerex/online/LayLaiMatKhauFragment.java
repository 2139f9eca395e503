/*
 * Turns the registration layout into a password-reset screen by hiding the full-name row,
 * relabelling the fields, and checking the phone and new-password inputs when the button is
 * pressed. After the user accepts a confirmation prompt, the typed local number is handed to
 * Account Kit phone verification. The result comes back through onActivityResult, which fetches
 * the verified account and compares its number with the one still in the phone field. A mismatch
 * shows a warning and logs the account out. The fragment is also the view for the registration and
 * add-user presenters, and it receives the button callbacks of its DialogManager.
 */
package com.synerex.online;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.synerex.delegate.DialogDelegate;
import com.synerex.online.playonline.core.registration.RegisterContract;
import com.synerex.online.playonline.core.registration.RegisterPresenter;
import com.synerex.online.playonline.core.users.add.AddUserContract;
import com.synerex.online.playonline.core.users.add.AddUserPresenter;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.DialogManager;
import com.somestudio.ccmonline.R;

public class LayLaiMatKhauFragment extends Fragment implements RegisterContract.View, AddUserContract.View, DialogDelegate {

    Button registerButton;

    /**
     * The phone field is read again after verification, so its text at that moment is what the
     * verified number is compared against.
     */
    private EditText edPhone, edNewPass, edConfirmPassWord;

    private ProgressDialog mProgressDialog;

    private AddUserPresenter mAddUserPresenter;

    private DialogManager dialogManager;

    Context context;

    LinearLayout fullNameLayout;

    View fullNameView;

    String password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the registration layout, which initView then adapts for password reset.
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        initView(view);
        // context is assigned after initView, but it is only read inside click and callback
        // handlers that run later.
        this.context = getActivity();
        // Passing this as the delegate routes the dialog's button presses back to the
        // onclick…Button methods below.
        dialogManager = new DialogManager(getActivity(), this);

        return view;
    }

    private void initView(View view) {

        mAddUserPresenter = new AddUserPresenter(this);
        new RegisterPresenter(this);

        fullNameLayout = (LinearLayout) view.findViewById(R.id.lnFullName);
        edPhone = (EditText) view.findViewById(R.id.edRegEmail);
        edNewPass = (EditText) view.findViewById(R.id.edRegPass);
        edConfirmPassWord = (EditText) view.findViewById(R.id.edConfirmPass);
        registerButton = (Button) view.findViewById(R.id.btRegister);
        fullNameView = (View) view.findViewById(R.id.viewFullName);

        edPhone.setHint(LanguageController.getValue("_T_PHONE_REGISTER"));
        // The full-name row and its divider are hidden because only the phone and the two
        // passwords are needed here.
        fullNameLayout.setVisibility(View.GONE);
        fullNameView.setVisibility(View.GONE);
        edNewPass.setHint(LanguageController.getValue("_T_NEW_PASS"));
        edConfirmPassWord.setHint(LanguageController.getValue("_T_CONFIRM_NEW_PASS"));
        registerButton.setText(LanguageController.getValue("_T_CHANGE_PASS"));

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setTitle(getString(R.string.loading));
        mProgressDialog.setMessage(getString(R.string.please_wait));
        mProgressDialog.setIndeterminate(true);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Dialog dialog;
                // Checks run in a fixed order: any empty field first, then a password mismatch,
                // then length, then connectivity, so each press shows at most one problem dialog.
                if (edPhone.getText().toString().equals("") || edNewPass.getText().toString().equals("") || edConfirmPassWord.getText().toString().equals("")) {
                    dialog = dialogManager.createDialog(DialogManager.DIALOG.NOT_ENOUGH_INFO);
                    dialog.show();
                } else {
                    // A mismatch is reported before length, so "abc12" typed in both fields passes
                    // this check and is then rejected for having 5 characters, fewer than 6.
                    if (!edNewPass.getText().toString().equals(edConfirmPassWord.getText().toString())) {
                        dialog = dialogManager.createDialog(DialogManager.DIALOG.PASSWORD_NOT_MATCH);
                        dialog.show();
                    } else if (edNewPass.getText().toString().length() < 6) {
                        dialog = dialogManager.createDialog(DialogManager.DIALOG.NOT_ENOUGH_LENGTH_PASS);
                        dialog.show();
                    } else {
                        // Connectivity is checked only after the input is valid; its dialog's
                        // positive button opens Wi-Fi settings through onclickPositiveButton.
                        if (!Utils.checkInternetConnection(getActivity())) {
                            dialog = dialogManager.createDialog(DialogManager.DIALOG.NO_INTERNET_CONNECTION);
                            dialog.show();
                        } else {

                            // Only the positive button starts verification; the negative button
                            // just closes the prompt.
                            AlertDialog.Builder dialog1 = new AlertDialog.Builder(context);
                            dialog1.setMessage(LanguageController.getValue("_T_REGISTERTOAST"));
                            dialog1.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getPhone(edPhone.getText().toString());
                                }
                            });
                            dialog1.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_BACK"), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            dialog1.create().show();
                        }
                    }
                }
            }
        });
    }

    private void onClickGetPass() {

    }

    @Override
    public void onclickPositiveButton(DialogManager.DIALOG dialog, Object... params) {
        // Only the no-connection dialog has a positive action; every other dialog type falls
        // through and does nothing.
        switch (dialog) {
            case NO_INTERNET_CONNECTION:
                // startActivity throws if no activity handles the Wi-Fi settings intent; the
                // exception is printed so the fragment keeps running.
                try {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onclickNegativeButton(DialogManager.DIALOG dialog, Object... params) {

    }

    @Override
    public void onclickNeutralButton(DialogManager.DIALOG dialog, Object... params) {

    }

    @Override
    public void onRegistrationSuccess(FirebaseUser user) {
        mAddUserPresenter.addUser(getActivity(), edPhone.getText().toString() + "@kun" + ".com", password, FirebaseInstanceId.getInstance().getToken());
    }

    @Override
    public void onRegistrationFailure(String message) {
    }

    @Override
    public void onAddUserSuccess(String message) {
    }

    @Override
    public void onAddUserFailure(String message) {
    }

    // Drops the leading 0 of a local number and starts phone verification with the +84 prefix
    private void getPhone(String phone) {
        // Removes the first character whatever it is, so "0912345678" becomes "912345678"; the
        // click handler has already rejected an empty field, so at least one character is present.
        phone = phone.substring(1, phone.length());
        PhoneNumber phoneNumber = new PhoneNumber("+84", phone, "VNM");
        Intent intent = new Intent(getActivity(), AccountKitActivity.class);
        // TOKEN asks for an access token in the result; the authorization-code branch in
        // onActivityResult covers results that carry no token.
        AccountKitConfiguration.AccountKitConfigurationBuilder builder = new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN);
        builder.setInitialPhoneNumber(phoneNumber);
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, builder.build());
        // The request code is shared with RegisterFragment, and onActivityResult uses that same
        // constant to pick out this result.
        startActivityForResult(intent, RegisterFragment.APP_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes get only the superclass handling.
        if (requestCode == RegisterFragment.APP_REQUEST_CODE) {
            AccountKitLoginResult loginResult = (AccountKitLoginResult) data.getParcelableExtra("account_kit_log_in_result");
            String toastMessage;
            // An error takes precedence; a cancelled flow does nothing more; only a successful
            // login goes on to fetch the account.
            if (loginResult.getError() != null) {
                toastMessage = loginResult.getError().getErrorType().getMessage();
            } else if (!loginResult.wasCancelled()) {
                if (loginResult.getAccessToken() != null) {
                    toastMessage = "Success:" + loginResult.getAccessToken().getAccountId();
                } else {
                    // Shows the first ten characters of the authorization code when no access
                    // token was returned.
                    toastMessage = String.format("Success:%s...", loginResult.getAuthorizationCode().substring(0, 10));
                }
                // The account lookup is asynchronous, so the phone comparison happens later in
                // onSuccess.
                AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                    @Override
                    public void onSuccess(Account account) {
                        String accountKitId = account.getId();
                        // The verified number has its +84 prefix swapped back to 0, so
                        // "+84912345678" becomes "0912345678" and is compared with the typed text.
                        if (account.getPhoneNumber().toString().replace("+84", "0").equals(edPhone.getText().toString())) {
                            onClickGetPass();
                        } else {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                            dialog.setIcon(R.drawable.ic_launcher);
                            dialog.setTitle(LanguageController.getValue("_T_ONLINE_REGISTER"));
                            dialog.setMessage(LanguageController.getValue("_T_WRONG_PHONE_GET_PASS"));
                            dialog.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                            dialog.create().show();
                            // Logging out after a mismatch keeps the session of a number other
                            // than the typed one from staying active.
                            AccountKit.logOut();
                        }
                    }

                    @Override
                    public void onError(AccountKitError e) {
                        // A failed lookup also ends the session before the error message is shown.
                        AccountKit.logOut();
                        Toast.makeText(context, e.getUserFacingMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

}
