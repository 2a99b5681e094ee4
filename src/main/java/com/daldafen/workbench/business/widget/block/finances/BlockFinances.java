/*
 * Shows a finances widget made of a title with an arrow and up to two items, each with an icon,
 * title, subtitle and value. onRefresh asks WidgetController to load finances data for this
 * block's account. The response comes back over MsgBus as a FinancesWidgetInfoEvent, which is
 * stored in model and bound to the views. A tap resolves a URI and a tracking point id from model,
 * runs the URI through the uniform URI executor, and then records a click. Exposure of the view is
 * tracked when it is created.
 */
package com.daldafen.workbench.business.widget.block.finances;

import android.app.Activity;
import android.net.Uri;
import androidx.collection.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.widget.block.WorkbenchBlock;
import com.daldafen.workbench.business.widget.block.finances.model.FinancesItem;
import com.daldafen.workbench.business.widget.block.finances.model.FinancesModel;
import com.daldafen.workbench.business.widget.controller.WidgetController;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.HashMap;

/**
 * Serves as its own click listener, so a single onClick handles the title, the arrow and both
 * items by view id.
 */
public class BlockFinances extends WorkbenchBlock implements View.OnClickListener {

    private final String TAG = "BlockFinances";

    private View mView;
    private TextView mTitleView;
    private View topItemView;
    private View bottomItemView;
    private TextView arrowView;

    /**
     * Set only from FinancesWidgetInfoEvent and null until the first non-null event, which is what
     * hasShowContent checks.
     */
    private FinancesModel model;

    static {
        ReportUtil.by(-1438467898);
        ReportUtil.by(-1201612728);
    }

    public BlockFinances(WorkbenchItem workbenchItem) {
        super(workbenchItem);

        // Lets onEventMainThread receive finance results; onDestroy unregisters.
        MsgBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.widget_workbench_block_finances, container, false);
        mTitleView = (TextView) mView.findViewById(R.id.widget_workbench_block_finances_title);
        mTitleView.setOnClickListener(this);
        arrowView = (TextView) mView.findViewById(R.id.widget_workbench_block_finances_arrow);
        arrowView.setOnClickListener(this);
        mTitleView = (TextView) mView.findViewById(R.id.widget_workbench_block_finances_title);

        topItemView = mView.findViewById(R.id.widget_workbench_block_finances_top_item);
        topItemView.setOnClickListener(this);
        bottomItemView = mView.findViewById(R.id.widget_workbench_block_finances_bottom_item);
        bottomItemView.setOnClickListener(this);

        // The container's context is cast to Activity, so inflating into a container whose context
        // is not an Activity throws ClassCastException.
        QnTrackUtil.exposure((Activity) container.getContext(), mView, "Page_zjzxwidget_show", String.valueOf(R.layout.widget_workbench_block_finances), new HashMap<String, String>());
        return mView;
    }

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    @Override
    public void onDestroy() {
        LogUtil.e(TAG, "onDestroy()");
        MsgBus.unregister(this);
    }

    @Override
    public void onRefresh() {
        loadWidgetData2();
    }

    private void loadWidgetData2() {
        LogUtil.e(TAG, "loadWidgetData()");

        // 发请求
        getEnvProvider().getWidgetController().loadFinancesWidget(this.getWorkbenchItem().getAccountId());
    }

    /**
     * A null item leaves the view's visibility and contents as they were.
     */
    private void bindItemView(View itemView, FinancesItem item) {
        if (item != null) {
            itemView.setVisibility(View.VISIBLE);

            TextView tvTitle = (TextView) itemView.findViewById(R.id.finaces_item_title);
            tvTitle.setText(item.getTitle());

            // -1 marks an unknown type, which keeps whatever icon is already shown. For example,
            // "LOAN" selects the dai drawable.
            int imgId = -1;
            String type = item.getType();
            if (type.equals("FUND")) {
                imgId = R.drawable.ic_workbench_widget_finances_zhuan;
            } else if (type.equals("LOAN")) {
                imgId = R.drawable.ic_workbench_widget_finances_dai;
            } else if (type.equals("ASSET")) {
                imgId = R.drawable.ic_workbench_widget_finances_dian;
            }

            if (imgId > -1) {
                ImageView imgIcon = (ImageView) itemView.findViewById(R.id.finaces_item_icon);
                imgIcon.setImageResource(imgId);
            }

            TextView tvSubTitle = (TextView) itemView.findViewById(R.id.finaces_item_subtitle);
            tvSubTitle.setText(item.getSubtitle());

            TextView tvValue = (TextView) itemView.findViewById(R.id.finaces_item_value);
            tvValue.setText(item.getValue());
        }
    }

    @Override
    public boolean hasShowContent() {
        return model != null;
    }

    @Override
    public void onClick(View v) {
        // Both start null, so a tap while model is null opens nothing and tracks a null point id.
        Uri uri = null;
        String pointId = null;

        ArrayMap<String, String> customizedUtParams = new ArrayMap<>();

        if (model != null) {
            // The title and the arrow both open the model's own URL under point id "button_dpzc".
            if (v.getId() == R.id.widget_workbench_block_finances_title || v.getId() == R.id.widget_workbench_block_finances_arrow) {
                uri = Uri.parse(model.getUrl());
                pointId = "button_dpzc";
            }

            if (model.getList() != null) {
                // index 表示项目位置， -1表示默认
                int index = -1;

                if (v.getId() == R.id.widget_workbench_block_finances_top_item) {
                    index = 0;
                } else if (v.getId() == R.id.widget_workbench_block_finances_bottom_item) {
                    index = 1;
                }

                // The bounds check keeps a one-item list safe: tapping the bottom item gives index
                // 1, and 1 < 1 fails, so uri stays null.
                if (index != -1 && index < model.getList().size()) {
                    uri = Uri.parse(model.getList().get(index).getUrl());

                    String type = model.getList().get(index).getType();
                    // The item type picks the tracking point. "ASSET" shares "button_dpzc" with
                    // the title, and an unknown type keeps the earlier point id.
                    if (type.equals("FUND")) {
                        pointId = "button_yulibao";
                    } else if (type.equals("LOAN")) {
                        pointId = "button_daikuan";
                    } else if (type.equals("ASSET")) {
                        pointId = "button_dpzc";
                    }
                }
            }
        }

        if (uri != null) {
            getEnvProvider().getUniformUriExecutor().execute(uri, UniformCallerOrigin.QN,  getEnvProvider().getAccountManager().getForeAccountUserId(), null);
        }

        // Tracking runs on every tap, including taps that open nothing, and sends an empty
        // parameter map.
        QnTrackUtil.ctrlClickWithParam("page_zjzxwidget", "a2115z.10355619", pointId, customizedUtParams);

    }

    public void onEventMainThread(WidgetController.FinancesWidgetInfoEvent event) {
        // Events with a null payload are ignored, so the previous model stays.
        if (event.getObj() != null) {
            model = (FinancesModel) event.getObj();

            LogUtil.e(TAG, "FinancesModel : " +model.toString());

            // If the view is not created yet, the model is still stored, so hasShowContent already
            // reports true.
            if (mView == null) {
                return;
            }

            if (model != null) {
                mView.setVisibility(View.VISIBLE);

                // 标题
                mTitleView.setText(model.getName());
                // 内容项
                if (model.getList() != null) {
                    int size = model.getList().size();
                    FinancesItem topItem = null;
                    FinancesItem bottomItem = null;
                    // With a one-element list, bottomItem stays null and the bottom view is left
                    // unchanged by bindItemView.
                    if (size > 0) {
                        topItem = model.getList().get(0);
                    }
                    if (size > 1) {
                        bottomItem = model.getList().get(1);
                    }
                    bindItemView(topItemView, topItem);
                    bindItemView(bottomItemView, bottomItem);
                }

                // model is non-null at this point, so this check always passes and the redraw is
                // always requested.
                if (hasShowContent()) {
                    requestInvalidate();
                }

            } else {
                mView.setVisibility(View.GONE);
            }
        }
    }
}
