/*
 * Base activity for the OCR screens that runs Android runtime permission checks and offers
 * photo-file and screen-size helpers. getPermission stores the request code and the permission
 * list in fields, then either calls doAllow at once, shows a rationale dialog or asks the system.
 * onRequestPermissionsResult and the dialog buttons later read the same fields to call doAllow or
 * doDeny, which are empty hooks for subclasses to override. Only one request is tracked at a time,
 * since each getPermission call overwrites the fields.
 */
package com.alibaba.icbu.ocr.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

public class OcrBaseActivity extends Activity {
    protected int permission_request_code = 0;
    protected String[] permission_pattern;

    /**
     * dialog_message is indexed in step with permission, so it needs an entry for each permission
     * that may turn out to be the first one missing.
     */
    public void getPermission(int[] dialog_message, @NonNull String[] permission, int permission_request_code) {
        this.permission_request_code = permission_request_code;
        this.permission_pattern = permission;
        if (permission_pattern != null && permission_pattern.length > 0) {
            for (int i = 0; i < permission_pattern.length; i++) {
                if (ContextCompat.checkSelfPermission(OcrBaseActivity.this, permission_pattern[i]) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(OcrBaseActivity.this, permission_pattern[i])) {
                        //explain why the permission is needed
                        showRationaleDialog(dialog_message[i], permission_pattern);
                    } else {
                        //request permission
                        ActivityCompat.requestPermissions(OcrBaseActivity.this, permission_pattern, permission_request_code);
                    }
                    // Stops at the first missing permission. For example, with {CAMERA, STORAGE}
                    // where only STORAGE is missing and no rationale is due, both are requested
                    // again under one request code, and the answer arrives in
                    // onRequestPermissionsResult.
                    return;
                }
            }
        }

        doAllow(permission_pattern);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode == permission_request_code) {
            // An empty result, as when the request is interrupted, calls neither hook.
            if (null == grantResults || grantResults.length <= 0) {
                return;
            } else {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // One denial is enough to report the whole set as denied.
                        doDeny(permission_pattern);
                        return;
                    }
                }
                doAllow(permission_pattern);
            }
        }
    }

    protected void showRationaleDialog(@StringRes int message, @NonNull final String[] permissions) {
        // The dialog cannot be closed with back or an outside touch, so the user must choose:
        // Allow repeats the system request and Deny goes straight to doDeny.
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.card_btn_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(OcrBaseActivity.this, permissions, permission_request_code);
                    }
                })

                .setNegativeButton(R.string.card_btn_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        dialog.dismiss();
                        doDeny(permissions);
                    }
                })
                .setCancelable(false)
                .setMessage(message)
                .show();
    }

    public void doAllow(String[] permission) {
    }

    public void doDeny(String[] permission) {
    }

    /**
     * Asks the media scanner to index the file so that it shows up in gallery apps.
     */
    public void refreshGallery(File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        sendBroadcast(intent);
    }

    /**
     * Only builds the path DCIM/Camera/photoName in public external storage, creating the folder
     * if it is missing; the photo file itself is not created here.
     */
    public static File createCameraFile(String photoName) {
        String sysDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        File dir = new File(sysDir + File.separator + "Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, photoName);
    }

    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
