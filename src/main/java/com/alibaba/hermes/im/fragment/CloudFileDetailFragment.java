/*
 * Shows one cloud file's details (name, thumbnail and whether it can be previewed online) from a
 * CloudFileDetail passed as a Parcelable argument. The preview button's visibility and label
 * depend on three things: whether a preview URL exists, whether the material type supports
 * preview, and whether the file exists locally. Virus checking, previewing, opening in another app
 * and the existence test are all passed to the host CloudFileDetailActivity. Under any other host
 * these calls do nothing, and fileExists reports false.
 */
package com.alibaba.hermes.im.fragment;

import android.alibaba.support.base.fragment.MaterialParentBaseFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.hermes.im.CloudFileDetailActivity;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.model.cloud.CloudFile;
import com.alibaba.im.common.model.cloud.CloudFileDetail;
import com.alibaba.intl.android.attach.base.AttachManagerInterface;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * @Description: 文件详情页面，在线预览文件
 */
public class CloudFileDetailFragment extends MaterialParentBaseFragment implements View.OnClickListener {
    /**
     * Argument key under which newInstance stores the file detail and initBodyControl reads it
     * back.
     */
    private static final String EXTRA_DOCUMENT = "extra_document";

    private CloudFileDetail mCloudFileDetail;
    private Button previewButton;

    /**
     * A public no-argument constructor is needed so the framework can recreate the fragment; its
     * state comes back through the arguments.
     */
    public CloudFileDetailFragment() {

    }

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_cloud_file_detail;
    }

    public static CloudFileDetailFragment newInstance(CloudFileDetail detail) {
        CloudFileDetailFragment fragment = new CloudFileDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_DOCUMENT, detail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initBodyControl(View rootView) {
        super.initBodyControl(rootView);
        TextView titleText = (TextView) rootView.findViewById(R.id.id_tv_title_cloud_file_detail);
        TextView subTitleText = (TextView) rootView.findViewById(R.id.id_tv_subtitle_cloud_file_detail);
        LoadableImageView iconImage = (LoadableImageView) rootView.findViewById(R.id.id_iv_icon_cloud_file_detail);
        previewButton = (Button) rootView.findViewById(R.id.id_bt_preview_cloud_file_detail);
        previewButton.setOnClickListener(this);

        if (getArguments() != null) {
            mCloudFileDetail = (CloudFileDetail) getArguments().getParcelable(EXTRA_DOCUMENT);
        }
        // With no detail the views keep their layout defaults and no virus check is requested.
        if (mCloudFileDetail != null) {
            // Stays null when fileInfo is missing, which leads to the no-preview branch with the
            // button hidden.
            String previewUrl = null;
            CloudFile fileInfo = mCloudFileDetail.fileInfo;
            if (fileInfo != null) {
                titleText.setText(fileInfo.nodeName);
                iconImage.load(mCloudFileDetail.fileInfo.thumbnailUrl);
                previewUrl = mCloudFileDetail.fileInfo.previewUrl;
            }
            // 是否支持在线预览
            if (TextUtils.isEmpty(previewUrl)) {
                subTitleText.setText(R.string.alicloud_driver_preview_online_preview_no_tip);
                previewButton.setVisibility(View.GONE);
            } else {
                // fileInfo is non-null here, because a non-empty previewUrl can only come from it.
                if (AttachManagerInterface.getInstance().isSupportPreview(mCloudFileDetail.fileInfo.materialType)) {
                    subTitleText.setText(R.string.alicloud_driver_preview_online_preview_tip);
                    previewButton.setVisibility(View.VISIBLE);
                } else {
                    subTitleText.setText(R.string.alicloud_driver_preview_online_preview_no_tip);
                    // When the type cannot be previewed inline, a file already present locally can
                    // still be opened in another app, so the button is relabeled instead of
                    // hidden.
                    if (fileExists()) {
                        previewButton.setVisibility(View.VISIBLE);
                        previewButton.setText(R.string.alicloud_driver_preview_open_in_other_app);
                    } else {
                        previewButton.setVisibility(View.GONE);
                    }
                }
            }
            // Runs whenever a detail exists, after the button state is set, and passes the
            // server's scan result to the host.
            checkVirusBeforePreview(mCloudFileDetail.scanResult);
        }
    }


    /**
     * Does nothing before initBodyControl has found the button, so it is safe to call before the
     * view exists.
     */
    public void updatePreviewButton(boolean visible) {
        if (previewButton == null) {
            return;
        }
        if (visible) {
            previewButton.setVisibility(View.VISIBLE);
        } else {
            previewButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_bt_preview_cloud_file_detail) {
            if (mCloudFileDetail == null) {
                return;
            }
            // Chooses between an inline preview and an external app using the same material-type
            // test that set the button label.
            if (AttachManagerInterface.getInstance().isSupportPreview(mCloudFileDetail.fileInfo.materialType)) {
                forcePreview(mCloudFileDetail.scanResult);

            } else {
                openInOtherApp(mCloudFileDetail.scanResult);
            }
        }
    }

    public void checkVirusBeforePreview(String scanResult) {
        if (getActivity() instanceof CloudFileDetailActivity) {
            ((CloudFileDetailActivity) getActivity()).checkVirusBeforePreview(scanResult);
        }
    }

    public void forcePreview(String scanResult) {
        if (getActivity() instanceof CloudFileDetailActivity) {
            ((CloudFileDetailActivity) getActivity()).forcePreview(scanResult);
        }
    }

    public void openInOtherApp(String scanResult) {
        if (getActivity() instanceof CloudFileDetailActivity) {
            ((CloudFileDetailActivity) getActivity()).openInOtherApp(scanResult);
        }
    }

    /**
     * Returns false when the host is not CloudFileDetailActivity, which keeps the "open in other
     * app" button hidden.
     */
    public boolean fileExists() {
        if (getActivity() instanceof CloudFileDetailActivity) {
            return ((CloudFileDetailActivity) getActivity()).fileExists();
        }
        return false;
    }
}
