/*
 * Shows a workbench plugin as a search result row and lets the user open it, or add it to or
 * remove it from the workbench. bindData fills the icon, the highlighted name, the hot and new
 * tags, the slot group and the expiry text from a MultiPlugin, and it stores the plugin as a tag
 * on the switch button and the root view. onClick reads the same plugin back from mData. A tap on
 * the switch button asks IWorkBenchService to flip the plugin's visibility, reports the change to
 * the callback and marks the activity result for refresh; a tap elsewhere opens the plugin.
 * Without permission, a tip dialog appears instead, except that a visible plugin can still be
 * removed.
 */
package com.taobao.qianniu.module.search.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.icbu.alisupplier.api.workbentch.IWorkBenchService;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.util.DateFormatUtils;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.search.SearchUtil;
import com.taobao.qianniu.module.search.old.block.SBlockEntity;
import com.taobao.qui.component.CoAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件
 */
public class SearchPluginViewWrapper extends AbsSerchItemWrapper implements View.OnClickListener {
    private ImageView pluginIcon;
    private AppCompatTextView textName;
    private AppCompatTextView textGroup;
    private AppCompatTextView textUsable;
    private AppCompatTextView switchButton;
    private ImageView tagNew;
    private ImageView tagHot;
    private AppCompatTextView textDefaultPlugin;
    private View pluginItemRootView;
    /**
     * Server time is captured once in the constructor, and every expiry text is measured against
     * this moment, not against the time of binding.
     */
    private long currentTime = 0;
    private View divider;
    /**
     * Created lazily on first use, this cache maps expiry timestamps to their display texts.
     */
    private LruCache<Long, String> dateStrCache;
    private AppCompatTextView tvPermission;
    private IImageLoader.LoadParmas mLoadParmas;

    public SearchPluginViewWrapper(Context context) {
        super(context);
        currentTime = TimeManager.getCorrectServerTime();
        int size = (int) context.getResources().getDimension(R.dimen.common_icon_width);
        mLoadParmas = new IImageLoader.LoadParmas();
        List<IImageEffect> effects = new ArrayList<IImageEffect>();
        // Icons are cropped with rounded corners at the common icon size for both width and
        // height, using the share corner radius.
        effects.add(new RoundedCornersImageEffect(size, size,
                mContext.getResources().getDimensionPixelSize(R.dimen.share_round_img_angel)));
        mLoadParmas.effectList = effects;
    }

    @Override
    public View buildView(ViewGroup viewGroup) {
        View childView = LayoutInflater.from(mContext).inflate(R.layout.item_setting_group_plugin, viewGroup, false);
        pluginItemRootView = childView.findViewById(R.id.lyt_group);
        switchButton = (AppCompatTextView) childView.findViewById(R.id.switch_button);
        pluginIcon = (ImageView) childView.findViewById(R.id.img_icon);
        tagHot = (ImageView) childView.findViewById(R.id.img_tag_hot);
        tagNew = (ImageView) childView.findViewById(R.id.img_tag_new);
        textName = (AppCompatTextView) childView.findViewById(R.id.text_name);
        textDefaultPlugin = (AppCompatTextView) childView.findViewById(R.id.tv_default_plugin);
        textGroup = (AppCompatTextView) childView.findViewById(R.id.text_group);
        textUsable = (AppCompatTextView) childView.findViewById(R.id.text_usable);
        tvPermission =(AppCompatTextView) childView.findViewById(R.id.tv_permission);
        divider = childView.findViewById(R.id.divider);
        // The row, the switch button and the icon all route to onClick, which singles out the
        // switch button by its id and treats the other two alike.
        childView.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        pluginIcon.setOnClickListener(this);

        return childView;
    }

    @Override
    public void bindData(int groupPosition, int childPosition, Object data, boolean bottomline) {
        super.bindData(groupPosition, childPosition, data, bottomline);
        if (data instanceof MultiPlugin) {
            MultiPlugin plugin = (MultiPlugin) data;
            // Permission drives most of the row: without it, the permission hint shows and both
            // tags stay hidden.
            boolean visable= plugin.hasPermission();
            Utils.setVisibilitySafe(tvPermission,!visable);
            textDefaultPlugin.setVisibility(View.GONE);
            ImageLoaderUtils.displayImage(plugin.getIconUrl(), pluginIcon, mLoadParmas);
            setTextWithColorSpan(plugin.getName(), mCallback.getKeyWord(), textName, colorSpan);
            Utils.setVisibilitySafe(tagHot, plugin.needShowHot() & visable);
            // The new tag shows only when the plugin is not hot, has permission and needs the new
            // tag, so the hot tag wins when both apply.
            Utils.setVisibilitySafe(tagNew, (!plugin.needShowHot() & visable) && plugin.needShownNew());

            //不可隐藏的插件
            if (plugin.isOther()) {
                // These plugins show neither the slot group nor an expiry line.
                textUsable.setVisibility(View.GONE);
                textGroup.setVisibility(View.GONE);
            } else {
                textGroup.setVisibility(View.VISIBLE);
                //官方工作台
                if (plugin.getIsOfficial() != null && plugin.getIsOfficial().intValue() == 1) {
                    // Official plugins show the slot name inside the official label and never show
                    // an expiry line.
                    textGroup.setText(mContext.getResources().getString(R.string.platform_plugin_setting_official,
                            plugin.getSlotName()));
                    textUsable.setVisibility(View.GONE);
                } else {
                    textGroup.setText(plugin.getSlotName());
                    // A null or zero expire time hides the expiry line. Any other value is turned
                    // into text through the cache, and that text is parsed as HTML.
                    if (plugin.getExpireTime() != null && plugin.getExpireTime() != 0) {
                        textUsable.setVisibility(View.VISIBLE);
                        textUsable.setText(Html.fromHtml(genDataStrFromCache(plugin.getExpireTime())));
                    } else {
                        textUsable.setVisibility(View.GONE);
                    }

                }
            }
            //只有权限可见，或者插件是可见的，才能显示加减按钮
            switchButton.setActivated(visable || plugin.getVisible().intValue() == 1);
            // Both the selected state and the remove or add text follow visible == 1, and
            // getVisible must be non-null here because it is unboxed.
            switchButton.setSelected(plugin.getVisible().intValue() == 1 ? true : false);
            switchButton.setText(plugin.getVisible().intValue() == 1 ? R.string.settings_remove_platform
                    : R.string.aliyw_common_add);
            // Both views carry the bound plugin under TAG_VALUE.
            switchButton.setTag(R.id.TAG_VALUE, plugin);
            pluginItemRootView.setTag(R.id.TAG_VALUE, plugin);
        } else if (mData instanceof SBlockEntity) {
            SBlockEntity entity = (SBlockEntity) mData;
        }
    }

    /**
     * 从缓存中获取日期文案
     *
     * @param timeStamp 时间戳
     */
    private String genDataStrFromCache(long timeStamp) {
        // The cache holds up to 30 texts keyed by expiry timestamp. Because currentTime is fixed,
        // a cached text stays consistent for this wrapper's lifetime.
        if (null == dateStrCache) {
            dateStrCache = new LruCache<Long, String>(30);
        }

        String txtDate = dateStrCache.get(timeStamp);

        if (txtDate == null) {
            // A timestamp more than 15 days ahead (15 × 86,400,000 = 1,296,000,000 ms) shows the
            // formatted date plus an expiry suffix, a past timestamp shows the expired text, and
            // anything else shows a day count.
            if (timeStamp - currentTime > 15 * 24 * 60 * 60 * 1000l) {
                txtDate = DateFormatUtils.format(timeStamp, mContext.getString(R.string.workbench_plugin_date))
                        + mContext.getString(R.string.biz_search_plugin_date_expire);
            } else if (currentTime > timeStamp) {
                txtDate = mContext.getString(R.string.biz_search_plugin_usable_dated);
            } else {
                // The day count rounds down and then adds one, so 2.5 days ahead gives 2 + 1 = 3
                // and 1 ms ahead gives 1.
                txtDate = mContext.getString(R.string.biz_search_plugin_usable_dating,
                        (timeStamp - currentTime) / (24 * 60 * 60 * 1000l) + 1);
            }

            // Only non-null texts are cached, since LruCache rejects null values.
            if (txtDate != null) {
                dateStrCache.put(timeStamp, txtDate);
            }

        }

        return txtDate;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // History is saved for every click on this row before the click target is checked, so
        // mCallback must be set.
        SearchUtil.saveHistoryKeyWords(mCallback.getBizType(), mCallback.getKeyWord());
        if (this.mData instanceof MultiPlugin) {
            MultiPlugin pluginConfig = (MultiPlugin) this.mData;
            if (view.getId() == R.id.switch_button) {
                // Tracking reflects the state before the click: a visible plugin logs a cancel and
                // a hidden one logs an add.
                if (pluginConfig.getVisible().intValue() == 1) {
                    QnTrackUtil.ctrlClickWithParam("Page_MainSearch_Result", "a21ah.9164780", "Btn_CancelAdding", null);
                }else{
                    QnTrackUtil.ctrlClickWithParam("Page_MainSearch_Result", "a21ah.9164780", "Btn_Add", null);
                }
                // A visible plugin can be removed even without permission, but adding a plugin
                // needs permission.
                if (pluginConfig.hasPermission() || pluginConfig.getVisible().intValue() == 1) {
                    IWorkBenchService service = ServiceManager.getInstance().getService
                            (IWorkBenchService.class);
                    // The submitted visibility is the opposite of the current one: current 0
                    // submits true and current 1 submits false.
                    boolean avaliable = pluginConfig.getVisible().intValue() == 0;
                    if (service != null) {
                        service.submitModifyPluginVisible(pluginConfig.getUserId(), pluginConfig.getPluginId(), avaliable);
                    }
                    // 修改visible之后通知刷新
                    if (mCallback != null) {
                        // Reports the row's group and child positions to the callback, while the
                        // plugin object itself is not modified here.
                        mCallback.onDataChanged(mGroupPosition,mChildPosition);
                    }

                    // When the host is an Activity, its intent gets need_refresh set to true and
                    // is returned as an OK result; an intent is created first if the activity has
                    // none.
                    if (mContext instanceof Activity) {
                        Activity activity = (Activity) mContext;
                        Intent intent = activity.getIntent();
                        if (intent == null) {
                            intent = new Intent();
                            activity.setIntent(intent);
                        }

                        intent.putExtra("need_refresh", true);
                        activity.setResult(Activity.RESULT_OK, intent);

                    }


                } else {
                    showTipDialog(R.string.team_permission_content_add);
                    // The clicked switch button is deactivated to reflect the missing permission.
                    view.setActivated(false);
                }

            } else {
                // Taps on the row or the icon open the plugin by app key and user id when
                // permitted, and getUserId must be non-null because it is unboxed.
                if (pluginConfig.hasPermission()) {
                    Utils.visitPlugin(pluginConfig.getAppKey(), pluginConfig.getUserId().longValue());
                } else {
                    showTipDialog(R.string.team_permission_content_open);
                }

            }
        }
    }

    private void showTipDialog(int messageID) {
        // The dialog has a single acknowledge button that only dismisses it.
        new CoAlertDialog.Builder(mContext).setTitle(R.string.team_permission_title).setMessage(messageID).setPositiveButton(R.string.aliwx_i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }
}
