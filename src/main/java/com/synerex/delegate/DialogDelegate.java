/*
 * Callback contract for dialog buttons: each method gets the clicked DialogManager.DIALOG plus
 * optional arguments.
 */
package com.synerex.delegate;

import com.synerex.util.customview.DialogManager;

public interface DialogDelegate {
    void onclickPositiveButton(DialogManager.DIALOG dialog, Object... args);

    void onclickNegativeButton(DialogManager.DIALOG dialog, Object... args);

    void onclickNeutralButton(DialogManager.DIALOG dialog, Object... args);
}
