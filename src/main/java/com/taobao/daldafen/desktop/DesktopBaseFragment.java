/*
 * Sets the status bar icons dark in light mode and light in dark mode, and needs the fragment
 * attached to an activity.
 */
package com.taobao.daldafen.desktop;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.common.utils.StatusBarKt;
import com.alibaba.icbu.alisupplier.config.DarkModeController;

public class DesktopBaseFragment extends BaseFragment {
    
    public void configSystemUIColor() {
        boolean isDarkMode = DarkModeController.isDarkMode(getContext());
        StatusBarKt.setDarkStatusIcon(getActivity().getWindow(), !isDarkMode);
    }

}
