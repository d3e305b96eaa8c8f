package com.tornero.custom;

import android.app.Dialog;
import android.content.Context;

import com.tornero.common.CommonUtilities;

/**
 * Shows the app's progress dialog and returns it; callers only dismiss it.
 */
public class CustomProgressDialog {

    public static Dialog progressDialogShow(Context context) {
        Dialog dialog = CommonUtilities.generateDialog(context);
        dialog.show();
        return dialog;
    }
}
