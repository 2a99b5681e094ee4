package com.alibaba.icbu.app.seller.activity.setting;

import android.view.View;

import com.alibaba.icbu.app.seller.util.ShortcutHelper;

/**
 * The shortcut row: puts the app's and the chat's shortcuts on the launcher, each unless one of
 * its name is there.
 */
class ShortcutClickListener implements View.OnClickListener {
    ShortcutClickListener(SettingsActivity activity) {
    }

    @Override
    public void onClick(View v) {
        ShortcutHelper.createMainAppShortcut();
        ShortcutHelper.createATMShortcut();
    }
}
