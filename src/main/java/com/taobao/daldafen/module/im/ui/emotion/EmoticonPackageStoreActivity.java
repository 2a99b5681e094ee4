/*
 * Shows the emoticon package store for one account: a collapsing app bar with a banner image above
 * a paged list of packages. onCreate picks the account, then initView asks the inherited
 * controller for the banner and the first page, and both arrive later as events handled by the
 * onEventMainThread methods. Scrolling near the end of the list asks for the next page, passing
 * the gmtTime cursor from the previous result. Taps on a row or on the banner open the detail
 * screen for a result. The pay and visibility callbacks from the base class chain into each other
 * here, and each ends by redrawing that package's action button through the adapter.
 */
package com.taobao.daldafen.module.im.ui.emotion;

import android.content.Intent;
import android.graphics.Color;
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
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.controller.emotion.EventGetEmoticonBanner;
import com.taobao.daldafen.module.im.controller.emotion.EventLoadEmoticonPck;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

public class EmoticonPackageStoreActivity extends AbsEmoticonPackageActionActivity {

    private static final String KEY_NICK = "kn";
    private static final String KEY_LONG_NICK = "kl";
    private static final int REQ_CODE = 1000;

    RecyclerView recyclerView;
    CollapsingToolbarLayout collapsingToolbarLayout;
    Toolbar toolbar;
    ImageView imgAdv;
    AppBarLayout appBarLayout;

    private Account account;
    /**
     * Paging cursor copied from each list event and passed back on the next request; it is null
     * for the first request.
     */
    private String currentGmtTime;
    /**
     * loadMoreList is true while a page request is outstanding, so scroll events cannot start a
     * second one; hasMore turns false once the controller reports the end and is never set back.
     */
    private boolean loadMoreList = false;
    private boolean hasMore = true;

    /**
     * Kept so the palette handler can recolour the back arrow to match the collapsed title.
     */
    private BackArrowDrawable backDrawable;
    private IImageLoader.LoadParmas mLoadParmas;

    static {
        ReportUtil.by(1911228138);
    }

    /**
     * Started from the application context rather than an Activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is required; the id travels under "key_user_id".
     */
    public static void start(long userId) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), EmoticonPackageStoreActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_user_id", userId);
        AppContext.getInstance().getContext().startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_emoticon_package_store_layout);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        imgAdv = (ImageView)findViewById(R.id.img_adv);
        appBarLayout = (AppBarLayout)findViewById(R.id.appbar);
        // A positive user id selects that account; zero or a negative id falls back to the
        // foreground account. account must be set before initView, because the banner and list
        // requests and the event filters all read it.
        if(userId > 0){
            account = accountManager.getAccount(userId);
        }else{
            account = accountManager.getForeAccount();
        }

        initView();
    }

    /**
     * Order matters: intAppBar sets the app bar height that initRecyclerView passes to
     * showProgressBar, and the action bar must exist before the palette handler recolours
     * backDrawable.
     */
    private void initView(){
        initActionBar();
        intAppBar();
        initRecyclerView();
        requestBanner();
        loadMoreEmoticonPackageList();
    }


    private void initRecyclerView(){
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);

        // Row taps open the detail screen with REQ_CODE, so its result comes back through
        // onActivityResult; action-button events are routed to this activity.
        final EmoticonPackageStoreAdapter emoticonPackageStoreAdapter = new EmoticonPackageStoreAdapter(new EmoticonPackageStoreAdapter.AdapterCallBack() {
            @Override
            public EmoticonActionBtn.EmoticonActionBtnCallBack getActionBtnCallback() {
                return EmoticonPackageStoreActivity.this;
            }

            @Override
            public void onItemClick(long packageId) {
                EmoticonPackageDetailActivity.startForResult(EmoticonPackageStoreActivity.this, REQ_CODE, account.getUserId(), account.getLongNick(), packageId);
            }
        });
        recyclerView.setAdapter(emoticonPackageStoreAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int totalItemCount, lastVisibleItemPos;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Skips the check while a page is loading, after the last page, or before the
                // first page has filled the list.
                if(loadMoreList || !hasMore || emoticonPackageStoreAdapter.getItemCount() <= 0){
                    return;
                }

                totalItemCount = emoticonPackageStoreAdapter.getItemCount();
                lastVisibleItemPos = emoticonPackageStoreAdapter.getLastItemPos();

                // lastItemPos is the position most recently bound by the adapter. With 30 items, a
                // bound position of 21 gives 31 > 30 and loads the next page, while position 20
                // gives 30 and waits.
                if(lastVisibleItemPos + 10 > totalItemCount){
                    loadMoreEmoticonPackageList();
                }
            }
        });

        // The list stays hidden behind the progress bar until the first list event arrives.
        showProgressBar(appBarLayout.getLayoutParams().height);
        recyclerView.setVisibility(View.INVISIBLE);
    }


    private void initActionBar(){
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            int backDrawableWidthHeight = AppContext.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.emoticon_back_max_w_h);
            backDrawable = new BackArrowDrawable(backDrawableWidthHeight, backDrawableWidthHeight);
            actionBar.setHomeAsUpIndicator(backDrawable);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void intAppBar(){
        String title = AppContext.getInstance().getContext().getResources().getString(R.string.emoticon_store_title);
        collapsingToolbarLayout.setTitle(title);
        collapsingToolbarLayout.setTitleEnabled(true);
        collapsingToolbarLayout.setStatusBarScrimColor(Color.TRANSPARENT);

        // Height is the larger of a third of the screen width and two toolbar heights. For
        // example, with a 1080 px wide screen and a 112 px toolbar, max(360, 224) gives 360 px.
        appBarLayout.getLayoutParams().height = Math.max(getResources().getDisplayMetrics().widthPixels / 3,
                getResources().getDimensionPixelOffset(R.dimen.emoticon_tool_bar_h) * 2);//保证广告栏默认至少显示1个ToolBar的高度

        collapsingToolbarLayout.setContentScrimColor(AppContext.getInstance().getContext().getResources().getColor(R.color.qn_149af9));
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
        // The expanded title is transparent, so the title only shows once the bar has collapsed
        // over the banner.
        collapsingToolbarLayout.setExpandedTitleColor(Color.TRANSPARENT);

        imgAdv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The tag is set only by refreshAppBar when a positive package id arrives; until
                // then, taps on the banner do nothing.
                if(v.getTag() == null){
                    return;
                }

                long packageId = (Long)v.getTag();
                EmoticonPackageDetailActivity.startForResult(EmoticonPackageStoreActivity.this, REQ_CODE, account.getUserId(), account.getLongNick(), packageId);
            }
        });
    }

    private void refreshAppBar(String imgUrl, long packageId){
        // With no banner URL, the bar collapses with animation and the tag stays unset, so the
        // banner is not clickable.
        if(TextUtils.isEmpty(imgUrl)){
            appBarLayout.setExpanded(false, true);
            return;
        }

        if(packageId > 0){
            imgAdv.setTag(packageId);
        }

        mLoadParmas = new IImageLoader.LoadParmas();
        mLoadParmas.succListener = new BaseImageLoadFeature.LoadSuccListener() {
            @Override
            public void onSuccess(ImageView v, String uriString, Drawable resource, boolean isCache, Object... extras) {
                if(resource != null && resource instanceof BitmapDrawable){
                    // Colour extraction runs asynchronously on the loaded bitmap; the result is
                    // posted as EventAppBarColor and handled by its onEventMainThread method
                    // below. Non-bitmap drawables keep the default colours.
                    Palette.from(((BitmapDrawable)resource).getBitmap()).generate(new Palette.PaletteAsyncListener(){
                        @Override
                        public void onGenerated(Palette palette) {
                            if(palette == null){
                                return;
                            }
                            MsgBus.postMsg(new EventAppBarColor(palette));
                        }
                    });
                }
            }
        };

        ImageLoaderUtils.displayImage(imgUrl, imgAdv, mLoadParmas);
    }

    @Override
    public Account getAccount() {
        return account;
    }

    @Override
    protected void onPayDone(boolean payIsSuccess, String msg, WWEmoticonPackage wwep) {
        // A successful payment leads straight into making the package visible, which reports back
        // through onConfigVisibleDone. The button is redrawn here whether the payment succeeded or
        // failed.
        if(!payIsSuccess){
            ToastUtils.showShort(AppContext.getInstance().getContext(), msg);
        }else{
            configVisible(wwep, true);
        }
        ((EmoticonPackageStoreAdapter)recyclerView.getAdapter()).updateActionBtn(wwep);
    }

    @Override
    protected void onConfigVisibleDone(boolean isSuccess, String msg, boolean visible, WWEmoticonPackage wwep) {
        // Once a package has been made visible, doPrepare submits the prepare task; hiding it only
        // needs the button redrawn.
        if(isSuccess) {
            if(visible){
                doPrepare(wwep);
            }else{
                ((EmoticonPackageStoreAdapter)recyclerView.getAdapter()).updateActionBtn(wwep);
            }
        }else{
            ToastUtils.showShort(AppContext.getInstance().getContext(), msg);
        }
    }

    @Override
    protected void onPayBegin(WWEmoticonPackage wwep){
        // The base class handles the start, then the row's button is redrawn from wwep so the list
        // shows the in-progress state.
        super.onPayBegin(wwep);
        ((EmoticonPackageStoreAdapter)recyclerView.getAdapter()).updateActionBtn(wwep);
    }

    @Override
    protected void onConfigVisibleBegin(WWEmoticonPackage wwep, boolean visible){
        super.onConfigVisibleBegin(wwep, visible);
        ((EmoticonPackageStoreAdapter)recyclerView.getAdapter()).updateActionBtn(wwep);
    }

    private void doPrepare(WWEmoticonPackage wwep){
        // A false result means the task was not submitted, so the user is told the operation
        // failed; the button is still refreshed.
        boolean submitRet = prepareEmoticonTask(userId, wwep);
        if(!submitRet){
            ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.op_failed);
        }

        ((EmoticonPackageStoreAdapter)recyclerView.getAdapter()).updateActionBtn(wwep);
    }

    private void loadMoreEmoticonPackageList(){
        // The flag is cleared only when the matching EventLoadEmoticonPck arrives.
        loadMoreList = true;
        emoticonPckController.loadMoreEmoticonPackages(account, currentGmtTime);
    }

    public void onEventMainThread(EventLoadEmoticonPck eventLoadEmoticonPck) {
        // Results for other accounts are ignored, so a screen only consumes its own pages.
        if(account.getUserId().longValue() != eventLoadEmoticonPck.userId){
            return;
        }

        recyclerView.setVisibility(View.VISIBLE);
        dismissProgressBar();
        loadMoreList = false;
        // The cursor is updated before the end check, so the last page's gmtTime is kept as well.
        currentGmtTime = eventLoadEmoticonPck.gmtTime;
        // Once the event reports no more data, paging is switched off and the method returns
        // without touching the adapter.
        if(!eventLoadEmoticonPck.hasMore){
            hasMore = false;
            return;
        }

        EmoticonPackageStoreAdapter emoticonPackageStoreAdapter = (EmoticonPackageStoreAdapter)(recyclerView.getAdapter());
        // An empty adapter means this is the first page, so the list is replaced and the user is
        // warned if it came back null or empty; later pages are appended.
        if(emoticonPackageStoreAdapter.getItemCount() == 0){//初次进入页面
            if(eventLoadEmoticonPck.list == null || eventLoadEmoticonPck.list.size() == 0){
                ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.emoticon_list_failed);
            }

            emoticonPackageStoreAdapter.setEmoticonPackageList(eventLoadEmoticonPck.list);

        }else{
            emoticonPackageStoreAdapter.addEmoticonPackageList(eventLoadEmoticonPck.list);
        }
    }

    /**请求Banner**/
    private void requestBanner(){
        emoticonPckController.loadEmoticonBanner(account);
    }

    public void onEventMainThread(EventGetEmoticonBanner eventGetEmoticonBanner){
        if(account.getUserId().longValue() != eventGetEmoticonBanner.userId){
            return;
        }

        // The banner's contentDigest is passed as the package id that banner taps will open.
        refreshAppBar(eventGetEmoticonBanner.url, eventGetEmoticonBanner.contentDigest);
    }


    /**
     * Carries a generated Palette from the image-load callback to the activity's handler through
     * MsgBus.
     */
    private static class EventAppBarColor extends MsgRoot{
        Palette palette;

        static {
            ReportUtil.by(613932017);
        }

        EventAppBarColor(Palette palette){
            this.palette = palette;
        }
    }

    public void onEventMainThread(EventAppBarColor eventAppBarColor){
        if(eventAppBarColor == null || eventAppBarColor.palette == null){
            return;
        }
        int defaultColor = AppContext.getInstance().getContext().getResources().getColor(R.color.qn_149af9);
        // Falls back to the store's default blue when the palette has no light vibrant colour; on
        // Lollipop and later the status bar takes the same colour.
        int color = eventAppBarColor.palette.getLightVibrantColor(defaultColor);
        collapsingToolbarLayout.setContentScrimColor(color);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(color);
        }

        // The title and arrow colours change only when a light vibrant swatch exists, using its
        // readable title colour.
        Palette.Swatch swatch = eventAppBarColor.palette.getLightVibrantSwatch();
        if(swatch != null){
            int textColor = swatch.getTitleTextColor();
            collapsingToolbarLayout.setCollapsedTitleTextColor(textColor);
            collapsingToolbarLayout.setExpandedTitleColor(Color.TRANSPARENT);

            if(backDrawable != null){
                backDrawable.setColor(textColor);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen returns the package under "rs"; a missing intent or package leaves the
        // list unchanged.
        if(data == null){
            return;
        }

        switch (requestCode) {
            case REQ_CODE:
                WWEmoticonPackage wwep = (WWEmoticonPackage)(data.getSerializableExtra("rs"));
                if(wwep == null){
                    return;
                }
                ((EmoticonPackageStoreAdapter)recyclerView.getAdapter()).updateActionBtn(wwep);
                break;
            default:
                break;
        }
    }

    @Override
    public AppModule getAppModule() {
        return AppModule.EMOTICON;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow just closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
