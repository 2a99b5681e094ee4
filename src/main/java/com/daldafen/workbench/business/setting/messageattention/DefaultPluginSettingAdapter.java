/*
 * Backs an expandable list in which each group is a ProtocolTree and each child is one of its
 * plugins, read as MultiPlugin. setData copies trees into the adapter's own list, and every count,
 * item and id lookup reads that list by position. Group rows show the tree name and a "more" view;
 * child rows show icon, name, slot text, an expiry label and a mark for the tree's default plugin.
 * One caller listener is attached to the "more" view and the plugin icon, which carry their tree
 * or plugin as tag. Expiry labels are measured against a server time taken once at construction
 * and cached per expiry value.
 */
package com.daldafen.workbench.business.setting.messageattention;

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

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.ProtocolTree;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.util.DateFormatUtils;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

public class DefaultPluginSettingAdapter extends BaseExpandableListAdapter {
    /**
     * Corner radius in pixels for the rounded icon effect, read from the application context's
     * resources when the adapter is built.
     */
    final int RADIUS = (int) AppContext.getInstance().getContext().getResources().getDimension(R.dimen.share_round_img_angel);
    private Context context;
    private List<ProtocolTree> protocolTrees = new ArrayList<ProtocolTree>();
    /**
     * Created on the first expiry label; keys are expiry timestamps in milliseconds.
     */
    private LruCache<Long, String> dateStrCache;
    private View.OnClickListener listener;
    /**
     * Reference time for every expiry label; it is fixed at construction, so labels do not move
     * forward while the adapter lives.
     */
    private long currentTime = 0L;
    //站点，淘宝默认true，国际站传false
    private boolean isTaobaoDomain = true;
    private IImageLoader.LoadParmas mLoadParmas;

    static {
        ReportUtil.by(-817012047);
    }

    public DefaultPluginSettingAdapter(Context context, View.OnClickListener listener, boolean isTaobaoDomain) {
        this.context = context;
        this.listener = listener;
        //时间基准点
        currentTime = TimeManager.getCorrectServerTime();
        this.isTaobaoDomain = isTaobaoDomain;

        //图标圆角处理
        int size = (int) context.getResources().getDimension(R.dimen.common_actionbar_high);
        // Every icon is rounded to a square of the action bar height with RADIUS corners, and this
        // one params object is reused for every child row.
        mLoadParmas = new IImageLoader.LoadParmas();
        List<IImageEffect> mEffectList = new ArrayList<IImageEffect>();
        mEffectList.add(new RoundedCornersImageEffect(size, size, RADIUS));
        mLoadParmas.effectList = mEffectList;
    }

    /**
     * Replaces the held trees with the given list's contents; a null or empty list is ignored, so
     * it cannot clear data already shown.
     */
    public void setData(List<ProtocolTree> protocolTrees) {
        if (protocolTrees != null && protocolTrees.size() > 0) {
            this.protocolTrees.clear();
            this.protocolTrees.addAll(protocolTrees);
        }
    }

    @Override
    public int getGroupCount() {
        return protocolTrees.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes the tree's plugin list is non-null and the position is below getGroupCount.
        return getGroup(groupPosition).getPluginList().size();
    }

    @Override
    public ProtocolTree getGroup(int groupPosition) {
        return protocolTrees.get(groupPosition);
    }

    @Override
    public MultiPlugin getChild(int groupPosition, int childPosition) {
        // Each plugin list entry is cast to MultiPlugin, so an entry of another type fails here.
        return (MultiPlugin) getGroup(groupPosition).getPluginList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The tree id is narrowed to int before widening to long, so an id beyond int range wraps.
        return getGroup(groupPosition).getProtocolTreeId().intValue();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getPluginId().intValue();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ProtocolTree protocolTree = getGroup(groupPosition);
        GroupHolder holder;
        // Rows are inflated once and reused; the holder is kept in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_workbench_default_plugin_group_name, parent, false);
            holder = new GroupHolder(convertView, listener, isTaobaoDomain);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        //分组名文案为HTML格式
        holder.nameText.setText(Html.fromHtml(context.getString(R.string.platform_default_plugin_group_name, protocolTree.getName())));
        // The tree rides on the "more" view's tag so the shared click listener can read which
        // group was tapped.
        holder.moreText.setTag(protocolTree);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_workbench_default_plugin_child, parent, false);
            holder = new ChildHolder(convertView, listener);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        final ProtocolTree protocolTree = getGroup(groupPosition);
        MultiPlugin plugin = (MultiPlugin) protocolTree.getPluginList().get(childPosition);

        ImageLoaderUtils.displayImage(plugin.getIconUrl(), holder.pluginIcon, mLoadParmas);
        // Tagging the icon with its plugin lets the shared listener identify which plugin was
        // tapped.
        holder.pluginIcon.setTag(plugin);

        holder.textName.setText(plugin.getName());
        holder.groupText.setText(plugin.getSlotName());

        // Official plugins show an "official" slot label and no expiry; others show an expiry
        // label only when the expire time is set and non-zero.
        if (plugin.getIsOfficial() != null
                && plugin.getIsOfficial().intValue() == 1) {
            holder.groupText.setText(context.getResources().getString(R.string.platform_plugin_setting_official, plugin.getSlotName()));
            holder.usableText.setVisibility(View.GONE);
        } else {
            holder.groupText.setText(plugin.getSlotName());
            if (plugin.getExpireTime() != null
                    && plugin.getExpireTime().longValue() != 0L) {
                holder.usableText.setVisibility(View.VISIBLE);
                // Html.fromHtml renders the colored fragments built by genDataStrFromCache.
                holder.usableText.setText(Html.fromHtml(genDataStrFromCache(plugin.getExpireTime().longValue())));
            } else {
                holder.usableText.setVisibility(View.GONE);
            }
        }
        // A plugin without permission gets a disabled mark, plus a visible permission hint when
        // the layout has that view.
        boolean hasPermission = plugin.hasPermission();
        holder.checkBox.setEnabled(hasPermission);
        if (holder.tvPermission != null) {
            holder.tvPermission.setVisibility(hasPermission ? View.GONE : View.VISIBLE);
        }
        // The mark is selected when the plugin id equals the tree's default plugin id, both
        // compared as int; updateDefalutPlugin changes that default.
        holder.checkBox.setSelected(protocolTree.getDefaultPlugin().intValue() == plugin.getPluginId().intValue());
        // The last child hides its divider entirely; other children keep it INVISIBLE, so it takes
        // space but draws nothing.
        if (isLastChild) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Sets the default on the first tree whose id matches and stops; an unknown id changes
     * nothing. The list is not notified here, so shown rows keep the old mark until the data set
     * is reported changed.
     */
    public void updateDefalutPlugin(int protocolTreeId, int defalutPluginId) {
        for (ProtocolTree protocolTree : protocolTrees) {
            if (protocolTree.getProtocolTreeId().intValue() == protocolTreeId) {
                protocolTree.setDefaultPlugin(defalutPluginId);
                break;
            }
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns the position of the first tree whose int-narrowed id equals groupId; with no match
     * it returns 0, the same as a match on the first group.
     */
    public int calculateAnchor(long groupId) {
        for (int i = 0; i < protocolTrees.size(); i++) {
            if (protocolTrees.get(i).getProtocolTreeId().intValue() == groupId) {
                return i;
            }
        }

        return 0;
    }

    /**
     * 根据节点编码计算所在分组，找不到时返回0
     */
    public int calculateAnchor(String nodeCode) {
        for (int i = 0; i < protocolTrees.size(); i++) {
            if (StringUtils.equals(protocolTrees.get(i).getCode(), nodeCode)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 计算过期时间显示文案，带缓存
     */
    private String genDataStrFromCache(long expireTime) {
        if (dateStrCache == null) {
            dateStrCache = new LruCache<Long, String>(30);
        }
        // Keying by expiry time alone is enough because currentTime never changes for this
        // adapter.
        String str = dateStrCache.get(expireTime);
        if (str == null) {
            // Beyond the threshold the label is a formatted date plus an expiry suffix; at or
            // within it, a countdown or an expired text.
            if (expireTime - currentTime > 1296000000L) { //15天=15*24*3600*1000毫秒
                // 显示日期
                str = DateFormatUtils.format(expireTime, context.getString(R.string.workbench_plugin_date)) + context.getString(R.string.workbench_plugin_date_expire);
            } else {
                // The countdown adds one to whole days left: 36 hours left gives 129600000 /
                // 86400000 = 1, plus 1, so 2; exactly 15 days left is not past the threshold and
                // gives 16. An expiry equal to currentTime is not expired and reads 1 day.
                if (currentTime > expireTime) {
                    //已过期
                    str = "<font color=\"#f23c3c\">已过期</font>";
                } else {
                    //还有2天到期：天数居中
                    str = "<font color=\"#999999\">还有</font><font color=\"#f23c3c\">" + ((expireTime - currentTime) / 86400000L + 1) + "天</font><font color=\"#999999\">到期</font>";
                }
            }
            if (str != null) {
                dateStrCache.put(expireTime, str);
            }
        }
        return str;
    }

    static class GroupHolder {
        AppCompatTextView nameText;
        AppCompatTextView moreText;

        static {
            ReportUtil.by(-411410568);
        }

        /**
         * Outside the Taobao site the "more" view is hidden and gets no listener.
         */
        public GroupHolder(View contentView, View.OnClickListener listener, boolean isTaobaoDomain) {
            nameText = (AppCompatTextView) contentView.findViewById(R.id.text_name);
            moreText = (AppCompatTextView) contentView.findViewById(R.id.text_more);

            if (isTaobaoDomain) {
                moreText.setOnClickListener(listener);
            } else {
                moreText.setVisibility(View.GONE);
            }
        }
    }

    static class ChildHolder {
        AppCompatTextView checkBox;
        AppCompatTextView tvPermission;
        ImageView pluginIcon;
        TextView textName;
        TextView groupText;
        TextView usableText;
        View divider;

        static {
            ReportUtil.by(1840854101);
        }

        /**
         * Only the icon gets the shared listener. tvPermission is null when the layout lacks that
         * id, which getChildView checks before use.
         */
        public ChildHolder(View contentView, View.OnClickListener listener) {
            checkBox = (AppCompatTextView) contentView.findViewById(R.id.checkbox);
            pluginIcon = (ImageView) contentView.findViewById(R.id.img_icon);
            textName = (TextView) contentView.findViewById(R.id.text_name);
            groupText = (TextView) contentView.findViewById(R.id.text_group);
            usableText = (TextView) contentView.findViewById(R.id.text_usable);
            divider = contentView.findViewById(R.id.divider);
            tvPermission = (AppCompatTextView) contentView.findViewById(R.id.tv_permission);
            pluginIcon.setOnClickListener(listener);
        }
    }
}
