package com.synerex.util.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small loading dialog: a spinning progress indicator with an optional message under it, on a
 * transparent window with no title.
 */
public class CusDialogLoading extends Dialog {

	public CusDialogLoading(Context context) {
		super(context);
	}

	/**
	 * Builds and shows a loading dialog. An empty message shows the indicator alone.
	 */
	public static CusDialogLoading show(Context context, CharSequence message, boolean cancelable) {
		CusDialogLoading dialog = new CusDialogLoading(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		content.setPadding(pad, pad, pad, pad);

		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		content.addView(progressBar);

		if (!TextUtils.isEmpty(message)) {
			TextView tvMessage = new TextView(context);
			tvMessage.setText(message);
			tvMessage.setTextColor(Color.WHITE);
			tvMessage.setGravity(Gravity.CENTER);
			content.addView(tvMessage);
		}

		dialog.setContentView(content);
		Window window = dialog.getWindow();
		if (window != null)
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
}
