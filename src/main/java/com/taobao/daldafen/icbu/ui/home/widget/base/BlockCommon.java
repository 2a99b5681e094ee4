/*
 * Serves as the base for home workbench cards that share one layout: a theme row, a left and a
 * right number grid, and a task row. Each card creates its own WidgetController in the
 * constructor, and onRefresh hands it to the subclass's refreshWidget. The card registers itself
 * on MsgBus at construction, and onDestroy undoes that. onCreateView inflates the layout and
 * caches its views in protected fields that subclasses fill when data arrives, and onClick routes
 * taps on the four areas to the abstract click hooks.
 */
package com.taobao.daldafen.icbu.ui.home.widget.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.workbentch.AbsWorkbenchBlock;
import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.icbu.controller.widget.WidgetController;

public abstract class BlockCommon extends AbsWorkbenchBlock implements View.OnClickListener {
    private final String TAG = "BlockCommon";
    private WidgetController widgetController;

    static {
        ReportUtil.by(-559996933);
        ReportUtil.by(-1201612728);
    }

    /**
     * Registration happens before any view exists, so subclasses must check rootView before
     * touching the view fields in their handlers.
     */
    public BlockCommon(WorkbenchItem item) {
        super(item);
        widgetController = new WidgetController();
        MsgBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.home_widget_common, container, false);
        themeLayout = (RelativeLayout) rootView.findViewById(R.id.home_widget_theme_layout);
        themeLayout.setOnClickListener(this);
        themeIcon = (ImageView) rootView.findViewById(R.id.home_widget_theme_icon_iv);
        themeNameText = (TextView) rootView.findViewById(R.id.home_widget_theme_name_tv);
        // Both grids reuse the same item ids for their number and label, so these lookups are
        // scoped to each grid view. Searching rootView instead would return the same views for
        // both grids.
        gridLeftView = rootView.findViewById(R.id.home_widget_grid_left);
        gridLeftView.setOnClickListener(this);
        leftNumText = (TextView) gridLeftView.findViewById(R.id.item_home_widget_num_tv);
        leftLabelText = (TextView) gridLeftView.findViewById(R.id.item_home_widget_label_tv);
        gridRightView = rootView.findViewById(R.id.home_widget_grid_right);
        gridRightView.setOnClickListener(this);
        rightNumText = (TextView) gridRightView.findViewById(R.id.item_home_widget_num_tv);
        rightLabelText = (TextView) gridRightView.findViewById(R.id.item_home_widget_label_tv);
        taskView = rootView.findViewById(R.id.home_widget_task);
        taskView.setOnClickListener(this);
        taskLabelText = (TextView) rootView.findViewById(R.id.item_home_widget_label_iv);
        taskContentText = (TextView) rootView.findViewById(R.id.item_home_widget_content_tv);
        taskIconLayout = rootView.findViewById(R.id.item_home_widget_task_icon_layout);
        oneIcon = (ImageView) rootView.findViewById(R.id.item_home_widget_one_iv);
        oneText = (TextView) rootView.findViewById(R.id.item_home_widget_one_tv);
        twoIcon = (ImageView) rootView.findViewById(R.id.item_home_widget_two_iv);
        twoText = (TextView) rootView.findViewById(R.id.item_home_widget_two_tv);
        taskTextLayout = rootView.findViewById(R.id.item_home_widget_task_text_layout);
        taskLeftText = (TextView) rootView.findViewById(R.id.item_home_widget_task_left);
        taskRightText = (TextView) rootView.findViewById(R.id.item_home_widget_task_right);

        // isTaskTextMode picks which of the two task layouts is visible. With the default true,
        // the text layout shows and the icon layout is hidden.
        if (isTaskTextMode()) {
            taskTextLayout.setVisibility(View.VISIBLE);
            taskIconLayout.setVisibility(View.GONE);
        } else {
            taskTextLayout.setVisibility(View.GONE);
            taskIconLayout.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Only the four views given this listener above reach here; any other id is ignored.
        int i = v.getId();
        if (i == R.id.home_widget_theme_layout) {
            onThemeClick();

        } else if (i == R.id.home_widget_grid_left) {
            onLeftGridClick();

        } else if (i == R.id.home_widget_grid_right) {
            onRightGridClick();

        } else if (i == R.id.home_widget_task) {
            onTaskClick();

        }
    }

    protected abstract void onThemeClick();

    protected abstract void onLeftGridClick();

    protected abstract void onRightGridClick();

    protected abstract void onTaskClick();

    /**
     * Pairs with the MsgBus.register call in the constructor.
     */
    @Override
    public void onDestroy() {
        MsgBus.unregister(this);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }


    /**
     * Passes the controller created in the constructor to the subclass, which decides which fetch
     * to start.
     */
    @Override
    public void onRefresh() {
        refreshWidget(widgetController);
    }

    protected abstract void refreshWidget(WidgetController widgetController);

    protected View taskView;
    protected View taskIconLayout;
    protected View taskTextLayout;
    protected RelativeLayout themeLayout;
    protected View gridLeftView;
    protected View gridRightView;
    protected TextView themeNameText;
    protected TextView leftNumText;
    protected TextView rightNumText;
    protected TextView leftLabelText;
    protected TextView rightLabelText;
    protected TextView taskLabelText;
    protected TextView taskContentText;
    protected TextView taskLeftText;
    protected TextView taskRightText;
    protected View rootView;
    protected ImageView themeIcon;
    protected ImageView oneIcon;
    protected ImageView twoIcon;
    protected TextView oneText;
    protected TextView twoText;

    /**
     * Asks for the parent's full height rather than a fixed size.
     */
    @Override
    public int generatorHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Subclasses can override this to return false, which shows the icon task layout and hides the
     * text one.
     */
    public boolean isTaskTextMode() {
        return true;
    }

    /**
     * Always reports content, even before any data has been bound.
     */
    @Override
    public boolean hasShowContent() {
        return true;
    }


}
