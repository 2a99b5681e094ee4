/*
 * Asks the IM HTTP channel to generate the account's own QR code on a background job. It then
 * posts a QRCodeEvent whose obj is the link, or an empty string when generation fails, so
 * listeners get a result either way.
 */
package com.taobao.daldafen.module.im.controller;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.HttpChannel;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qianniu.module.im.biz.WWSyncCallback;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;

public class MyQrCodeController extends BaseController {

    protected OpenIMManager mOpenIMManager;

    static {
        ReportUtil.by(-1886948908);
    }

    public MyQrCodeController() {
        this.mOpenIMManager = OpenIMManager.getInstance();
    }

    public void generateQrCode(final Account account) {
        submitJob(new Runnable() {
            @Override
            public void run() {
                // The IM identity is looked up by the account's long nick, and the account's
                // avatar is sent along with the fixed "daldafen" string.
                EgoAccount egoAccount = mOpenIMManager.getEgoAccount(account.getLongNick());
                WWSyncCallback callback = new WWSyncCallback();
                HttpChannel.getInstance().generateMyQRCode(egoAccount, account.getAvatar(), "daldafen", callback);
                // The callback result is read right after generateMyQRCode returns; a null success
                // flag is treated as failure.
                if (Boolean.TRUE.equals(callback.getResult().isSuccess())) {
                    QnTrackUtil.alermSuccess("Page_WxSdk", "http", "generateMyQRCode");
                    Object[] object = callback.getResult().getData();
                    // On success the first data element is a JSON string whose link field holds
                    // the QR code address.
                    String jsonString = (String) object[0];
                    JSONObject jo = JSONObject.parseObject(jsonString);
                    QRCodeEvent event = new QRCodeEvent();
                    event.setObj(jo.getString("link"));
                    MsgBus.postMsg(event);
                } else {
                    QnTrackUtil.alermFail("Page_WxSdk", "http", "generateMyQRCode",
                            String.valueOf(callback.getResult().getErrCode()), callback.getResult().getErrorInfo());
                    QRCodeEvent event = new QRCodeEvent();
                    // An empty string, rather than no event, signals failure to listeners.
                    event.setObj("");
                    MsgBus.postMsg(event);
                }
            }
        });
    }

    public class QRCodeEvent extends MsgRoot {
    }
}
