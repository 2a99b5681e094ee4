/*
 * Shows three task counts on a workbench block and opens the task plugin when one of the count
 * areas is tapped. The constructor registers the block on MsgBus, so each
 * HomeController.ETaskNumberEvent reaches onEventMainThread, which writes the counts into the text
 * views that onCreateView looked up. On its first run, onResume registers a WormHole receiver for
 * "worklink_ticket_count". Whenever that receiver gets data it asks HomeController to reload the
 * visible widgets. onRefresh makes the same reload call with the flag set to true, and onDestroy
 * undoes both registrations.
 */
package com.daldafen.workbench.business.widget.block.etask;

import android.content.Context;
import android.content.Intent;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.resource.wormhole.WormHoleUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.widget.block.WorkbenchBlock;
import com.daldafen.workbench.controller.HomeController;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONObject;

public class BlockETask extends WorkbenchBlock {
    /**
     * Log tag, used only when building or submitting the click jump throws.
     */
    private final String sTAG = "BlockETask";

    /**
     * These views are assigned in onCreateView. The three layouts are the click targets, and the
     * matching text views show the counts from ETaskNumberEvent.
     */
    View layoutNeedHandle;
    AppCompatTextView tvNeedHandle;

    View layoutHandling;
    AppCompatTextView tvHandling;

    View layoutGroupNeedHandle;
    AppCompatTextView tvGroupNeedHandle;

    /**
     * Created on the first onResume and never cleared, so later resumes skip registration;
     * onDestroy unregisters it.
     */
    private WormHoleUtils.WormHoleReceiver wormHoleReceiver;

    static {
        ReportUtil.by(293204088);
    }

    public BlockETask(WorkbenchItem workbenchItem) {
        super(workbenchItem);

        // Needed for onEventMainThread to receive count events; onDestroy pairs it with
        // unregister.
        MsgBus.register(this);

    }

    @Override
    public void onDestroy() {
        MsgBus.unregister(this);

        // The receiver exists only once onResume has run, so a block destroyed before that has
        // nothing to unregister.
        if (wormHoleReceiver != null) {
            AppContext.getInstance().getContext().unregisterReceiver(wormHoleReceiver);
        }
    }

    @Override
    public void onPause() {}

    @Override
    public void onResume() {
        if (wormHoleReceiver == null) {
            // The foreground account user id is read once, when the receiver is built, and stays
            // fixed for the receiver's lifetime.
            wormHoleReceiver = new WormHoleUtils.WormHoleReceiver(getEnvProvider().getAccountManager().getForeAccountUserId(), "worklink_ticket_count", new WormHoleUtils.MyDataProcesser() {
                @Override
                public boolean processMyData(Context context, Intent intent, String data) {
                    // The broadcast payload is ignored; any delivery triggers a reload with false,
                    // whereas onRefresh passes true.
                    getEnvProvider().getHomeController().loadVisibleWidgets(getEnvProvider().getAccountManager().getForeAccountUserId(), false);
                    return true;
                }
            });
            WormHoleUtils.register(AppContext.getInstance().getContext(), wormHoleReceiver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.widget_workbench_block_e_task, container, false);

        layoutNeedHandle = rootView.findViewById(R.id.task_layout_need_handle);
        tvNeedHandle = (AppCompatTextView) rootView.findViewById(R.id.task_tv_need_handle);
        tvHandling = (AppCompatTextView) rootView.findViewById(R.id.task_tv_handling);
        layoutGroupNeedHandle = rootView.findViewById(R.id.task_layout_group_need_handle);
        tvGroupNeedHandle = (AppCompatTextView) rootView.findViewById(R.id.task_tv_group_need_handle);
        layoutHandling = rootView.findViewById(R.id.task_layout_handling);

        // Must run after the lookups above, because initView attaches listeners to these layout
        // fields.
        initView();
        return rootView;
    }



    private void initView() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject taskObj = new JSONObject();
                    JSONObject extraDateObj = new JSONObject();

                    // The view id picks the payload: need-handle gives type "unHandle", handling
                    // gives type "handling", both with listType "myTask", and the group layout
                    // sets only listType "workGroup". For example, tapping the handling layout
                    // sends {"extraData":{"type":"handling","listType":"myTask"}}.
                    int id = view.getId();
                    if (id == R.id.task_layout_need_handle) {
                        extraDateObj.put("type", "unHandle");
                        extraDateObj.put("listType", "myTask");
                    } else if (id == R.id.task_layout_handling) {
                        extraDateObj.put("type", "handling");
                        extraDateObj.put("listType", "myTask");
                    } else if (id == R.id.task_layout_group_need_handle) {
                        extraDateObj.put("listType", "workGroup");
                    }

                    // Any other id leaves extraData as an empty object.
                    taskObj.put("extraData", extraDateObj);

                    getEnvProvider().getHomeController().submitJump2TaskPlugin(taskObj,  getEnvProvider().getAccountManager().getForeAccountUserId());
                } catch (Exception ex) {
                    // A failure from building or submitting the JSON only logs its message, and no
                    // jump happens.
                    LogUtil.e(sTAG, ex.getMessage());
                }
            }
        };


        layoutHandling.setOnClickListener(clickListener);
        layoutGroupNeedHandle.setOnClickListener(clickListener);
        layoutNeedHandle.setOnClickListener(clickListener);
    }



    @Override
    public void onRefresh() {
        getEnvProvider().getHomeController().loadVisibleWidgets(getEnvProvider().getAccountManager().getForeAccountUserId(),  true);
    }

    @Override
    public boolean hasShowContent() {
        // Always true, so the block counts as having content even before any counts arrive.
        return true;
    }

    /**
     * May arrive before onCreateView, while the views are still null; setCountText skips null
     * views.
     */
    public void onEventMainThread(HomeController.ETaskNumberEvent event) {
        setCountText(tvNeedHandle, event.needHandleCount);
        setCountText(tvHandling, event.handlingCount);
        setCountText(tvGroupNeedHandle, event.groupNeedHandleCount);
    }



    /**
     * A null count leaves the existing text, and negatives display as "0": -1 shows "0", 7 shows
     * "7".
     */
    private void setCountText(TextView textView, Integer num) {
        if (textView == null) return;

        if (num != null) {
            if (num < 0) {
                textView.setText("0");
            } else {
                textView.setText(String.valueOf(num));
            }
        }
    }
}
