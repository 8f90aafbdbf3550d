/*
 * Provides a base activity that owns two dialogs: a plain Dialog built in onCreate and a
 * ProgressDialog built anew by each showProgressDialog call. Subclasses show the progress dialog
 * and call the dismiss helpers. onDestroy logs, then dismisses both before the superclass
 * teardown.
 */
package com.obvavex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obvavex.util.AppUtils;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    /**
     * Used only as the tag for the onDestroy debug log.
     */
    private String className = BaseActivity.class.getSimpleName();

    private ProgressDialog progressDialog;
    private Dialog dialog;

    protected void showProgressDialog(String message, Boolean isCancellable,
                                      DialogInterface.OnCancelListener cancelListener) {
        // Passes a null title, so only the message is shown.
        showProgressDialog(null, message, isCancellable, cancelListener);
    }

    protected void showProgressDialog(String title, String message, Boolean isCancellable,
                                      DialogInterface.OnCancelListener cancelListener) {
        // Each call replaces the field, so dismissProgressDialog can only reach the most recently
        // built dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(isCancellable);
        // Outside touches never cancel it, so only a back press when isCancellable is true reaches
        // cancelListener.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(cancelListener);
        progressDialog.show();
    }

    /**
     * Does nothing when the dialog is null or already hidden, so calling it repeatedly is
     * harmless.
     */
    protected void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new Dialog(this);
    }

    @Override
    protected void onDestroy() {
        AppUtils.logDebug(className, "onDestroy");
        // Dismissed before super.onDestroy so the dialog windows are not left attached to a
        // destroyed activity.
        dismissDialog();
        dismissProgressDialog();

        super.onDestroy();
    }
}
