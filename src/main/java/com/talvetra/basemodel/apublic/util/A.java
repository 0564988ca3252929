/*
 * Calls SpannableUtil.changePartText once with a gray color, an empty string and an array of eight
 * null keys.
 */
package com.talvetra.basemodel.apublic.util;

import android.content.Context;

import com.talvetra.basemodel.apublic.R;

public class A {
    public void a(Context context){
        String[] keys = new String[8];
        SpannableUtil.changePartText(context,1,R.color.gray999,"",keys);

    }
}
