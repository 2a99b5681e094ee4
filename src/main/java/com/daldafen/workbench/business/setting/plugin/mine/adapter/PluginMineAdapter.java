/*
 * Backs an expandable list of the user's plugins: each MultiPluginGroup is a header row, and each
 * of its MultiPlugin entries is a child row. setData supplies the groups, and the list view pulls
 * counts, items and recycled rows through the BaseExpandableListAdapter overrides. The click
 * listener passed in at construction is attached to each group's more label, each plugin row and
 * each row's add/remove button. The bound group or plugin is left on those views under
 * R.id.TAG_VALUE for the listener to read. updatePluginVisible edits the shared plugin objects in
 * place. Expiry labels are measured against a server time taken once in the constructor and are
 * cached per expire time.
 */
package com.daldafen.workbench.business.setting.plugin.mine.adapter;

import android.content.Context;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.Html;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPluginGroup;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPluginsGroupDes;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.utils.DimenUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.util.DateFormatUtils;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;

import java.util.ArrayList;
import java.util.List;

public class PluginMineAdapter extends BaseExpandableListAdapter {

    private Context context;

    private List<MultiPluginGroup> groups;

    private View.OnClickListener onClickListener;

    /**
     * Works with the account checks in getGroupView to decide whether group headers show the more
     * label. It starts true, so the label can appear until setHasFWPlugin(false) is called.
     */
    private boolean hasFWPlugin = true;

    /**
     * Shared image options for plugin icons loaded from a URL: a rounded-corner effect, square at
     * the common icon width, with a 6dp radius. Built once in the constructor.
     */
    private IImageLoader.LoadParmas mLoadParmas;

    static {
        ReportUtil.by(1361279155);
    }

    public PluginMineAdapter(Context context, View.OnClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;

        // Captured only once, so every expiry label is relative to when the adapter was created,
        // not to when a row is drawn.
        currentTime = TimeManager.getCorrectServerTime();

        int width = (int) context.getResources().getDimension(R.dimen.common_icon_width);
        mLoadParmas = new IImageLoader.LoadParmas();
        List<IImageEffect> effectList = new ArrayList<IImageEffect>();
        effectList.add(new RoundedCornersImageEffect(width, width, DimenUtils.dp2px(6.0f)));
        mLoadParmas.effectList = effectList;
    }

    /**
     * Keeps the caller's list reference as is and does not notify the view; updatePluginVisible
     * later modifies the same plugin objects.
     */
    public void setData(List<MultiPluginGroup> groups) {
        this.groups = groups;
    }

    public List<MultiPluginGroup> getData(){
        return groups;
    }

    public void setHasFWPlugin(boolean hasFWPlugin) {
        this.hasFWPlugin = hasFWPlugin;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An out-of-range position gives a null group and therefore zero children.
        MultiPluginGroup mTopList = getGroup(groupPosition);
        return mTopList == null ? 0 : mTopList.getPlugins().size();
    }

    @Override
    public MultiPluginGroup getGroup(int groupPosition) {
        // Out-of-range positions, including any position before data is set, return null instead
        // of throwing.
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            return null;
        }
        return groups.get(groupPosition);
    }

    @Override
    public MultiPlugin getChild(int groupPosition, int childPosition) {
        // Unlike getGroup this has no range guard, so both positions must lie within getGroupCount
        // and getChildrenCount.
        return getGroup(groupPosition).getPlugins().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false: an id names a slot,
        // not a particular plugin.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MultiPluginGroup group = getGroup(groupPosition);
        // Nothing to bind for an out-of-range group; the recycled view, possibly null, is returned
        // unchanged.
        if (group == null) {
            return convertView;
        }

        GroupHolder viewHolder = null;

        if (convertView != null && (convertView.getTag() instanceof GroupHolder)) {
            viewHolder = (GroupHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_workbench_plugin_center_mine_plugin_group, parent, false);
            viewHolder = new GroupHolder(convertView, onClickListener);
            convertView.setTag(viewHolder);
        }

        // The first header hides its divider, and every later header shows it.
        if (groupPosition == 0) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        // The more label is updated only for these three account kinds. For any other account, its
        // visibility and tag stay as the inflated or recycled view left them.
        if (AccountHelper.is1688Count(OpenAccountCompatible.getCurrentAccount())
                || AccountManager.getInstance().isEnterprise() || AccountHelper.isIcbuAccount(OpenAccountCompatible.getCurrentAccount())) {

            MultiPluginsGroupDes des = group.getMultiPluginsGroupDes();
            // Shown only when hasFWPlugin is set and the group's description yields a category.
            // The group goes into the tag so the click listener knows which group was tapped, and
            // the tag is cleared when the label is hidden.
            if (hasFWPlugin && des != null && des.matchFwCategory() != null) {
                viewHolder.tvMore.setVisibility(View.VISIBLE);
                viewHolder.tvMore.setTag(R.id.TAG_VALUE, group);
            } else {
                viewHolder.tvMore.setVisibility(View.GONE);
                viewHolder.tvMore.setTag(R.id.TAG_VALUE, null);
            }
        }
        // The header title is the category name of the group's first plugin, so every group must
        // hold at least one plugin.
        viewHolder.groupName.setText(group.getPlugins().get(0).getCategoryName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        MultiPlugin plugin = getChild(groupPosition, childPosition);
        if (plugin == null) {
            return convertView;
        }

        PluginViewHolder viewHolder = null;

        if (convertView != null && (convertView.getTag() instanceof PluginViewHolder)) {
            viewHolder = (PluginViewHolder) convertView.getTag(R.id.TAG_VIEW_POINTS);
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_workbench_plugin_center_mine, parent, false);
            viewHolder = new PluginViewHolder(convertView, onClickListener);
            convertView.setTag(R.id.TAG_VIEW_POINTS, viewHolder);
        }

        // Without permission the permission notice shows, the hot/new tag below stays hidden, and
        // the switch is activated only if the plugin is already visible.
        boolean hasPermission = plugin.hasPermission();
        Utils.setVisibilitySafe(viewHolder.tvPermission, !hasPermission);

        if (plugin.isShangpin() || plugin.isJiaoyi()) {
            // 订制插件，处理方式和其他的插件不一样

            if (plugin.isOther()) {
                viewHolder.defaultPluginText.setVisibility(View.GONE);
            } else {
                viewHolder.defaultPluginText.setVisibility(View.VISIBLE);
                viewHolder.defaultPluginText.setText(plugin.getName());
            }

            // For these two kinds, the title and icon come from Utils and bundled drawables rather
            // than from the plugin's own name and icon URL.
            if (plugin.isShangpin()) {
                viewHolder.nameText.setText(Utils.getShangpinName());
                viewHolder.pluginIcon.setImageResource(R.drawable.appicon_shangpinguanli);
            } else if (plugin.isJiaoyi()) {
                viewHolder.nameText.setText(Utils.getJiaoyiName());
                viewHolder.pluginIcon.setImageResource(R.drawable.appicon_jiaoyiguanli);
            }

        } else { // 普通插件
            viewHolder.defaultPluginText.setVisibility(View.GONE);
            // Only regular plugins load their icon from a URL, using the rounded-corner options
            // built in the constructor.
            ImageLoaderUtils.displayImage(plugin.getIconUrl(), viewHolder.pluginIcon, mLoadParmas);
            viewHolder.nameText.setText(plugin.getName());

            // Hot takes precedence over new when both apply. Either tag is visible only with
            // permission, so a hot plugin without permission shows no tag.
            if (plugin.needShowHot()) {
                viewHolder.tagText.setText(context.getText(R.string.tag_hot));
                viewHolder.tagText.setBackgroundResource(R.drawable.bg_tag_hot);
                Utils.setVisibilitySafe(viewHolder.tagText, hasPermission);
            } else if (plugin.needShownNew()) {
                viewHolder.tagText.setText(context.getText(R.string.tag_new));
                viewHolder.tagText.setBackgroundResource(R.drawable.shape_workbench_tag_new);
                Utils.setVisibilitySafe(viewHolder.tagText, hasPermission);
            } else {
                Utils.setVisibilitySafe(viewHolder.tagText, false);
            }
        }

        // Other plugins show neither the slot nor the expiry. Among the rest, official plugins
        // (isOfficial == 1) get the slot name inside the official string and never an expiry line.
        if (plugin.isOther()) {
            viewHolder.usableText.setVisibility(View.GONE);
            viewHolder.groupText.setVisibility(View.GONE);
        } else {
            viewHolder.groupText.setVisibility(View.VISIBLE);

            if (plugin.getIsOfficial() != null && plugin.getIsOfficial().intValue() == 1) {
                viewHolder.groupText.setText(context.getResources().getString(R.string.platform_plugin_setting_official, plugin.getSlotName()));
                viewHolder.usableText.setVisibility(View.GONE);
            } else {
                viewHolder.groupText.setText(plugin.getSlotName());
                // A null or zero expire time means no expiry line. Any other value goes through
                // genDataStrFromCache, whose font tags Html.fromHtml turns into colored spans.
                if (plugin.getExpireTime() == null || plugin.getExpireTime() == 0) {
                    viewHolder.usableText.setVisibility(View.GONE);
                } else {
                    viewHolder.usableText.setVisibility(View.VISIBLE);
                    viewHolder.usableText.setText(Html.fromHtml(genDataStrFromCache(plugin.getExpireTime())));
                }
            }
        }

        // Example: visible 1 without permission gives an activated, selected button with the
        // remove text. Visible 0 with permission gives activated, not selected, with the add text.
        // Visible 0 without permission gives neither state. The plugin tag tells the click
        // listener what to toggle.
        viewHolder.switchButton.setActivated(hasPermission || plugin.getVisible() == 1);
        viewHolder.switchButton.setSelected(plugin.getVisible() == 1);
        viewHolder.switchButton.setText(plugin.getVisible() == 1 ? R.string.settings_remove_platform
                : R.string.aliyw_common_add);
        viewHolder.switchButton.setTag(R.id.TAG_VALUE, plugin);

        // Neither branch draws the divider: GONE on the last child also frees its space, while
        // INVISIBLE on the others keeps it.
        if (isLastChild) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.INVISIBLE);
        }
        // The row itself also carries the plugin, because the same listener is attached to the
        // whole row.
        convertView.setTag(R.id.TAG_VALUE, plugin);

        return convertView;
    }

    /**
     * Created lazily on first use. Holds up to 30 rendered labels keyed by expire time in
     * milliseconds, dropping the least recently used first.
     */
    private LruCache<Long, String> dateStrCache;
    /**
     * The zero initializer runs before the constructor body, so the server time assigned in the
     * constructor is the value used here.
     */
    private long currentTime = 0;

    /**
     * Builds the HTML expiry label for an expire time in milliseconds. More than 15 days ahead
     * gives the formatted date plus the expire suffix, and a past time gives the red expired text.
     * Otherwise the remaining days are rounded up by one: 36 hours left is 129,600,000 ms, divided
     * by 86,400,000 gives 1, plus 1 gives 2 days, and exactly 15 days left gives 16. A cached
     * label is not recomputed unless it is evicted.
     */
    private String genDataStrFromCache(long time) {
        if (dateStrCache == null) {
            dateStrCache = new LruCache<Long, String>(30);
        }
        String dateStr = dateStrCache.get(time);
        if (dateStr == null) {
            String dateExpire = null;
            if (time - currentTime > 15 * 24 * 3600 * 1000l) {
                String date = DateFormatUtils.format(time, context.getString(R.string.workbench_plugin_date));
                dateStr = date + context.getString(R.string.workbench_plugin_date_expire);
            } else if (currentTime > time) {
                dateExpire = "<font color=\"#f23c3c\">" + "已过期" + "</font>";
                dateStr = dateExpire;
            } else {
                dateExpire = "<font color=\"#f23c3c\">"
                        + ((time - currentTime) / (24 * 3600 * 1000) + 1)
                        + "天</font><font color=\"#999999\">到期</font>";
                dateStr = "<font color=\"#999999\">" + "还有" + "</font>"
                        + dateExpire;

            }
            if (dateStr != null) {
                dateStrCache.put(time, dateStr);
            }
        }

        return dateStr;
    }

    /**
     * Sets visible to 1 or 0 on every plugin whose id matches, across all groups, so a plugin
     * listed in several groups changes everywhere. Only the data changes; rows show the new state
     * when the list is redrawn. setData must already have supplied the groups.
     */
    public void updatePluginVisible(long pluginId, boolean visiable) {

        for (MultiPluginGroup group : groups) {
            for (MultiPlugin plugin : group.getPlugins()) {
                if (plugin.getPluginId().longValue() == pluginId) {
                    plugin.setVisible(visiable ? 1 : 0);
                }
            }
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Cached views of a group header, stored as the view's plain tag so a recycled header can be
     * reused. Clicks on the more label go straight to the adapter's shared listener.
     */
    static class GroupHolder {
        public AppCompatTextView groupName;
        View divider;
        AppCompatTextView tvMore;

        static {
            ReportUtil.by(2011529850);
        }

        public GroupHolder(View v, View.OnClickListener onClickListener) {
            groupName = (AppCompatTextView) v.findViewById(R.id.text_group_name);
            tvMore = (AppCompatTextView) v.findViewById(R.id.text_more);
            tvMore.setOnClickListener(onClickListener);
            divider = v.findViewById(R.id.divider);
        }
    }

    /**
     * Cached views of a plugin row. The whole row and its switch button both report clicks to the
     * shared listener, and getChildView tags each of them with the row's plugin under
     * R.id.TAG_VALUE.
     */
    static class PluginViewHolder {
        View groupLayout;
        ImageView pluginIcon;
        TextView tagText;
        AppCompatTextView nameText;
        AppCompatTextView usableText;
        AppCompatTextView groupText;
        AppCompatTextView switchButton;
        AppCompatTextView tvPermission;
        AppCompatTextView defaultPluginText;
        View divider;

        static {
            ReportUtil.by(-1824396235);
        }

        public PluginViewHolder(View v, View.OnClickListener onClickListener) {
            groupLayout = v.findViewById(R.id.lyt_group);
            switchButton = (AppCompatTextView) v.findViewById(R.id.item_workbench_plugin_center_mine_switch_button);
            pluginIcon = (ImageView) v.findViewById(R.id.item_workbench_plugin_center_mine_icon);
            tagText = (TextView) v.findViewById(R.id.tag_tv);
            nameText = (AppCompatTextView) v.findViewById(R.id.text_name);
            defaultPluginText = (AppCompatTextView) v.findViewById(R.id.tv_default_plugin);
            groupText = (AppCompatTextView) v.findViewById(R.id.text_group);
            usableText = (AppCompatTextView) v.findViewById(R.id.text_usable);
            tvPermission = (AppCompatTextView) v.findViewById(R.id.tv_permission);
            divider = v.findViewById(R.id.divider);

            v.setOnClickListener(onClickListener);
            switchButton.setOnClickListener(onClickListener);
        }
    }
}
