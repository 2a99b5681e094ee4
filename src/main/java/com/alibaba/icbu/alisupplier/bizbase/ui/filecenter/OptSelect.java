/*
 * Lets the caller pick images from the camera or the gallery and returns them as attachment JSON.
 * action parses limit, size, quality and artwork settings from the bundle. If several actions are
 * allowed it opens a chooser dialog; otherwise it goes straight to the single one. Camera and
 * gallery results return through onActivityResult, and their paths go to the controller with the
 * size and quality settings. The controller's event, matched by this operation's unique id,
 * finishes with the converted list, and every cancel or failure ends with the error JSON from
 * callErrorAndFinish.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.filecenter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.FileCenterControllerGuide;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.OptSelectController;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.IsvAttachmentMeta;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.multiimagepick.ImageBucketActivity;
import com.alibaba.icbu.alisupplier.bizbase.ui.common.MultiBtnsDialog;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.config.remote.RemoteConfigManager;
import com.alibaba.icbu.alisupplier.utils.CameraImageHelper;
import com.alibaba.icbu.alisupplier.utils.FileHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.RequestPermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class OptSelect extends OptBase {
    private static final String TAG = "OptSelect";
    /**
     * These are the codes the controller produces from the actions argument. A dialog button index
     * maps back to them through selectType.
     */
    private static final int SELECT_TYPE_CAMERA = 0;
    private static final int SELECT_TYPE_PHOTO = 1;
    private static final int SELECT_TYPE_ECLOUD = 2;
    /**
     * Request codes that tell the gallery and camera results apart in onActivityResult.
     */
    private static final int DATA_CODE_BUCKET = 1;
    private static final int DATA_CODE_CAMERA = 2;
    private static final int DATA_CODE_ECLOUD = 3;
    private OptSelectController optSelectController;
    private ConfigManager configManager;
    private RemoteConfigManager mRemoteConfigManager;

    private Runnable runnable;
    /**
     * Holds the camera output path between launching the camera and reading its result.
     */
    private String photoPath_opt_select;
    /**
     * These defaults stay when an argument is missing or fails to parse. A value of -1 for size or
     * quality is passed to the controller unchanged.
     */
    private int selectLimit_opt_select = Integer.MAX_VALUE;
    private int maxW = -1;
    private int maxH = -1;
    private int quality = -1;
    /**
     * Stays -1 until camera or gallery is chosen, which lets the dismiss listener tell a plain
     * dismissal from a choice.
     */
    private int select_click_type = -1;
    private int eCloudContentFilterType = -1;
    private int artWork = 0;		// 1 artWork
    private int[] selectType;

    OptSelect(Activity activity, long accountId, Bundle bundle, boolean bMsgBus, FileCenterControllerGuide controllerGuide, ConfigManager configManager, RemoteConfigManager mRemoteConfigManager) {
        super(activity, accountId, bundle, bMsgBus, controllerGuide);
        this.configManager = configManager;
        optSelectController = controllerGuide.getOptSelectController();
        this.mRemoteConfigManager = mRemoteConfigManager;
    }

    @Override
    protected void action() {
        LogUtil.d(TAG, "action -- begin");
        // Missing keys give null and keep the field defaults. A null bundle gives default strings,
        // and the method then stops at the actions check below.
        String limitStr = bundle == null ? "2147483647" : bundle.getString("limit");
        String maxWidth = bundle == null ? "-1" : bundle.getString("maxWidth");
        String maxHeight = bundle == null ? "-1" : bundle.getString("maxHeight");
        String representation = bundle == null ? "-1" : bundle.getString("representation");
        String filetype = bundle == null ? "-1" : bundle.getString("filetype");
        String artwork = bundle == null ? "-1" : bundle.getString("artwork");

        if (limitStr != null) {
            try {
                selectLimit_opt_select = Integer.parseInt(limitStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.d(TAG, "action -- lim " + selectLimit_opt_select);
        if (maxWidth != null) {
            try {
                maxW = Integer.parseInt(maxWidth);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.d(TAG, "action -- maxW " + maxW);
        if (maxHeight != null) {
            try {
                maxH = Integer.parseInt(maxHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.d(TAG, "action -- maxH " + maxH);
        if (representation != null) {
            try {
                // representation is a fraction scaled to a percentage and truncated, e.g. "0.5"
                // gives 50 and "0.756" gives 75.
                quality = (int) (Float.parseFloat(representation) * 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.d(TAG, "action -- qualityStr " + quality);
        if (filetype != null) {
            try {
                eCloudContentFilterType = Integer.parseInt(filetype);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.d(TAG, "action -- eCloudContentFilterType " + eCloudContentFilterType);
        if (artwork != null) {
            try {
                artWork = Integer.parseInt(artwork);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.d(TAG, "action -- artWork " + artWork);

        // Must run after parsing, because it overrides or fills the parsed maxW, maxH and quality.
        initWH();

        // The controller turns the actions string into type codes. A null or empty result ends the
        // operation with QAP_INVALID_PARAM.
        selectType = bundle == null ? null : optSelectController.parseSelectTypes(bundle.getString("actions"));
        if (selectType == null || selectType.length == 0) {
            showToast(R.string.attachment_select_param_is_wrong);
            callErrorAndFinish("QAP_INVALID_PARAM", AppContext.getInstance().getContext().getString(R.string.attachment_select_param_is_wrong));
            return;
        }

        // With one action the chooser is skipped and that type starts at once.
        if (selectType.length > 1) {
            showDialog();
        } else {
            showSelect(selectType[0]);
        }
    }

    private void initWH() {
        // Applies only when the int "ko" is 13. A missing key reads as 0, so the parsed values are
        // then used as given.
        if (bundle == null || bundle.getInt("ko") != 13) {
            return;
        }

        //艺术品的要原图上传，所以设置成-1
        if (artWork == 1) {
            maxW = -1;
            maxH = -1;
            quality = -1;
            //如果不是艺术品，并且没有压缩参数，则按照全屏压缩
        } else {
            // Screen size is used only when neither bound is positive. For example, maxWidth 800
            // with no maxHeight keeps 800 and -1.
            if (maxH <= 0 && maxW <= 0) {
                DisplayMetrics metrics = AppContext.getInstance().getContext().getResources().getDisplayMetrics();
                maxH = metrics.heightPixels;
                maxW = metrics.widthPixels;
                LogUtil.d(TAG, "action -- initWH  " + maxW + " " + maxH);
            }
        }
    }

    private void showDialog() {
        final MultiBtnsDialog dialog = new MultiBtnsDialog(getActivity());
        List<Integer> resIds = new ArrayList<Integer>();
        // Labels follow selectType order, which lets onClick use the button index as an index into
        // selectType.
        for (int type : selectType) {
            if (type == SELECT_TYPE_CAMERA) {
                resIds.add(R.string.btn_take_photo);
            } else if (type == SELECT_TYPE_PHOTO) {
                resIds.add(R.string.ecloud_open_bucket);
            } else if (type == SELECT_TYPE_ECLOUD) {
                resIds.add(R.string.ecloud_open_ecloud);
            }
        }
        // When every type has a label, cancel's index equals selectType.length, so onClick maps it
        // to -1 and showSelect reports a cancel.
        resIds.add(R.string.cancel);
        dialog.addBtns(resIds, new MultiBtnsDialog.OnClickListener() {
            @Override
            public void onClick(View v, int index) {
                int type = index >= selectType.length ? -1 : selectType[index];
                showSelect(type);
            }
        });
        dialog.setOnDismissListener(new MultiBtnsDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                // A dismissal before any choice has set select_click_type counts as a cancel.
                if (select_click_type < 0) {
                    callErrorAndFinish("QAP_CANCELED", AppContext.getInstance().getContext().getString(R.string.operator_canceled));
                }
            }
        });
        // Kept in a field so onActivityFinish can remove it if the activity closes within the 300
        // ms delay. The check inside skips showing the dialog on a finishing activity.
        runnable = new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (null != activity && !activity.isFinishing()) {
                    dialog.show();
                }
            }
        };

        getActivity().getWindow()
                .getDecorView()
                .postDelayed(runnable, 300);
    }

    private void showSelect(int type) {
        if (type == SELECT_TYPE_CAMERA) {
            select_click_type = 0;
            getImgFromCamera();
        } else if (type == SELECT_TYPE_PHOTO) {
            select_click_type = 1;
            pickImgFromBucket(selectLimit_opt_select);
        } else {
            callErrorAndFinish("QAP_CANCELED", AppContext.getInstance().getContext().getString(R.string.operator_canceled));
        }
    }

    private void getImgFromCamera() {
        // These two checks only show a toast and return, leaving the operation open.
        if (!FileHelper.hasSDCard()) {
            showToast(R.string.no_sdcard_forbid_op);
            return;
        }

        if (!hasSystemFeature("android.hardware.camera")) {
            showToast(R.string.no_carmera_forbid_op);
            return;
        }

        LogUtil.i(TAG, "android.media.action.IMAGE_CAPTURE");
        final Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        RequestPermissionUtil.requestSDCardCameraAndRecordPermission(getActivity(), new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                LogUtil.i(TAG, "Success");
                // The photo file is created under /daldafen/picture with a .jpg suffix. If it
                // cannot be created, the callback only logs and returns, and the operation stays
                // open.
                File img = CameraImageHelper.generateImg("/daldafen/picture", ".jpg");
                if (null == img) {
                    LogUtil.e(TAG, "拍照发送时，无法创建照片文件");
                    return;
                }
                Uri imageUri;
                // Above Android M a MediaStore content URI is passed instead of a file URI,
                // because file URIs handed to another app throw FileUriExposedException from
                // Android N on.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, img.getAbsolutePath());
                    imageUri = AppContext.getInstance().getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                } else {
                    imageUri = Uri.fromFile(img);
                }
                // onActivityResult takes the photo path from this field, not from the returned
                // data.
                photoPath_opt_select = img.getAbsolutePath();

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                cameraIntent.putExtra("mime_type", "item_workbench_widget_block_banner/jpeg");
                OptSelect.this.startActivityForResult(cameraIntent, DATA_CODE_CAMERA);
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int code, String info) {
                LogUtil.e("RequestPermission", info);
                // A denied permission is reported as a cancel.
                callErrorAndFinish("QAP_CANCELED", AppContext.getInstance().getContext().getString(R.string.operator_canceled));
            }

        });
    }

    private void pickImgFromBucket(final int count) {
        if (!FileHelper.hasSDCard()) {
            showToast(R.string.no_sdcard_forbid_op);
            return;
        }

        RequestPermissionUtil.requestReadSdCardPermission(getActivity(), new IWxCallback() {

            @Override
            public void onSuccess(Object... result) {
                Intent intent = new Intent(AppContext.getInstance().getContext(), ImageBucketActivity.class);
                // The gallery screen gets the parsed limit, which is Integer.MAX_VALUE when none
                // was given, and returns its choices in the all_path extra.
                intent.putExtra("limit_count", count);
                intent.putExtra("confirm_text", getActivity().getString(R.string.aliyw_common_confirm));
                startActivityForResult(intent, DATA_CODE_BUCKET);
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int code, String info) {
                LogUtil.e("RequestPermission", info);
                callErrorAndFinish("QAP_CANCELED", AppContext.getInstance().getContext().getString(R.string.operator_canceled));
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, from either screen, ends as canceled before data is read.
        if (resultCode != Activity.RESULT_OK) {
            callErrorAndFinish("QAP_CANCELED", AppContext.getInstance().getContext().getString(R.string.operator_canceled));
            return;
        }

        String[] paths = null;

        switch (requestCode) {
            case DATA_CODE_BUCKET: {
                paths = data.getStringArrayExtra("all_path");
                prepareSelectResult(paths, null, maxW, maxH, quality);
            }
            break;
            case DATA_CODE_CAMERA: {
                paths = new String[1];
                paths[0] = photoPath_opt_select;
                // Cleared after use so a later result cannot reuse an old photo path.
                photoPath_opt_select = null;
                prepareSelectResult(paths, null, maxW, maxH, quality);
            }
            break;
            // Other request codes are ignored.
            default:
                break;
        }
    }

    private void prepareSelectResult(String[] paths, ArrayList<RemoteFile> clouds, int maxW, int maxH, int quality) {
        // Both callers pass null clouds, so only a null or empty paths array ends here.
        if ((paths == null || paths.length == 0) && (clouds == null || clouds.size() == 0)) {
            callErrorAndFinish("QAP_CANCELED", AppContext.getInstance().getContext().getString(R.string.operator_canceled));
            return;
        }
        // The result arrives later as an EventAttachmentsSelected carrying this unique id.
        optSelectController.prepareSelectData(paths, clouds, maxW, maxH, quality, getUniqueId());
    }

    public void onEventMainThread(OptSelectController.EventAttachmentsSelected event) {
        if (null != event && getUniqueId().equals(event.seq)) {
            // A matched event with a null or empty list is reported as a cancel, not a failure.
            if (null != event.list && event.list.size() != 0) {
                callResultForSelectAndFinish(event.list);
            } else {
                callErrorAndFinish("QAP_CANCELED", AppContext.getInstance().getContext().getString(R.string.operator_canceled));
            }
        }
    }

    /**
     * Builds {"error":"-1","code":code,"msg":msg,"fail":msg} and passes it straight to
     * finishActivity. An empty msg is replaced by the generic failure text in both msg and fail.
     */
    protected void callErrorAndFinish(String code, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("error", "-1");
            jsonObject.put("code", code);
            jsonObject.put("msg", TextUtils.isEmpty(msg) ? AppContext.getInstance().getContext().getString(R.string.op_failed) : msg);
            jsonObject.put("fail", TextUtils.isEmpty(msg) ? AppContext.getInstance().getContext().getString(R.string.op_failed) : msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        finishActivity(jsonObject.toString());
    }

    /**
     * The controller converts the metadata list into the JSON string returned to the caller.
     */
    private void callResultForSelectAndFinish(List<IsvAttachmentMeta> metas) {
        String json = optSelectController.convertIsvAttachmentInfoListToJson(metas);
        callResultAndFinish(json);
    }

    @Override
    protected void onActivityFinish() {
        super.onActivityFinish();
        // Removes the dialog runnable if it is still pending, so the dialog is not shown over a
        // closed activity.
        Activity activity = getActivity();
        if (null != activity) {
            activity.getWindow().getDecorView().removeCallbacks(runnable);
        }
    }
}
