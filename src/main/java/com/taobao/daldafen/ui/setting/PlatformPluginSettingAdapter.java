/*
 * Feeds an ExpandableListView with plugin groups. Each group becomes a header row, and each
 * MultiPlugin becomes a child row showing its icon, name, tag, slot, expiry and an add/remove
 * button. Callers hand in the list through setData and may flip hasFWPlugin; the header and child
 * bind methods read these fields every time they run. One click listener, given at construction,
 * is attached to the header's more link, to each plugin row and to each row's button, and each of
 * those views carries its model under R.id.TAG_VALUE. Expiry labels are measured against a server
 * time captured once in the constructor and are memoised per expiry timestamp.
 */
package com.taobao.daldafen.ui.setting;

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
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPluginGroup;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPluginsGroupDes;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.util.DateFormatUtils;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

public class PlatformPluginSettingAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Created lazily by genDataStrFromCache; maps an expiry timestamp in milliseconds to its
     * rendered label.
     */
    private LruCache<Long, String> dateStrCache;
    private List<MultiPluginGroup> groups;
    private View.OnClickListener onClickListener;
    /**
     * Defaults to true; when false, the more link is hidden on every group header whatever the
     * group's descriptor says.
     */
    private boolean hasFWPlugin = true;
    /**
     * Corner radius in pixels for plugin icons, read from the application context's resources
     * rather than the adapter's context.
     */
    final int RADIUS = (int) AppContext.getInstance().getContext().getResources().getDimension(R.dimen.share_round_img_angel);
    /**
     * Server time fixed at construction; every expiry label is measured against this value, so
     * labels do not advance while the adapter lives.
     */
    private long currentTime = 0;
    /**
     * Shared by every remote icon load, so each icon gets the same rounded-corner effect.
     */
    private IImageLoader.LoadParmas mLoadParmas;

    static {
        ReportUtil.by(823217458);
    }

    public PlatformPluginSettingAdapter(Context context, View.OnClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
        currentTime = TimeManager.getCorrectServerTime();
        int w = (int) context.getResources().getDimension(R.dimen.common_icon_width);
        mLoadParmas = new IImageLoader.LoadParmas();
        List<IImageEffect> iImageEffects = new ArrayList<IImageEffect>();
        // Width and height are both common_icon_width, so the effect targets a square icon with
        // RADIUS corners.
        iImageEffects.add(new RoundedCornersImageEffect(w, w, RADIUS));
        mLoadParmas.effectList = iImageEffects;
    }

    /**
     * The list is kept by reference, and this method does not call notifyDataSetChanged, so
     * callers must refresh the view themselves.
     */
    public void setData(List<MultiPluginGroup> groups) {
        this.groups = groups;
    }

    public List<MultiPluginGroup> getData() {
        return groups;
    }

    public void setHasFWPlugin(boolean hasFWPlugin) {
        this.hasFWPlugin = hasFWPlugin;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the adapter can be attached before setData is
        // called.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        MultiPluginGroup group = getGroup(groupPosition);
        // An out-of-range position yields no group and so zero children; a group that is present
        // must have a non-null plugin list.
        return group == null ? 0 : group.getPlugins().size();
    }

    @Override
    public MultiPluginGroup getGroup(int groupPosition) {
        // Any position outside 0..count-1, including every position while groups is null, returns
        // null instead of throwing.
        if (groupPosition >= 0 && groupPosition < getGroupCount()) {
            return groups.get(groupPosition);
        }
        return null;
    }

    @Override
    public MultiPlugin getChild(int groupPosition, int childPosition) {
        // Unlike getGroup, this does no bounds check, so positions must come from the counts
        // reported above.
        return getGroup(groupPosition).getPlugins().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are bare positions, which is why hasStableIds returns false.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MultiPluginGroup group = getGroup(groupPosition);
        if (group == null) {
            return convertView;
        }

        GroupHolder groupHolder = null;
        // A recycled view is reused only if its plain tag holds a GroupHolder; otherwise a fresh
        // header is inflated and given a new holder.
        if (convertView == null || !(convertView.getTag() instanceof GroupHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_slot_group, parent, false);
            groupHolder = new GroupHolder(convertView, onClickListener);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // The first header hides its divider; every later one shows it, separating it from the
        // previous group's children.
        if (groupPosition == 0) {
            groupHolder.divider.setVisibility(View.GONE);
        } else {
            groupHolder.divider.setVisibility(View.VISIBLE);
        }

        MultiPluginsGroupDes multiPluginsGroupDes = group.getMultiPluginsGroupDes();

        // The more link appears only when hasFWPlugin is set, the group has a descriptor, and
        // matchFwCategory() on it returns non-null.
        if (hasFWPlugin && multiPluginsGroupDes != null && multiPluginsGroupDes.matchFwCategory() != null) {
            groupHolder.tvMore.setVisibility(View.VISIBLE);
            groupHolder.tvMore.setTag(R.id.TAG_VALUE, group);
        } else {
            groupHolder.tvMore.setVisibility(View.GONE);
            // Clearing the tag keeps a recycled header from passing an old group to the click
            // listener.
            groupHolder.tvMore.setTag(R.id.TAG_VALUE, null);
        }
        // The header title is the category name of the group's first plugin, so every displayed
        // group needs at least one plugin.
        groupHolder.groupName.setText(group.getPlugins().get(0).getCategoryName());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MultiPlugin plugin = getChild(groupPosition, childPosition);
        if (plugin == null) {
            return convertView;
        }

        PluginViewHolder groupPluginHolder = null;
        if (convertView == null || !(convertView.getTag() instanceof PluginViewHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_setting_group_plugin, parent, false);
            groupPluginHolder = new PluginViewHolder(convertView, onClickListener);
            // The holder is stored under the TAG_VIEW_POINTS key, which leaves R.id.TAG_VALUE free
            // for the plugin set at the end of this method.
            convertView.setTag(R.id.TAG_VIEW_POINTS, groupPluginHolder);
        } else {
            groupPluginHolder = (PluginViewHolder) convertView.getTag(R.id.TAG_VIEW_POINTS);
        }

        boolean hasPermission = plugin.hasPermission();
        Utils.setVisibilitySafe(groupPluginHolder.tvPermission, !hasPermission);

        // Shangpin and Jiaoyi plugins use a built-in icon and a name from Utils and never show a
        // hot/new tag. Their own name goes to defaultPluginText unless the plugin is also marked
        // other.
        if (plugin.isShangpin() || plugin.isJiaoyi()) {
            Utils.setVisibilitySafe(groupPluginHolder.tagText, false);
            if (plugin.isOther()) {
                groupPluginHolder.defaultPluginText.setVisibility(View.GONE);
            } else {
                groupPluginHolder.defaultPluginText.setVisibility(View.VISIBLE);
                groupPluginHolder.defaultPluginText.setText(plugin.getName());
            }

            if (plugin.isShangpin()) {
                groupPluginHolder.nameText.setText(Utils.getShangpinName());
                groupPluginHolder.pluginIcon.setImageResource(R.drawable.appicon_shangpinguanli);
            } else if (plugin.isJiaoyi()) {
                groupPluginHolder.nameText.setText(Utils.getJiaoyiName());
                groupPluginHolder.pluginIcon.setImageResource(R.drawable.appicon_jiaoyiguanli);
            }
        } else {
            groupPluginHolder.defaultPluginText.setVisibility(View.GONE);
            // Every other plugin loads its icon from its URL with the shared rounded-corner
            // parameters.
            ImageLoaderUtils.displayImage(plugin.getIconUrl(), groupPluginHolder.pluginIcon, mLoadParmas);
            groupPluginHolder.nameText.setText(plugin.getName());
            // Hot takes precedence over new when both apply. Either tag is shown only when the
            // plugin has permission, and no tag is shown when neither flag is set.
            if (plugin.needShowHot()) {
                groupPluginHolder.tagText.setText(context.getText(R.string.tag_hot));
                groupPluginHolder.tagText.setBackgroundResource(R.drawable.bg_tag_hot);
                Utils.setVisibilitySafe(groupPluginHolder.tagText, hasPermission);
            } else if (plugin.needShownNew()) {
                groupPluginHolder.tagText.setText(context.getText(R.string.tag_new));
                groupPluginHolder.tagText.setBackgroundResource(R.drawable.shape_workbench_tag_new);
                Utils.setVisibilitySafe(groupPluginHolder.tagText, hasPermission);
            } else {
                Utils.setVisibilitySafe(groupPluginHolder.tagText, false);
            }
        }

        // Plugins marked other show neither a slot name nor an expiry line.
        if (plugin.isOther()) {
            groupPluginHolder.usableText.setVisibility(View.GONE);
            groupPluginHolder.groupText.setVisibility(View.GONE);
        } else {
            groupPluginHolder.groupText.setVisibility(View.VISIBLE);

            // Official plugins (getIsOfficial() == 1) wrap the slot name in the official string
            // and never show expiry; a null flag counts as not official.
            if (plugin.getIsOfficial() != null && plugin.getIsOfficial() == 1) {
                groupPluginHolder.groupText.setText(context.getResources().getString(R.string.platform_plugin_setting_official, plugin.getSlotName()));
                groupPluginHolder.usableText.setVisibility(View.GONE);
            } else {
                groupPluginHolder.groupText.setText(plugin.getSlotName());
                // A missing or zero expiry time means no expiry line.
                if (plugin.getExpireTime() == null || plugin.getExpireTime() == 0L) {
                    groupPluginHolder.usableText.setVisibility(View.GONE);
                } else {
                    groupPluginHolder.usableText.setVisibility(View.VISIBLE);
                    // The label is parsed as HTML, so the expiry string resources may carry
                    // markup.
                    groupPluginHolder.usableText.setText(Html.fromHtml(genDataStrFromCache(plugin.getExpireTime())));
                }
            }
        }

        // The button is activated when the plugin has permission or is already visible, so a
        // visible plugin without permission still gets an active button. Selected state and text
        // follow visibility alone, showing remove when visible is 1 and add otherwise.
        groupPluginHolder.switchButton.setActivated(hasPermission || (plugin.getVisible() == 1));
        groupPluginHolder.switchButton.setSelected(plugin.getVisible() == 1);
        groupPluginHolder.switchButton.setText(plugin.getVisible() == 1 ?
                R.string.settings_remove_platform :
                R.string.aliyw_common_add);
        // The button carries its plugin so the shared listener can read which plugin it belongs
        // to.
        groupPluginHolder.switchButton.setTag(R.id.TAG_VALUE, plugin);


        // The last child drops its divider; other children set it INVISIBLE, which still keeps its
        // layout space.
        if (isLastChild) {
            groupPluginHolder.divider.setVisibility(View.GONE);
        } else {
            groupPluginHolder.divider.setVisibility(View.INVISIBLE);
        }

        // The row view also carries the plugin under TAG_VALUE for row clicks.
        convertView.setTag(R.id.TAG_VALUE, plugin);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds a group header's views; the listener is attached to the more link once, when the
     * holder is built.
     */
    static class GroupHolder {
        AppCompatTextView groupName;
        AppCompatTextView tvMore;
        View divider;

        static {
            ReportUtil.by(-1330278279);
        }

        public GroupHolder(View convertView, View.OnClickListener listener) {
            groupName = (AppCompatTextView) convertView.findViewById(R.id.text_group_name);
            tvMore = (AppCompatTextView) convertView.findViewById(R.id.text_more);
            divider = convertView.findViewById(R.id.divider);
            tvMore.setOnClickListener(listener);
        }
    }

    /**
     * Holds the views of one plugin row and wires both the whole row and its switch button to the
     * given listener; PluginSearchResultAdapter builds it as well.
     */
    static class PluginViewHolder {

        View groupLayout;
        AppCompatTextView switchButton;
        ImageView pluginIcon;
        TextView tagText;
        AppCompatTextView nameText;
        AppCompatTextView defaultPluginText;
        AppCompatTextView groupText;
        AppCompatTextView usableText;
        AppCompatTextView tvPermission;
        View divider;

        static {
            ReportUtil.by(1050002838);
        }

        public PluginViewHolder(View convertView, View.OnClickListener listener) {
            groupLayout = convertView.findViewById(R.id.lyt_group);
            switchButton = (AppCompatTextView) convertView.findViewById(R.id.switch_button);
            pluginIcon = (ImageView) convertView.findViewById(R.id.img_icon);
            tagText = (TextView) convertView.findViewById(R.id.tag_tv);
            nameText = (AppCompatTextView) convertView.findViewById(R.id.text_name);
            defaultPluginText = (AppCompatTextView) convertView.findViewById(R.id.tv_default_plugin);
            groupText = (AppCompatTextView) convertView.findViewById(R.id.text_group);
            usableText = (AppCompatTextView) convertView.findViewById(R.id.text_usable);
            tvPermission = (AppCompatTextView) convertView.findViewById(R.id.tv_permission);
            divider = convertView.findViewById(R.id.divider);

            convertView.setOnClickListener(listener);
            switchButton.setOnClickListener(listener);
        }
    }

    /**
     * Builds the expiry label and memoises it per timestamp in a 30-entry LRU cache. More than 15
     * days (1,296,000,000 ms) ahead gives the formatted date, and a time already past gives the
     * expired string. Anything else gives the days left: the whole-day count plus one. For
     * example, 3.5 days left is 302,400,000 ms, which is 3 whole days, shown as 4. Exactly 15 days
     * left falls to this last branch and shows 16, and expiry equal to currentTime shows 1.
     */
    private String genDataStrFromCache(long expireTime) {
        if (dateStrCache == null) {
            dateStrCache = new LruCache<>(30);
        }
        String dateStr = dateStrCache.get(expireTime);
        if (dateStr == null) {
            if (expireTime - currentTime > 15 * 24 * 60 * 60 * 1000L) {
                dateStr = DateFormatUtils.format(expireTime, context.getString(R.string.platform_plugin_usable_date));
            } else if (currentTime > expireTime) {
                dateStr = context.getString(R.string.platform_plugin_usable_dated);
            } else {
                dateStr = context.getString(R.string.platform_plugin_usable_dating, (expireTime - currentTime) / (24 * 60 * 60 * 1000L) + 1);
            }
            // LruCache rejects null values, so only non-null labels are stored.
            if (dateStr != null) {
                dateStrCache.put(expireTime, dateStr);
            }
        }
        return dateStr;
    }

    /**
     * Sets visible to 1 or 0 on every plugin with a matching id across all groups, changing the
     * objects the list displays. It needs setData to have been called with a non-null list and
     * non-null plugin ids, and it does not refresh the view.
     */
    public void updatePluginVisible(long pluginId, boolean isVisible) {
        for (MultiPluginGroup multiPluginGroup : groups) {
            for (MultiPlugin plugin : multiPluginGroup.getPlugins()) {
                if (plugin.getPluginId().longValue() == pluginId) {
                    plugin.setVisible(isVisible ? 1 : 0);
                }
            }
        }
    }
}
