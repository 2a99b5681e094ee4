package com.alibaba.icbu.cloudmeeting.inner.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import java.util.List;

public class CameraUtil {

    /**
     * Returns the index of the first front-facing camera. If there is none, or querying the
     * cameras throws, it returns CAMERA_FACING_BACK (0), and callers use that as a camera index.
     */
    public static int getFrontCameraId() {
        try {
            int cameraCount = 0;
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            cameraCount = Camera.getNumberOfCameras();
            for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                Camera.getCameraInfo(camIdx, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return camIdx;
                }
            }
        }
        catch (Exception e) {
        }
        return Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * Picks a preview size for a w x h target. A size must be within 0.1 of the ratio first; the
     * closest width to h then wins. If sizes is null this throws.
     */
    public static android.hardware.Camera.Size getOptimalSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        // The target is h / w, but each candidate is width / height. For w=1080 and h=1920 the
        // target is 1.78, which matches a 1920x1080 size.
        double targetRatio = (double) h / w;
        Camera.Size optimalSize = null;
        double minDiffRatio = Double.MAX_VALUE;
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio = (double)size.width/size.height;
            // With a tolerance of 0.1, a target of 1.78 rejects 800x480 (1.67, a difference of
            // 0.11).
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            // The strict comparison keeps the earliest size when widths tie.
            if (Math.abs(size.width - h) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.width - h);
            }
        }

        // No size matches the aspect ratio: fall back to the closest height
        if(optimalSize == null){
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - h) < minDiffRatio) {
                    optimalSize = size;
                    minDiffRatio = Math.abs(size.height - h);
                }
            }
        }

        // This is null only when sizes is empty.
        return optimalSize;
    }

    public static void setCameraDisplayOrientation(Activity activity,
                                                   int cameraId, android.hardware.Camera camera) {
        android.hardware.Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();//这个rotation表示的是设备反向转了多少度。
        // getRotation() gives 0 to 3, so degrees is 0, 90, 180 or 270.
        int degrees = rotation * 90;

        // For a front camera, a sensor at 90 with rotation 1 gives 180, and the reversal below
        // leaves 180. A sensor at 270 with rotation 0 gives 270, which becomes 90.
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            // result为反向旋转之前相对于正方向的角度，需要在显示方向上再反向旋转回来。
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        // Failures are only logged, so the display keeps its previous orientation.
        try {
            camera.setDisplayOrientation(result);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    // 检测是否有摄像头
    public static boolean checkCameraHardware(Context applicationContext) {
        if (applicationContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            // 设备有照相功能
            return true;
        } else {
            // 设备没有照相功能
            return false;
        }
    }

    public static Camera getCameraInstance(int cameraId){
        Camera c = null;
        try {
            c = Camera.open(cameraId); // attempt to get a Camera instance
        }
        catch (Exception e){
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }


}
