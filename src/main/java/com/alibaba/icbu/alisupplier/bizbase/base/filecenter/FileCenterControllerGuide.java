/*
 * Holds one instance of each of twelve file center controllers, created along with the guide and
 * handed out by getters. Each getter returns the same object on every call, so callers sharing a
 * guide share that controller's state; for instance, after cancel() on the download URL
 * controller, it posts no further events for any caller. Separate guides have separate
 * controllers.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter;

public class FileCenterControllerGuide {
    /**
     * Fields are package-private, so classes in this package can read them directly besides using
     * the getters.
     */
    OptSelectController optSelectController = new OptSelectController();

    OptViewController optViewController = new OptViewController();//查看文件

    OptUploadToCdnController optUploadToCdnController = new OptUploadToCdnController();

    OptGetFileDataController optGetFileDataController = new OptGetFileDataController();

    OptGetFileInfoController optGetFileInfoController = new OptGetFileInfoController();

    OptGetDownloadUrlController optGetDownloadUrlController = new OptGetDownloadUrlController();

    OptShareController optShareController = new OptShareController();

    OptTransferSysOrShareToPersonController optTransferSysOrShareToPersonController = new OptTransferSysOrShareToPersonController();


    OptUploadToPersonController optUploadToPersonController = new OptUploadToPersonController();

    OptMakeDirController optMakeDirController = new OptMakeDirController();

    OptSaveFileToCacheController optSaveFileToCacheController = new OptSaveFileToCacheController();

    OptUploadToOssController optUploadToOssController = new OptUploadToOssController();


    /**
     * 选择文件
     */
    public OptSelectController getOptSelectController() {
        return optSelectController;
    }

    /**
     * 保存文件到云端
     */

    public OptUploadToCdnController getOptUploadToCdnController() {
        return optUploadToCdnController;
    }

    /**
     * 查看文件
     */
    public OptViewController getOptViewController() {
        return optViewController;
    }

    /**
     * 获取文件数据
     */
    public OptGetFileDataController getOptGetFileDataController() {
        return optGetFileDataController;
    }

    /**
     * 获取文件信息
     */
    public OptGetFileInfoController getOptGetFileInfoController() {
        return optGetFileInfoController;
    }

    /**
     * Shared instance whose cancel flag has no way back to false, so new download URL requests
     * after cancelling need a fresh guide.
     */
    public OptGetDownloadUrlController getOptGetDownloadUrlController() {
        return optGetDownloadUrlController;
    }

    public OptShareController getOptShareController() {
        return optShareController;
    }


    public OptTransferSysOrShareToPersonController getOptTransferSysOrShareToPersonController() {
        return optTransferSysOrShareToPersonController;
    }


    /**
     * 保存文件到云端
     */
    public OptUploadToPersonController getOptUploadToPersonController() {
        return optUploadToPersonController;
    }

    /**
     * 创建目录
     */
    public OptMakeDirController getOptMakeDirController() {
        return optMakeDirController;
    }

    public OptSaveFileToCacheController getOptSaveFileToCacheController() {
        return optSaveFileToCacheController;
    }

    public OptUploadToOssController getOptUploadToOssController() {
        return optUploadToOssController;
    }


}
