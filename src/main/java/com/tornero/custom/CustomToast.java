package com.tornero.custom;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * The app's toast: long, centred. A null context (a fragment already detached) shows nothing.
 */
public class CustomToast {

    public static void toast(Context context, String message) {
        if (context == null)
            return;
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
