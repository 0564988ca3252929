package com.talvetra.basemodel.apublic.util;

import android.content.Context;

import com.talvetra.basemodel.apublic.R;

public class A {
    /**
     * Passes an empty text and eight null entries to changePartText.
     */
    public void a(Context atContext){
        String[] atTwoLists = new String[8];
        SpannableUtil.changePartText(atContext,1,R.color.gray999,"",atTwoLists);

    }
}
