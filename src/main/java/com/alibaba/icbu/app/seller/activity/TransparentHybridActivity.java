/*
 * Subclasses CommonHybridActivity without changing behavior; its onCreate only forwards the saved
 * state to the superclass.
 */
package com.alibaba.icbu.app.seller.activity;

import android.alibaba.support.hybird.CommonHybridActivity;
import android.os.Bundle;

public class TransparentHybridActivity extends CommonHybridActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
