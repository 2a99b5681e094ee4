package com.alibaba.icbu.richtext.editor.interfaces;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.icbu.richtext.editor.core.data.base.model.ImageUrl;
import com.alibaba.icbu.richtext.editor.core.data.track.IEditorTracker;

import java.util.List;

/**
 * Operations the editor asks the host to perform: picking, loading and uploading images, saving
 * drafts, sending content, reading feature switches and tracking. loadImage is expected to
 * download only when no file or memory cache holds the image. onActivityResult receives results
 * from activities the host opens, such as the image picker.
 */
public interface IRichTextEditorBridge {
    /**
     * 用户选择图片文件
     *
     * @param activity
     * @param listener
     */
    void pickImage(Activity activity, IImagePickListener listener);

    /**
     * 加载图片，如果本地没有图片（文件/内存）缓存，需要去下载图片
     *
     * @param url
     * @param limitSize
     * @param listener
     */
    void loadImage(ImageUrl url, int limitSize, IImageLoadListener listener);

    /**
     * 上传图片
     *
     * @param paths
     * @param compress
     * @param listener
     */
    void uploadImage(List<String> paths, boolean compress, IImageUploadListener listener);

    /**
     * 保存草稿回调
     *
     * @param draft html内容
     */
    void saveDraft(String draft);

    /**
     * 发送富文本
     *
     * @param html html内容
     */
    void sendRichText(String html);

    /**
     * 发送文本消息
     *
     * @param text 文本
     */
    void sendText(String text);

    /**
     * 访问一些页面的Activity，例如图片的Activity选择器
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);

    /**
     * 根据线上的开关ABTest判断，是否开启某个功能
     *
     * @param abCode
     * @param domain
     * @return
     */
    boolean enableByOrangeConfig(@NonNull String abCode, @NonNull String domain, boolean defValue);

    /**
     * 编辑tracker
     *
     * @return 埋点日志记录器
     */
    IEditorTracker getTracker();
}
