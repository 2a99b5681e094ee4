/*
 * Each method marks one stage of a package's preparation and receives the package. The downloading
 * and error stages also carry a percent or an error value.
 */
package com.taobao.daldafen.module.im.controller.emotion;

import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

/**
 * Stages of preparing (downloading and unpacking) one emoticon package.
 */
interface ITaskListener {

    void onWaiting(WWEmoticonPackage wwep);

    void onDownloading(WWEmoticonPackage wwep, int percent);

    void onError(WWEmoticonPackage wwep, EmoticonPrepareError error);

    void onComplete(WWEmoticonPackage wwep);

    void onPaused(WWEmoticonPackage wwep);

    void onCanceled(WWEmoticonPackage wwep);
}
