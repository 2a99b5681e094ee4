/*
 * Shows a chat message's text enlarged on a screen of its own. The activity reads the text from
 * its launching intent and passes it, under the same "enhancedChattingText" key, to an
 * EnlargeChattingTextFragment placed in the layout's container. initContent must run before
 * createFragment, because the fragment's arguments copy the field that initContent fills.
 */
package com.alibaba.mobileim.kit.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.util.WxLog;

public class EnlargeChattingTextActivity extends FragmentActivity {
	private String mEnhancedChattingText;
	private EnlargeChattingTextFragment mFragment;
	private static final String TAG = "EnlargeChattingTextActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aliwx_enlarge_enhanced_text_activity);
		initContent();
		createFragment();
		WxLog.i(TAG, "onCreate");
	}

	private void initContent() {
		Intent intent = getIntent();
		// With no intent the text stays null, and the fragment then leaves its text view as
		// inflated.
		if (intent != null)
			mEnhancedChattingText = intent.getStringExtra("enhancedChattingText");
	}

	private void createFragment() {
		mFragment = new EnlargeChattingTextFragment();
		Bundle bundle = new Bundle();
		bundle.putString("enhancedChattingText", mEnhancedChattingText);
		mFragment.setArguments(bundle);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// replace removes any fragment already in the container, such as one the fragment manager
		// restored after the activity was recreated, before adding the new one.
		ft.replace(R.id.container, mFragment).commit();
	}

}
