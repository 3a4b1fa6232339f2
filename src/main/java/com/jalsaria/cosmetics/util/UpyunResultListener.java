/*
 * Callback that receives a list of UpyunBean results together with an EditText.
 */
package com.jalsaria.cosmetics.util;

import android.widget.EditText;

import com.jalsaria.cosmetics.entity.UpyunBean;

import java.util.List;

public interface UpyunResultListener {
    public void reuslt(List<UpyunBean> upbeans, EditText edit);
}
