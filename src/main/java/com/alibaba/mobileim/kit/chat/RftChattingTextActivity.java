/*
 * Shows an HTML string, passed as the intent's EXTRA_TEXT, in a hybrid web view that fills the
 * container. The screen closes on a click on that container and records a monitoring event each
 * time it is created.
 */
package com.alibaba.mobileim.kit.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.extra.xblink.webview.XBHybridWebView;

public class RftChattingTextActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aliwx_enlarge_enhanced_text_activity);
		Intent intent = getIntent();
		// Despite the variable's name, this extra is loaded below as HTML markup, not fetched as
		// an address.
		String URL =  intent.getStringExtra(Intent.EXTRA_TEXT);
		final XBHybridWebView mRealtimeWebView = new XBHybridWebView(this);

		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.container);
		frameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		frameLayout.addView(mRealtimeWebView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Both the base URL and the history URL are null, and the string is decoded as UTF-8 HTML.
		mRealtimeWebView.loadDataWithBaseURL(null, URL, "text/html; charset=utf-8", "UTF-8", null);

		// Fires on every creation, including recreation after a configuration change.
		IcbuTrack.icbuMonitorTrack("SellerImMonitor",new TrackMap("case", "RftChattingTextActivityShow"));
	}

}
