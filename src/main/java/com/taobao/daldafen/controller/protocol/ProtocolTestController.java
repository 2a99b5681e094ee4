/*
 * Helpers for protocol testing: one reads a whole text file into a string, the other opens the
 * system picker for an audio file.
 */
package com.taobao.daldafen.controller.protocol;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

public class ProtocolTestController extends BaseController {

    private final String sTAG = "ProtocolTestController";

    static {
        ReportUtil.by(1312557975);
    }

    public String readFileText(String filePath){
        String result = null;
        try {
            File f = new File(filePath);
            try (Scanner scanner = new Scanner(f)) {
                // The \A delimiter matches only the start of input, so next() returns the whole
                // file as one token; a missing file logs the error and returns null.
                result = scanner.useDelimiter("\\A").next();
            }
        } catch (FileNotFoundException e) {
            LogUtil.e(sTAG, e.getMessage() + "", e);
        }

        return result;

    }

    public void pickAudio(Activity activity, int requestCode){

        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            // A null activity skips the launch silently; if starting the picker throws, a short
            // failure toast is shown instead.
            if(null != activity)
                activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            LogUtil.e(sTAG, e.toString());
            ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.sound_selfsel_failed);
        }
    }
}
