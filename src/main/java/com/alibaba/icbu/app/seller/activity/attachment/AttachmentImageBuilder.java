/*
 * Configures the image preview screen for images the user has already picked. It supplies a single
 * Delete menu item and a loader for local files, and records the URL of each image deleted.
 * Deleting removes the current image through the builder context and closes the screen once none
 * remain. When the screen finishes, the deleted URLs go back to the caller as a string array under
 * EXTRA_DATA with RESULT_OK. setBuilderContext must run before onClick or onActivityFinish, since
 * both use the context.
 */
package com.alibaba.icbu.app.seller.activity.attachment;

import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.imagepreview.ImagePreviewActivity;
import com.alibaba.icbu.app.seller.ui.PopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片预览构建类
 */
public class AttachmentImageBuilder implements ImagePreviewActivity.Builder, PopupMenu.MenuOnClickListener {
    public static final String EXTRA_DATA = "extra_data";
    ImagePreviewActivity.BuilderContext context;
    /**
     * Collects URLs in deletion order across all deletes and is read once, when the activity
     * finishes.
     */
    private List<String> deleteImages = new ArrayList<>();

    @Override
    public void setBuilderContext(ImagePreviewActivity.BuilderContext context) {
        this.context = context;
    }

    @Override
    public boolean hasMenu() {
        return true;
    }

    @Override
    public PopupMenu.MenuOnClickListener getMenuClickListener() {
        return this;
    }

    private static final int MENU_DELETE = 101;//删除

    @Override
    public List<PopupMenu.MenuItem> getMenuItems() {
        List<PopupMenu.MenuItem> menuItems = new ArrayList<PopupMenu.MenuItem>();

        PopupMenu.MenuItem item = new PopupMenu.MenuItem();
        item.actionId = MENU_DELETE;
        item.titleId = R.string.delete;
        menuItems.add(item);

        return menuItems;
    }

    @Override
    public ImagePreviewActivity.ImageLoader getImageLoader() {
        return new ImagePreviewActivity.FileImageLoader();//加载本地文件的loader
    }

    @Override
    public void onActivityFinish() {//当activity结束时被调用，返回已删除的图片
        // With no deletions no result is set, so the caller gets the activity's default result.
        if (deleteImages.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DATA, deleteImages.toArray(new String[deleteImages.size()]));
            ((android.app.Activity) context.getContext()).setResult(android.app.Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void onClick(int actionId) {
        if (actionId == MENU_DELETE) {//删除
            // The URL is read before deleteCurImage, since afterwards the current image is another
            // one.
            deleteImages.add(context.getCurImageUrl());
            context.deleteCurImage();

            if (context.getImageCount() == 0) {//当没有图片后，要关闭
                ((android.app.Activity) context.getContext()).finish();
            }
        }
    }
}
