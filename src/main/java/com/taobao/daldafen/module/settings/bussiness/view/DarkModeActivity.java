/*
 * Lets the user either follow the system theme or fix dark or normal mode. onCreate builds a
 * two-entry mode list, marks the stored mode as selected, and hides that list while follow-system
 * is on. Both the switch and the list go through setMode. setMode tracks the change, stores it in
 * DarkModeController and moves the selection mark.
 */
package com.taobao.daldafen.module.settings.bussiness.view;

import android.content.Context;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.QnRecyclerBaseAdapter;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.QnViewHolder;
import com.alibaba.icbu.alisupplier.config.DarkModeController;
import com.alibaba.icbu.app.seller.R;
import com.taobao.qui.component.menuitem.CoMenuNormalView;
import com.taobao.qui.component.menuitem.CoMenuSwitchView;

import java.util.LinkedList;
import java.util.List;

@RouteScheme(scheme_host = "darkmode")
public class DarkModeActivity extends BaseFragmentActivity {

    private ModeSelectAdapter modeSelectAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_darkmode);

        final LinearLayout manual_select_group = (LinearLayout) findViewById(R.id.manual_select_group);
        CoMenuSwitchView follow_system_btn = (CoMenuSwitchView) findViewById(R.id.follow_system_btn);
        RecyclerView mode_list_view = (RecyclerView) findViewById(R.id.mode_list_view);

        // The manual list is visible only while the stored mode does not follow the system.
        manual_select_group.setVisibility(DarkModeController.isFollowSystem() ? View.GONE : View.VISIBLE);

        // Dark is listed first and normal second. ModeData pairs each DarkModeController code with
        // its label.
        LinkedList<ModeData> modeList = new LinkedList<>();
        modeList.add(new ModeData(DarkModeController.DARK_MODE_ON, getString(R.string.asc_setting_darkmode)));
        modeList.add(new ModeData(DarkModeController.DARK_MODE_OFF, getString(R.string.asc_darkmode_normal)));

        modeSelectAdapter = new ModeSelectAdapter(this, R.layout.item_settings_select_dark_mode, modeList);
        modeSelectAdapter.setSelectMode(DarkModeController.getMode());
        // Tapping a row applies that row's code directly, even when it is already the current
        // mode.
        modeSelectAdapter.setOnItemClickListener((QnRecyclerBaseAdapter.OnItemClickListener<ModeData>) (group, view, data, i) -> setMode(data.modeCode));

        mode_list_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mode_list_view.setAdapter(modeSelectAdapter);


        follow_system_btn.setChecked(DarkModeController.isFollowSystem());
        // The switch branches on the stored state, not on its own checked state. Turning
        // follow-system off fixes whatever the system shows now, so a device in dark theme moves
        // to DARK_MODE_ON and the look does not change.
        follow_system_btn.setOnClickListener(view -> {
            if (DarkModeController.isFollowSystem()) {
                setMode(DarkModeController.isDarkMode(DarkModeActivity.this) ? DarkModeController.DARK_MODE_ON : DarkModeController.DARK_MODE_OFF);
                manual_select_group.setVisibility(View.VISIBLE);
            } else {
                // Turning follow-system on stores DARK_MODE_SYSTEM and hides the manual list.
                setMode(DarkModeController.DARK_MODE_SYSTEM);
                manual_select_group.setVisibility(View.GONE);
            }
        });
    }

    public void setMode(int modeCode) {
        // The from value is read before the new code is stored, so the event records the old and
        // the new mode.
        IcbuTrack.icbuMonitorTrack("darkModeFollowSystem", new TrackMap("from", String.valueOf(DarkModeController.getMode()))
                .addMap("to", String.valueOf(modeCode))
        );
        DarkModeController.setMode(modeCode);
        modeSelectAdapter.setSelectMode(modeCode);
        // This second pass runs only for the system code; fixed modes are stored once.
        if (modeCode == DarkModeController.DARK_MODE_SYSTEM) {
            //先切到普通模式再设回跟随系统
            DarkModeController.setMode(DarkModeController.DARK_MODE_OFF);
            DarkModeController.setMode(modeCode);
        }
    }

    public static class ModeSelectAdapter extends QnRecyclerBaseAdapter<ModeData> {

        /**
         * The default is normal mode until onCreate passes in the stored mode.
         */
        private int selectMode = DarkModeController.DARK_MODE_OFF;

        public ModeSelectAdapter(Context context, int layoutResId, List<ModeData> mData) {
            super(context, layoutResId, mData);
        }

        @Override
        public void convertView(QnViewHolder holder, ModeData data) {
            CoMenuNormalView convertView = (CoMenuNormalView) holder.getConvertView();
            convertView.setText(data.modeName);
            convertView.setRightImageIconText(mContext.getString(R.string.ic_right));
            convertView.setRightImageIconTextColor(mContext.getResources().getColor(R.color.ui_common_disable_text_color));
            // The navigation mark is drawn only on the row whose code equals selectMode.
            convertView.setNeedNav(selectMode == data.modeCode);
            // The last row's bottom line spans the full width, and other rows are indented by the
            // common margin. With two modes, row 1 gets margin 0 and row 0 gets the indent.
            if (holder.getViewPosition() == getItemCount() - 1) {
                convertView.setBottomLineMarginLeft(0);
            } else {
                convertView.setBottomLineMarginLeft(convertView.getContext().getResources().getDimensionPixelSize(R.dimen.common_margin));
            }
        }

        public void setSelectMode(int selectMode) {
            this.selectMode = selectMode;
        }
    }

    public static class ModeData {
        int modeCode;
        String modeName;

        public ModeData(int modeCode, String modeName) {
            this.modeCode = modeCode;
            this.modeName = modeName;
        }
    }
}
