/*
 * Binds MultiPlugin entries to rows that show a rounded icon, name, description, a formatted user
 * count, an official tag and an action button. The button's label and its click both branch on
 * isDefaultSet. Default-set plugins show an open label; when the user has permission they are
 * visited through PlatformPluginSettingController and may be refreshed, otherwise a permission
 * dialog appears. Other plugins show a free or price label and open the plugin service. The
 * rounded-corner load parameters are built once in the constructor and shared by every row.
 */
package com.daldafen.workbench.business.setting.plugin.category.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.utils.DimenUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.daldafen.workbench.business.setting.plugin.mine.controller.PlatformPluginSettingController;
import com.daldafen.workbench.component.BaseRecyclerAdapter;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qui.component.CoAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class PluginCategoryDetailAdapter extends BaseRecyclerAdapter<MultiPlugin> {
    /**
     * Kept to resolve price strings and to build the permission dialog, which needs this context
     * rather than the application one.
     */
    private Context mContext;
    /**
     * Built once and reused for every icon load, so all rows get the same rounded-corner effect.
     */
    private IImageLoader.LoadParmas mLoadParmas;

    static {
        ReportUtil.by(-1564765490);
    }

    public PluginCategoryDetailAdapter(Context context) {
        this.mContext = context;
        // getDimension returns pixels as a float, truncated here to int; the same value is passed
        // as both the width and the height of the effect.
        int iconWidth = (int)context.getResources().getDimension(R.dimen.common_icon_width);
        mLoadParmas = new IImageLoader.LoadParmas();
        List<IImageEffect> effects = new ArrayList<IImageEffect>();
        // The corner radius is 6dp, converted to pixels by DimenUtils.dp2px.
        effects.add(new RoundedCornersImageEffect(iconWidth, iconWidth, DimenUtils.dp2px(6f)));
        mLoadParmas.effectList = effects;
    }

    @Override
    public RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_workbench_plugin_center_category_plugin, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder viewHolder, int position, final MultiPlugin multiPlugin) {
        ViewHolder holder = (ViewHolder) viewHolder;
        ImageLoaderUtils.displayImage(multiPlugin.getIconUrl(), holder.iconImg, mLoadParmas);
        holder.titleTv.setText(multiPlugin.getName());
        // Visibility is reset on each bind so a recycled row cannot carry over a hidden subtitle.
        holder.subTitleTv.setVisibility(View.VISIBLE);
        holder.subTitleTv.setText(multiPlugin.getDescription());
        // The user count is converted with intValue(), shortened by Utils.changBigNumber, then
        // placed into the use-count format string.
        holder.useCountTv.setText(String.format(AppContext.getInstance()
                .getContext().getResources().getString(R.string.workbench_plugin_center_plugin_use_count),
            Utils.changBigNumber(AppContext.getInstance().getContext(),
                multiPlugin.getAllUserCount().intValue())));

        // getIsOfficial is boxed, so the null check comes before the comparison; only a value of
        // exactly 1 shows the tag, and the else branch clears it on recycled rows.
        if (multiPlugin.getIsOfficial() != null && multiPlugin.getIsOfficial() == 1) {
            holder.officalTagTv.setVisibility(View.VISIBLE);
        } else {
            holder.officalTagTv.setVisibility(View.GONE);
        }
        // Default-set plugins get the open label whatever their price.
        if (multiPlugin.isDefaultSet()) {
            holder.actionBtn.setText(R.string.aliwx_open);
        } else {
            try {
                // The price arrives as a string. "0" or "0.00" parses to 0 and shows the free
                // label; "9.9" shows the price format filled with the raw string "9.9", not with
                // the parsed float.
                float price = Float.parseFloat(multiPlugin.getPrice());
                if (price == 0) {
                    holder.actionBtn.setText(R.string.workbench_plugin_center_free);
                } else {
                    holder.actionBtn.setText(String.format(mContext.getResources().getString(R.string.workbench_plugin_center_price), multiPlugin.getPrice()));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.actionBtn.setText(String.format(mContext.getResources().getString(R.string.workbench_plugin_center_price), multiPlugin.getPrice()));
            }
        }
        // A new listener is made on each bind and captures the final multiPlugin, so a click acts
        // on whichever plugin this row showed at the time. isDefaultSet is read again at click
        // time.
        holder.actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiPlugin.isDefaultSet()) {
                    // Without permission only the dialog is shown and no visit happens, but the
                    // click is still tracked below.
                    if (multiPlugin.hasPermission()) {
                        PlatformPluginSettingController.getInstance().visitPlugin(multiPlugin.getAppKey(),
                            multiPlugin.getUserId());
                        // The plugin is re-read from PluginRepository by user id and plugin id. A
                        // refresh is requested only when that stored copy is both hidden
                        // (isUnShow) and official.
                        MultiPlugin plugin = PluginRepository.getInstance().queryPluginById(
                            multiPlugin.getUserId(), multiPlugin.getPluginId());
                        if (plugin != null && plugin.isUnShow() &&
                            plugin.getIsOfficial() != null && plugin.getIsOfficial() == 1) {
                            PlatformPluginSettingController.getInstance().requestPluginRefresh(plugin.getAppKey());
                        }
                    } else {
                        showTipDialog(R.string.team_permission_content_open);
                    }
                    // Tracking differs by branch: "button-open" here, "button-detail" for the
                    // service path.
                    QnTrackUtil.ctrlClick("Page_setting", "a2141.7677587", "button-open");
                } else {
                    // Plugins that are not default-set hand the whole MultiPlugin to
                    // openPluginService.
                    PlatformPluginSettingController.getInstance().openPluginService(multiPlugin);
                    QnTrackUtil.ctrlClick("Page_setting", "a2141.7677587", "button-detail");
                }
            }
        });
    }

    /**
     * Shows an alert with the team-permission title, the given message and one button that only
     * dismisses it.
     */
    private void showTipDialog(int resourceId) {
        new CoAlertDialog.Builder(mContext)
            .setTitle(R.string.team_permission_title)
            .setMessage(resourceId)
            .setPositiveButton(R.string.aliwx_i_know, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            })
            .create()
            .show();
    }

    /**
     * Extends RecyclerView.ViewHolder directly, while the other holders in this package extend
     * BaseRecyclerAdapter.ViewHolder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconImg;
        public TextView titleTv;
        public TextView officalTagTv;
        public TextView subTitleTv;
        public TextView useCountTv;
        public TextView actionBtn;

        static {
            ReportUtil.by(1352066151);
        }

        ViewHolder(View convertView) {
            super(convertView);
            iconImg = convertView.findViewById(R.id.item_plugin_center_category_detail_icon);
            titleTv = convertView.findViewById(R.id.item_plugin_center_category_detail_title);
            officalTagTv = convertView.findViewById(R.id.item_plugin_center_category_offical_tag);
            subTitleTv = convertView.findViewById(R.id.item_plugin_center_category_detail_sub_title);
            titleTv = convertView.findViewById(R.id.item_plugin_center_category_detail_title);
            useCountTv = convertView.findViewById(R.id.item_plugin_center_category_detail_order_info);
            actionBtn = convertView.findViewById(R.id.item_plugin_center_category_detail_button);
        }
    }
}
