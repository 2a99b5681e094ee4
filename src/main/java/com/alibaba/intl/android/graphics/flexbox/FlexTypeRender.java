package com.alibaba.intl.android.graphics.flexbox;

import android.view.View;

/**
 * Makes and binds the item views of one view type of a {@link FlexboxTypeAdapter}.
 */
public interface FlexTypeRender {

    View onCreateView(int type);

    void onBindView(View view, int position);
}
