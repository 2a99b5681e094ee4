/*
 * Shows the details of one cloud file: its name, its thumbnail, and whether online preview is
 * offered. The file is passed in through the arguments. The virus check and the actual preview are
 * delegated to a ChangeToPreviewContext that the host supplies.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.im.common.model.cloud.CloudFileDetail;
import android.alibaba.support.base.fragment.MaterialParentBaseFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.attach.base.AttachManagerInterface;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class CloudFileDetailFragment extends MaterialParentBaseFragment implements View.OnClickListener {

    private static final String EXTRA_DOCUMENT = "extra_document";

    private ChangeToPreviewContext mChangeToPreviewContext;

    private CloudFileDetail mCloudFileDetail;

    /**
     * The file travels as a Parcelable under EXTRA_DOCUMENT, which initBodyControl reads back.
     */
    public static CloudFileDetailFragment newInstance(CloudFileDetail cloudFile) {
        CloudFileDetailFragment fragment = new CloudFileDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_DOCUMENT, cloudFile);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_cloud_file_detail;
    }

    @Override
    public void initBodyControl(View childView) {
        super.initBodyControl(childView);

        TextView titleTextView = (TextView) childView.findViewById(R.id.id_tv_title_cloud_file_detail);
        TextView subtitleTextView = (TextView) childView.findViewById(R.id.id_tv_subtitle_cloud_file_detail);

        LoadableImageView imageView = (LoadableImageView) childView.findViewById(R.id.id_iv_icon_cloud_file_detail);
        Button previewButton = (Button) childView.findViewById(R.id.id_bt_preview_cloud_file_detail);
        previewButton.setOnClickListener(this);
        if (getArguments() != null) {
            mCloudFileDetail = getArguments().getParcelable(EXTRA_DOCUMENT);
        }

        // With no file in the arguments, the views keep their layout defaults and no virus check
        // runs.
        if (mCloudFileDetail != null) {
            String url = null;
            if (mCloudFileDetail.fileInfo != null) {
                titleTextView.setText(mCloudFileDetail.fileInfo.nodeName);
                imageView.load(mCloudFileDetail.fileInfo.thumbnailUrl);
                url = mCloudFileDetail.fileInfo.previewUrl;
            }

            // The preview URL is null when fileInfo is missing, so this path also covers a file
            // without info. It shows the no-preview text and hides the button.
            if (TextUtils.isEmpty(url)) {
                subtitleTextView.setText(R.string.alicloud_driver_preview_online_preview_no_tip);
                previewButton.setVisibility(View.GONE);
            } else {
                // A URL alone is not enough; the material type must also be one that
                // AttachManagerInterface reports it can preview.
                if (AttachManagerInterface.getInstance().isSupportPreview(mCloudFileDetail.fileInfo.materialType)) {
                    subtitleTextView.setText(R.string.alicloud_driver_preview_online_preview_tip);
                    previewButton.setVisibility(View.VISIBLE);
                } else {
                    subtitleTextView.setText(R.string.alicloud_driver_preview_online_preview_no_tip);
                    previewButton.setVisibility(View.GONE);
                }
            }

            // The check runs only if setChangeToPreviewContext was called before the body was
            // initialised; a context set later misses it.
            if (mChangeToPreviewContext != null) {
                mChangeToPreviewContext.checkVirusBeforePreview(mCloudFileDetail.scanResult);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.id_bt_preview_cloud_file_detail) {
            // The button forces a preview with the stored scan result and does nothing while the
            // context or the file is missing.
            if (mChangeToPreviewContext != null && mCloudFileDetail != null) {
                mChangeToPreviewContext.forcePreview(mCloudFileDetail.scanResult);
            }
        }
    }

    public void setChangeToPreviewContext(ChangeToPreviewContext changeToPreviewContext) {
        this.mChangeToPreviewContext = changeToPreviewContext;
    }

    public interface ChangeToPreviewContext {
        void forcePreview(String scanResult);
        void checkVirusBeforePreview(String scanResult);
    }
}
