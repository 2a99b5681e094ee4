/*
 * Instance-based counterpart of the static TBS wrapper that owns one TBSAE object. init builds it
 * from the application context, applies key, channel, debug and crash settings from KaKaLibConfig
 * and starts it; destory uninitialises it and clears the field so init can run again. Each
 * tracking method checks needUserTrack, then fetches the instance through getTbsae and forwards
 * the event with names prefixed "FEScan_", so with tracking on, init must run before any other
 * call.
 */
package com.cyrarex.kakalib.util;

import android.content.Context;

import com.cyrarex.kakalib.api.KaKaLibApiProcesser;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBSAE;

public class UserTrackWrapperTBSAE implements UserTrackWrapperABS {

    static {
        ReportUtil.by(1482571107);
        ReportUtil.by(479736236);
    }

    /**
     * Null until init succeeds and again after destory; assigned only in init and cleared only in
     * destory.
     */
    private TBSAE tbsae;
    /**
     * Input that init shifts by -5 through getUTText to get the value passed to setKey.
     */
    private final String text = "i>k88f9;gg>>9<h<kh;h8>89j;59fh;g";

    /**
     * Throws a RuntimeException rather than returning null when init has not run, so with tracking
     * on any tracking call made before init, destory included, ends here with that exception.
     */
    private TBSAE getTbsae() {
        if (tbsae == null) {
            KakaLibLog.Loge("TAG", "$$$$$$TBSAE 没有初始化$$$$$$$");
            throw new RuntimeException("请检查是否导入了Usertrack的jar包，建议为1.3.2以上版本");
        }
        return tbsae;
    }

    public UserTrackWrapperTBSAE() {

    }

    /**
     * The null-context check comes before the needUserTrack check, so a null ctx throws even with
     * tracking off; synchronized stops two threads from interleaving the teardown and rebuild of
     * tbsae.
     */
    public synchronized void init(Context ctx) {
        if (ctx == null) {
            throw new RuntimeException("Context不能为空");
        }

        if (!KaKaLibConfig.needUserTrack) {
            return;
        }

        // Reaching here means needUserTrack is true, so destory really uninits the old instance
        // and nulls the field before a new one is built.
        if (tbsae != null) {
            destory();
        }

        try {
            tbsae = new TBSAE(ctx.getApplicationContext(), "HuoYanSDK");
            String appkey = getUTText(text, -5);

            tbsae.setKey("YOUR_APP_KEY", appkey);
            tbsae.setChannel(KaKaLibApiProcesser.getMTopTTID(ctx));
            // Debug mode is turned on only outside release builds and the crash handler only when
            // needCatchCrash is set; both are applied before tbsae.init().
            if (!KaKaLibConfig.isReleaseMode) {
                tbsae.turnDebug();
            }

            if (KaKaLibConfig.needCatchCrash) {
                tbsae.crashHandler.turnOn();
            }

            tbsae.init();
        } catch (java.lang.Error e) {
            KakaLibLog.Loge("TAG", "$$$$$$TBSAE 没有初始化$$$$$$$");
            throw new RuntimeException("请检查是否导入了Usertrack的jar包，建议为1.3.2以上版本");
        }
    }

    @Override
    public void onCreatePage(String pageName) {
        if (KaKaLibConfig.needUserTrack) {
            if (getTbsae() != null) {
                getTbsae().page.create("FEScan_" + pageName);
            }
        }
    }

    @Override
    public void onResumePage(String pageName) {
        if (KaKaLibConfig.needUserTrack) {
            if (getTbsae() != null) {
                getTbsae().page.enter("FEScan_" + pageName);
            }
        }
    }

    @Override
    public void onPausePage(String pageName) {
        if (KaKaLibConfig.needUserTrack) {
            if (getTbsae() != null) {
                getTbsae().page.leave("FEScan_" + pageName);
            }
        }
    }

    @Override
    public void onDestroyPage(String pageName) {
        if (KaKaLibConfig.needUserTrack) {
            if (getTbsae() != null) {
                getTbsae().page.destroy("FEScan_" + pageName);
            }
        }
    }

    @Override
    public void onKeyBack() {
        if (KaKaLibConfig.needUserTrack) {
            if (getTbsae() != null) {
                getTbsae().page.goBack();
            }
        }
    }

    @Override
    public void onButtonClick(String name) {
        if (KaKaLibConfig.needUserTrack) {
            if (getTbsae() != null) {
                getTbsae().page.ctrlClicked(CT.Button, "FEScan_" + name);
            }
        }

    }

    /**
     * Uses adv so the page name is sent with the button, both prefixed, instead of the page-level
     * ctrlClicked of the one-argument form.
     */
    @Override
    public void onButtonClick(String pageName, String btnName) {
        if (KaKaLibConfig.needUserTrack) {
            if (getTbsae() != null) {
                getTbsae().adv.ctrlClicked("FEScan_" + pageName, CT.Button, "FEScan_" + btnName);
            }
        }
    }

    @Override
    public void onImageClick(String id) {
        if (KaKaLibConfig.needUserTrack) {
            if (getTbsae() != null) {
                getTbsae().page.ctrlClicked(CT.Image, "FEScan_" + id);
            }
        }

    }

    @Override
    public void onFocus(String text) {
        if (KaKaLibConfig.needUserTrack) {
            if (getTbsae() != null) {
                getTbsae().page.ctrlClicked(CT.Text, "FEScan_" + text);
            }
        }

    }

    @Override
    public void onDialogClick(String ID) {
        if (KaKaLibConfig.needUserTrack) {
            if (getTbsae() != null) {
                getTbsae().page.ctrlClicked(CT.Dialog, "FEScan_" + ID);
            }
        }

    }

    @Override
    public void updateLoginUser(String id) {
        if (KaKaLibConfig.needUserTrack) {
            if (getTbsae() != null) {
                getTbsae().updateUserAccount("FEScan_" + id);
            }
        }
    }

    @Override
    public void searchWord(String word) {
        if (KaKaLibConfig.needUserTrack) {
            if (getTbsae() != null) {
                String value = "search_keyword=" + word;
                getTbsae().adv.ctrlClicked(CT.Button, "SearchKeywords", value);
            }
        }
    }

    @Override
    public void onItemClick(String id, int position) {
        if (KaKaLibConfig.needUserTrack) {
            if (getTbsae() != null) {
                getTbsae().page.itemSelected(CT.List, "FEScan_" + id, position);
            }
        }
    }

    /**
     * Event id fixed at 2001 with type in the last slot; the three-argument commitEvent uses type
     * as the id and count in that slot instead.
     */
    @Override
    public void commitEvent2001(String tag, int type) {
        if (KaKaLibConfig.needUserTrack) {
            if (getTbsae() != null) {
                getTbsae().ext.commitEvent("FEScan_" + tag, 2001, "", "", type);
            }
        }
    }

    @Override
    public void commitEvent(String tag, int type, int count) {
        if (KaKaLibConfig.needUserTrack) {
            if (getTbsae() != null) {
                getTbsae().ext.commitEvent("FEScan_" + tag, type, "", "", count);
            }
        }
    }

    @Override
    public void commitEvent(String tag, String value) {
        if (KaKaLibConfig.needUserTrack) {
            if (getTbsae() != null) {
                getTbsae().ext.commitEvent("FEScan_" + tag, 61007, "", "", "", "vaule=" + value);
            }
        }
    }

    /**
     * Tears down only when tracking is on; tbsae is set to null after uninit so a later init
     * builds a fresh instance.
     */
    @Override
    public void destory() {

        if (KaKaLibConfig.needUserTrack) {
            if (getTbsae() != null) {
                getTbsae().uninit();
                tbsae = null;
            }
        }
    }

    // Shifts every character of the upper-cased input by i and returns the result in lower case
    public String getUTText(String text, int i) {
        StringBuilder sb = new StringBuilder();
        text = text.toUpperCase();

        for (int k = 0; k < text.length(); k++) {
            // Example with text "b" and i 1: "B" is 66, plus 1 is 67 "C", lowered to "c"; a shift
            // past the letters gives a symbol that toLowerCase leaves as it is.
            sb.append((char) (text.charAt(k) + i));
        }
        return sb.toString().toLowerCase();
    }
}
