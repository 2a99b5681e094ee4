/*
 * Checks whether the camera can be opened and, when it cannot, shows a blocking alert about
 * missing camera permission. The alert's content depends on a remote configuration lookup keyed by
 * device brand, model and OS release. When that lookup yields a non-empty URL, the dialog offers a
 * button that opens that page. On every other outcome (no network, error, unexpected or empty
 * result) a generic message is shown, and the dialog is always built and shown through the Handler
 * passed in.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.ui.web.CustomHybridActivity;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.qui.component.CoAlertDialog;

public class VideoUtils {
    /**
     * Static cache shared by all callers and only ever set to true, so once a probe succeeds,
     * later checks skip opening the camera.
     */
    public static boolean isCameraUseable = false;

    
    public static boolean isCameraUseable() {
        android.hardware.Camera mCamera = null;
        boolean mCameraUsableFlag = true;
        try {
            // Camera.open() returns null when the device has no back-facing camera; the
            // getParameters call then throws and is caught like any other failure, giving false.
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            mCameraUsableFlag = false;
        }

        // Released on both the success and the failure path so the probe does not keep the camera
        // held.
        if (mCamera != null) {
            mCamera.release();
        }
        return mCameraUsableFlag;
    }
    
    public static boolean noCamaraPermission() {
    	// Returns true when the camera is NOT usable. Only a successful probe is cached, so while
    	// the camera stays unusable, every call opens the camera again.
    	if (isCameraUseable) {
			return false;
		}else {
			boolean result = isCameraUseable();
			if (result) {
				isCameraUseable = true;
			}
			return !result;
		}
    }
    
    public static void checkAlertNoCamaraPermission(final Handler handler, final Context mContext) {
    	// Calls repeated within the click-throttle window return early and show no dialog.
    	if(!IMClickManager.getInstance().isClickable700ms(R.integer.abc_config_activityDefaultDur)) {
    		return;
    	}
    	if (SysUtil.checkNetAvailable()) {
    		// The lowercased brand, model and release identify the device in the config query; the
    		// fixed "3" argument is passed through unchanged.
    		QNMobileConfigService.getInstance().getMobileConfigResult(Build.BRAND.toLowerCase(), Build.MODEL.toLowerCase(), Build.VERSION.RELEASE.toLowerCase(), "3", new IWxCallback() {
				
				@Override
				public void onSuccess(Object... arg0) {
					// Only a Result in the first argument with non-null data and a non-empty URL
					// reaches the URL dialog; each other branch passes null, which selects the
					// generic message.
					if (arg0 != null && arg0[0] instanceof QNMobileConfigService.Result) {
						QNMobileConfigService.Result result = (QNMobileConfigService.Result)arg0[0];
						QNMobileConfigService.Data data = result.getData();
						if (data != null) {
							String url = data.getUrl();
							if (!TextUtils.isEmpty(url)) {
								doAlertNoMicroPhonePermission(handler, mContext, url);
							}else {
								WxLog.d("@rightP","url not correct");
								doAlertNoMicroPhonePermission(handler, mContext, null);
							}
						}else {
							WxLog.d("@rightP","data not correct");
							doAlertNoMicroPhonePermission(handler, mContext, null);
						}
					}else {
						WxLog.d("@rightP","ressult not correct");
						doAlertNoMicroPhonePermission(handler, mContext, null);
					}
				}
				
				@Override
				public void onProgress(int arg0) {
				}
				
				@Override
				public void onError(int arg0, String arg1) {
					WxLog.d("@rightP","onError " + arg0 + arg1);
					doAlertNoMicroPhonePermission(handler, mContext, null);
				}
			});

		}else {
			WxLog.d("@rightP","net unavliable ");
			doAlertNoMicroPhonePermission(handler, mContext, null);
		}
    	
    }
    
    private static void doAlertNoMicroPhonePermission(Handler handler, final Context mContext, final String url) {

    	// Posting puts all dialog work on the handler's thread, whichever thread the config
    	// callback or the caller runs on.
    	handler.post(new Runnable() {
            public void run() {
            	
            	// Not cancelable, so back press or an outside touch does not close it; only a
            	// button can.
            	WxAlertDialog.Builder alertDialogBuilder = new WxAlertDialog.Builder(mContext, 1007,null,null).setTitle(R.string.aliwx_no_camera_permission_alert_title).setCancelable(false);
                if (!TextUtils.isEmpty(url)) {
                    alertDialogBuilder.setNegativeButton(R.string.aliwx_i_know,
                            new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    alertDialogBuilder
                    .setPositiveButton(R.string.aliwx_view_open_see_setting_way,
                            new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog, int which) {
                            // 跳转到查看开启权限方法的H5页面

                            Intent intent = new Intent(mContext, CustomHybridActivity.class);
                            intent.putExtra(
                                    "EXTRA_TITLE",
                                    mContext.getString(R.string.aliwx_set_method));
                            intent.putExtra(
                                    "EXTRA_URL",
                                    url);
                            mContext.startActivity(intent);
                        }
                    });
                    alertDialogBuilder
                    .setMessage(R.string.aliwx_no_camera_permission_alert_message);
                } else {
                	alertDialogBuilder.setPositiveButton(
                            R.string.aliwx_i_know,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                	alertDialogBuilder.setMessage(R.string.aliwx_no_camera_permission_alert_message_common);
                }
                CoAlertDialog alertDialog = alertDialogBuilder
                        .create();
                if (alertDialog != null) {
                    alertDialog.show();
                }
            }
        });
	
    
    }
}
