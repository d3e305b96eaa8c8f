/*
 * Shows a screen that is left only through retry, since back is ignored. Tapping retry shows a
 * progress dialog for about a second, then closes the screen only if a connection is found. When
 * the screen was started with IsFrom equal to IsFromSplash, a successful retry also sets the
 * static isFromSplash flag before finishing.
 */
package com.tornero.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.tornero.R;
import com.tornero.common.CommonConstants;
import com.tornero.custom.CustomProgressDialog;
import com.tornero.custom.NetworkUtil;

public class NoInternetActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tvRetry;
    Dialog dialog;
    String isFrom = "";
    /**
     * Static, so it outlives this activity; set to true only by a successful retry when the screen
     * was launched with the splash marker.
     */
    public static boolean isFromSplash = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);

        checkForBundleData();

        initValues();
    }

    private void checkForBundleData() {
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey(CommonConstants.IsFrom)) {
            isFrom = b.getString(CommonConstants.IsFrom);
            if (isFrom != null && isFrom.equals(CommonConstants.IsFromSplash)) {
                isFrom = CommonConstants.IsFromSplash;
            }
        }
    }

    private void initValues() {
        tvRetry = findViewById(R.id.txtRetry);
        tvRetry.setOnClickListener(this);
    }

    /**
     * Left empty, so back never leaves this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtRetry:
                dialog = CustomProgressDialog.progressDialogShow(NoInternetActivity.this);
                // The one-second pause runs on a new thread, so the UI thread keeps drawing the
                // dialog.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // wait needs the monitor of the object it is called on, here the Runnable
                        // itself; with no notify, it returns after about 1000 ms.
                        synchronized (this) {
                            try {
                                wait(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();

                                    // If still offline, the dialog closes and the screen stays
                                    // open for another retry.
                                    if (checkInternet()) {
                                        if (isFrom != null && isFrom.equals(CommonConstants.IsFromSplash)) {
                                            isFromSplash = true;
                                        }
                                        finish();
                                    }
                                }
                            });
                        }
                    }
                });
                t.start();
                break;
        }
    }

    /**
     * Any status other than TYPE_NOT_CONNECTED counts as online.
     */
    private boolean checkInternet() {
        int status = NetworkUtil.getConnectivityStatus(NoInternetActivity.this);
        if (status != NetworkUtil.TYPE_NOT_CONNECTED) {
            return true;
        } else {
            return false;
        }
    }
}
