/*
 * Shows a full-screen, swipeable gallery of images given as an array of URLs or paths plus a start
 * index in the launching intent, with an "n/total" counter in a title bar that a tap on any image
 * hides or shows. Each page inflates a gesture image view and asks one shared ImageLoader to fill
 * it. A pluggable Builder is named by class in the intent, made by reflection, or replaced by a
 * default. It supplies the loader and the menu, and it gets a BuilderContext that reads and edits
 * the pager's current page. The default builder loads from URLs and offers one Save item that
 * copies the shown image into a public image directory on a background thread, posting its result
 * toasts back to the main thread.
 */
package com.alibaba.icbu.app.seller.activity.imagepreview;

import android.alibaba.im.common.utils.AtmFileUtils;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.ui.GestureImageView;
import com.alibaba.icbu.app.seller.ui.PopupMenu;
import com.alibaba.icbu.app.seller.util.FileHelper;
import com.alibaba.icbu.app.seller.util.ImageUtils;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.icbu.app.util.AliIoUtil;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.utils.ImageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class ImagePreviewActivity extends BaseActivity
{
    /**
     * Action id shared by the default builder's single menu item and the check in its click
     * listener.
     */
    private static final int MENU_SAVE = 101;

    /**
     * The builder extra carries a fully qualified class name, not an instance, because the
     * activity rebuilds the builder itself from that name.
     */
    private static final String EXTRA_IMAGE_URLS = "extra_image_urls";
    private static final String EXTRA_IMAGE_INDEX = "extra_image_index";
    private static final String EXTRA_IMAGE_BUILDER = "extra_image_builder";

    private View titleBar;
    private ImageViewPager viewPager;
    private PopupMenu popupMenu;
    /**
     * Set in initData, either by reflection or from getDefaultBuilder; it stays null when initData
     * finishes early on an empty URL array.
     */
    private Builder builder;
    ImageViewAdapter adapter;
    TextView title;
    View rightBtn;

    /**
     * Callbacks the activity hands to its builder so menu actions can act on the pager: each call
     * reads the pager's state at that moment.
     */
    public interface BuilderContext {
        String getCurImageUrl();

        int getImageCount();
        Context getContext();

        void deleteCurImage();
    }

    /**
     * Strategy supplying loading and menu behaviour; a class passed by name must have a public
     * no-argument constructor, since initBuilder calls newInstance. setBuilderContext is called
     * before getImageLoader and before any menu method.
     */
    public interface Builder {
        void setBuilderContext(BuilderContext builderContext);
        void onActivityFinish();
        boolean hasMenu();
        ImageLoader getImageLoader();
        PopupMenu.MenuOnClickListener getMenuClickListener();
        List<PopupMenu.MenuItem> getMenuItems();
    }

    /**
     * Called once per page as the pager builds it; index is the page position, passed so
     * asynchronous loaders can tell which page a result belongs to.
     */
    public interface ImageLoader {
        void loadImage(String urlOrPath, GestureImageView imageView, View progressBar, int index);
    }

    public static Intent getIntent(Context context, String[] imageUrls, int startIndex) {
        return getIntent(context, imageUrls, startIndex, null);
    }

    /**
     * The intent is built on the application context, and the builder travels as its class name;
     * if that class cannot be loaded or instantiated, initData falls back to the default builder.
     */
    public static Intent getIntent(Context context, String[] imageUrls, int startIndex, Class<? extends Builder> builder) {
        Intent i = new Intent(context.getApplicationContext(), ImagePreviewActivity.class);
        i.putExtra(EXTRA_IMAGE_URLS, imageUrls);
        i.putExtra(EXTRA_IMAGE_INDEX, startIndex);
        if (builder != null) {
            i.putExtra(EXTRA_IMAGE_BUILDER, builder.getName());
        }
        return i;
    }

    private static Builder getDefaultBuilder(final Context context) {
        return new Builder() {
            // Created while getDefaultBuilder runs from onCreate, so it posts to the main thread;
            // showToast uses it to get toasts off the save thread.
            private Handler handler = new Handler();
            private BuilderContext builderContext;

            @Override
            public boolean hasMenu() {
                return true;
            }

            @Override
            public void setBuilderContext(BuilderContext builderContext) {
                this.builderContext = builderContext;
            }

            @Override
            public ImageLoader getImageLoader() {
                return new UrlImageLoader(context);
            }

            @Override
            public PopupMenu.MenuOnClickListener getMenuClickListener() {
                return new PopupMenu.MenuOnClickListener() {
                    @Override
                    public void onClick(int actionId) {
                        if (actionId == MENU_SAVE) {
                            // Network and file work runs off the main thread; the only UI it
                            // touches goes through showToast.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    saveImage();
                                }
                            }).start();
                        }
                    }
                };
            }

            // Reads the current URL through builderContext at tap time. If a file named after the
            // URL exists in the app's image directory, it is copied to the public directory.
            // Otherwise the URL is downloaded straight there. Every outcome ends in exactly one
            // toast.
            void saveImage() {
                String url = builderContext.getCurImageUrl();
                Context context = builderContext.getContext();
                String fileName = AtmFileUtils.getFileNameByUrl(url);
                String ext = FileHelper.getExtension(url);
                if (AtmFileUtils.checkSaveLocationExists()) {
                    String dest = AtmFileUtils.getAppExtFileDir(AtmFileUtils.IMG_SUB_DIR).getAbsolutePath()
                            + File.separator + fileName;
                    File destFile = new File(dest);
                    if (!destFile.exists()) {
                        // Not cached locally: download straight into the public image directory
                        String destPub = getPubImgName(dest, ext);
                        if (destPub == null) {
                            showToast(context.getString(R.string.messenger_imageview_savefail));
                            return;
                        }
                        File pubDestFile = new File(destPub);
                        try {
                            // Any failure opening the URL or writing the file is caught and
                            // reported only by the failure toast; nothing is rethrown.
                            AliIoUtil.copyStream((InputStream)(new URL(url)).getContent(), new FileOutputStream(pubDestFile));
                            showToast(context.getString(R.string.img_save_success, pubDestFile.getParent()));
                        } catch (Exception e) {
                            showToast(context.getString(R.string.messenger_imageview_savefail));
                        }

                    } else {
                        // The success toast formats the public directory path into the message,
                        // and an empty string is shown if that directory cannot be resolved at
                        // this point.
                        if (copyToPubImgDir(destFile.getAbsolutePath(), ext)) {
                            String imgSaveSuccess = context.getString(R.string.img_save_success);
                            File pubDir = AtmFileUtils.getAppExtFileDir(AtmFileUtils.PUB_IMG_DIR);
                            showToast(pubDir != null ? String.format(imgSaveSuccess, pubDir.getAbsoluteFile()) : "");
                        } else {
                            showToast(context.getString(R.string.messenger_imageview_savefail));
                        }
                    }
                } else {
                    showToast(context.getString(R.string.insert_sdcard));
                }
            }

            // The context used here is the application context passed to getDefaultBuilder, not
            // the local one in saveImage.
            void showToast(final String toast) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        UIHelper.showToastAsCenterForLong(context, toast);
                    }
                });
            }

            @Override
            public List<PopupMenu.MenuItem> getMenuItems() {
                // A fresh one-item list, Save with MENU_SAVE, is built on each call; showMenu
                // calls it only once.
                List<PopupMenu.MenuItem> menuItems = new ArrayList<PopupMenu.MenuItem>();
                PopupMenu.MenuItem menuItem = new PopupMenu.MenuItem();
                menuItem.actionId = MENU_SAVE;
                menuItem.titleId = R.string.save;
                menuItems.add(menuItem);
                return menuItems;
            }

            @Override
            public void onActivityFinish() {
            }
        };
    }

    /**
     * Returns false for a blank source path, for an unresolvable destination, or when the copy
     * fails.
     */
    static boolean copyToPubImgDir(String srcPath, String fileExtension) {
        boolean isSuccess = false;
        if (!StringUtil.isBlank(srcPath)) {
            String dstPath = getPubImgName(srcPath, fileExtension);
            if (dstPath != null) {
                isSuccess = copyFile(srcPath, dstPath);
            }
        }
        return isSuccess;
    }

    /**
     * The destination is the public directory, a separator, the source's file name, a dot and the
     * extension. With directory "/p", name "abc" and extension "png" this gives "/p/abc.png".
     * Returns null when the directory is unavailable or the name is blank.
     */
    static String getPubImgName(String srcPath, String fileExtension) {
        String dstPath = null;
        File pubDir = AtmFileUtils.getAppExtFileDir(AtmFileUtils.PUB_IMG_DIR);
        if (pubDir != null) {
            String srcFileName = AtmFileUtils.getFileName(srcPath);
            if (!StringUtil.isBlank(srcFileName)) {
                dstPath = pubDir.getAbsolutePath() + File.separator + srcFileName + "." + fileExtension;
            }
        }
        return dstPath;
    }

    /**
     * Streams the file in 1 KB chunks and returns true only after the whole copy has been written
     * and flushed. A missing source returns false without opening the destination. Exceptions are
     * logged, not thrown, and each stream is closed in its own try so that one failing close does
     * not skip the other.
     */
    public static boolean copyFile(String srcPath, String dstPath) {
        File srcFile = new File(srcPath);
        boolean isSuccess = false;
        if (srcFile.exists()) { //文件存在时
            InputStream inStream = null; //读入原文件
            FileOutputStream fs = null;
            try {
                inStream = new FileInputStream(srcPath);
                fs = new FileOutputStream(dstPath);
                byte[] buf = new byte[1024];
                int byteread = 0;
                while ((byteread = inStream.read(buf)) != -1) {
                    fs.write(buf, 0, byteread);
                }
                fs.flush();
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isSuccess;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initTitle must run before initData, whose setTitleNum and menu setup use
        // title and rightBtn.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_preview);
        initTitle();
        initViews();
        initData(getIntent());
    }

    private void initViews() {
        viewPager = (ImageViewPager) findViewById(R.id.images);
        // Keeps the counter in step with swipes; the other two callbacks are intentionally empty.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                setTitleNum(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Leaves a 5 dp gap between pages, converted to pixels for the current screen.
        viewPager.setPageMargin(UIHelper.dip2Pixel(5, getResources()));
    }

    /**
     * Converts the 0-based page into a 1-based label, so page 0 of 3 shows "1/3". This needs
     * adapter to be initialized first.
     */
    void setTitleNum(int i) {
        title.setText((i + 1) + "/" + adapter.getCount());
    }

    private void initTitle() {
        titleBar = findViewById(R.id.title_bar);
        findViewById(R.id.title_leftbtn).setOnClickListener(backBtnListener);
        title = (TextView) findViewById(R.id.title);
        rightBtn = findViewById(R.id.title_rightbtn);
        // Stays hidden unless the builder reports hasMenu in initData.
        rightBtn.setVisibility(View.GONE);
    }

    /**
     * A missing or empty URL array finishes the activity at once, before any builder or adapter
     * exists.
     */
    private void initData(Intent intent) {
        String[] urls = intent.getStringArrayExtra(EXTRA_IMAGE_URLS);
        if (urls == null || urls.length == 0) {
            finish();
            return;
        }
        int index = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0);
        String builderCls = intent.getStringExtra(EXTRA_IMAGE_BUILDER);
        // The default builder is used when no class name was passed or when reflection fails.
        if (StringUtil.isEmpty(builderCls) || !initBuilder(builderCls)) {
            builder = getDefaultBuilder(getApplicationContext());
        }

        adapter = new ImageViewAdapter(this, titleBar);
        // The context is set before getImageLoader is called, so a loader or menu may rely on it.
        builder.setBuilderContext(new BuilderContext() {
            @Override
            public Context getContext() {
                return ImagePreviewActivity.this;
            }

            @Override
            public String getCurImageUrl() {
                // Uses whatever page is visible when the call happens, so Save acts on the image
                // on screen at tap time.
                return adapter.getImageUrl(viewPager.getCurrentItem());
            }

            @Override
            public int getImageCount() {
                return adapter.getCount();
            }

            // Setting the adapter to null and back forces the pager to drop and rebuild every
            // page. The adapter never reports position changes, so a plain notifyDataSetChanged
            // would keep stale views. With three images and page 2 showing, this removes it and
            // moves to page 1 with "2/2". On page 0 it stays at 0.
            @Override
            public void deleteCurImage() {
                int index = viewPager.getCurrentItem();
                adapter.remove(index);
                viewPager.setAdapter(null);
                viewPager.setAdapter(adapter);
                if (index > 0) {
                    index--;
                }
                viewPager.setCurrentItem(index);
                setTitleNum(index);
            }
        });
        // The loader is fetched once and shared by every page the adapter creates.
        adapter.init(urls, builder.getImageLoader());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
        setTitleNum(index);
        if (builder.hasMenu()) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu();
                }
            });
        }
    }

    /**
     * Returns false after logging when the class is missing, abstract, or has no accessible
     * no-argument constructor.
     */
    private boolean initBuilder(String cls) {
        try {
            builder = (Builder) Class.forName(cls).newInstance();
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The first call builds the menu from the builder's items and listener and attaches it to this
     * activity. Later calls only show the same instance, so items are read once.
     */
    void showMenu() {
        if (popupMenu == null) {
            popupMenu = new PopupMenu();
            popupMenu.initMenu(getApplicationContext(), builder.getMenuItems(), true);
            popupMenu.setOnClickListener(builder.getMenuClickListener());
            popupMenu.buildInActivity(this, true);
        } else {
            popupMenu.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first gives an open menu the chance to close; only when it declines or no menu
        // exists does the activity go back.
        if (popupMenu == null || !popupMenu.handleBackKeyPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // The null check covers the early finish in initData, which happens before a builder is
        // chosen.
        if (builder != null) {
            builder.onActivityFinish();
        }
        super.finish();
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Holds the mutable list of image sources behind the pager. Each page's image view uses this
     * adapter as its click listener to toggle the shared title bar.
     */
    static class ImageViewAdapter extends PagerAdapter implements View.OnClickListener
    {
        private final LayoutInflater layoutInflater;
        private final View titleBar;
        private List<String> images;

        private ImageLoader loader;

        ImageViewAdapter(Context context, View titleBar) {
            layoutInflater = LayoutInflater.from(context.getApplicationContext());
            this.titleBar = titleBar;
        }

        /**
         * The array is copied into a list so that remove can shrink it. This must run before the
         * pager queries getCount, which dereferences images.
         */
        public void init(String[] urls, ImageLoader loader) {
            this.loader = loader;
            images = new ArrayList<String>(urls.length);
            for (String url : urls) {
                images.add(url);
            }
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, then added to the container explicitly with match-parent
            // size.
            ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.image_preview_item, container, false);
            layout.requestDisallowInterceptTouchEvent(true);
            GestureImageView image = (GestureImageView) layout.findViewById(R.id.image);
            View progress = layout.findViewById(R.id.progress);

            container.addView(layout, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

            // The page position is passed as the index so the loader can tag its asynchronous
            // result.
            loader.loadImage(images.get(position), image, progress, position);
            image.setOnClickListener(this);

            return layout;
        }


        void toggleTitleBar() {
            if (titleBar.getVisibility() == View.VISIBLE) {
                titleBar.setVisibility(View.GONE);
            } else {
                titleBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void onClick(View v) {
            toggleTitleBar();
        }

        /**
         * Index must be within the current list size; deleteCurImage keeps it so by reading the
         * pager's current item.
         */
        public String getImageUrl(int index) {
            return images.get(index);
        }

        public void remove(int i) {
            images.remove(i);
        }
    }

    public static class FileImageLoader implements ImageLoader
    {
        @Override
        public void loadImage(String path, GestureImageView image, View progressBar, int index) {
            progressBar.setVisibility(View.GONE);
            // Decodes synchronously on the calling thread, with 800 by 800 limits, and hides the
            // spinner before the bitmap is even set.
            image.setBitmap(ImageUtils.getScaleBitmap(path, 800, 800));
        }
    }

    public static class UrlImageLoader implements ImageLoader
    {
        /**
         * The context argument is accepted but not stored.
         */
        public UrlImageLoader(Context context) {
        }

        @Override
        public void loadImage(String url, GestureImageView image, View progressBar, int index) {
            // A new Holder per call records which page this image view is showing, for the
            // callback to check.
            final Holder holder      = new Holder();
            holder.index = index;
            holder.progressBar = progressBar;
            holder.image = image;
            // Shows the spinner, hides the view and resets its gesture state until a bitmap
            // arrives, so a reused view does not show an old zoom.
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
            holder.image.reset();

            // Holder and index travel with the request's extData, so the callback reads them from
            // the params it receives.
            Map<String,Object> extMap = new HashMap<String, Object>();
            extMap.put("holder", holder);
            extMap.put("index", index);

            ScrawlerManager.requestUrl(url)
                    .defaultImage(R.drawable.image_load_error_big)
                    .brokenImage(R.drawable.image_load_error_big)
                    .extData(extMap)
                    .reziseWithView(holder.image)
                    .into(new IImageLoader.WeakImageListener(holder.image) {
                        @Override
                        public void onSuccess(BasicImageLoaderParams p, Bitmap bitmap) {
                            if (p.getExtData() != null) {
                                Holder holder2 = (Holder)p.getExtData().get("holder");
                                int index = (Integer)p.getExtData().get("index");
                                // Only show the bitmap if the holder still belongs to the requested page
                                if((holder2.index == index)){
                                    holder2.image.setBitmap(bitmap);
                                    holder2.image.invalidate();
                                    holder2.progressBar.setVisibility(View.GONE);
                                    holder2.image.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                        @Override
                        public void onFailed(BasicImageLoaderParams p, String str, Throwable t) {
                            // The error image is shown as a loaded bitmap would be.
                            if (p != null) {
                                // The captured holder supplies the context for the drawable. When
                                // p is null nothing is done, and the spinner keeps showing.
                                onSuccess(p, ImageUtil.drawableToBitmap(holder.image.getContext().getDrawable(R.drawable.image_load_error_big)));
                            }
                        }
                    });
        }

        /**
         * Per-request view bundle; index is volatile, so a write is seen by whichever thread runs
         * the loader's callback.
         */
        public static class Holder {
            View progressBar;
            GestureImageView image;
            volatile int index;
        }
    }
}
