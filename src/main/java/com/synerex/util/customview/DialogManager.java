/*
 * Builds the app's alert dialogs from a DIALOG type plus a positional argument array, and sends
 * button presses back to a DialogDelegate. Fixed texts and every button label are looked up by key
 * through LanguageController, and each dialog gets the launcher icon. Each dialog built is made
 * non-cancelable, so only its buttons close it. createDialog stores its result in a shared field
 * that getDialog returns later. Most listeners capture the args array and forward chosen elements
 * to the delegate; the reply dialog instead sends its message itself through ChessCore.
 */
package com.synerex.util.customview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.core.ChessCore;
import com.synerex.delegate.DialogDelegate;
import com.synerex.util.LanguageController;
import com.somestudio.ccmonline.R;

/**
 * One instance wraps one Context and at most one delegate. Callers pick the constructor by whether
 * the dialogs they will build have buttons that call the delegate.
 */
public class DialogManager {

    /**
     * Selects which dialog createDialog builds, and is the first argument the delegate receives in
     * its callbacks. Several types expect a particular args layout, described at their cases.
     * NOT_ENOUGH_LENGTH_PASS and WRONG_TYPE_PASS share one dialog.
     */
    public static enum DIALOG {
        NO_INTERNET_CONNECTION, HANDLE_INVITE_MATCH, HANDLE_FRIEND_REJECT, HANDLE_FRIEND_ACCEPT, HANDLE_FRIEND_REQUEST, HANDLE_FRIEND_MESSAGE,
        NOT_ENOUGH_INFO, EMAIL_INVALID, PASSWORD_NOT_MATCH, ASK_LOG_OUT, SERVER_DISCONNECTED,
        SERVER_CONNECTION_ERROR, REPLY_MESSAGE, NOT_ENOUGH_LENGTH_PASS, WRONG_TYPE_PHONE, WRONG_TYPE_PASS
    }
    /**
     * Used for the builder, the reply dialog's label and input views, and its toasts.
     */
    private Context mContext;
    /**
     * Most recent dialog built by createDialog. Each call that reaches a building case overwrites
     * it, and getDialog reads it back.
     */
    private Dialog dialog;
    /**
     * Receives button callbacks. It stays null when the one-argument constructor is used.
     */
    private DialogDelegate delegate;

    /**
     * Leaves delegate unset. It is enough only for types whose buttons never call the delegate:
     * the input-error notices, HANDLE_FRIEND_ACCEPT, HANDLE_FRIEND_REJECT and REPLY_MESSAGE.
     */
    public DialogManager(Context context) {
        mContext = context;
    }

    public DialogManager(Context context, DialogDelegate dialogDelegate) {
        mContext = context;
        delegate = dialogDelegate;
    }

    /**
     * Returns the dialog without showing it; the caller must call show(). args is read by
     * position, and its needed length and element types depend on type. A shorter array or a wrong
     * element type throws, either while the dialog is built or when a button is pressed. The
     * listeners keep a reference to the array, so changing the array after this call changes what
     * the delegate receives later.
     */
    public Dialog createDialog(DIALOG type, final Object... args) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        switch (type) {
            // Takes no args. Both buttons report only the type, so the delegate decides what
            // follows, such as opening settings.
            case NO_INTERNET_CONNECTION:
                alertDialog.setTitle(LanguageController.getValue("_T_ONLINE_NOINTERNET") + "!");
                alertDialog.setIcon(R.drawable.ic_launcher);
                alertDialog.setMessage(LanguageController.getValue("_T_ONLINE_TURNONWIFI"));
                alertDialog.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delegate.onclickPositiveButton(DIALOG.NO_INTERNET_CONNECTION);
                    }
                });
                alertDialog.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delegate.onclickNegativeButton(DIALOG.NO_INTERNET_CONNECTION);
                    }
                });
                dialog = alertDialog.create();
                // Without this, the back key could close the dialog without either delegate
                // callback firing.
                dialog.setCancelable(false);
                break;
            // Needs five elements: [1] is the sender name shown after the localized invite label,
            // and [2] is the message body. [0], [3] and [4] are only passed through. For example,
            // {id, "Bob", "Play?", a, b} gives a title ending in ": Bob" and the message "Play?".
            case HANDLE_INVITE_MATCH:
                alertDialog.setTitle(LanguageController.getValue("_T_ONLINE_INVITEPLAY") + ": " + (String) args[1]);
                alertDialog.setIcon(R.drawable.ic_launcher);
                alertDialog.setMessage((String) args[2]);
                alertDialog.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_ACCEPT"), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons forward the same five elements, so the delegate can
                        // identify the invitation whichever button is pressed.
                        delegate.onclickPositiveButton(DIALOG.HANDLE_INVITE_MATCH, args[0], args[1], args[2], args[3], args[4]);
                    }
                });
                alertDialog.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_REJECT"), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        delegate.onclickNegativeButton(DIALOG.HANDLE_INVITE_MATCH, args[0], args[1], args[2], args[3], args[4]);
                    }
                });
                dialog = alertDialog.create();
                dialog.setCancelable(false);
                break;

            // Reads the friend's name from args[1], while HANDLE_FRIEND_REJECT reads it from
            // args[0]. The OK listener is empty, so pressing it only dismisses the dialog.
            case HANDLE_FRIEND_ACCEPT:
                alertDialog.setTitle(LanguageController.getValue("_T_ONLINE_ACCEPTFRIEND"));
                alertDialog.setIcon(R.drawable.ic_launcher);
                alertDialog.setMessage((String) args[1] + " " + LanguageController.getValue("_T_ONLINE_DIALOGACCEPTFRIEND") + "!");
                alertDialog.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog = alertDialog.create();
                dialog.setCancelable(false);
                break;

            case HANDLE_FRIEND_REJECT:
                alertDialog.setTitle(LanguageController.getValue("_T_ONLINE_REJECTFRIEND"));
                alertDialog.setIcon(R.drawable.ic_launcher);
                alertDialog.setMessage((String) args[0] + " " + LanguageController.getValue("_T_ONLINE_DIALOGREJECTFRIEND") + "!");
                alertDialog.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Here dialog is the callback parameter, which hides the field, so this
                        // closes the dialog that was clicked.
                        dialog.dismiss();
                    }
                });
                dialog = alertDialog.create();
                dialog.setCancelable(false);
                break;

            // Same layout as the invite case but with four elements: [1] is the name in the title
            // and [2] is the message. Both buttons forward all four elements.
            case HANDLE_FRIEND_REQUEST:
                alertDialog.setTitle(LanguageController.getValue("_T_ONLINE_ADDFRIEND") + ": " + (String) args[1]);
                alertDialog.setIcon(R.drawable.ic_launcher);
                alertDialog.setMessage((String) args[2]);
                alertDialog.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_ACCEPT"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delegate.onclickPositiveButton(DIALOG.HANDLE_FRIEND_REQUEST, args[0], args[1], args[2], args[3]);
                    }
                });
                alertDialog.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_REJECT"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delegate.onclickNegativeButton(DIALOG.HANDLE_FRIEND_REQUEST, args[0], args[1], args[2], args[3]);
                    }
                });
                dialog = alertDialog.create();
                dialog.setCancelable(false);
                break;

            // Reads [0] as the title, [2] as the message body and [4] for the delegate, so args
            // needs at least five elements. Reply forwards only [0] and [4]; Cancel only
            // dismisses.
            case HANDLE_FRIEND_MESSAGE:
                alertDialog.setTitle((String) args[0]);
                alertDialog.setIcon(R.drawable.ic_launcher);
                alertDialog.setMessage(LanguageController.getValue("_T_ONLINE_MESSAGE") + ": " + (String) args[2]);
                alertDialog.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_REPLY"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delegate.onclickPositiveButton(DIALOG.HANDLE_FRIEND_MESSAGE, args[0], args[4]);
                    }
                });
                alertDialog.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog = alertDialog.create();
                dialog.setCancelable(false);
                break;

            // Needs args[0] as a String title and args[1] as an Integer id. This dialog shows its
            // own label and text field in place of a message.
            case REPLY_MESSAGE:
                alertDialog.setTitle((String) args[0]);
                alertDialog.setIcon(R.drawable.ic_launcher);
                LinearLayout layout = new LinearLayout(mContext);
                layout.setOrientation(LinearLayout.VERTICAL);
                TextView label = new TextView(mContext);
                label.setText(LanguageController.getValue("_T_ONLINE_MESSAGE") + ":");
                layout.addView(label);
                // Declared final so the positive listener can read the typed text when OK is
                // pressed.
                final EditText text = new EditText(mContext);
                layout.addView(text);
                alertDialog.setView(layout);
                alertDialog.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty entry shows a toast and skips the send. The button still closes
                        // the dialog, because AlertDialog buttons dismiss after their listener
                        // returns, so the user must open it again to retry.
                        if (text.getText().toString().equals("")) {
                            Toast.makeText(mContext, LanguageController.getValue("_T_ONLINE_NOTENOUGHINFO") + "!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // A return of 0 from SendMessageByID counts as sent, and any other value
                        // shows the not-sent toast. The call runs on the UI thread that delivers
                        // the click.
                        if (ChessCore.SendMessageByID((Integer) args[1], text.getText().toString()) == 0) {
                            Toast.makeText(mContext, LanguageController.getValue("_T_ONLINE_MESSAGESENT") + "!",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, LanguageController.getValue("_T_ONLINE_MESSAGENOTSENT") + "!",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                alertDialog.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog = alertDialog.create();
                dialog.setCancelable(false);
                break;

            // The input-error notices take no args and have a single OK button with an empty
            // listener, so pressing it only dismisses the dialog.
            case NOT_ENOUGH_INFO:
                alertDialog.setTitle(LanguageController.getValue("_T_ONLINE_ERROR"));
                alertDialog.setIcon(R.drawable.ic_launcher);
                alertDialog.setMessage(LanguageController.getValue("_T_ONLINE_NOTENOUGHINFO") + "!");
                alertDialog.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog = alertDialog.create();
                dialog.setCancelable(false);
                break;

            case EMAIL_INVALID:
                alertDialog.setTitle(LanguageController.getValue("_T_ONLINE_ERROR"));
                alertDialog.setIcon(R.drawable.ic_launcher);
                alertDialog.setMessage(LanguageController.getValue("_T_ONLINE_INVALIDEMAIL") + "!");
                alertDialog.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog = alertDialog.create();
                dialog.setCancelable(false);
                break;

            case PASSWORD_NOT_MATCH:
                alertDialog.setTitle(LanguageController.getValue("_T_ONLINE_ERROR"));
                alertDialog.setIcon(R.drawable.ic_launcher);
                alertDialog.setMessage(LanguageController.getValue("_T_ONLINE_PASSWORDNOTMATCH"));
                alertDialog.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog = alertDialog.create();
                dialog.setCancelable(false);
                break;

            // Both password types fall into this case and show the same message.
            case WRONG_TYPE_PASS:
            case NOT_ENOUGH_LENGTH_PASS:
                alertDialog.setTitle(LanguageController.getValue("_T_ONLINE_ERROR"));
                alertDialog.setIcon(R.drawable.ic_launcher);
                alertDialog.setMessage(LanguageController.getValue("_T_PASSWORD_WRONG"));
                alertDialog.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog = alertDialog.create();
                dialog.setCancelable(false);
                break;

            case WRONG_TYPE_PHONE:
                alertDialog.setTitle(LanguageController.getValue("_T_ONLINE_ERROR"));
                alertDialog.setIcon(R.drawable.ic_launcher);
                alertDialog.setMessage(LanguageController.getValue("_T_PHONE_WRONG"));
                alertDialog.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog = alertDialog.create();
                dialog.setCancelable(false);
                break;

            // Takes no args. OK and Cancel each report the type to the delegate, which decides
            // whether the logout happens.
            case ASK_LOG_OUT:
                alertDialog.setTitle(LanguageController.getValue("_T_ONLINE_LOGOUT"));
                alertDialog.setIcon(R.drawable.ic_launcher);
                alertDialog.setMessage(LanguageController.getValue("_T_ONLINE_ASKLOGOUT"));
                alertDialog.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delegate.onclickPositiveButton(DIALOG.ASK_LOG_OUT);
                    }
                });
                alertDialog.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delegate.onclickNegativeButton(DIALOG.ASK_LOG_OUT);
                    }
                });
                dialog = alertDialog.create();
                dialog.setCancelable(false);
                break;

            // Takes no args and has only an OK button, which reports the type to the delegate.
            case SERVER_DISCONNECTED:
                alertDialog.setTitle(LanguageController.getValue("_T_ONLINE_ERROR"));
                alertDialog.setIcon(R.drawable.ic_launcher);
                alertDialog.setMessage(LanguageController.getValue("_T_ONLINE_SERVERDISCONNECT") + "!");
                alertDialog.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        delegate.onclickPositiveButton(DIALOG.SERVER_DISCONNECTED);
                    }
                });
                dialog = alertDialog.create();
                dialog.setCancelable(false);
                break;

            // This OK button also reports SERVER_DISCONNECTED to the delegate, so the delegate's
            // callback cannot tell these two dialogs apart.
            case SERVER_CONNECTION_ERROR:
                alertDialog.setTitle(LanguageController.getValue("_T_ONLINE_ERROR"));
                alertDialog.setIcon(R.drawable.ic_launcher);
                alertDialog.setMessage(LanguageController.getValue("_T_ONLINE_SERVERCONNECTIONERROR") + "!");
                alertDialog.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        delegate.onclickPositiveButton(DIALOG.SERVER_DISCONNECTED);
                    }
                });
                dialog = alertDialog.create();
                dialog.setCancelable(false);
                break;

            // Types without a case of their own land here. Before any earlier successful
            // call, dialog is still null at this point.
            default:
                // no new dialog is built for other types; the previous one is returned
                dialog.setCancelable(false);
                break;
        }
        // This is also what getDialog returns until the next call.
        return dialog;
    }

    /**
     * Returns the dialog last stored by createDialog, or null before the first call.
     */
    public Dialog getDialog() {
        return dialog;
    }
}
