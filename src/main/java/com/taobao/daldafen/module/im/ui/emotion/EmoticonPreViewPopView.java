/*
 * Shows a popup preview of an emoticon just above an anchor view, filled from a local file or from
 * a URL loaded through Universal Image Loader. show() creates the popup on first use. It compares
 * the anchor's on-screen rectangle and the requested content with the previous call to decide
 * whether to do nothing, swap only the image, or place the popup again. The remembered url and
 * path also let a late image load check that it still matches the latest request.
 */
package com.taobao.daldafen.module.im.ui.emotion;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class EmoticonPreViewPopView {
    /**
     * Anchor rectangle from the latest show(); previousRect keeps the one from the call before it.
     */
    private Rect rect = new Rect();

    private Rect previousRect = new Rect();

    private int popupWidth = AppContext.getInstance().getContext().getResources().
            getDimensionPixelSize(R.dimen.emoticon_preview_pop_w);

    private int popupHeight = AppContext.getInstance().getContext().getResources().
            getDimensionPixelSize(R.dimen.emoticon_preview_pop_h);

    /**
     * Latest requested content, used to skip duplicate requests and to drop stale load results.
     */
    private String url;

    private String path;
    private PopupWindow popupWindow;

    static {
        ReportUtil.by(2126005774);
    }

    public void show(String url, String path, View child) {
        // Needs some content and an anchor that is currently shown on screen.
        if ((url == null && path == null) || child == null || !child.isShown()) {
            return;
        }

        boolean sameSize = false;
        // 判断是否与前一次layout一致
        if (popupWindow == null) {
            createPopupWindow();
        }

        // 保存上一次的布局参数
        previousRect.set(rect);

        // 更新布局参数
        child.getGlobalVisibleRect(rect);

        // With the same anchor, the same url or path returns at once and new content only swaps
        // the image; a moved anchor dismisses the window so it is shown again at the new spot.
        if (popupWindow.isShowing()) {
            if (rect.equals(previousRect)) {
                // 重复显示
                if ((url != null && url.equals(this.url)) || (path != null && path.equals(this.path))){
                    return;
                }
                sameSize = true;
            } else {
                popupWindow.dismiss();
                sameSize = false;
            }
        }

        this.url = url;
        this.path = path;

        showPreview(popupWindow.getContentView(), url, path);// 显示图片
        if (sameSize) {
            // 位置不变时只更新内容
            return;
        }
        // Centres the popup on the anchor with its bottom edge at the anchor's top: anchor left
        // 100, width 60 and top 500 with a 200 by 180 popup give x = 100 + (60 - 200) / 2 = 30 and
        // y = 500 - 180 = 320. Any exception from showing the window is caught and ignored.
        try {
            popupWindow.showAtLocation(child, Gravity.LEFT | Gravity.TOP,
                    rect.left + (rect.width() - popupWidth) / 2,
                    rect.top - popupHeight);
        } catch (Exception e) {

        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void createPopupWindow() {
        // With focus, outside touches and a background drawable all set, a touch outside the popup
        // closes it.
        popupWindow = new PopupWindow(createContentView(), popupWidth, popupHeight);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                EmoticonPreViewPopView.this.onDismiss();
            }
        });
    }

    /**
     * Empty hook run on every dismissal, for subclasses to override.
     */
    protected void onDismiss() {

    }

    private void showPreview(View contentView, String url, String filepath) {
        final ViewHolder holder = new ViewHolder(contentView);
        holder.progressBar.setIndeterminate(false);
        holder.progressBar.setVisibility(View.VISIBLE);


        // An existing local file wins and is read directly, with no network load.
        if (filepath != null) {
            File f = new File(filepath);
            if (f.exists()) {
                holder.progressBar.setIndeterminate(true);
                holder.progressBar.setVisibility(View.GONE);
                Uri uri = Uri.fromFile(f);
                holder.gifImageView.setImageURI(uri);
                return;
            }
        }

        // On failure or cancellation nothing happens, so the progress bar stays visible.
        ImageLoader.getInstance().loadImage(url, null, null, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Ignores a load that finishes after a newer show() has asked for another URL.
                if (url == null || !url.equals(EmoticonPreViewPopView.this.url)) {
                    return;
                }
                holder.progressBar.setIndeterminate(true);
                holder.progressBar.setVisibility(View.GONE);


                // Prefers the disk-cached file, read by URI, over the decoded bitmap.
                File file = ImageLoader.getInstance().getDiskCache().get(url);
                if (file != null && file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    holder.gifImageView.setImageURI(uri);
                } else {
                    holder.gifImageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    @SuppressLint("InflateParams")
    private View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(AppContext.getInstance().getContext());
        return inflater.inflate(R.layout.content_emoticon_popview_layout, null);
    }

    public static class ViewHolder {

        GifImageView gifImageView;

        ProgressBar progressBar;

        static {
            ReportUtil.by(-2111461081);
        }

        public ViewHolder(View contentView) {

            gifImageView = (GifImageView) contentView.findViewById(R.id.img_gif);
            progressBar = (ProgressBar) contentView.findViewById(R.id.bar_loading);
        }
    }
}
