/*
 * Scanner screen that reads its options from the launching intent, sets process-wide
 * scanner-library settings, inflates the capture fragment and wires a preview decode flow, plus an
 * album flow when enabled, to a controller. onCreate must read the params before initScanner,
 * because initScanner and handleResult both read scanParams. handleResult turns decoded text into
 * the activity result: empty text finishes with no result, text matched by the configured black
 * list finishes silently while checking is on, and anything else is returned under "result" with
 * RESULT_OK. Page tracking runs on resume, pause and destroy, and the activity stays in
 * ActivityStackManager from creation until destruction.
 */
package com.alibaba.icbu.app.seller.activity.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.icbu.app.seller.util.ActivityStackManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.ConfigManager;
import com.alibaba.icbu.app.seller.util.StringUtils2;
import com.cyrarex.kakalib.CaptureCodeFragment;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.business.decodeflow.KakaLibAbsDecodeFlow;
import com.cyrarex.kakalib.business.decodeflow.KakaLibDecodeFlowBuilder;
import com.cyrarex.kakalib.util.KaKaLibConfig;
import com.taobao.statistic.TBS;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.Serializable;

public class AliQRCodeActivity extends FragmentActivity {
    /**从调用者得到的扫码参数，如果不需要修改扫码参数，则可以不使用*/
    protected ScanParams scanParams;
    /**
     * Non-empty, so the tracking calls in onResume, onPause and onDestroy always run.
     */
    private String pageName = "workbench_twodimensioncode";
    
    /**
     * Options sent by the caller as a serialized "scan_params" extra; a fresh instance has result
     * checking on and the album and torch buttons off.
     */
    public static class ScanParams implements Serializable{
    	boolean checkResultEnabled = true;
    	boolean albumEnabled = false;
    	boolean torchEnabled = false;
    	
    	public void setCheckResultEnabled( boolean enabled ) {
    		checkResultEnabled = enabled;
    	}
    	
    	public void setAlbumEnabled( boolean enabled ) {
    		albumEnabled = enabled;
    	}
    	
    	public void setTorchEnabled( boolean enabled ) {
    		torchEnabled = enabled;
    	}
    }
    
    /**
     * These are static library fields, so they affect every scanner in the process; they are set
     * before the layout inflates the capture fragment.
     */
    protected void configureKakaLib() {
        KaKaLibConfig.USE_CO_API = false;
        KaKaLibConfig.needUserTrack = false;
        KaKaLibConfig.clientIdentification = "ALIKE";
    }
    
    protected void readScanParams( Intent intent ) {
    	// Without the extra, defaults are used, so callers that need no custom options can omit
    	// it.
    	if (intent.hasExtra("scan_params")) {
    		scanParams = (ScanParams) intent.getSerializableExtra("scan_params");
    	} else {
    		scanParams = new ScanParams();
    	}
    }

	protected void handleResult( String textResult ) {
		// Empty text finishes without setResult, leaving the default cancelled result for the
		// caller.
		if (StringUtils2.isEmpty(textResult)) {
			this.finish();
		} else {
			// With checking off, classification is skipped and every non-empty text is returned.
			if (scanParams.checkResultEnabled 
					&& "black".equalsIgnoreCase(classifyResult(textResult))) {	// 只有black截断流程
                this.finish();	// 截断扫码流程，只需要finish()
			} else {
				// white和other不需要处理，回传扫码结果
				Intent intent = new Intent();
				intent.putExtra("result", textResult);
				setResult(Activity.RESULT_OK, intent);
				this.finish();
			}
		}
	}
	
	// 扫码结果分发
	protected String classifyResult( String text ) {
		String white = ConfigManager.getInstance().getConfig(1);
		String black = ConfigManager.getInstance().getConfig(2);
		try {
			JSONArray whiteList = new JSONArray(white);
			JSONArray blackList = new JSONArray(black);
			for (int i = 0; i < whiteList.length(); ++i) {
				if (text.contains(whiteList.optString(i))) {
					return "white";
				}
			}
			for (int i = 0; i < blackList.length(); ++i) {
				if (text.contains(blackList.optString(i))) {
					return "black";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "other";
	}
	
	protected void initScanner() {
        // The fragment lookup needs the layout already set by onCreate.
        CaptureCodeFragment fragment = (CaptureCodeFragment) this.getSupportFragmentManager().findFragmentById(
            R.id.fragmentScan);
        KakaLibScanController controller = new KakaLibScanController(fragment, this);
        KakaLibAbsDecodeFlow decodeFlow = KakaLibDecodeFlowBuilder.buildDecodeQRAndBarCodeFlow(controller,
            new AliPreviewDecodeListener(this, controller, this));
        // The flow is registered as a result processor and also set as the active preview flow.
        controller.registerDecodeResultProcesser(decodeFlow);
        controller.setCurrentPreviewDecodeFlow(decodeFlow);

        // The album flow is built only when enabled; otherwise the album button is hidden and no
        // album flow is set.
        if (scanParams.albumEnabled) {
        	fragment.setGetImageFromAlbumButtonVisibility(true);
        	controller.setmAlbumDecodeFlow(KakaLibDecodeFlowBuilder.buildQRCodeFromAlbumDecodeFlow(controller,
                    new AliAlbumDecodeListener(this, controller, this)));
        } else {
        	fragment.setGetImageFromAlbumButtonVisibility(false);
        }

        fragment.setScanController(controller);
        /*
         * 是否在页面显示开启闪光灯的按钮
         */
        fragment.setTorchButtonShow(scanParams.torchEnabled);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        readScanParams(getIntent());
        configureKakaLib();
        this.setContentView(R.layout.kaaklib_demo_activity_main);
        this.initScanner();
        // Registered here and removed in onDestroy after super.onDestroy.
        ActivityStackManager.getInstance().addActivity(this);
    }
    
    @Override
    protected void onPause() {
    	if (!StringUtils2.isEmpty(pageName)) {
    		TBS.Page.leave(pageName);
    	}
    	super.onPause();
    }
    
    @Override
    protected void onResume() {
    	if (!StringUtils2.isEmpty(pageName)) {
    		TBS.Page.enterWithPageName(pageName, pageName);
    	}
    	super.onResume();
    }
    
    @Override
    protected void onDestroy() {
    	if (!StringUtils2.isEmpty(pageName)) {
    		TBS.Page.destroy(pageName);
    	}
    	super.onDestroy();
    	ActivityStackManager.getInstance().finishActivity(this);
    }
    

    /**
     * super is not called, so neither the activity nor its fragments save instance state.
     */
    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        // 不保存实例状态
    }
}
