package com.alibaba.intl.android.scan.camera;

import android.content.Context;

import com.alibaba.intl.android.scan.widget.ScanType;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.MPaasScanService;

/**
 * Links the scan screen to the scan service: registers one engine per scan type, with the result
 * callback that the screen makes for it, picks the engine in use, and turns reading on and off.
 */
public class ScanHandler {

    /**
     * Makes the callback that takes an engine's results (null: the type reads nothing).
     */
    public interface ScanResultCallbackProducer {
        BQCScanEngine.EngineCallback makeScanResultCallback(ScanType scanType);
    }

    private MPaasScanService bqcScanService;
    private Context context;
    private ScanResultCallbackProducer scanResultCallbackProducer;
    private boolean engineRegistered;

    public void setBqcScanService(MPaasScanService bqcScanService) {
        this.bqcScanService = bqcScanService;
    }

    public void setContext(Context context, ScanResultCallbackProducer producer) {
        this.context = context;
        this.scanResultCallbackProducer = producer;
    }

    public void removeContext() {
        context = null;
        scanResultCallbackProducer = null;
    }

    /**
     * Registers an engine for every scan type. Once done, a later call only registers again when
     * reRegister is true.
     */
    public void registerAllEngine(boolean reRegister) {
        if (bqcScanService == null || scanResultCallbackProducer == null) {
            return;
        }
        if (engineRegistered && !reRegister) {
            return;
        }
        for (ScanType type : ScanType.values()) {
            bqcScanService.regScanEngine(type.name(), scanResultCallbackProducer.makeScanResultCallback(type));
        }
        engineRegistered = true;
    }

    public void setScanType(ScanType scanType, BQCCameraParam.MaEngineType engineType) {
        if (bqcScanService == null || scanType == null) {
            return;
        }
        bqcScanService.setScanType(scanType.name(), engineType);
    }

    public void enableScan() {
        if (bqcScanService != null) {
            bqcScanService.setScanEnable(true);
        }
    }

    public void disableScan() {
        if (bqcScanService != null) {
            bqcScanService.setScanEnable(false);
        }
    }

    /**
     * Stops reading; the engines are registered again when the camera is set up next.
     */
    public void reset() {
        disableScan();
        engineRegistered = false;
    }

    public void destroy() {
        disableScan();
        if (bqcScanService != null && engineRegistered) {
            for (ScanType type : ScanType.values()) {
                bqcScanService.regScanEngine(type.name(), null);
            }
        }
        engineRegistered = false;
        bqcScanService = null;
    }
}
