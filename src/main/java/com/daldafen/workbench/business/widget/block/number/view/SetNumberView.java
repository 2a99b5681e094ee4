/*
 * Grid cell that opens PlatformNumberSettingActivity and shows a tips bubble when a
 * BlockNumberAdapter asks for it. injectSubView binds the button and the bubble, and initView
 * stores the adapter and wires the click. resetVew makes the button visible again and refreshes
 * the bubble. As in the number cells, a click while the adapter's long-click flag is set only
 * clears that flag.
 */
package com.daldafen.workbench.business.widget.block.number.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackHelper;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.setting.PlatformNumberSettingActivity;
import com.daldafen.workbench.business.widget.block.number.adapter.BlockNumberAdapter;
import com.daldafen.workbench.component.GridViewAdapter;
import com.daldafen.workbench.component.GridViewItem;
import com.daldafen.workbench.component.GridViewItemBean;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qui.cell.CeBubble;
import com.taobao.top.android.TrackConstants;

public class SetNumberView extends GridViewItem {

    private Context context;

    // UI
    public View setNumber;
    CeBubble imgTip;


    // adapter
    private GridViewAdapter adapter;

    static {
        ReportUtil.by(-2073766602);
    }

    public SetNumberView(Context context) {
        super(context);
        init(context);
    }

    public SetNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SetNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
    }

    /**
     * clear information from last initView();
     */
    @Override
    public void resetVew() {
        // setNumber is null until injectSubView has run, hence the check.
        if (null != setNumber) {
            setNumber.setVisibility(View.VISIBLE);
        }
        // Before the first initView the adapter is still null, so instanceof is false and the
        // bubble is left as it is.
        initTipImg();
    }

    /**
     * set the item UI content
     *
     * @param bean the data used to set the item UI
     */
    @Override
    public void initView(final GridViewItemBean bean) {
        adapter = getGridViewAdapter();
        setNumber.setOnClickListener(listener);

        initTipImg();
    }

    @Override
    public void injectSubView(View view) {
        setNumber = view.findViewById(R.id.setNumber);
        imgTip = (CeBubble) view.findViewById(R.id.img_tip);
    }

    private void initTipImg() {
        // Only a BlockNumberAdapter decides on the tips; with any other adapter the bubble's
        // visibility is not touched.
        if (adapter instanceof BlockNumberAdapter) {
            BlockNumberAdapter numberAdapter = (BlockNumberAdapter) adapter;
            imgTip.setVisibility(numberAdapter.isNeedShowTips() ? View.VISIBLE : View.GONE);
        }
    }

    private OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Outside edit mode, the click sends two tracking events and starts the settings
            // screen. Inside edit mode, it only ends edit mode.
            if (adapter.getLongClickFlag() == GridViewAdapter.DEFAULT_VALUE) {
                TrackHelper trackHelper = new TrackHelper();
                trackHelper.trackLogs(AppModule.HOME, "num_info_config" + TrackConstants.ACTION_CLICK_POSTFIX);

                Intent numberSettingIntent = new Intent(context, PlatformNumberSettingActivity.class);
                context.startActivity(numberSettingIntent);

                QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "Widget_Data_Btn_Add");
            } else {
                adapter.clearLongClickFlag();
            }
        }
    };
}
