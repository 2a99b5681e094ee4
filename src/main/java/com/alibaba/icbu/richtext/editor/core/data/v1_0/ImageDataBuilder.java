package com.alibaba.icbu.richtext.editor.core.data.v1_0;

import com.alibaba.icbu.richtext.editor.core.data.base.ImageData;
import com.alibaba.icbu.richtext.editor.core.widget.ImageLoadHelper;

/**
 * Builds one image item in the 1.0 format.
 */
public class ImageDataBuilder implements DataBuilder {
    private final ImageData.ImageValue value = new ImageData.ImageValue();

    /**
     * The card url and size come from the loaded picture; fileUrl may be null (sent content
     * leaves it out).
     */
    public ImageDataBuilder appendImage(ImageLoadHelper.BitmapInfo bitmapInfo, String fallbackText, String fileUrl) {
        if (bitmapInfo != null) {
            value.src = bitmapInfo.cardUrl;
            value.width = bitmapInfo.originWidth;
            value.height = bitmapInfo.originHeight;
        }
        value.fallbackText = fallbackText;
        value.url = fileUrl;
        return this;
    }

    @Override
    public ImageData build() {
        ImageData data = new ImageData();
        data.value = value;
        return data;
    }
}
