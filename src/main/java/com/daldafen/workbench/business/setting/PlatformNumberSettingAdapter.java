/*
 * Feeds an ExpandableListView from a SparseArray of NumberInfoGroup, mapping group positions to
 * keys in ascending key order through keyAt. Each child row binds a NumberInfo to its name, a
 * no-permission label, a trend label, a new/hot tag and an add/remove button. The button carries
 * the NumberInfo as its tag and reports clicks to the listener passed in the constructor.
 * setNumberVisible finds a number by id within its category and sets its visibility, which the
 * activity uses to undo a failed change.
 */
package com.daldafen.workbench.business.setting;

import android.content.Context;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.widget.block.number.model.NumberInfo;
import com.daldafen.workbench.business.widget.block.number.model.NumberInfoGroup;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

public class PlatformNumberSettingAdapter extends BaseExpandableListAdapter {
    LayoutInflater inflater;
    private SparseArray<NumberInfoGroup> numberInfoGroups;
    private View.OnClickListener onClickListener;
    private Context mContext;

    static {
        ReportUtil.reportClassLoad(169312977);
    }

    public PlatformNumberSettingAdapter(Context context, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.onClickListener = onClickListener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * A null argument is ignored and the previous data is kept.
     */
    public void setNumberInfoGroups(SparseArray<NumberInfoGroup> numberInfoGroups) {
        if (numberInfoGroups != null) {
            this.numberInfoGroups = numberInfoGroups;
        }
    }

    /**
     * The category index is used as a SparseArray key, not as a position. Within that group, only
     * the first entry with the same number id is updated, and the loop then stops.
     */
    public void setNumberVisible(NumberInfo numberInfo, int visible) {
        if (numberInfo != null && numberInfo.getNumberId() != null && numberInfo.getCategoryIndex() <= numberInfoGroups.size()) {
            NumberInfoGroup numberInfoGroup = numberInfoGroups.get(numberInfo.getCategoryIndex());
            List<NumberInfo> numberInfos = numberInfoGroup.getNumberInfos();
            for (NumberInfo each : numberInfos) {
                if (each.getNumberId().longValue() == numberInfo.getNumberId().longValue()) {
                    each.setVisible(visible);
                    break;
                }
            }
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_workbench_widget_number_group, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        NumberInfoGroup group = getGroup(groupPosition);
        holder.tvName.setText(group.getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_workbench_number_setting_platform, null);
            holder = new ViewHolder(convertView, onClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NumberInfo numberInfo = getChild(groupPosition, childPosition);
        // A null child returns the row unbound, so a recycled view keeps whatever it showed
        // before.
        if (numberInfo == null) {
            return convertView;
        }
        holder.textName.setText(numberInfo.getName());
        boolean hasPermission = numberInfo.hasPermission();
        //没有权限
        holder.tvPermission.setVisibility(hasPermission ? View.GONE : View.VISIBLE);
        holder.tvTrend.setVisibility((hasPermission && !StringUtils.isBlank(numberInfo.getTrendParams())) ? View.VISIBLE : View.GONE);
        // Tag type 1 uses the "new" style, and any other positive type uses "hot". Zero or less,
        // or no permission, hides the tag.
        if (hasPermission && numberInfo.getTagType() > 0) {
            holder.imgTip.setVisibility(View.VISIBLE);
            holder.imgTip.setBackgroundResource(numberInfo.getTagType() == 1 ? R.drawable.shape_workbench_tag_new : R.drawable.bg_tag_hot);
            holder.imgTip.setText(numberInfo.getTagType() == 1 ? mContext.getText(R.string.tag_new) : mContext.getText(R.string.tag_hot));
        } else {
            holder.imgTip.setVisibility(View.GONE);
        }

        boolean visible = (numberInfo.getVisible() == 1);
        holder.switchButton.setSelected(visible);
        // A visible number stays activated even without permission so it can still be removed. For
        // example, visible 0 with no permission gives an inactive "add" button.
        holder.switchButton.setActivated(visible || hasPermission);
        holder.switchButton.setText(visible ? R.string.settings_remove_platform : R.string.aliyw_common_add);
        // The tag is what the activity's onClick reads to know which number was toggled.
        holder.switchButton.setTag(numberInfo);
        holder.divider.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public int getGroupCount() {
        // Zero until data has been set, so the list stays empty before the first load.
        return numberInfoGroups == null ? 0 : numberInfoGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        NumberInfoGroup group = getGroup(groupPosition);
        return group.getNumberInfos().size();
    }

    @Override
    public NumberInfoGroup getGroup(int groupPosition) {
        // Positions map to keys in ascending order. With keys {2, 5}, position 1 returns the group
        // stored under key 5.
        return numberInfoGroups == null ? null : numberInfoGroups.get(numberInfoGroups.keyAt(groupPosition));
    }

    @Override
    public NumberInfo getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getNumberInfos().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so the list view does not keep rows
        // by id across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows themselves are not selectable; all interaction goes through the switch button.
        return false;
    }

    static class GroupViewHolder {
        AppCompatTextView tvName;

        static {
            ReportUtil.reportClassLoad(1517768861);
        }

        public GroupViewHolder(View view) {
            tvName = (AppCompatTextView) view.findViewById(R.id.tv_name);
        }
    }

    static class ViewHolder {
        TextView textName;
        AppCompatTextView tvTrend;//趋势图
        TextView imgTip;
        AppCompatTextView switchButton;
        AppCompatTextView tvPermission;//没有权限
        View divider;

        static {
            ReportUtil.reportClassLoad(-193338236);
        }

        public ViewHolder(View view, View.OnClickListener onClickListener) {
            textName = (TextView) view.findViewById(R.id.text_name);
            tvTrend = (AppCompatTextView) view.findViewById(R.id.tv_trend);
            imgTip = (TextView) view.findViewById(R.id.img_tip);
            switchButton = (AppCompatTextView) view.findViewById(R.id.switch_button);
            tvPermission = (AppCompatTextView) view.findViewById(R.id.tv_permission);
            divider = view.findViewById(R.id.divider);
            // The listener is set once per inflated row, and recycled rows keep it, with only the
            // tag changing.
            switchButton.setOnClickListener(onClickListener);
        }
    }
}
