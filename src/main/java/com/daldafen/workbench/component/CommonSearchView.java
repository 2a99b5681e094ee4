/*
 * RelativeLayout that inflates its search layout into itself when constructed and exposes a setter
 * for the visibility of that layout's bottom line view.
 */
package com.daldafen.workbench.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.icbu.app.seller.R;

public class CommonSearchView extends RelativeLayout {

    private View mBottomLineView;

    public CommonSearchView(Context context) {
        this(context, null);
    }


    public CommonSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors pass through here with null attrs and style 0, so inflation
     * happens once per instance whichever constructor is used.
     */
    public CommonSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_component_workbench_common_search, this, true);

        mBottomLineView = findViewById(R.id.view_component_workbench_common_search_bottom_line);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setBottomLineViewVisiable(int visiable){
        mBottomLineView.setVisibility(visiable);
    }
}
