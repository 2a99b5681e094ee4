/*
 * Grid cell that opens the plugin center for the current account and marks unread plugin tags with
 * a blue dot. initView stores the adapter, wires the click and sets the dot from a per-account
 * preference. resetVew does nothing, so each binding relies on showBlueDot to set the dot again. A
 * click while the adapter's long-click flag is set only clears that flag.
 */
package com.daldafen.workbench.business.widget.block.number.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.component.GridViewAdapter;
import com.daldafen.workbench.component.GridViewItem;
import com.daldafen.workbench.component.GridViewItemBean;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;
import com.taobao.qui.cell.CeBubble;
import com.taobao.top.android.TrackConstants;

public class SetPluginView extends GridViewItem {

    private Context context;

    // UI
    public View root;
    TextView txtSettings;
    CeBubble icBlueDot;


    // adapter
    private GridViewAdapter adapter;

    static {
        ReportUtil.by(-2068618208);
    }

    public SetPluginView(Context context) {
        super(context);
        init(context);
    }

    public SetPluginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SetPluginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    @Override
    public void resetVew() {

    }

    /**
     * set the item UI content
     *
     * @param bean the data used to set the item UI
     */
    @Override
    public void initView(final GridViewItemBean bean) {
        adapter = getGridViewAdapter();
        root.setOnClickListener(listener);

        showBlueDot();
    }

    @Override
    public void injectSubView(View view) {
        // Binds through the passed view; root is the whole clickable cell.
        root = view.findViewById(R.id.data_layout);
        txtSettings = (TextView) view.findViewById(R.id.icon_name);
        icBlueDot = (CeBubble) view.findViewById(R.id.ic_blue_dot);
    }



    private OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            if (adapter.getLongClickFlag() == GridViewAdapter.DEFAULT_VALUE) {

                QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "plug_in_add_entry");

                TrackHelper trackHelper = new TrackHelper();
                trackHelper.trackLogs(AppModule.HOME, "slot_config" + TrackConstants.ACTION_CLICK_POSTFIX);

                // With no current account nothing opens, although the tracking events above have
                // already been sent.
                Account account = OpenAccountCompatible.getCurrentAccount();
                if (account != null) {
                    Bundle bundle = new Bundle();
                    // The plugin center receives the user id under key_user_id.
                    bundle.putLong("key_user_id",account.getUserId());

                    UIPageRouter.startActivity(context, "plugin_center",bundle);
                }
            } else {
                adapter.clearLongClickFlag();
            }
        }
    };

    private void showBlueDot(){

        // Stays false, so the dot is hidden, when there is no current account or the preference is
        // unset.
        boolean unread = false;
        Account account = OpenAccountCompatible.getCurrentAccount();
        if (account != null){
            unread = PriviVel.account(String.valueOf(account.getUserId())).getBoolean("plugin_tags_unread", false);
        }

        if (unread)
        {
            // While the dot is shown, labels longer than five characters are cut to five with an
            // ellipsis; shorter labels are unchanged.
            if (txtSettings.getText().length() > 5){
                txtSettings.setText(StringUtils.subStringWithEllipsis(txtSettings.getText().toString(), 0, 5));
            }

            Utils.setVisibilitySafe(icBlueDot, true);
        }
        else
        {
            Utils.setVisibilitySafe(icBlueDot, false);
        }
    }
}
