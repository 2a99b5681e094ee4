package com.alibaba.android.early.adapter;

import com.alibaba.android.early.module.ELCdnRequest;
import com.alibaba.android.early.module.ELFileRequest;
import com.alibaba.android.early.module.ELMtopRequest;

/**
 * Does the downloads of the early-load tasks; the app registers one with the task manager.
 */
public interface ELDownloadHandler {

    void downloadMtopTask(ELMtopRequest request, ELDownloadComplete complete);

    void downloadFileTask(ELFileRequest request, ELDownloadComplete complete);

    void downloadCdnTask(ELCdnRequest request, ELDownloadComplete complete);
}
