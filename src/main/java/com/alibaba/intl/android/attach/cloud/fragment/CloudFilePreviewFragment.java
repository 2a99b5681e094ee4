/*
 * Loads a cloud file's online preview page in a hybrid web view. newInstance parcels the
 * CloudFileInfo into the arguments. onActivityCreated reads it back, turns off pull-to-refresh and
 * loads the file's preview URL.
 */
package com.alibaba.intl.android.attach.cloud.fragment;

import android.alibaba.support.hybird.FragmentHybridCommon;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.intl.android.attach.pojo.CloudFileInfo;

public class CloudFilePreviewFragment extends FragmentHybridCommon {

    public static final String EXTRA_FILE_URL = "extra_file_url";

    public static CloudFilePreviewFragment newInstance(CloudFileInfo fileInfo) {
        CloudFilePreviewFragment fragment = new CloudFilePreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_FILE_URL, fileInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setPullRefreshEnabled(false);
        // Nothing is loaded when the arguments are missing, the file info is null, or its preview
        // URL is empty.
        if (getArguments() != null) {
            CloudFileInfo fileInfo = getArguments().getParcelable(EXTRA_FILE_URL);
            if (fileInfo != null && !TextUtils.isEmpty(fileInfo.getOnLinePreviewUrl())) {
                // When mHybridRequest exists, its URL is set before loadWebUrl runs so that it
                // matches the page being loaded.
                if (mHybridRequest != null) {
                    mHybridRequest.mUrl = fileInfo.getOnLinePreviewUrl();
                }
                loadWebUrl(fileInfo.getOnLinePreviewUrl());
            }
        }
    }

}
