/*
 * Package-private stage callbacks for a prepare task, each keyed by user, app key and version:
 * download start, unzip start, completion and error.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller.hybrid;

interface ITaskPrepareCallBack {
    void beginDownload(long userId, String appKey, String version);
    void beginUnZip(long userId, String appKey, String version);
    void onComplete(long userId, String appKey, String version);
    void onError(long userId, String appKey, String version, PluginResPrepareError error);
}
