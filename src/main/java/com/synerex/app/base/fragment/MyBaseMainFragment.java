/*
 * Base for tab fragments: it builds the localized must-log-in dialog, whose positive button opens
 * the login activity, and forwards loading-indicator show and dismiss calls to the shared
 * BaseAppActivity instance.
 */
package com.synerex.app.base.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.synerex.activity.base.BaseAppActivity;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.somestudio.ccmonline.R;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of the four tab fragments that MainFragment hosts.
 */
public abstract class MyBaseMainFragment extends SupportFragment {

    /**
     * Asks the user to log in; the positive button opens the login screen.
     */
    public void showDialogLogin() {
        // The dialog is built on the host activity, so this must run while the fragment is
        // attached; each text is looked up through LanguageController at call time, so it follows
        // the current language.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.ic_launcher);
        builder.setMessage(LanguageController.getValue("_T_DIALOG_MUST_LOGIN"));
        builder.setPositiveButton(LanguageController.getValue("_T_LOGIN_HOME"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonUtils.goToLoginActivity(getActivity());
            }
        });
        // A null listener makes Cancel only dismiss the dialog.
        builder.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"), null);
        builder.create().show();
    }

    public void showLoading(Context context, boolean isCancelable) {
        BaseAppActivity.getInstance().showLoading(context, isCancelable);
    }

    public void dismissLoading() {
        BaseAppActivity.getInstance().dismissLoading();
    }
}
