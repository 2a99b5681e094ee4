/*
 * Standalone view that shows one news item: cover image, title, source, read count and comment
 * count. The constructors inflate the news item layout into this RelativeLayout and cache its
 * child views. setRecommendNews then copies a NewsModel's values into them and does nothing for a
 * null model.
 */
package com.daldafen.workbench.business.setting.plugin.recommend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.daldafen.workbench.business.setting.plugin.recommend.model.NewsModel;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 插件推荐模块（自定义View实现）
 */

public class NewsView extends RelativeLayout {

    private ImageView newsImg;
    private TextView titleTv;
    private TextView sourceTv;
    private TextView readCountTv;
    private TextView commentCountTv;

    static {
        ReportUtil.by(-1101046007);
    }

    public NewsView(Context context) {
        this(context, null);
    }

    public NewsView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so the child fields are set before setRecommendNews can be
        // called.
        initViews();
    }

    private void initViews(){
        // Uses the same layout and view IDs as the rows of PluginRecommendAdapter, so both draw a
        // news item the same way.
        LayoutInflater.from(getContext()).inflate(R.layout.item_workbench_plugin_center_recommend_news, this, true);
        newsImg = (ImageView)findViewById(R.id.item_workbench_plugin_centenr_recommend_news_img);
        titleTv = (TextView)findViewById(R.id.item_workbench_plugin_centenr_recommend_news_title);
        sourceTv = (TextView) findViewById(R.id.item_workbench_plugin_centenr_recommend_news_source);
        readCountTv = (TextView)findViewById(R.id.item_workbench_plugin_centenr_recommend_news_readcount);
        commentCountTv = (TextView)findViewById(R.id.item_workbench_plugin_centenr_recommend_news_comment);
    }

    public void setRecommendNews(NewsModel newsModel){
        if(newsModel != null){
            // Only the first picture URL is shown. With no pictures the image view is not touched
            // and keeps whatever it showed before.
            if(newsModel.getPicList() != null && newsModel.getPicList().size() > 0){
                ImageLoaderUtils.displayImage(newsModel.getPicList().get(0), newsImg, new IImageLoader.LoadParmas());
            }
            titleTv.setText(newsModel.getTitle());
            sourceTv.setText(newsModel.getSource());
            // Counts come from the attachment JSON, 0 when absent, and changBigNumber turns each
            // int into the text shown.
            readCountTv.setText(Utils.changBigNumber(getContext(), newsModel.getReadCount()));
            commentCountTv.setText(Utils.changBigNumber(getContext(), newsModel.getCommentCount()));
        }
    }
}
