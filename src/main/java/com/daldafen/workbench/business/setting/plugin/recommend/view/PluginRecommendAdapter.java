/*
 * RecyclerView adapter that renders NewsModel items, using the base adapter's item storage and its
 * onCreateView and onBindView hooks. onCreateView inflates the news item layout into a ViewHolder
 * that caches five child views. onBindView copies one model into a holder. Rows use the same
 * layout and IDs as NewsView.
 */
package com.daldafen.workbench.business.setting.plugin.recommend.view;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.daldafen.workbench.business.setting.plugin.recommend.model.NewsModel;
import com.daldafen.workbench.component.BaseRecyclerAdapter;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 插件推荐模块Adapter
 */

public class PluginRecommendAdapter extends BaseRecyclerAdapter<NewsModel> {

    static {
        ReportUtil.by(-2034869897);
    }

    @Override
    public RecyclerView.ViewHolder onCreateView(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout params from the XML are applied.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_workbench_plugin_center_recommend_news, viewGroup, false));
    }

    /**
     * Counts are formatted with the application context from AppContext rather than the row's own
     * context.
     */
    @Override
    public void onBindView(RecyclerView.ViewHolder viewHolder, int position, NewsModel newsModel) {
        // A null item leaves the recycled holder showing the content it was last bound to.
        if(newsModel != null){
            // Rows are recycled, so the image is cleared when a model has no pictures. Otherwise
            // the row would still show the picture of the item bound to it before. Only the first
            // picture is ever loaded.
            if(newsModel.getPicList() != null && newsModel.getPicList().size() > 0){
                ImageLoaderUtils.displayImage(newsModel.getPicList().get(0), ((ViewHolder)viewHolder).newsImg, new IImageLoader.LoadParmas());
            } else {
                ((ViewHolder)viewHolder).newsImg.setImageDrawable(null);
            }
            ((ViewHolder)viewHolder).titleTv.setText(newsModel.getTitle());
            ((ViewHolder)viewHolder).sourceTv.setText(newsModel.getSource());
            ((ViewHolder)viewHolder).readCountTv.setText(Utils.changBigNumber(AppContext.getInstance().getContext(), newsModel.getReadCount()));
            ((ViewHolder)viewHolder).commentCountTv.setText(Utils.changBigNumber(AppContext.getInstance().getContext(), newsModel.getCommentCount()));
        }
    }

    /**
     * Caches the row's child views so binding does not search the view tree each time. The casts
     * assume the layout's IDs refer to one ImageView and four TextViews.
     */
    static class ViewHolder extends BaseRecyclerAdapter.ViewHolder{

        public ImageView newsImg;
        public TextView titleTv;
        public TextView sourceTv;
        public TextView readCountTv;
        public TextView commentCountTv;

        static {
            ReportUtil.by(-2037741026);
        }

        ViewHolder(View view) {
            super(view);
            newsImg = (ImageView)view.findViewById(R.id.item_workbench_plugin_centenr_recommend_news_img);
            titleTv = (TextView)view.findViewById(R.id.item_workbench_plugin_centenr_recommend_news_title);
            sourceTv = (TextView) view.findViewById(R.id.item_workbench_plugin_centenr_recommend_news_source);
            readCountTv = (TextView)view.findViewById(R.id.item_workbench_plugin_centenr_recommend_news_readcount);
            commentCountTv = (TextView)view.findViewById(R.id.item_workbench_plugin_centenr_recommend_news_comment);
        }
    }
}
