package com.alibaba.hermes.media.base;

import android.view.View;

/**
 * Warms up the videos of a list so that they play at once: bound to the list's view, released
 * with destroy.
 */
public interface LiveWarmUpInterface {

    void initPreLoadMediaHelper(View videoListView, String scene);

    void destroyPreLoadMediaHelper();
}
