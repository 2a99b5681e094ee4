/*
 * Holds the quote being composed as one process-wide instance, adding to its base the extension
 * components, a radio box and a cached photo thumbnail. getInstance creates it lazily. clean
 * clears it and drops the reference, so the next getInstance starts empty. getPhoto turns a local
 * photo path into a 120x120 thumbnail rotated by the stored orientation and reuses it until the
 * path changes, while a URL path gives no bitmap.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.rfq.component.Component;
import com.alibaba.icbu.app.seller.activity.rfq.component.RadioBoxComponent;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RFQQuoteModelBase;
import com.alibaba.icbu.app.seller.util.ImageUtils;

import java.util.List;

public class RFQQuoteModel extends RFQQuoteModelBase {
    private static RFQQuoteModel instance = null;

    private Bitmap defaultBitmap;
    private List<Component> extComponents;
    private RadioBoxComponent radioBox;

    private Bitmap photoBitmap;
    private String photoBitmapPath;

    /**
     * Checks again under the class lock so that concurrent first calls build only one model.
     */
    public static RFQQuoteModel getInstance() {
        if (null == instance) {
            synchronized (RFQQuoteModel.class) {
                if (null == instance) {
                    instance = new RFQQuoteModel();
                }
            }
        }

        return instance;
    }

    /**
     * Holders of the old reference keep a cleared object; only later getInstance calls get a fresh
     * one.
     */
    public static void clean() {
        if (null != instance) {
            instance.clear();
            instance = null;
        }
    }

    /**
     * 图片路径是否为网络URL
     * @return  true，是网络路径，否则是本地文件
     */
    public boolean photoIsNetworkImage() {
        String photo = getPhotoPath();  //获得了路径

        // An https path also starts with http, so the first test alone matches both.
        if (null != photo && (photo.startsWith("http") || photo.startsWith("https"))) {
            return true;
        } else {
            return false;
        }
    }

    public Bitmap getPhoto() {
        // No path or a URL path gives null; only local files are decoded here.
        if (null == getPhotoPath() || photoIsNetworkImage()) {
            return null;
        } else {
            // Decoded once per path, scaled to fit 120x120, then cached for later calls.
            if (null == this.photoBitmap || !getPhotoPath().equals(this.photoBitmapPath)) {
                Bitmap scaleBitmap = ImageUtils.getScaleBitmap(getPhotoPath(), 120, 120);

                if (null == scaleBitmap) {
                    /* 如果无法加载图片，当成没有图片 */
                    setPhotoPath(null);
                    return null;
                } else {
                    // 缩略图是旋转了的，这里把他扭转回来
                    int orientation = getPhotoOrientation();
                    // Other orientation values, such as 0, keep the thumbnail as decoded; the true
                    // flag asks for filtering while rotating.
                    if (orientation == 90 || orientation == 180 || orientation == 270) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(orientation);
                        scaleBitmap = Bitmap.createBitmap(scaleBitmap, 0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight(), matrix, true);
                    }
                    this.photoBitmap = scaleBitmap;
                    this.photoBitmapPath = getPhotoPath();
                }
            }

            return this.photoBitmap;
        }
    }

    public int getDefaultBitmapRes() {
        return R.drawable.rfq_quote_no_product_image;
    }

    public List<Component> getExtComponents() {
        return extComponents;
    }

    public void setExtComponents(List<Component> extComponents) {
        this.extComponents = extComponents;
    }

    public RadioBoxComponent getRadioBox() {
        return radioBox;
    }

    public void setRadioBox(RadioBoxComponent radioBox) {
        this.radioBox = radioBox;
    }

    /**
     * Resets the default bitmap, the extension components and the attachments; radioBox and the
     * cached thumbnail keep their values.
     */
    public void clear() {
        defaultBitmap = null;
        extComponents = null;
        setAttachments(null);
    }
}
