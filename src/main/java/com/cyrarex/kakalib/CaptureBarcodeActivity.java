/*
 * Activity hosting the scan screen. onCreate sets the layout and posts a delayed message. The
 * handler then builds a CaptureCodeFragment and a KakaLibScanController wired with a preview
 * decode flow and an album decode flow, and adds the fragment under the tag "scanFragment". onStop
 * drops pending messages, and onRestart re-posts the message only when no fragment with that tag
 * exists.
 */
package com.cyrarex.kakalib;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.cyrarex.kakalib.business.decodeflow.KakaLibAbsDecodeFlow;
import com.cyrarex.kakalib.business.decodeflow.KakaLibDecodeFlowBuilder;
import com.cyrarex.kakalib.business.resultprocesser.KakaLibDecodeResultProcesserBuilder;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class CaptureBarcodeActivity extends BaseFragmentActivity {
	private static final String TAG = "CaptureBarcodeActivity";
	private static final int WHAT_SHOW_OPEN_CAMERA = 1;
	private static final int WHAT_SHOW_START_SCAN_PAGE = 2;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only WHAT_SHOW_START_SCAN_PAGE is handled; other message codes are ignored.
			if (msg.what == WHAT_SHOW_START_SCAN_PAGE) {
				CaptureCodeFragment scanFragment = new CaptureCodeFragment();
				KakaLibScanController scanner = new KakaLibScanController(scanFragment, CaptureBarcodeActivity.this);

				// The same flow is registered as the result processor and set as the live preview
				// flow. A separate flow with its own raw processor handles images picked from the
				// album.
				KakaLibAbsDecodeFlow mDecodeFlow = KakaLibDecodeFlowBuilder
						.buildDecodeQRAndBarCodeFlow(scanner, KakaLibDecodeResultProcesserBuilder
								.builderTaobaoProductProcesser(scanner, CaptureBarcodeActivity.this));
				scanner.registerDecodeResultProcesser(mDecodeFlow);
				scanner.setCurrentPreviewDecodeFlow(mDecodeFlow);
				scanner.setmAlbumDecodeFlow(KakaLibDecodeFlowBuilder.buildQRCodeFromAlbumDecodeFlow(scanner,
						KakaLibDecodeResultProcesserBuilder.builderQrFromAlbumRawProcesser(scanner,
								CaptureBarcodeActivity.this)));

				// The controller is given to the fragment before the fragment is added.
				scanFragment.setScanController(scanner);

				// The tag "scanFragment" is what onRestart looks up to decide whether the scan
				// page must be built again.
				getSupportFragmentManager()
						.beginTransaction()
						.add(KakaLibResourceUtil.getIdByName(CaptureBarcodeActivity.this, "container",
								R.integer.abc_config_activityDefaultDur), scanFragment,
								"scanFragment").commit();
			}
		}
	};

	static {
		ReportUtil.by(835028547);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		KakaLibLog.Logd("time", "@_@火眼MainActivity create " + System.currentTimeMillis());
		super.onCreate(savedInstanceState);
		// On API level 7 or lower, the activity shows a toast and finishes before any layout is
		// set or any message is posted.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
			Toast.makeText(getApplicationContext(), "对不起！您的手机系统版本过低，扫描功能不可用！", Toast.LENGTH_LONG).show();
			this.finish();
			return;
		}
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(KakaLibResourceUtil.getLayoutIdByName(this, "kakalib_activity_capture",
				R.array.aliuser_locale_array));

		KakaLibLog.Logd("time", "@_@火眼MainActivity start showDialog " + System.currentTimeMillis());

		// The scan page is built 100 ms later by the handler rather than inside onCreate.
		mHandler.sendEmptyMessageDelayed(WHAT_SHOW_START_SCAN_PAGE, 100);

		KakaLibLog.Logd("time", "@_@火眼MainActivity create end " + System.currentTimeMillis());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		KakaLibLog.Logi(TAG, "@_@ Activity onReStart");
		Fragment scanFragment = getSupportFragmentManager().findFragmentByTag("scanFragment");
		// If onStop removed the pending message before the fragment was added, this posts it
		// again. An existing fragment is left as is.
		if (scanFragment == null) {
			mHandler.sendEmptyMessageDelayed(WHAT_SHOW_START_SCAN_PAGE, 100);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		KakaLibLog.Logi(TAG, "@_@ Activity onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		KakaLibLog.Logi(TAG, "@_@ Activity Resume");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		KakaLibLog.Logi(TAG, "@_@Activity onPause");

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dropping pending messages here keeps the handler from building the fragment after the
		// activity has stopped.
		mHandler.removeMessages(WHAT_SHOW_OPEN_CAMERA);
		mHandler.removeMessages(WHAT_SHOW_START_SCAN_PAGE);
		KakaLibLog.Logi(TAG, "@_@onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KakaLibLog.Logi(TAG, "@_@onDestroy");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
