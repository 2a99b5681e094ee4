/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.music2): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.music2;

import com.taobao.taopai.dlc.DownloadableContentCatalog;

/** The page of other music; the catalog it lists from is injected. */
public class TPSelectOtherMusicActivity {
    public DownloadableContentCatalog catalog;
}
