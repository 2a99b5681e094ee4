/*
 * Forwards page lifecycle, click, list selection, account and custom events to the static TBS
 * tracking API. Every method first checks KaKaLibConfig.needUserTrack and does nothing when it is
 * false, so tracking can be switched off without changing callers. Names passed in get the prefix
 * "FEScan_" before they are sent, except in searchWord, which uses a fixed control name.
 */
package com.cyrarex.kakalib.util;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

public class UserTrackWrapperTBS implements UserTrackWrapperABS {

    static {
        ReportUtil.by(479754495);
        ReportUtil.by(479736236);
    }

    public UserTrackWrapperTBS() {
    }

    /**
     * The same "FEScan_" prefix is applied in the resume, pause and destroy methods, so one
     * pageName yields one tracked page name across all four calls.
     */
    public void onCreatePage(String pageName) {
        if (KaKaLibConfig.needUserTrack) {
            TBS.Page.create("FEScan_" + pageName);
        }
    }

    public void onResumePage(String pageName) {
        if (KaKaLibConfig.needUserTrack) {
            TBS.Page.enter("FEScan_" + pageName);
        }
    }

    public void onPausePage(String pageName) {
        if (KaKaLibConfig.needUserTrack) {
            TBS.Page.leave("FEScan_" + pageName);
        }
    }

    public void onDestroyPage(String pageName) {
        if (KaKaLibConfig.needUserTrack) {
            TBS.Page.destroy("FEScan_" + pageName);
        }
    }

    public void onKeyBack() {
        if (KaKaLibConfig.needUserTrack) {
            TBS.Page.goBack();
        }
    }

    public void onButtonClick(String btnName) {
        if (KaKaLibConfig.needUserTrack) {
            TBS.Page.ctrlClicked(CT.Button, "FEScan_" + btnName);
        }
    }

    /**
     * Sends the page name with the button through TBS.Adv, both prefixed; the logged flag is
     * always true here, since the branch requires it.
     */
    public void onButtonClick(String pageName, String btnName) {
        if (KaKaLibConfig.needUserTrack) {
            KakaLibLog.Logi("TAG", "KaKaLibConfig.needUserTrack=" + KaKaLibConfig.needUserTrack);
            TBS.Adv.ctrlClicked("FEScan_" + pageName, CT.Button, "FEScan_" + btnName);
        }
    }

    public void onImageClick(String id) {
        if (KaKaLibConfig.needUserTrack) {
            TBS.Page.ctrlClicked(CT.Image, "FEScan_" + id);
        }
    }

    public void onFocus(String text) {
        if (KaKaLibConfig.needUserTrack) {
            TBS.Page.ctrlClicked(CT.Text, "FEScan_" + text);
        }
    }

    public void onDialogClick(String ID) {
        if (KaKaLibConfig.needUserTrack) {
            TBS.Page.ctrlClicked(CT.Dialog, "FEScan_" + ID);
        }
    }

    public void updateLoginUser(String id) {
        if (KaKaLibConfig.needUserTrack) {
            TBS.updateUserAccount("FEScan_" + id);
        }
    }

    /**
     * The word goes into the value slot, e.g. "lamp" sends "search_keyword=lamp" under the control
     * name "SearchKeywords", with no "FEScan_" prefix.
     */
    public void searchWord(String word) {
        if (KaKaLibConfig.needUserTrack) {
            String value = "search_keyword=" + word;
            TBS.Adv.ctrlClicked(CT.Button, "SearchKeywords", value);
        }
    }

    public void onItemClick(String id, int position) {
        if (KaKaLibConfig.needUserTrack) {
            TBS.Page.itemSelected(CT.List, "FEScan_" + id, position);
        }
    }

    /**
     * Fixes the event id at 2001 and puts type in the last slot; in commitEvent(tag, type, count)
     * type becomes the id and count takes that slot instead.
     */
    public void commitEvent2001(String tag, int type) {
        if (KaKaLibConfig.needUserTrack) {
            TBS.Ext.commitEvent("FEScan_" + tag, 2001, "", "", type);
        }
    }

    public void commitEvent(String tag, int type, int count) {
        if (KaKaLibConfig.needUserTrack) {
            TBS.Ext.commitEvent("FEScan_" + tag, type, "", "", count);
        }
    }

    public void destory() {
        if (KaKaLibConfig.needUserTrack) {
            TBS.uninit();
        }
    }

    /**
     * The event id is fixed at 61007 and value is sent as "vaule=" plus value, e.g. "7" becomes
     * "vaule=7".
     */
    @Override
    public void commitEvent(String ti, String value) {
        if (KaKaLibConfig.needUserTrack) {
            TBS.Ext.commitEvent("FEScan_" + ti, 61007, "", "", "", "vaule="+value);
        }
    }
}
