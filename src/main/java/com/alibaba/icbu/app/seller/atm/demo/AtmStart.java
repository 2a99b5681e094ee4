/*
 * Starts AtmActions and finishes at once, so only AtmActions remains on the back stack.
 */
package com.alibaba.icbu.app.seller.atm.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AtmStart extends Activity {
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    Intent i = new Intent(this, AtmActions.class);
    startActivity(i);
    
    finish();
  }

}
