/*
 * Opened for a result to compress an image: the caller passes the image and optional size limits
 * as string extras, and onCreate parses the limits. The outcome arrives as a CompressImageEvent on
 * the main thread, through the message bus opened in openConsole. A non-null compressed payload
 * becomes the success result, anything else a failure with an empty string, and the activity then
 * finishes.
 */
package com.taobao.daldafen.ui.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.protocol.CompressImageController;
import com.taobao.daldafen.ui.common.LoadingActivity;

import java.util.Map;

public class CompressImageActivity extends LoadingActivity {
    private static final String PARAM_IMAGE = "PARAM_image";
    private static final String PARAM_MAXWIDTH = "PARAM_maxwidth";
    private static final String PARAM_MAXHEIGHT = "PARAM_maxheight";

    /**
     * Stay -1 when the matching extra is absent.
     */
    protected int maxWidth = -1;
    protected int maxHeight = -1;

    static {
        ReportUtil.by(-2007255265);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A limit that is not a whole number throws NumberFormatException here, which is logged
        // and turned into a failure result.
        try {
            processImage();
        } catch (Exception e) {
            LogUtil.e("CompressImageActivity", e.getMessage(), e);
            setFailResult("");
        }
    }

    private void processImage() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        if (intent != null) {
            String width = intent.getStringExtra(PARAM_MAXWIDTH);
            String height = intent.getStringExtra(PARAM_MAXHEIGHT);
            if (width != null) {
                maxWidth = Integer.parseInt(width);
            }
            if (height != null) {
                maxHeight = Integer.parseInt(height);
            }
        }
    }

    /**
     * Values are looked up in params under the caller's key names; a missing key puts a null
     * extra, which leaves that limit at -1.
     */
    public static void startActivity(Activity activity, Map<String, String> params, String imageKey, String widhtKey, String heightKey,
                                     Integer requestCode) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), CompressImageActivity.class);
        intent.putExtra(PARAM_IMAGE, params.get(imageKey));
        intent.putExtra(PARAM_MAXWIDTH, params.get(widhtKey));
        intent.putExtra(PARAM_MAXHEIGHT, params.get(heightKey));
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        activity.startActivityForResult(intent, requestCode);
    }

    public void onEventMainThread(CompressImageController.CompressImageEvent event) {
        // A missing event and a missing payload are handled the same way, as a failure.
        if (event != null && event.compressedData != null) {
            setSuccessResult(event.compressedData);
        } else {
            setFailResult("");
        }
        finish();
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc().openMsgBus();
    }
}
