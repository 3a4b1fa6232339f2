/*
 * Shows short toast messages in a custom layout at the bottom of the screen. The view, its text
 * field and the Toast are created on first use and then reused, so each call replaces the text of
 * the shared toast.
 */
package com.jalsaria.cosmetics.util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;

public class ToastUtil {
    static Toast toast = null;
    static View view = null;
    static TextView text = null;

    public static void show(String msg) {
        if (view == null) {
            view = LayoutInflater.from(UIApplication.getInstance()).inflate(R.layout.taost_layout, null);
            text = ViewFinder.findViewById(view, R.id.toast_textview);
            text.setTypeface(UIApplication.tf);
        }
        text.setText(msg);
        if (toast == null)
            toast = new Toast(UIApplication.getInstance());
        toast.setView(view);
        // Places the toast 140 px above the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 140);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showNotice(String msg) {
        show(msg);
    }
}
