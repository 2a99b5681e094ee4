/*
 * Opens a URL in a Custom Tab and reports its closing to Flutter. onCreate launches the tab for a
 * result. A recreated instance restores the isAutoClose flag instead of launching again. A local
 * broadcast of ACTION_CLOSE_CUSTOM_TAB marks the close as automatic and starts this activity
 * again. When the tab's result arrives, onActivityResult posts a Flutter event carrying that flag
 * and finishes.
 */
package com.alibaba.alisourcing_business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.intl.teldrassil.base.FlutterInterface;

import java.util.HashMap;
import java.util.Map;

public class CustomTabActivity extends AppCompatActivity {

  public static final String URL_KEY = "url_key";

  /**
   * The same string serves as the local-broadcast action that asks for a close and as the name of
   * the Flutter event sent when the tab returns.
   */
  public static final String ACTION_CLOSE_CUSTOM_TAB = "cashier.alibaba.com.ACTION_CLOSE_CUSTOM_TAB";

  private final int CUSTOM_TAB_REQUEST_CODE = 6678;

  /**
   * Stays false until the close broadcast arrives, and is saved in onSaveInstanceState so it
   * survives recreation while the tab is open.
   */
  private boolean isAutoClose;

  private BroadcastReceiver closeCustomTabReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      isAutoClose = true;
      Intent intent1 = new Intent(CustomTabActivity.this, CustomTabActivity.class);
      startActivity(intent1);
    }
  };

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == CUSTOM_TAB_REQUEST_CODE) {
      Map<String, Object> arguments = new HashMap<>();
      // Sent as the string "true" or "false", not as a boolean.
      arguments.put("isAutoClose", String.valueOf(isAutoClose));
      FlutterInterface.getInstance().postFlutterEvent(ACTION_CLOSE_CUSTOM_TAB, arguments);
      finish();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    String url = getIntent().getStringExtra(URL_KEY);
    if (url == null) {
      return;
    }
    CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
    intent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.intent.setData(Uri.parse(url));
    // Only the first creation launches the tab, because a restored instance is already waiting on
    // the earlier request.
    if (savedInstanceState == null) {
      startActivityForResult(intent.intent, CUSTOM_TAB_REQUEST_CODE, intent.startAnimationBundle);
    } else {
      isAutoClose = savedInstanceState.getBoolean("isAutoClose");
    }
    // Registered only after the tab has been launched or the activity restored.
    LocalBroadcastManager.getInstance(this).registerReceiver(closeCustomTabReceiver, new IntentFilter(ACTION_CLOSE_CUSTOM_TAB));
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("isAutoClose", isAutoClose);
  }

  @Override
  public void onDestroy() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(closeCustomTabReceiver);
    super.onDestroy();
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    finish();
  }
}
