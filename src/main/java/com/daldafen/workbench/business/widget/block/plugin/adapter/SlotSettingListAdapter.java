/*
 * Feeds a list of plugins to a selectable list. Each row shows the plugin icon, loaded with
 * rounded corners and loading and failure placeholders. It also shows the plugin name and a check
 * view marked selected when the plugin id equals the id given to setDefaultPluginId. A divider
 * appears below every row except the last. Rows already drawn keep their selection state until
 * getView runs for them again.
 */
package com.daldafen.workbench.business.widget.block.plugin.adapter;

import android.app.Activity;
import android.content.Context;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Description:插槽设置列表适配器
 */
public class SlotSettingListAdapter extends BaseAdapter {
    private Context context = null;
    private List<MultiPlugin> plugins;
    private IImageLoader.LoadParmas mLoadParmas;
    private int mImgWidth;
    /**
     * Starts at -1, so no row is selected before setDefaultPluginId is called unless a plugin's id
     * is itself -1.
     */
    private int defaultPluginId = -1;//默认选中的插件id
    /**
     * Corner radius is read from the application context's resources each time an adapter is
     * built.
     */
    final int RADIUS = (int) AppContext.getInstance().getContext().getResources().getDimension(R.dimen.slot_round_img_angel);

    static {
        ReportUtil.by(1558648933);
    }

    public SlotSettingListAdapter(Activity context, List<MultiPlugin> plugins) {
        this.context = context;
        this.plugins = plugins;
        // Icon size in pixels comes from the tip_bubble dimension and is used for both sides of
        // the rounded-corner effect.
        mImgWidth = (int) this.context.getResources().getDimension(R.dimen.tip_bubble);
        mLoadParmas = new IImageLoader.LoadParmas();
        mLoadParmas.defaultId = R.drawable.ic_workbench_appicon_loading;
        mLoadParmas.errorId = R.drawable.ic_workbench_appicon_loadingfailure;
        List<IImageEffect> effectList = new ArrayList<IImageEffect>();
        effectList.add(new RoundedCornersImageEffect(mImgWidth, mImgWidth, RADIUS));
        mLoadParmas.effectList = effectList;
    }

    /**
     * Only stores the id; rows pick it up the next time the list calls getView.
     */
    public void setDefaultPluginId(int defaultPluginId) {
        this.defaultPluginId = defaultPluginId;
    }

    @Override
    public int getCount() {
        return plugins.size();
    }

    @Override
    public MultiPlugin getItem(int position) {
        // Negative or too-large positions give null instead of throwing.
        if (position >= 0 && position < plugins.size()) {
            return plugins.get(position);
        }
        return null;

    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view whose tag is not this ViewHolder type is inflated afresh rather than
        // cast, which avoids a ClassCastException.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_workbench_slot_setting, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MultiPlugin item = getItem(position);
        // A null item leaves the row's views as they were.
        if (item != null) {
            ImageLoaderUtils.displayImage(item.getIconUrl(), holder.icon, mLoadParmas);
            holder.textName.setText(item.getName());
            // Selection is a plain id comparison, so several rows show as selected if several
            // plugins share the chosen id.
            holder.checkSelected.setSelected(defaultPluginId == item.getPluginId());
            //最后一个分割线不显示
            holder.divider.setVisibility(position == (getCount() - 1) ? View.GONE : View.VISIBLE);
        }
        return convertView;

    }

    /**
     * Caches the icon, name, check and divider views found once per inflated row.
     */
    class ViewHolder {
        ImageView icon;
        TextView textName;
        AppCompatTextView checkSelected;
        View divider;

        ViewHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.image_icon);
            textName = (TextView) convertView.findViewById(R.id.text_plugin_name);
            checkSelected = (AppCompatTextView) convertView.findViewById(R.id.check_selected);
            divider = convertView.findViewById(R.id.divider);
        }

    }
}
