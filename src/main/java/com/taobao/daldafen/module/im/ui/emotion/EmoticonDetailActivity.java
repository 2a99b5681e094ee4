/*
 * Shows one emoticon, given by image URL, together with the package it belongs to, for the account
 * found by a long nick. `start` launches the screen from the application context with both values
 * as extras. `onCreate` resolves the account, binds the views, builds the toolbar and loads the
 * image, then asks the controller for the package info. The answer arrives as an
 * `EventEmoticonPackageInfo` through `onEventMainThread` and fills the bottom panel. `openConsole`
 * opens the message bus for the screen.
 */
package com.taobao.daldafen.module.im.ui.emotion;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.core.view.ViewCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseAppCompatActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.controller.emotion.EventEmoticonPackageInfo;
import com.taobao.daldafen.module.im.controller.emotion.WWEmoticonController;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

public class EmoticonDetailActivity extends BaseAppCompatActivity {

    private static final String KEY_LONG_NICK = "kl";
    private static final String KEY_EMOTICON_URL = "ku";

    private IAccount account;

    WWEmoticonController emoticonPckController = new WWEmoticonController();

    Toolbar toolbar;
    ImageView imgIcon;
    TextView txtName, txtSize;
    Button btnDetail;
    View lytView;
    ImageView gifImageView;
    ProgressBar progressBar;

    static {
        ReportUtil.by(-1097729792);
    }

    /**
     * If either argument is null, the screen is not launched. `FLAG_ACTIVITY_NEW_TASK` is needed
     * because the launch uses the application context rather than an Activity.
     */
    public static void start(String longNick, String emoticonUrl) {
        if (longNick == null || emoticonUrl == null) {
            return;
        }
        Intent intent = new Intent(AppContext.getInstance().getContext(), EmoticonDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_LONG_NICK, longNick);
        intent.putExtra(KEY_EMOTICON_URL, emoticonUrl);
        AppContext.getInstance().getContext().startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String longNick = getIntent().getStringExtra(KEY_LONG_NICK);
        // Without a matching account the screen closes before any layout is set. Code after this
        // point relies on `account` being non-null.
        account = emoticonPckController.getAccount(longNick);
        if(account == null) {
            finish();
            return;
        }
        setContentView(R.layout.content_emoticon_detail_layout);
        lytView = findViewById(R.id.lyt_bottom);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtSize = (TextView) findViewById(R.id.txt_size);
        imgIcon = (ImageView) findViewById(R.id.img_icon);
        gifImageView = (ImageView) findViewById(R.id.img_gif);
        // The image view is made visible before loading starts. The loading bar stays shown until
        // the image load succeeds.
        gifImageView.setVisibility(View.VISIBLE);
        btnDetail = (Button) findViewById(R.id.btn_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressBar = (ProgressBar) findViewById(R.id.bar_loading);
        initViews();
        requestEmoticonPckInfo();
    }

    private void initViews() {
        initTitleBar();
        initEmoticonView();
        initEmoticonPckView();
    }

    private void initTitleBar() {
        // `setStatusBarColor` exists only from Lollipop on, so earlier versions keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(AppContext.getInstance().getContext().getResources()
                    .getColor(R.color.qn_149af9));
        }
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            int maxHeightWidth = AppContext.getInstance().getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.emoticon_back_max_w_h);
            // The back arrow is drawn at a square size taken from a dimension resource.
            supportActionBar.setHomeAsUpIndicator(new BackArrowDrawable(maxHeightWidth, maxHeightWidth));
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setTitleTextColor(Color.WHITE);
            supportActionBar.setTitle(AppContext.getInstance().getContext().getResources()
                    .getString(R.string.action_bar_home_text));
            // This must run after `setTitle`, because it finds the title view by matching the
            // toolbar's text to that same string.
            initTitleClickLis();
        }
    }

    /**
     * The toolbar exposes no direct handle to its title view. The loop therefore takes the first
     * child `TextView` whose text equals the title string and makes a tap on it close the screen,
     * just as the home arrow does.
     */
    private void initTitleClickLis() {
        int childCount = toolbar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = toolbar.getChildAt(i);
            if (childAt instanceof TextView) {
                TextView titleTv = (TextView) childAt;
                if(titleTv.getText() != null && StringUtils.equals(
                        AppContext.getInstance().getContext().getResources()
                                .getString(R.string.action_bar_home_text), titleTv.getText().toString())) {
                    titleTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    break;
                }
            }
        }
    }

    private void initEmoticonView() {
        String emoticonUrl = getIntent().getStringExtra(KEY_EMOTICON_URL);
        IImageLoader.LoadParmas parmas = new IImageLoader.LoadParmas();
        // The success listener only hides the loading bar. On failure the bar stays visible.
        parmas.succListener = new BaseImageLoadFeature.LoadSuccListener() {
            @Override
            public void onSuccess(ImageView view, String imageUrl, Drawable drawable, boolean immediately, Object... parms) {
                progressBar.setVisibility(View.GONE);
            }
        };
        ImageLoaderUtils.displayImage(emoticonUrl, gifImageView, parmas);
    }

    /**
     * A null package leaves the bottom panel hidden. A non-null package shows the panel, which is
     * raised by a dimension-resource elevation.
     */
    private void refreshEmoticonPckView(final WWEmoticonPackage emoticonPackage) {
        if(emoticonPackage == null) {
            return;
        }
        lytView.setVisibility(View.VISIBLE);
        ViewCompat.setElevation(lytView, AppContext.getInstance().getContext().getResources()
                .getDimensionPixelSize(R.dimen.emoticon_detail_bottom_elevation));
        txtName.setText(emoticonPackage.getTitle());
        // The size is narrowed to an `int` before formatting, and the formatter turns the byte
        // count into a locale-aware text such as kilobytes or megabytes.
        txtSize.setText(Formatter.formatFileSize(AppContext.getInstance().getContext(),
                emoticonPackage.getSize().intValue()));
        IImageLoader.LoadParmas params = new IImageLoader.LoadParmas();
        // The logo is loaded with `skipCache` set, so it is fetched fresh rather than taken from
        // the loader's cache.
        params.skipCache = true;
        ImageLoaderUtils.displayImage(emoticonPackage.getLogoUrl(), imgIcon, params);
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package id is captured from the package passed in, so each refresh rebinds
                // the button to the latest package.
                EmoticonPackageDetailActivity.start(account.getUserId(), account.getLongNick(),
                        emoticonPackage.getPackageId());
            }
        });
    }

    private void initEmoticonPckView() {

    }


    private void requestEmoticonPckInfo() {
        // The package is looked up by the emoticon URL from the launch extras. The result is
        // delivered later to `onEventMainThread`, not returned here.
        emoticonPckController.openEmoticonPackageDetail(account, getIntent().getStringExtra(KEY_EMOTICON_URL));
    }

    /**
     * Events for other users are dropped by comparing ids as `long` values. Failed lookups change
     * nothing, so the bottom panel stays hidden.
     */
    public void onEventMainThread(EventEmoticonPackageInfo eventEmoticonPackageInfo) {
        if(eventEmoticonPackageInfo.userId != account.getUserId().longValue()) {
            return;
        }
        if(eventEmoticonPackageInfo.suc) {
            refreshEmoticonPckView(eventEmoticonPackageInfo.wwEmoticonPackage);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void openConsole(UIConsole uiConsole) {
        // Opening the message bus here is what lets this screen receive `EventEmoticonPackageInfo`
        // events.
        uiConsole.openIoc().openMsgBus();
    }
}
