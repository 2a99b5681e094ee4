/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.edit.fragment): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.edit.fragment;

import com.taobao.taopai.business.image.edit.tag.LabelGroup;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;

public class ImageMultipleEditFragment {
    public static class PageItem {
        public com.taobao.taopai.business.image.edit.entities.MediaImage data;
        public boolean isEditable;
        public String originalPath;

        public LabelGroup getLabelGroup() {
            return null;
        }

        public FeatureGPUImageView getGPUImageView() {
            return null;
        }
    }
}
