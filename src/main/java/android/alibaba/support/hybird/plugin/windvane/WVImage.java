/*
 * Handles the "saveImage" action from a WindVane JS bridge: it first requests the media-save
 * permissions, and once they are granted it reads a "url" from the JSON params and passes it to
 * ImageTool to save into DCIM. Every outcome goes back through the same callback, either as
 * success from the image tool or as an error carrying a "msg" field for denial, an empty url, bad
 * JSON, a save failure or an exception while building the permission request.
 */
package android.alibaba.support.hybird.plugin.windvane;

import android.alibaba.support.permission.targetsdk.PermissionUtil;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.runtimepermission.PermissionProposer;
import android.taobao.windvane.util.ImageTool;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WVImage extends WVApiPlugin {
    private static final String TAG = "WVImage";

    /**
     * Runs only after permission is granted; a missing "url" key defaults to "" and is reported as
     * an empty-url error instead of being attempted.
     */
    private void saveImage(String params, final WVCallBackContext callback) {
        try {
            JSONObject object = new JSONObject(params);
            String imgUrl = object.optString("url", "");
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageTool.saveImageToDCIM(mContext, imgUrl, new ImageTool.ImageSaveCallback() {
                    @Override
                    public void error(String msg) {
                        WVResult wvResult = new WVResult();
                        wvResult.addData("msg", msg);
                        callback.error(wvResult);
                    }

                    @Override
                    public void success() {
                        callback.success();
                    }
                });
            } else {
                WVResult wvResult = new WVResult();
                wvResult.addData("msg", "the url is empty");
                callback.error(wvResult);
            }

        } catch (JSONException e) {
            WVResult wvResult = new WVResult();
            wvResult.addData("msg", e.getMessage());
            callback.error(wvResult);
        }
    }

    @Override
    public boolean execute(final String action, final String params, final WVCallBackContext callback) {
        if (TextUtils.equals(action, "saveImage")) {
            try {
                List<String> permissions = PermissionUtil.getMediaPermissionForSave(getContext(), false, true);
                // The permission task takes a String array, so the list is copied into an array
                // sized to match.
                String[] permissionArray = new String[permissions.size()];
                permissions.toArray(permissionArray);

                // The permission result arrives asynchronously, so returning true only means the
                // action was accepted, not that the image was saved.
                PermissionProposer.buildPermissionTask(mContext, permissionArray)
                        .setTaskOnPermissionGranted(new Runnable() {
                            @Override
                            public void run() {
                                TaoLog.d(TAG, "PERMISSION GRANTED");
                                saveImage(params,callback);
                            }
                        })
                        .setTaskOnPermissionDenied(new Runnable() {
                            @Override
                            public void run() {
                                WVResult result = new WVResult();
                                result.addData("msg", "NO_PERMISSION");
                                callback.error(result);
                            }
                        })
                        .execute();
                return true;
            } catch (Exception e){
                TaoLog.d(TAG, "Run with some exception!");
                e.printStackTrace();
                WVResult result = new WVResult();
                result.addData("msg", "system error");
                callback.error(result);
                return false;
            }
        }
        return false;
    }
}
