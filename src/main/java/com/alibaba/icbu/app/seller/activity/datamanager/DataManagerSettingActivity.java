/*
 * Lets the user pick data items for a grid, with the confirm button enabled once 3 or more are
 * selected. onCreate builds the title bar, grid, tip and DataLoader, then fills the grid from
 * DataManagerConfig with values and the current selection from that loader. Clicks toggle
 * selection in SettingAdapter; cancel asks before leaving if the selection differs from the
 * loader's, and confirm hands the selection to DataLoader.save. A PollTimer built with the grid
 * runs while the screen is resumed.
 */
package com.alibaba.icbu.app.seller.activity.datamanager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.ui.PollTimer;
import com.alibaba.icbu.app.seller.util.BaseHelper;
import com.alibaba.icbu.app.seller.util.DialogUtil;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;

import pnf.this_.object.does.not.Exist;

public class DataManagerSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @Override
    public void onRefresh() {
        Exist.mark(Exist.check() ? 1 : 0);
    }

    void onCancelClicked() {
        Exist.mark(Exist.check() ? 1 : 0);
        TBS.Page.buttonClicked("btncancel");
        // Leaving is only confirmed when the selection differs from what the loader holds;
        // otherwise the screen closes at once.
        if(this.dataLoader.isChanged(this.adapter.getSelectedKeys())) {
            DialogUtil.showDialog(this, "", this.getString(R.string.datamanager_setting_leave), this.getString(R.string.no), null, null, null, this.getString(R.string.yes), new LeaveDialogListener(this));
            return;
        }

        this.finish();
    }

    void onConfirmClicked() {
        Exist.mark(Exist.check() ? 1 : 0);
        TBS.Page.buttonClicked("btnconfirm");
        // The screen closes only when save returns false; on true it stays open.
        if(!this.dataLoader.save(this.adapter.getSelectedKeys())) {
            this.finish();
        }
    }

    void updateConfirmButton() {
        Exist.mark(Exist.check() ? 1 : 0);
        int selectedCount = this.adapter.getSelectedCount();
        // Shows the count against 3, e.g. 2 selected gives " (2/3)" with the button disabled and
        // greyed; 3 or more enables it in blue.
        this.confirmButton.setText(this.getString(R.string.confirm) + " (" + selectedCount + "/3)");
        if(selectedCount >= 3) {
            this.confirmButton.setEnabled(true);
            this.confirmButton.setTextColor(this.getResources().getColor(R.color.content_blue));
        }
        else {
            this.confirmButton.setEnabled(false);
            this.confirmButton.setTextColor(this.getResources().getColor(R.color.send_disable));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Exist.mark(Exist.check() ? 1 : 0);
        super.onCreate(savedInstanceState);
        this.createPage("data_setting");
        this.setContentView(R.layout.data_manager_setting);
        // Order matters: setupGrid uses confirmButton from initTitleBar, gridView from
        // initGridAndTip and dataLoader from initLoader.
        this.initTitleBar();
        this.initGridAndTip();
        this.initLoader();
        this.setupGrid(this.getIntent());
    }

    @Override
    public void onDestroy() {
        Exist.mark(Exist.check() ? 1 : 0);
        super.onDestroy();
        this.dataLoader.destroy();
        // pollTimer is created in setupGrid during onCreate, so it exists here and in onResume.
        this.pollTimer.stop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Exist.mark(Exist.check() ? 1 : 0);
        DataItem item = (DataItem)this.adapter.getItem(position);
        if(item != null) {
            TBS.Page.buttonClicked("btnselect");
            // A false result from toggleSelection means the selection was refused, and a
            // max-selection toast is shown; the button is refreshed only when the selection
            // changed.
            if(!this.adapter.toggleSelection(item.key)) {
                DialogUtil.showToast(this, R.string.datamanager_max_select);
            }
            else {
                this.updateConfirmButton();
            }
        }
    }

    @Override
    public void onResume() {
        Exist.mark(Exist.check() ? 1 : 0);
        super.onResume();
        this.pollTimer.start(500L);
    }

    private void setupGrid(Intent intent) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.pollTimer = new PollTimer();
        this.pollTimer.init(this.gridView, 23, 50L);
        // One DataItem per entry of keys, reading titles and descriptions at the same index, so
        // those arrays must be at least as long as keys.
        int count = DataManagerConfig.keys.length;
        List<DataItem> items = new ArrayList<>(count);
        for(int index = 0; index < count; ++index) {
            DataItem item = new DataItem();
            item.key = DataManagerConfig.keys[index];
            item.title = DataManagerConfig.titles[index];
            item.description = DataManagerConfig.descriptions[index];
            item.value = this.dataLoader.getValue(item.key);
            items.add(item);
        }

        int spacing = DialogUtil.dipToPx(1, this.getResources());
        // Two columns share the screen width minus one 1dp gap. For example, a 1080 px screen and
        // a 3 px gap give (1080 - 3) / 2 = 538 px wide and 538 * 0.52 = 279 px high.
        int itemWidth = (BaseHelper.getScreenWidth() - spacing) / 2;
        int itemHeight = (int)(((double)itemWidth) * 0.52);
        this.adapter = new SettingAdapter(this, this.dataLoader.getSelectedKeys(), items, itemWidth, itemHeight, this.pollTimer);
        this.gridView.setAdapter(this.adapter);
        // The grid is sized by hand to fit its rows: 4 items give 2 rows, so the height is 2 *
        // itemHeight plus a 3dp gap total. Integer division drops an odd last item from the count.
        int rows = this.adapter.getCount() / 2;
        int gridHeight = DialogUtil.dipToPx(rows + 1, this.getResources()) + itemHeight * rows;
        ViewGroup.LayoutParams layoutParams = this.gridView.getLayoutParams();
        layoutParams.height = gridHeight;
        this.gridView.setLayoutParams(layoutParams);
        this.updateConfirmButton();
    }

    private void initTitleBar() {
        Exist.mark(Exist.check() ? 1 : 0);
        TextView backButton = ((TextView)this.findViewById(R.id.title_leftbtn));
        backButton.setText(R.string.cancel);
        backButton.setOnClickListener(new BackClickListener(this));
        ((TextView)this.findViewById(R.id.title)).setText(R.string.datamanager_title);
        this.confirmButton = ((TextView)this.findViewById(R.id.title_rightbtn));
        this.confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    private void initGridAndTip() {
        Exist.mark(Exist.check() ? 1 : 0);
        this.gridView = (GridView)this.findViewById(R.id.grid);
        this.gridView.setOnItemClickListener(this);
        TextView tipView = ((TextView)this.findViewById(R.id.introduction_tip));
        Resources resources = this.getResources();
        Drawable drawable = resources.getDrawable(R.drawable.ic_datamgr_introduction);
        int iconSize = DialogUtil.dipToPx(60, resources);
        // setCompoundDrawables uses the drawable's bounds as given, so a 60dp square is set first.
        drawable.setBounds(0, 0, iconSize, iconSize);
        tipView.setCompoundDrawables(drawable, null, null, null);
        tipView.setOnClickListener(new IntroClickListener(this));
    }

    private void initLoader() {
        Exist.mark(Exist.check() ? 1 : 0);
        this.dataLoader = new DataLoader();
        LoaderCallback callback = new LoaderCallback(this);
        // The activity's callback is wrapped with this activity in a Cancelable before loading
        // starts.
        this.dataLoader.setCallback(new Cancelable(this, callback));
        this.dataLoader.load();
    }

    private GridView gridView;
    private TextView confirmButton;
    /**
     * Package-visible so other classes in this package can reach the loader and dialog.
     */
    DataLoader dataLoader;
    private SettingAdapter adapter;
    ProgressDialog progressDialog;
    private PollTimer pollTimer;
}
