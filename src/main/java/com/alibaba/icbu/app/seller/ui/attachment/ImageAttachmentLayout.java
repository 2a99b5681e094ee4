/*
 * Shows image attachments as one horizontal row of thumbnails added to the container. Tapping a
 * thumbnail opens a full image viewer over all the images, starting at that one. init keeps only
 * the URLs, and buildViews must follow init since it reads both the activity and that list.
 */
package com.alibaba.icbu.app.seller.ui.attachment;

import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.intl.android.picture.ScrawlerManager;

import java.util.ArrayList;
import java.util.List;

public class ImageAttachmentLayout implements AttachmentLayout {
    private Activity activity;
    private LayoutInflater inflater;
    private List<String> images;
    /**
     * Appended to each image URL to request the thumbnail version for the row.
     */
    private static final String IMG_SAMPLE_SUFFIX = "_100x100.jpg";
    /**
     * Both spacing values are in dp and are converted to pixels with the activity's resources.
     */
    private static final int DEFAULT_PADDING_TOP = 12;
    private static final int DEFAULT_MARGIN_RIGHT = 20;

    @Override
    public void init(Activity activity, List<AttachmentItem> items) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity.getApplicationContext());
        images = new ArrayList<String>(items.size());
        for (AttachmentItem item : items) {
            images.add(item.url);
        }
    }

    @Override
    public void deInit() {
        activity = null;
    }

    @Override
    public void buildViews(ViewGroup root) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(0, UIHelper.dip2Pixel(DEFAULT_PADDING_TOP, activity.getResources()), 0, 0);

        int count = images.size();
        int margin = UIHelper.dip2Pixel(DEFAULT_MARGIN_RIGHT, activity.getResources());
        for (int i = 0; i < count; i++) {
            ImageView imgView = createImageView(layout, images.get(i), i, count);

            // Every image but the last gets a right margin, so with three images the first two are
            // followed by a 20dp gap and the row ends flush.
            if (i != count - 1) {
                // The cast relies on the params the inflater created from the parent passed in,
                // which is a LinearLayout here.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imgView.getLayoutParams();
                lp.rightMargin = margin;
                layout.addView(imgView, lp);
            } else {
                layout.addView(imgView);
            }
        }
        root.addView(layout);
    }

    private ImageView createImageView(ViewGroup root, String url, final int index, final int count) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.attachment_image, root, false);

        ScrawlerManager.requestUrl(url + IMG_SAMPLE_SUFFIX).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessTrackInterface.getInstance().onClickEvent("",
                        "btnattchphoto", null);
                // The whole URL list and this view's index are passed so the viewer starts on the
                // tapped image.
                FlowUtil.launchImageView(activity, images.toArray(new String[count]), index);
            }
        });
        return imageView;
    }

    @Override
    public void setPreClickListener(AttachPreClickListener listener) {}
}
