/*
 * Extends the library QR scan screen so that a decoded code ends the activity and hands its text
 * back. makeScanResultCallback wraps the parent's engine callback: multi-code results go to
 * scanResult, gray-level and proportion reports are forwarded to the parent's callback, and the
 * other hooks do nothing. Both scanResult and onScanMaResult take the first result with non-empty
 * text, return it under "SCAN_RESULT" and finish the activity. scanResult also returns a code
 * type, and broadcasts the result instead when isSendBroadCaster() is true.
 */
package com.taobao.daldafen.ui.common;

import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.intl.android.scan.QrScanActivity;
import com.alibaba.intl.android.scan.widget.ScanType;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;

import java.util.List;

public class ScanActivity extends QrScanActivity {

    @Override
    public BQCScanEngine.EngineCallback makeScanResultCallback(ScanType type) {
        // The parent's callback is kept only for the two forwarded hooks; their casts to
        // IOnMaSDKDecodeInfo throw ClassCastException if it does not implement that interface.
        final BQCScanEngine.EngineCallback superCallback = super.makeScanResultCallback(type);
        return new MaCallback() {
            @Override
            public void onResultMa(MultiMaScanResult results) {
                scanResult(results);
            }

            @Override
            public void onScanResultType(int result, MultiMaScanResult results) {
            }

            @Override
            public void onGetAvgGray(int grey) {
                ((IOnMaSDKDecodeInfo)superCallback).onGetAvgGray(grey);
            }

            @Override
            public void onGetMaProportion(float ms) {
                ((IOnMaSDKDecodeInfo)superCallback).onGetMaProportion(ms);
            }

            @Override
            public void onGetMaProportionAndSource(float proportion, int scanProviderSource) {
            }

            @Override
            public void onGetMaPosition(int direction, int imagewidth, int imgeheight) {
            }

            @Override
            public void onLostMaPosition() {
            }

            @Override
            public void onGetWhetherFrameBlur(float whetherFrameBlur, float blurThreshold, boolean isBlur) {
            }

            @Override
            public void onGetWhetherFrameBlurSVM(boolean isBlur, long uTimeCose, long score) {
            }

            @Override
            public boolean onMaCodeInterceptor(List<String> results) {
                return false;
            }

            @Override
            public void onGetRecognizeStage(int man) {
            }
        };
    }

    @Override
    public void onScanMaResult(BQCScanResult result) {
        // Starts empty, so a result with no readable text, or an exception while reading it, still
        // returns RESULT_OK with an empty "SCAN_RESULT".
        String text = "";
        try {
            if (result instanceof MultiMaScanResult) {
                // Empty entries are skipped and the loop stops at the first match: items with
                // texts "", "A", "B" give "A".
                for (MaScanResult resultItem : ((MultiMaScanResult)result).maScanResults) {
                    if (!TextUtils.isEmpty(resultItem.text)) {
                        text = resultItem.text;
                        break;
                    }
                }
            } else if (result instanceof MaScanResult) {
                text = ((MaScanResult)result).text;
            }
        } catch (Exception e) {
        }
        Intent returnIntent = new Intent();
        returnIntent.putExtra("SCAN_RESULT", text);
        setResult(RESULT_OK, returnIntent);
        finishActivity();
        // The success event is sent after finishActivity() and fires even when the text is empty.
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "scansuccess", null);
    }

    /**
     * Joins the two callback interfaces so that one anonymous object can act as the engine
     * callback and also receive decode info.
     */
    public interface MaCallback extends MaScanCallback, IOnMaSDKDecodeInfo {
    }

    public void scanResult(MultiMaScanResult results) {
        String text = "";
        // QR is reported when no item has text; otherwise convertType maps the raw type of the
        // first item that has text.
        int type = QR;
        try {
            for (MaScanResult resultItem : results.maScanResults) {
                if (!TextUtils.isEmpty(resultItem.text)) {
                    text = resultItem.text;
                    type = convertType(resultItem.type);
                    break;
                }
            }
        } catch (Exception e) {
        }
        // Either the result Intent carries both text and type, or both go out through
        // sendBroadCasterIntent; finishActivity() runs in both cases.
        if (!isSendBroadCaster()) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("SCAN_RESULT", text);
            returnIntent.putExtra("SCAN_TYPE", type);
            setResult(RESULT_OK, returnIntent);
        } else {
            sendBroadCasterIntent(text, type);
        }
        finishActivity();
    }

    @Override
    public boolean isParentPageAnalyticsWork(){
        return false;
    }
}
