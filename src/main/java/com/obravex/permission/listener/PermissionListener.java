package com.obravex.permission.listener;

import com.obravex.permission.PermissonResult;
import com.obravex.permission.RationaleCallBack;

import java.util.List;

public interface PermissionListener {
    void onPermissionChecked(List<PermissonResult> grantedPermission, List<PermissonResult> deniedPermission);

    /** Called when the system says an explanation should come first; answer through callBack. */
    void onShouldShowRationale(String[] permissions, RationaleCallBack callBack);
}
