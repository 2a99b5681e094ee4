package com.obravex.permission.util;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/** The window that runs the queued checks. */
public interface CheckParentView {
    FragmentManager getCurFragmentManager();

    PermissionRequest getCurRequest();

    FragmentActivity getActivityContext();
}
