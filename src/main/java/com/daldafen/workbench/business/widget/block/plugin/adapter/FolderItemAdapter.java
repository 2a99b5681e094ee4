/*
 * Supplies a GridView with one icon per MultiPlugin. Each cell is an inflated ImageView. Plugins
 * flagged isCommonUrl, isShangpin or isJiaoyi get a bundled drawable, and every other plugin gets
 * its icon URL loaded through ImageLoaderUtils. The constructor builds the load parameters once,
 * so every remote icon shares the same loading and failure placeholders and a rounded-corner
 * effect sized to the folder image dimension. setData swaps the list and asks the grid to redraw.
 */
package com.daldafen.workbench.business.widget.block.plugin.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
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

public class FolderItemAdapter extends BaseAdapter {

    /**
     * Corner radius in pixels is two density-independent units, so a density of 3.0 gives 6.
     */
    private final int RADIUS = (int) (Utils.getPhoneDensity() * 2.0F);
    private List<MultiPlugin> plugins;
    private Context context;
    private IImageLoader.LoadParmas mLoadParmas;
    private int mImgWidth;

    static {
        ReportUtil.by(-232450488);
    }

    public FolderItemAdapter(Context context, List<MultiPlugin> plugins) {
        this.context = context;
        this.plugins = plugins;
        // Icon size in pixels comes from the folder image dimension and is used as both width and
        // height of the rounded-corner effect, so icons are treated as square.
        mImgWidth = (int) context.getResources().getDimension(R.dimen.widget_plugin_folder_img_width);

        mLoadParmas = new IImageLoader.LoadParmas();
        mLoadParmas.defaultId = R.drawable.ic_workbench_appicon_loading;
        mLoadParmas.errorId = R.drawable.ic_workbench_appicon_loadingfailure;
        List<IImageEffect> effectList = new ArrayList<IImageEffect>();
        effectList.add(new RoundedCornersImageEffect(mImgWidth, mImgWidth, RADIUS));
        mLoadParmas.effectList = effectList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return plugins == null ? 0 : plugins.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than throwing for a null list or a position past the end.
        return (plugins == null || position >= plugins.size()) ? null : plugins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh view stores its ViewHolder in its tag, so findViewById runs once per inflated
        // view and recycled views just read the tag back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_workbench_widget_plugin_floder, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MultiPlugin multiPlugin = plugins.get(position);
        // A null entry returns the view without binding any image.
        if (multiPlugin == null) {
            return convertView;
        }
        // The first three branches use bundled drawables and skip network loading; if a plugin
        // reports more than one of these flags, the earliest check wins.
        if (multiPlugin.isCommonUrl()) {
            viewHolder.image.setImageDrawable(AppContext.getInstance().getContext().getResources().getDrawable(R.drawable.ic_workbench_appicon_bookmark));
        } else if (multiPlugin.isShangpin()) {
            viewHolder.image.setImageDrawable(AppContext.getInstance().getContext().getResources().getDrawable(R.drawable.appicon_shangpinguanli));
        } else if (multiPlugin.isJiaoyi()) {
            viewHolder.image.setImageDrawable(AppContext.getInstance().getContext().getResources().getDrawable(R.drawable.appicon_jiaoyiguanli));
        } else {
            ImageLoaderUtils.displayImage(multiPlugin.getIconUrl(), viewHolder.image, mLoadParmas);
        }
        convertView.setTag(viewHolder);
        return convertView;
    }

    public List<MultiPlugin> getData() {
        return plugins;
    }

    public void setData(List<MultiPlugin> plugins) {
        this.plugins = plugins;
        // notifyDataSetChanged makes the grid call getCount and getView again against the new
        // list.
        notifyDataSetChanged();
    }

    /**
     * Holds the single icon view and is stored as a view tag by this BaseAdapter, not used through
     * a RecyclerView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        static {
            ReportUtil.by(131485869);
        }

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.folder_img);
        }
    }
}
