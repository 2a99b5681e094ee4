/*
 * Contract for a page that can request runtime permissions. Its overloads add a window for the
 * explanation hint, a choice of a rationale dialog after denial, and a request for more photos
 * after partial photo access. Each method takes the listener that receives the outcome and returns
 * a boolean.
 */
package android.alibaba.support.permission;

import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.view.Window;

/**
 * 能申请运行时权限的页面。window 用于显示权限说明提示，可以为 null。
 */
public interface IRequestPermissionContainer {

    boolean checkLocationPermission(OnPermissionResultListener listener);

    /**
     * The location check with a window for the explanation hint; the window may be null.
     */
    boolean checkLocationPermission(Window window, OnPermissionResultListener listener);

    /**
     * Permissions come as varargs, so one call can ask for several at once.
     */
    boolean checkPermission(OnPermissionResultListener listener, String... permissions);

    /**
     * @param isShowRationaleDialog 被拒绝后是否显示说明对话框
     */
    boolean checkPermission(OnPermissionResultListener listener, boolean isShowRationaleDialog, String... permissions);

    /**
     * The general check with a window for the explanation hint; the window may be null.
     */
    boolean checkPermissionForWindow(Window window, OnPermissionResultListener listener, String... permissions);

    boolean checkPermissionForWindow(Window window, OnPermissionResultListener listener, boolean isShowRationaleDialog,
                                     String... permissions);

    /**
     * @param isReadMorePhoto 申请读取更多照片（部分照片授权后再次申请）
     */
    boolean checkPermissionForWindow(Window window, OnPermissionResultListener listener, boolean isShowRationaleDialog,
                                     boolean isReadMorePhoto, String... permissions);
}
