/*
 * Shows the atm_test layout and attaches an OpenAtmClickListener, given this activity, to the view
 * with id atm; nothing else happens on creation.
 */
package com.alibaba.icbu.app.seller.atm.demo;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.icbu.app.seller.R;

public class AtmTest extends Activity {
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atm_test);

        findViewById(R.id.atm).setOnClickListener(new OpenAtmClickListener(this));

    }


}
