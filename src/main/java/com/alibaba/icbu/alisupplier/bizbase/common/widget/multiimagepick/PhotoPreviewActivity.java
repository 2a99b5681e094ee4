/*
 * Shows a swipeable full-screen preview of the image paths passed in the "all_path" extra.
 * onCreate binds the views, reads the extras, then builds the action bar and the pager, because
 * both of those read state that initData sets. Tapping an image shows or hides the action bar. In
 * normal mode, swiping updates an "n/total" title. In latest-picture mode the title is left alone,
 * and the bar gets a Send action that returns the same paths with RESULT_OK.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.widget.multiimagepick;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotoPreviewActivity extends BaseFragmentActivity {
    GalleryViewPager mViewPager;
    ActionBar mActionBar;
    private FilePagerAdapter pagerAdapter;
    // 是否是发送最新的一张照片
    private boolean isLatestPictrue = false;
    /**
     * Value of the "preview_type" extra that turns on send mode; startWithLocalUrl never sets it,
     * so that mode needs an intent built with this extra.
     */
    public static final String PREVIEW_LATEST_PICTRUE = "preview_latest_pictrue";
    private String mPreviewType = null;
    private String[] urls = null;
    /**
     * Set from urls.length in initViewPager; changeTitle uses it as the total.
     */
    private int urlCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.photopreview_activity);

        // initData must run before initActionBar, which reads isLatestPictrue, and before
        // initViewPager, which reads urls.
        findViews();
        initData();
        initActionBar();
        initViewPager();

    }

    private void changeTitle(int position) {
        if (isLatestPictrue) {
            return;
        }
        // Receives a 1-based position, so with five pages the third one shows "3/5".
        String title = position + "/" + this.urlCount;
        mActionBar.setTitle(title);
    }

    private void findViews() {
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mViewPager = (GalleryViewPager) findViewById(R.id.viewpager);
    }

    private void initActionBar() {
        mActionBar.setHomeAction(new ActionBar.ReturnAction(PhotoPreviewActivity.this) {

            @Override
            public void performAction(View view) {
                PhotoPreviewActivity.this.finish();
            }
        });
        if (isLatestPictrue) {
            mActionBar.addAction(new ActionBar.TextAction(
                    PhotoPreviewActivity.this,
                    getString(R.string.common_send)) {

                @Override
                public void performAction(View view) {
                    sendPictrue();
                }
            });

        }
    }

    private void sendPictrue() {
        Intent intent = new Intent();
        // Sends back the whole array under the same key it arrived with, not only the page being
        // viewed.
        intent.putExtra("all_path", urls);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initViewPager() {
        urlCount = urls.length;
        // An empty array is only logged; the pager is still built, with no pages.
        if (urlCount == 0) {
            LogUtil.e("PhotoPreviewActivity", "urls.lenth is 0");
        }

        List<String> tempList = new ArrayList<String>();
        // The sublist spans the whole array and is copied into a separate ArrayList for the
        // adapter.
        tempList.addAll(Arrays.asList(urls).subList(0, urlCount));

        pagerAdapter = new FilePagerAdapter(PhotoPreviewActivity.this,
                tempList);
        pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {

            @Override
            public void onItemChange(int currentPosition) {
                // The adapter reports a zero-based index; adding one turns index 2 into the title
                // "3/n".
                changeTitle(currentPosition + 1);
            }
        });

        mViewPager.setAdapter(pagerAdapter);
        // ViewPager takes this margin in pixels.
        mViewPager.setPageMargin(24);
        mViewPager.setOnItemClickListener(new GalleryViewPager.OnItemClickListener() {

            @Override
            public void onItemClicked(View view, int position) {
                toggleView();
            }

        });

    }

    /**
     * Hiding uses a fade-out animation but showing does not. INVISIBLE keeps the bar's layout
     * space, so the pager does not resize.
     */
    private void toggleView() {
        if (mActionBar.isShown()) {
            mActionBar.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.jdy_fade_out));
            mActionBar.setVisibility(View.INVISIBLE);
        } else
            mActionBar.setVisibility(View.VISIBLE);
    }

    private void initData() {
        urls = getIntent().getStringArrayExtra("all_path");

        mPreviewType = getIntent().getStringExtra("preview_type");
        if (mPreviewType != null && mPreviewType.equals(PREVIEW_LATEST_PICTRUE)) {
            isLatestPictrue = true;
        }
    }

    /**
     * Opens plain preview mode with no Send action; startActivity delivers no result to the
     * caller.
     */
    public static void startWithLocalUrl(Context context, String[] url) {
        Intent intent = new Intent(context,
                PhotoPreviewActivity.class);
        intent.putExtra("all_path", url);
        context.startActivity(intent);
    }
}
