/*
 * Shows a swipeable full-screen gallery of videos opened through a route URI. onCreate reads three
 * query parameters: resource, a JSON array of VideoCacheFile, plus scene and index. It hands the
 * parsed list and scene to the pager adapter, then jumps to the given index. A close button below
 * the status bar finishes the activity, and the player's screen-switch callbacks hide that button
 * in full screen and show it again in normal screen.
 */
package com.alibaba.hermes.media.videoplay.activity;

import android.alibaba.image.sdk.pojo.VideoCacheFile;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.util.ScreenSizeUtil;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.hermes.media.videoplay.VideoPreviewFragmentPagerAdapter;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.bar.ImmersionBar;
import com.alibaba.sdk.android.mediaplayer.adapter.uicontrolleradapter.CompleteUIControllerAdapter;
import com.alibaba.sdk.android.mediaplayer.utils.MediaLibUtil;

import java.util.List;

@RouteScheme(scheme_host = "hermesVideoPreview")
public class VideoPreviewActivity extends ParentBaseActivity implements CompleteUIControllerAdapter.OnScreenSwitchListener {
    /**
     * Kept as a field because the full and normal screen callbacks animate it after onCreate.
     */
    private ImageView ivClose;
    private List<VideoCacheFile> videoCacheFiles;
    private VideoPreviewFragmentPagerAdapter videoPreviewPagerAdapter;
    private String fromScene;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_video_gallery_browse_ext);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        Uri uri = getIntent().getData();
        String resource = uri.getQueryParameter("resource");
        fromScene = uri.getQueryParameter("scene");
        String index = uri.getQueryParameter("index");
        // With two files in resource and index=1, the pager below opens on the second video.
        videoCacheFiles = JSON.parseArray(resource, VideoCacheFile.class);
        videoPreviewPagerAdapter = new VideoPreviewFragmentPagerAdapter(getSupportFragmentManager(), videoCacheFiles, fromScene);
        viewPager.setAdapter(videoPreviewPagerAdapter);
        // Keeps one page on each side of the current one alive, so the neighbouring videos stay
        // loaded while swiping.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(Integer.parseInt(index));
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(false).statusBarColor(android.R.color.black).statusBarDarkFont(false);
        immersionBar.init();
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setOnClickListener(view -> {
            finishActivity();
        });
        // The status bar is black but the layout does not fit system windows, so the close button
        // gets a top margin equal to the status bar height to sit below it.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivClose.getLayoutParams();
        layoutParams.topMargin = ScreenSizeUtil.getStatusBarHeight(this);
        ivClose.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called by the player's controller adapter on a screen-mode switch; false hides the close
     * button with an animation, and onToNormalScreen passes true to show it again.
     */
    @Override
    public void onToFullScreen() {
        MediaLibUtil.showViewByAnimation(ivClose, false);
    }

    @Override
    public void onToNormalScreen() {
        MediaLibUtil.showViewByAnimation(ivClose, true);
    }
}
