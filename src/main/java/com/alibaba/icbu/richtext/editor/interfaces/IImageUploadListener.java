package com.alibaba.icbu.richtext.editor.interfaces;

import com.alibaba.icbu.richtext.editor.core.data.base.model.ImageUrl;

import java.util.List;

/**
 * Gets the uploaded images, or null when the upload failed.
 */
public interface IImageUploadListener {
    void onImageUploaded(List<ImageUrl> imageUrls);
}
