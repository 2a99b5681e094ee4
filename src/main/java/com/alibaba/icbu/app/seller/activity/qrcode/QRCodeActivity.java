/*
 * Fixed-configuration scanner screen: it always enables the album flow, sets the scanner-library
 * globals inline and adjusts the library's navigation buttons after inflating the layout. Tracking
 * depends on pageName, which createPage sets during onCreate while also creating the tracking
 * page. The lifecycle callbacks then leave, enter and destroy that page, and the activity is held
 * in ActivityStackManager until destroyed. classifyResult matches text against the white and black
 * JSON substring lists from config 1 and config 2.
 */
package com.alibaba.icbu.app.seller.activity.qrcode;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.widget.Button;
import android.widget.ImageButton;

import com.alibaba.icbu.app.seller.util.ActivityStackManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.ConfigManager;
import com.cyrarex.kakalib.CaptureCodeFragment;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.business.decodeflow.KakaLibAbsDecodeFlow;
import com.cyrarex.kakalib.business.decodeflow.KakaLibDecodeFlowBuilder;
import com.cyrarex.kakalib.util.KaKaLibConfig;
import com.taobao.statistic.TBS;

import org.json.JSONArray;
import org.json.JSONException;

public class QRCodeActivity extends FragmentActivity {
	
	/**
	 * Empty until createPage runs; while empty, every tracking call in the lifecycle methods is
	 * skipped.
	 */
	private String pageName = "";
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * White entries are checked before black, so a match in both lists returns "white"; a parse
	 * failure of either list returns "other".
	 */
	final String classifyResult(String text) {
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
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It runs before the first onResume, so page entry is tracked from the start.
        createPage("workbench_twodimensioncode");
        KaKaLibConfig.USE_CO_API = false;
        KaKaLibConfig.needUserTrack = false;
        // Static library settings, shared by every scanner in the process.
        KaKaLibConfig.clientIdentification = "ALIKE";
        setContentView(R.layout.kaaklib_demo_activity_main);

        CaptureCodeFragment fragment = (CaptureCodeFragment) this.getSupportFragmentManager().findFragmentById(
            R.id.fragmentScan);
        KakaLibScanController controller = new KakaLibScanController(fragment, this);
        KakaLibAbsDecodeFlow decodeFlow = KakaLibDecodeFlowBuilder.buildDecodeQRAndBarCodeFlow(controller,
            new QRPreviewDecodeListener(this, controller, this));
        controller.registerDecodeResultProcesser(decodeFlow);
        controller.setCurrentPreviewDecodeFlow(decodeFlow);

        // Unlike the parameterised screen, the album decode flow is always installed here.
        controller.setmAlbumDecodeFlow(KakaLibDecodeFlowBuilder.buildQRCodeFromAlbumDecodeFlow(controller,
            new QRAlbumDecodeListener(this, controller, this)));
        fragment.setScanController(controller);
        // 对接入方的layout里面内容进行修改
        Button leftButton = (Button) this.findViewById(R.id.kakalib_button_nav_left);
        // The left navigation button keeps its place but shows no text.
        leftButton.setText("");
        // The right navigation button is reused as the album button by giving it the album icon.
        ImageButton btnAlbum = (ImageButton) this.findViewById(R.id.kakalib_button_nav_right);
        
        btnAlbum.setImageResource(R.drawable.kakalib_scan_from_album_selector);
        

        ActivityStackManager.getInstance().addActivity(this);
    }

    /**
     * super is not called, so no instance state is saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }

    /**
     * It both stores the name used by later lifecycle tracking and creates the tracking page, so
     * it must run before onResume.
     */
    protected void createPage(String page) {
		this.pageName = page;
		TBS.Page.create(page);
	}

	@Override
	protected void onPause() {
		if (!pageName.equals("")) {
			TBS.Page.leave(pageName);
		}
		super.onPause();
	}
    
    @Override
    protected void onResume() {
		if (!pageName.equals("")) {
			TBS.Page.enterWithPageName(pageName, pageName);
		}
		super.onResume();
	}
    
    @Override
    protected void onDestroy() {
    	if (!pageName.equals("")) {
			TBS.Page.destroy(pageName);
		}
    	super.onDestroy();
    	ActivityStackManager.getInstance().finishActivity(this);
    }
}
