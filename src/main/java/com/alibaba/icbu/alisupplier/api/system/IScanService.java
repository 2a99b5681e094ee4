package com.alibaba.icbu.alisupplier.api.system;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.coreapi.system.service.IService;

/**
 * Scanning of QR codes: opens the scanner and handles what it read.
 */
public interface IScanService extends IService {

    void startForResult(Fragment fragment, int requestCode);

    void startForResult(Activity activity, int requestCode);

    /** Handles a scanned uri for the given user. */
    void onScanResult(Activity activity, String uri, long userId);
}
