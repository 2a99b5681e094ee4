/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.music2): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.music2;

import com.taobao.taopai.dlc.DownloadableContentCatalog;

public final class TPSelectOtherMusicActivity_MembersInjector {
    private TPSelectOtherMusicActivity_MembersInjector() {
    }

    public static void injectCatalog(TPSelectOtherMusicActivity instance, DownloadableContentCatalog catalog) {
        instance.catalog = catalog;
    }
}
