package com.alibaba.icbu.richtext.editor.core.data.base;

import com.alibaba.icbu.richtext.editor.core.control.DataParserManager;

/**
 * An image of a rich text: src is the card url of the uploaded picture, url the file it is loaded
 * from (kept in drafts only), with the picture's size and the text shown where it can't load.
 */
public class ImageData extends AbstractData {
    public ImageValue value;

    public ImageData() {
        type = DataParserManager.TYPE_IMAGE;
    }

    public static class ImageValue {
        public String src;
        public String url;
        public int width;
        public int height;
        public String fallbackText;
    }
}
