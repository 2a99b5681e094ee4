/*
 * Shows the detail screen of one emoticon package for an account. Launch helpers pack the long
 * nick, user id and package id into the intent. onCreate resolves the account from the long nick
 * and asks the controller to load the package. The loaded result arrives as an
 * EventEmoticonPackageInfo, which reveals the list and fills the collapsing app bar. When the
 * package has a banner URL, the banner bitmap is run through Palette, and the result comes back as
 * an EventAppBarColor that recolours the status bar, scrim, title and back arrow. Purchase and
 * visibility callbacks from the base class refresh the adapter's action button, and finish() hands
 * back RESULT_OK with the package the adapter holds, if any.
 */
package com.taobao.daldafen.module.im.ui.emotion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.appcompat.app.ActionBar;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.controller.emotion.EventEmoticonPackageInfo;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

/**
 * The base class supplies emoticonPckController, the progress bar and configVisible, and calls the
 * pay and config callbacks overridden here.
 */
public class EmoticonPackageDetailActivity extends AbsEmoticonPackageActionActivity {
    private static final String KEY_EMOTICON_PCK_ID = "ep";
    private static final String KEY_LONG_NICK = "kl";
    /**
     * Public so that callers of startForResult can read the package from the intent returned to
     * onActivityResult.
     */
    public static final String RES_EMOTICON_PACKAGE = "rs";
    /**
     * Resolved once in onCreate. If it is null, the activity finishes before any view setup. The
     * event handler compares its user id.
     */
    private IAccount account;
    AppBarLayout appBarLayout;
    /**
     * Kept so the palette handler can recolour the back arrow. It stays null when there is no
     * support action bar.
     */
    private BackArrowDrawable backDrawable;
    CollapsingToolbarLayout collapsingToolbarLayout;
    ImageView imgAdv;
    private IImageLoader.LoadParmas mLoadParmas;
    RecyclerView recyclerView;
    Toolbar toolbar;

    /**
     * Carries a palette from asynchronous Palette generation through MsgBus to the
     * onEventMainThread handler below.
     */
    private static class EventAppBarColor extends MsgRoot {
        Palette palette;

        static {
            ReportUtil.by(446978165);
        }

        EventAppBarColor(Palette palette) {
            this.palette = palette;
        }
    }

    private static class LocalDisplayer implements BitmapDisplayer {
        static {
            ReportUtil.by(-342624158);
            ReportUtil.by(-485379871);
        }

        LocalDisplayer() {
        }

        /**
         * Shows the bitmap at once, then generates a palette in the background and posts it, the
         * same way the banner listener in refreshAppBar does.
         */
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            imageAware.setImageBitmap(bitmap);
            Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                public void onGenerated(Palette palette) {
                    if (palette != null) {
                        MsgBus.postMsg(new EventAppBarColor(palette));
                    }
                }
            });
        }
    }

    static {
        ReportUtil.by(1419272678);
    }

    /**
     * Does nothing when longNick is null or the package id is not positive. The id check lines up
     * with onCreate, which reads the id with a default of 0.
     */
    public static void start(long userId, String longNick, long emotionPackageId) {
        if (longNick != null && emotionPackageId > 0) {
            Intent intent = new Intent(AppContext.getInstance().getContext(), EmoticonPackageDetailActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context, not from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_LONG_NICK, longNick);
            intent.putExtra("key_user_id", userId);
            intent.putExtra(KEY_EMOTICON_PCK_ID, emotionPackageId);
            AppContext.getInstance().getContext().startActivity(intent);
        }
    }

    /**
     * Uses the same guard and extras as start, but launches from the given activity, so the result
     * built in finish() reaches that activity with requestCode. No new-task flag is needed here.
     */
    public static void startForResult(Activity activity, int requestCode, long accountId, String longNick, long emoticonPkgId) {
        if (longNick != null && emoticonPkgId > 0) {
            Intent intent = new Intent(AppContext.getInstance().getContext(), EmoticonPackageDetailActivity.class);
            intent.putExtra(KEY_LONG_NICK, longNick);
            intent.putExtra("key_user_id", accountId);
            intent.putExtra(KEY_EMOTICON_PCK_ID, emoticonPkgId);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_emoticon_package_detail_layout);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.imgAdv = (ImageView) findViewById(R.id.img_adv);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        this.appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        this.account = this.emoticonPckController.getAccount(getIntent().getStringExtra(KEY_LONG_NICK));
        if (this.account == null) {
            finish();
            return;
        }
        initViews();
        // Loading starts only after the views exist, because the result event shows the list and
        // fills the app bar. A missing id extra reads as 0.
        this.emoticonPckController.loadEmoticonPackageDetail(this.account, getIntent().getLongExtra(KEY_EMOTICON_PCK_ID, 0));
    }

    /**
     * The order matters because initRecyclerView passes on the app bar height that intAppBar sets.
     */
    private void initViews() {
        initActionBar();
        intAppBar();
        initRecyclerView();
    }

    private void initActionBar() {
        setSupportActionBar(this.toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            int size = AppContext.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.emoticon_back_max_w_h);
            this.backDrawable = new BackArrowDrawable(size, size);
            ab.setHomeAsUpIndicator(this.backDrawable);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void intAppBar() {
        this.collapsingToolbarLayout.setStatusBarScrimColor(0);
        // The app bar is a third of the screen width, but never less than twice the toolbar
        // height. For example, a 1080 px wide screen with a 150 px toolbar dimension gives
        // max(360, 300) = 360 px.
        this.appBarLayout.getLayoutParams().height = Math.max(getResources().getDisplayMetrics().widthPixels / 3, getResources().getDimensionPixelOffset(R.dimen.emoticon_tool_bar_h) * 2);
        // Default scrim colour until a palette arrives. The palette handler uses the same resource
        // as its fallback.
        this.collapsingToolbarLayout.setContentScrimColor(AppContext.getInstance().getContext().getResources().getColor(R.color.qn_149af9));
        // -1 is opaque white and 0 is fully transparent, so the title shows only once the bar has
        // collapsed.
        this.collapsingToolbarLayout.setCollapsedTitleTextColor(-1);
        this.collapsingToolbarLayout.setExpandedTitleColor(0);
    }

    private void initRecyclerView() {
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        EmoticonPackageDetailAdapter adapter = new EmoticonPackageDetailAdapter(this);
        this.recyclerView.setAdapter(adapter);
        // The list stays hidden until package info arrives.
        this.recyclerView.setVisibility(View.INVISIBLE);
        showProgressBar(this.appBarLayout.getLayoutParams().height);
    }

    /**
     * Without a banner URL the image view stays empty and no palette is produced, so the colours
     * set in intAppBar remain.
     */
    private void refreshAppBar(WWEmoticonPackage wWEmoticonPackage) {
        this.collapsingToolbarLayout.setTitleEnabled(true);
        this.collapsingToolbarLayout.setTitle(wWEmoticonPackage.getTitle());
        if (!TextUtils.isEmpty(wWEmoticonPackage.getBannerUrl())) {
            this.mLoadParmas = new IImageLoader.LoadParmas();
            this.mLoadParmas.succListener = new BaseImageLoadFeature.LoadSuccListener() {
                public void onSuccess(ImageView imageView, String imageUrl, Drawable drawable, boolean isOrigin, Object... objects) {
                    // Only a BitmapDrawable can feed Palette. Any other drawable leaves the
                    // colours unchanged.
                    if (drawable != null && (drawable instanceof BitmapDrawable)) {
                        Palette.from(((BitmapDrawable) drawable).getBitmap()).generate(new Palette.PaletteAsyncListener() {
                            public void onGenerated(Palette palette) {
                                if (palette != null) {
                                    MsgBus.postMsg(new EventAppBarColor(palette));
                                }
                            }
                        });
                    }
                }
            };
            ImageLoaderUtils.displayImage(wWEmoticonPackage.getBannerUrl(), this.imgAdv, this.mLoadParmas);
        }
    }

    public IAccount getAccount() {
        return this.account;
    }

    /**
     * On success it goes on to configVisible for the bought package; on failure it only shows a
     * toast. The action button is refreshed in both cases.
     */
    protected void onPayDone(boolean success, String errorTip, WWEmoticonPackage emoticonPackage) {
        if (success) {
            configVisible(emoticonPackage, true);
        } else {
            ToastUtils.showShort(AppContext.getInstance().getContext(), errorTip);
        }
        ((EmoticonPackageDetailAdapter) this.recyclerView.getAdapter()).updateActionBtn();
    }

    /**
     * When configIn is true it continues to doPrepare, which refreshes the button itself;
     * otherwise the button is refreshed here. On failure only a toast is shown and the button is
     * left as it was.
     */
    protected void onConfigVisibleDone(boolean success, String errorTip, boolean configIn, WWEmoticonPackage wWEmoticonPackage) {
        if (success) {
            if (configIn) {
                doPrepare(wWEmoticonPackage);
            } else {
                ((EmoticonPackageDetailAdapter) this.recyclerView.getAdapter()).updateActionBtn();
            }
        } else {
            ToastUtils.showShort(AppContext.getInstance().getContext(), errorTip);
        }
    }

    private void doPrepare(WWEmoticonPackage emoticonPackage) {
        // A false return from prepareEmoticonPackage shows a generic failure toast, and the button
        // is still refreshed afterwards.
        if (!this.emoticonPckController.prepareEmoticonPackage(this.account.getUserId(), emoticonPackage)) {
            ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.op_failed);
        }
        ((EmoticonPackageDetailAdapter) this.recyclerView.getAdapter()).updateActionBtn();
    }

    public void onEventMainThread(EventEmoticonPackageInfo event) {
        // Events for other accounts are ignored, so only this account's result dismisses the
        // progress bar.
        if (event.userId == this.account.getUserId().longValue()) {
            if (!event.suc) {
                ToastUtils.showShort(AppContext.getInstance().getContext(), event.errorTip);
            } else {
                this.recyclerView.setVisibility(View.VISIBLE);
                refreshAppBar(event.wwEmoticonPackage);
                ((EmoticonPackageDetailAdapter) this.recyclerView.getAdapter()).setData(event.wwEmoticonPackage, event.list);
            }
            // Also dismissed on failure, which leaves the list invisible with only the toast
            // shown.
            dismissProgressBar();
        }
    }

    public void onEventMainThread(EventAppBarColor event) {
        if (event != null && event.palette != null) {
            int defaultColor = AppContext.getInstance().getContext().getResources().getColor(R.color.qn_149af9);
            // Falls back to the default colour when the palette has no light vibrant colour.
            int tempColor = event.palette.getLightVibrantColor(defaultColor);
            int backArrowColor = tempColor;
            // Setting the status bar colour needs API 21 or higher; older versions only get the
            // scrim change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(tempColor);
            }
            this.collapsingToolbarLayout.setContentScrimColor(tempColor);
            // The title and back arrow are recoloured only when a light vibrant swatch exists,
            // using that swatch's title text colour. Without a swatch, the collapsed title keeps
            // the white set in intAppBar.
            Palette.Swatch lightVibrantSwatch = event.palette.getLightVibrantSwatch();
            if (lightVibrantSwatch != null) {
                backArrowColor = lightVibrantSwatch.getTitleTextColor();
                this.collapsingToolbarLayout.setCollapsedTitleTextColor(backArrowColor);
                this.collapsingToolbarLayout.setExpandedTitleColor(0);
                if (this.backDrawable != null) {
                    this.backDrawable.setColor(backArrowColor);
                }
            }
        }
    }

    public void finish() {
        Intent intent = new Intent();
        // The adapter is not set yet when finishing early from onCreate
        RecyclerView.Adapter adapter = this.recyclerView == null ? null : this.recyclerView.getAdapter();
        if (adapter != null) {
            intent.putExtra(RES_EMOTICON_PACKAGE, ((EmoticonPackageDetailAdapter) adapter).getWwEmoticonPackage());
        }
        // RESULT_OK is sent even when nothing was bought. The package extra is null when the info
        // never arrived.
        setResult(RESULT_OK, intent);
        super.finish();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Every other menu item goes to the superclass. This item finishes through the overridden
        // finish(), so the result intent is still set.
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }
}
