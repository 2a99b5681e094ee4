/*
 * Handles a protocol request to crop an image. process checks that the arguments carry both type
 * and data, then doCropImage copies the string arguments into a CropImageParams. It serializes
 * that object into an Intent extra and starts CropImageActivity for a result under the request id.
 * Success is reported once the launch is attempted; the cropped output is not handled in this
 * class.
 */
package com.taobao.daldafen.biz.protocol.processor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.bizbase.common.cropper.CropImageActivity;
import com.alibaba.icbu.alisupplier.bizbase.common.cropper.cropwindow.CropImageParams;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Map;

public class ModuleCropImage implements ProtocolProcessor {

    /**
     * This string is both the argument key that holds the ratio mode and one of its accepted
     * values; the next two constants are the other accepted values.
     */
    private final String RATIO_FIXED_RATIO = "fixedRatio";
    private final String RATIO_NON_FIXED = "nonfixed";
    private final String RATIO_FIXED_SIZE = "fixedSize";

    static {
        ReportUtil.by(980689492);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> result = new BizResult<>();
        // Without type and data nothing is launched; the error message is set and success stays
        // unset.
        if (params.args != null && !params.args.isEmpty()
                && params.args.get("type") != null
                && params.args.get("data") != null) {
            doCropImage(params.args, params.metaData.activity, params.metaData.fragment, params.metaData.requestId);
            result.setSuccess(true);
        } else {
            result.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.module_crop_parameters_necessary_for_picture_cutting));
        }
        return result;
    }

    private void doCropImage(Map<String, String> args, Activity activity, Fragment fragment, Integer requestId) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), CropImageActivity.class);
        CropImageParams cropImageParams = new CropImageParams();
        cropImageParams.type = args.get("type");
        cropImageParams.data = args.get("data");
        cropImageParams.needClip = true;
        // A non-numeric size jumps straight to the catch, so later sizes and the ratio mode stay
        // unset here, yet the activity is still started.
        try {
            // The protocol's clipWidth and clipHeight become maxWidth and maxHeight, defaulting to
            // Integer.MAX_VALUE; initWidth and initHeight become clipWidth and clipHeight,
            // defaulting to -1.
            cropImageParams.maxWidth =  args.get("clipWidth") != null ? Integer.parseInt(args.get("clipWidth")) :Integer.MAX_VALUE;
            cropImageParams.maxHeight = args.get("clipHeight") != null ? Integer.parseInt(args.get("clipHeight")) : Integer.MAX_VALUE;
            cropImageParams.clipWidth = args.get("initWidth") != null ? Integer.parseInt(args.get("initWidth")) : -1;
            cropImageParams.clipHeight = args.get("initHeight") != null ? Integer.parseInt(args.get("initHeight")) : -1;
            // Example: fixedRatio=nonfixed selects FixedRatio.nonfixed, while any other non-blank
            // value leaves mFixedRatio unset.
            String ratio = args.get(RATIO_FIXED_RATIO) != null ? args.get(RATIO_FIXED_RATIO) : "";
            if (StringUtils.isNotBlank(ratio)) {
                if (ratio.equals(RATIO_FIXED_RATIO)) {
                    cropImageParams.mFixedRatio = CropImageParams.FixedRatio.fixedRatio;
                } else if (ratio.equals(RATIO_NON_FIXED)) {//任意
                    cropImageParams.mFixedRatio = CropImageParams.FixedRatio.nonfixed;
                } else if (ratio.equals(RATIO_FIXED_SIZE)) {//指定大小
                    cropImageParams.mFixedRatio = CropImageParams.FixedRatio.fixedSize;
                }
            }
        } catch (NumberFormatException e) {
            LogUtil.w("ModuleCropImage", "doCropImage() encountered NumberFormatException !");
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("com.taobao.daldafen.biz.protocol.ProtocolManager.ser", cropImageParams);
        intent.putExtras(bundle);
        // The activity is preferred over the fragment; with a null requestId, or with neither
        // host, no activity starts although process has already reported success.
        if (activity != null && requestId != null) {
            activity.startActivityForResult(intent, requestId);
        } else if (fragment != null && requestId != null) {
            fragment.getActivity().startActivityForResult(intent, requestId);
        }

    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
