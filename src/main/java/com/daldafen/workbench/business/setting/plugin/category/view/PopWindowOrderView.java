/*
 * Builds the list of six sort options shown in the activity's sort popup. Each option gets a type
 * from 1 to 6 and a name from string resources, and the list is handed to PluginOrderAdaper in
 * that order. The host then sets the selected row with setSelectPosition and a click listener with
 * setOnItemClickListener, and that listener receives the row position and the OrderModel.
 */
package com.daldafen.workbench.business.setting.plugin.category.view;

import android.content.Context;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.setting.plugin.category.model.OrderModel;
import com.daldafen.workbench.business.setting.plugin.category.view.adapter.PluginOrderAdaper;
import com.daldafen.workbench.component.BaseRecyclerAdapter;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

public class PopWindowOrderView extends LinearLayout {


    private RecyclerView mRecyclerView;
    private PluginOrderAdaper mAdaper;
    private int type;

    static {
        ReportUtil.by(540885681);
    }

    public PopWindowOrderView(Context context) {
        // Each shorter constructor passes on to the three-argument one with null attributes and -1
        // as defStyleAttr, so initViews runs once whichever constructor is used.
        this(context, null);
    }

    public PopWindowOrderView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PopWindowOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {

        // Inflates with attachToRoot true, so the layout's views become children of this
        // LinearLayout and findViewById below finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.popwindow_workbench_plugin_center_category_order, this, true);
        mRecyclerView = (RecyclerView) findViewById(R.id.popwindow_plugin_center_category_recyler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdaper = new PluginOrderAdaper();
        mRecyclerView.setAdapter(mAdaper);

        addDataList();
    }

    /**
     * 添加点击事件
     */
    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
        mAdaper.setOnItemClickListener(listener);
    }


    private void addDataList() {
        List<OrderModel> list = new ArrayList<OrderModel>();

        OrderModel model1 = new OrderModel();
        model1.setType(1);
        // Names come from the application context held by AppContext rather than from this view's
        // context.
        model1.setName(AppContext.getInstance().getContext().getString(R.string.pop_window_comprehensive_sorting));
        list.add(model1);

        OrderModel model2 = new OrderModel();
        model2.setType(2);
        model2.setName(AppContext.getInstance().getContext().getString(R.string.pop_window_count_of_users));
        list.add(model2);

        OrderModel model3 = new OrderModel();
        model3.setType(3);
        model3.setName(AppContext.getInstance().getContext().getString(R.string.pop_window_prices_from_high_to_low));
        list.add(model3);

        OrderModel model4 = new OrderModel();
        model4.setType(4);
        model4.setName(AppContext.getInstance().getContext().getString(R.string.pop_window_prices_from_low_to_high));
        list.add(model4);

        OrderModel model5 = new OrderModel();
        model5.setType(5);
        model5.setName(AppContext.getInstance().getContext().getString(R.string.pop_window_scores_from_high_to_low));
        list.add(model5);

        OrderModel model6 = new OrderModel();
        model6.setType(6);
        model6.setName(AppContext.getInstance().getContext().getString(R.string.pop_window_scores_from_low_to_high));
        list.add(model6);

        // Marks row 1 as selected by default; a host that calls setSelectPosition afterwards
        // replaces this, as the activity does with its sortType.
        type = 1;
        mAdaper.refreshDataList(list);
        mAdaper.setSelectPosition(1);
    }

    /**
     * 设置选中位置
     */
    public void setSelectPosition(int position) {
        mAdaper.setSelectPosition(position);
    }

}
