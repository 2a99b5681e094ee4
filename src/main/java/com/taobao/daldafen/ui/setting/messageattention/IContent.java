package com.taobao.daldafen.ui.setting.messageattention;

import android.view.ViewGroup;

/**
 * A block of a settings screen that puts its own view into a container, refreshes it and takes
 * it out again.
 */
interface IContent {
    void create(ViewGroup container);

    void invalidate();

    void remove();
}
