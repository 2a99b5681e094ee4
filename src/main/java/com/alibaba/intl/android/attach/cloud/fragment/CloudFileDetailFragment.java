/*
 * Shows one cloud file's name and icon, tells the user whether it can be previewed online, and
 * hands any preview request to a host callback. newInstance parcels the CloudFileInfo into the
 * arguments, onCreate reads it back into mFileInfo, and initBodyControl uses that field to fill
 * the views, so the arguments must be set before the fragment is created. The preview button only
 * calls ChangeToPreviewContext, which the host supplies through setChangeToPreviewContext. Without
 * that callback a click does nothing.
 */
package com.alibaba.intl.android.attach.cloud.fragment;

import android.alibaba.support.base.fragment.FragmentMaterialParentBase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.intl.android.attach.cloud.utils.CloudFilePreviewUtils;
import com.alibaba.intl.android.attach.impl.R;
import com.alibaba.intl.android.attach.pojo.CloudFileInfo;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class CloudFileDetailFragment extends FragmentMaterialParentBase implements View.OnClickListener {

    /**
     * Argument key under which newInstance stores the parceled CloudFileInfo.
     * CloudFilePreviewFragment uses the same key string.
     */
    public static final String EXTRA_FILE_URL = "extra_file_url";

    private TextView mTitleTextView;

    private TextView mSubTitleTextView;

    private Button mPreviewButton;

    private LoadableImageView mLoadableImageView;

    private CloudFileInfo mFileInfo;

    private ChangeToPreviewContext mChangeToPreviewContext;

    public interface ChangeToPreviewContext {
        public void changeToPreview();
    }

    public static CloudFileDetailFragment newInstance(CloudFileInfo fileInfo) {
        CloudFileDetailFragment fragment = new CloudFileDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_FILE_URL, fileInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_cloud_file_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFileInfo = getArguments().getParcelable(EXTRA_FILE_URL);
        }
    }

    @Override
    public void initBodyControl(View rootView) {
        super.initBodyControl(rootView);
        mTitleTextView = (TextView) rootView.findViewById(R.id.id_tv_title_cloud_file_detail);
        mSubTitleTextView = (TextView) rootView.findViewById(R.id.id_tv_subtitle_cloud_file_detail);
        mLoadableImageView = (LoadableImageView) rootView.findViewById(R.id.id_iv_icon_cloud_file_detail);
        mPreviewButton = (Button) rootView.findViewById(R.id.id_bt_preview_cloud_file_detail);
        // The click listener is attached even when mFileInfo is null. In that case the title,
        // icon, subtitle and button keep their layout defaults.
        mPreviewButton.setOnClickListener(this);
        if (mFileInfo != null) {
            mTitleTextView.setText(mFileInfo.getDisplayName());
            mLoadableImageView.load(mFileInfo.getIconPath());
            // Preview is offered only when the extension is supported and the file also has a
            // non-empty online preview URL. For example, a supported extension with an empty URL
            // still takes the else branch, which shows the no-preview tip and hides the button.
            boolean isSupportPreview = CloudFilePreviewUtils.isSupportPreview(mFileInfo.getFileExtension());
            String previewUrl = mFileInfo == null ? "" : mFileInfo.getOnLinePreviewUrl();
            if(isSupportPreview && !TextUtils.isEmpty(previewUrl)) {
                mSubTitleTextView.setText(R.string.alicloud_driver_preview_online_preview_tip);
                mPreviewButton.setVisibility(View.VISIBLE);
            } else {
                mSubTitleTextView.setText(R.string.alicloud_driver_preview_online_preview_no_tip);
                mPreviewButton.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the preview button is registered with this listener, and the id check keeps any
        // other view from triggering the callback.
        if (v.getId() == R.id.id_bt_preview_cloud_file_detail) {
            if(mChangeToPreviewContext != null){
                mChangeToPreviewContext.changeToPreview();
            }
        }
    }

    public void setChangeToPreviewContext(ChangeToPreviewContext changeToPreviewContext){
        mChangeToPreviewContext = changeToPreviewContext;
    }

}
