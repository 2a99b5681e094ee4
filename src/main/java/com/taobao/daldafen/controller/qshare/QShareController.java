/*
 * Creates, updates and shortens share links on background jobs, reporting each result as a MsgBus
 * event. createShare and updateShare both save the share through QShareManager and copy its id,
 * channels and target URL into the event on success. translateUrl calls getShortUrl, which asks
 * UrlTranslationHelper to translate the URL and reads short_url from the xcode object in the JSON
 * reply. requestShopShareUrl finds the user's shop id, builds a shop URL from it and passes that
 * to translateUrl, so its result arrives as an EventUrlTranslate.
 */
package com.taobao.daldafen.controller.qshare;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.api.share.ShareService;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.shop.Shop;
import com.alibaba.icbu.alisupplier.bizbase.base.shop.ShopManager;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.biz.qshare.QShareManager;
import com.taobao.daldafen.component.utils.UrlTranslationHelper;
import com.taobao.daldafen.domain.QShare;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QShareController extends BaseController implements ShareService {

    private static final String sTAG = "QShareController";

    QShareManager        shareManager        = new QShareManager();
    UrlTranslationHelper urlTranslationHelper = new UrlTranslationHelper();
    ShopManager          shopManager         = new ShopManager();

    static {
        ReportUtil.by(556264389);
        ReportUtil.by(-55632735);
    }

    public void createShare(final QShare qShare, final long userId) {
        submitJobNoCancel(new Runnable() {
            @Override
            public void run() {
                EventCreateShare eventCreateShare = new EventCreateShare();

                // Create and update use the same saveShare call; only the event type differs. The
                // event's id is read from qShare after the save.
                BizResult<QShare> saveShare = shareManager.saveShare(qShare, userId);

                if (saveShare != null && saveShare.isSuccess()) {
                    eventCreateShare.id = qShare.getId();
                    eventCreateShare.isSuccess = true;
                    eventCreateShare.channels = qShare.getChannels();
                    eventCreateShare.targetUrl = qShare.getTargetUrl();
                } else {
                    eventCreateShare.isSuccess = false;
                }

                MsgBus.postMsg(eventCreateShare);
                // Logged after posting, whether or not the save succeeded.
                LogUtil.d("qshare", "event shareId:" + qShare.getId());

            }

        });

    }

    public void updateShare(final QShare qShare, final long userId) {
        submitJobNoCancel(new Runnable() {
            @Override
            public void run() {
                EventUpdateShare eventUpdateShare = new EventUpdateShare();
                BizResult<QShare> saveShare = shareManager.saveShare(qShare, userId);
                if (saveShare != null && saveShare.isSuccess()) {
                    eventUpdateShare.id = qShare.getId();
                    eventUpdateShare.isSuccess = true;
                    eventUpdateShare.channels = qShare.getChannels();
                    eventUpdateShare.targetUrl = qShare.getTargetUrl();
                } else {
                    eventUpdateShare.isSuccess = false;
                }
                MsgBus.postMsg(eventUpdateShare);
            }

        });
    }

    public void translateUrl(final Map<String, String> param,final String sourceText, final long userId) {
        submitJobNoCancel(new Runnable() {
            @Override
            public void run() {
                EventUrlTranslate eventUrlTranslate = new EventUrlTranslate();
                // param must be non-null and supplies the original URLs under the "urls" key.
                eventUrlTranslate.sourceUrls = param.get("urls");
                eventUrlTranslate.sourceText = sourceText;
                String shortUrl = getShortUrl(param, userId);
                // getShortUrl returns "" on every failure, and an empty result posts the event
                // with isSuccess false and no targetUrl.
                if(!TextUtils.isEmpty(shortUrl)) {
                    eventUrlTranslate.isSuccess = true;
                    eventUrlTranslate.targetUrl = shortUrl;
                    MsgBus.postMsg(eventUrlTranslate);
                    return;
                }
                eventUrlTranslate.isSuccess = false;
                MsgBus.postMsg(eventUrlTranslate);
            }
        });
    }

    @Override
    public String getShortUrl(Map<String, String> param, long userId) {
        String jsonStr = "";

        BizResult<String> urlTranslate = urlTranslationHelper.getProxyAndShortUrl(param, userId);
        if (null != urlTranslate && urlTranslate.isSuccess()) {

            jsonStr = urlTranslate.getResult();
            LogUtil.d("qshare", "urlTranslate success,response:" + jsonStr);
            // Each failure returns "" rather than null: a null or unsuccessful result, an empty
            // body, a reply without an xcode object, or JSON that fails to parse.
            if (StringUtils.isEmpty(jsonStr)) {
                return "";
            }
            
            try {
                JSONObject urlJson = new JSONObject(jsonStr).optJSONObject("xcode");
                if(urlJson==null) { //生成短链失败返回
                    return "";
                }
                // optString yields "" when short_url is absent, so a reply like {"xcode":{}} also
                // counts as a failure.
                String shortUrl = urlJson.optString("short_url");
                return shortUrl; 
            } catch (Exception e) {
                LogUtil.e("sTAG", e.getMessage(), e);
            }
        }
        return "";
    }
    
    
    public void requestShopShareUrl(final long userId) {

        submitJob("g_s_id", new Runnable() {
            @Override
            public void run() {
                String url = "";
                // An unknown account ends the job with no event posted.
                IAccount account = accountManager.getAccount(userId);
                if (account == null) {
                    return;
                }
                long shopId = shopManager.getUserShopId(account.getLongNick());
                // A shop id of 0 from the local lookup triggers a remote fetch, chosen by the
                // account's site domain. If that also fails, shopId stays 0 and the URL is still
                // built with it.
                if(shopId==0) {
                Shop g_s_id_info_byopenuid = null;
                if (StringUtils.equals(account.getWWSiteDomain(), "cnalichn")) {
                    APIResult<Shop> result = shopManager.request1688ShopLevelNew(account);
                    if (result.isSuccess() && result.getResult() != null) {
                        g_s_id_info_byopenuid = result.getResult();
                    }
                } else {
                    APIResult<Shop> result = shopManager.requestShopInfo(account.getUserId());
                    if (result.isSuccess() && result.getResult() != null) {
                        g_s_id_info_byopenuid = result.getResult();
                    }
                }
                if (g_s_id_info_byopenuid != null && g_s_id_info_byopenuid.getShopId() != null) {
                    shopId = g_s_id_info_byopenuid.getShopId();
                }
                }
                // The shop id becomes part of the host, so shopId 123 yields a host starting with
                // shop123. translateUrl then submits its own job, with null source text.
                url = "http://shop" + shopId + ".taobao.com";
                Map<String, String> param = new HashMap<String, String>();
                param.put("urls", url);
                translateUrl(param, null, userId);
            }
        });
    }

    public String toWebUrl(String url) {
        if (url.startsWith("http")) {
            url = "web://url=" + url;
        }
        if (url.startsWith("//")) {
            url = "web://url=https:" + url;
        }
        return url;
    }


}
