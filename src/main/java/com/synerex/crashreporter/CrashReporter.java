/*
 * Uploads a crash minidump, whose path arrives as an intent extra, when the user presses OK, shows
 * a progress dialog during the upload and then closes. The upload blocks a worker thread, which
 * posts finish back through a Handler created in onCreate. finish dismisses the dialog before
 * closing. The dump file is deleted in onDestroy whether it was sent or cancelled.
 */
package com.synerex.crashreporter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.synerex.util.FileConnectManager;
import com.somestudio.ccmonline.R;

import java.io.File;

public class CrashReporter extends Activity
{
    private static final String LOGTAG = "GeckoCrashReporter";
    private static final String PASSED_MINI_DUMP_KEY = "minidumpPath";
    private static final String UrlServer = "http://upload.example/GameCenter/ChineseChess/handle_upload_crash_dump.php";
    private ProgressDialog mProgressDialog;
    private Handler mHandler;
    private File passedMinidumpFile;

    /**
     * The dialog is shown on the calling thread before the worker starts, so it stays visible for
     * the whole blocking upload.
     */
    private void backgroundSendReport() {
        mProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendReport(passedMinidumpFile);
            }
        }, "CrashReporter Thread").start();
    }

    /**
     * Called from the worker thread, so finish is posted to the Handler built in onCreate to run
     * there; nothing happens while mHandler is still null.
     */
    private void doFinish() {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    private void sendReport(File minidumpFile) {
        FileConnectManager.uploadHttp(UrlServer, minidumpFile);
        doFinish();
    }

    @Override
    public void finish() {
        // Any exception while dismissing is only logged, so super.finish still runs.
        try {
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        } catch (Exception e) {
            Log.e(LOGTAG, "exception while closing progress dialog: ", e);
        }
        super.finish();
    }

    public void onCancelClick(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);

        Log.i("Crash Reporter", "Crash Reporter onCreate");

        mHandler = new Handler();

        setContentView(R.layout.com_synerex_crash_reporter);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                R.drawable.ic_launcher);

        mProgressDialog = new ProgressDialog(CrashReporter.this);
        mProgressDialog.setMessage("Sending crashing report...");

        Intent intent = getIntent();
        String minidumpPath = intent.getStringExtra(PASSED_MINI_DUMP_KEY);
        // A missing extra gives a null path, and new File then throws NullPointerException.
        passedMinidumpFile = new File(minidumpPath);
    }

    @Override
    protected void onDestroy() {
        passedMinidumpFile.delete();
        super.onDestroy();
    }

    public void onOkClick(View view) {
        backgroundSendReport();
    }
}
