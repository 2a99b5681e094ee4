/*
 * Binds plugin search results in a flat recycler list, using the same row layout and display rules
 * as PlatformPluginSettingAdapter's child rows. The constructor passes the layout and result list
 * to QnRecyclerBaseAdapter, captures server time once and prepares rounded-corner icon parameters.
 * convertView then fills one row per plugin and tags the switch button and row layout with that
 * plugin for the shared click listener. Expiry labels are memoised by timestamp, and
 * updatePluginVisible edits the listed plugin objects in place.
 */
package com.taobao.daldafen.ui.setting;

import android.content.Context;
import android.text.Html;
import android.util.LruCache;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.QnRecyclerBaseAdapter;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.QnViewHolder;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.util.DateFormatUtils;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

public class PluginSearchResultAdapter extends QnRecyclerBaseAdapter<MultiPlugin> {

    private Context context;
    private LruCache<Long, String> dateStrCache;
    /**
     * Corner radius in pixels for result icons, taken from the application context's resources.
     */
    final int RADIUS = (int) AppContext.getInstance().getContext().getResources().getDimension(R.dimen.share_round_img_angel);
    /**
     * Fixed at construction; every expiry label is measured against it, and cached labels keep
     * that reference point.
     */
    private long currentTime = 0;
    private IImageLoader.LoadParmas mLoadParmas;
    private View.OnClickListener clickListener;

    static {
        ReportUtil.by(-1114982038);
    }

    public PluginSearchResultAdapter(Context context, List<MultiPlugin> pulginList, View.OnClickListener clickListener) {
        // The item layout is the settings list's child row, which is what lets PluginViewHolder
        // find its views here.
        super(context, R.layout.item_setting_group_plugin, pulginList);
        this.clickListener = clickListener;
        this.context = context;
        currentTime = TimeManager.getCorrectServerTime();
        int w = (int) context.getResources().getDimension(R.dimen.common_icon_width);
        mLoadParmas = new IImageLoader.LoadParmas();
        List<IImageEffect> iImageEffects = new ArrayList<IImageEffect>();
        iImageEffects.add(new RoundedCornersImageEffect(w, w, RADIUS));
        mLoadParmas.effectList = iImageEffects;
    }

    public List<MultiPlugin> getPlugins() {
        // Returns the base adapter's list itself, so changes made through it reach the displayed
        // plugins.
        return getDatas();
    }

    @Override
    public void convertView(QnViewHolder viewHolder, MultiPlugin plugin) {
        // A new holder is built on every bind, so the views are looked up and the listener is
        // reattached to the row and switch button each time.
        PlatformPluginSettingAdapter.PluginViewHolder pluginViewHolder = new PlatformPluginSettingAdapter.PluginViewHolder(viewHolder.getConvertView(), clickListener);

        boolean hasPermission = plugin.hasPermission();
        Utils.setVisibilitySafe(pluginViewHolder.tvPermission, !hasPermission);

        // Shangpin and Jiaoyi plugins get a fixed icon, a name from Utils and no tag. Others load
        // their icon from its URL; hot wins over new, and either tag shows only when the plugin
        // has permission.
        if (plugin.isShangpin() || plugin.isJiaoyi()) {
            Utils.setVisibilitySafe(pluginViewHolder.tagText, false);
            if (plugin.isOther()) {
                pluginViewHolder.defaultPluginText.setVisibility(View.GONE);
            } else {
                pluginViewHolder.defaultPluginText.setVisibility(View.VISIBLE);
                pluginViewHolder.defaultPluginText.setText(plugin.getName());
            }

            if (plugin.isShangpin()) {
                pluginViewHolder.nameText.setText(Utils.getShangpinName());
                pluginViewHolder.pluginIcon.setImageResource(R.drawable.appicon_shangpinguanli);
            } else if (plugin.isJiaoyi()) {
                pluginViewHolder.nameText.setText(Utils.getJiaoyiName());
                pluginViewHolder.pluginIcon.setImageResource(R.drawable.appicon_jiaoyiguanli);
            }
        } else {
            pluginViewHolder.defaultPluginText.setVisibility(View.GONE);
            ImageLoaderUtils.displayImage(plugin.getIconUrl(), pluginViewHolder.pluginIcon, mLoadParmas);
            pluginViewHolder.nameText.setText(plugin.getName());
            if (plugin.needShowHot()) {
                pluginViewHolder.tagText.setText(context.getText(R.string.tag_hot));
                pluginViewHolder.tagText.setBackgroundResource(R.drawable.bg_tag_hot);
                Utils.setVisibilitySafe(pluginViewHolder.tagText, hasPermission);
            } else if (plugin.needShownNew()) {
                pluginViewHolder.tagText.setText(context.getText(R.string.tag_new));
                pluginViewHolder.tagText.setBackgroundResource(R.drawable.shape_workbench_tag_new);
                Utils.setVisibilitySafe(pluginViewHolder.tagText, hasPermission);
            } else {
                Utils.setVisibilitySafe(pluginViewHolder.tagText, false);
            }
        }

        if (plugin.isOther()) {
            pluginViewHolder.usableText.setVisibility(View.GONE);
            pluginViewHolder.groupText.setVisibility(View.GONE);
        } else {
            pluginViewHolder.groupText.setVisibility(View.VISIBLE);

            // Official plugins show the slot name inside the official string with no expiry.
            // Otherwise the slot name stands alone, and expiry shows only for a non-null, non-zero
            // time.
            if (plugin.getIsOfficial() != null && plugin.getIsOfficial() == 1) {
                pluginViewHolder.groupText.setText(context.getResources().getString(R.string.platform_plugin_setting_official, plugin.getSlotName()));
                pluginViewHolder.usableText.setVisibility(View.GONE);
            } else {
                pluginViewHolder.groupText.setText(plugin.getSlotName());
                if (plugin.getExpireTime() == null || plugin.getExpireTime() == 0L) {
                    pluginViewHolder.usableText.setVisibility(View.GONE);
                } else {
                    pluginViewHolder.usableText.setVisibility(View.VISIBLE);
                    pluginViewHolder.usableText.setText(Html.fromHtml(genDataStrFromCache(plugin.getExpireTime())));
                }
            }
        }

        // The button is active when the plugin is permitted or already visible; selected state and
        // the remove/add text follow visible == 1 only.
        pluginViewHolder.switchButton.setActivated(hasPermission || (plugin.getVisible() == 1));
        pluginViewHolder.switchButton.setSelected(plugin.getVisible() == 1);
        pluginViewHolder.switchButton.setText(plugin.getVisible() == 1 ?
                R.string.settings_remove_platform :
                R.string.aliyw_common_add);
        pluginViewHolder.switchButton.setTag(R.id.TAG_VALUE, plugin);
        // Here the plugin is also tagged on the groupLayout child; the settings list instead tags
        // the row view itself.
        pluginViewHolder.groupLayout.setTag(R.id.TAG_VALUE, plugin);

    }

    /**
     * Same rule as the settings list: over 15 days ahead shows the date, a past time shows the
     * expired string, and anything else shows whole days left plus one. For example, 36 hours
     * (129,600,000 ms) left gives 1 + 1 = 2. Labels are memoised by timestamp in a 30-entry LRU
     * cache, and null labels are not stored.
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
            if (dateStr != null) {
                dateStrCache.put(expireTime, dateStr);
            }
        }
        return dateStr;
    }


    /**
     * Sets visible to 1 or 0 on every listed plugin whose id matches; ids must be non-null for the
     * unboxing. It does not refresh the list, so callers must notify the adapter to redraw.
     */
    public void  updatePluginVisible(long pluginId, boolean isVisible){
        for (MultiPlugin plugin : getPlugins()){
            if (plugin.getPluginId().longValue() == pluginId){
                plugin.setVisible(isVisible ? 1: 0);
            }
        }
    }
}
