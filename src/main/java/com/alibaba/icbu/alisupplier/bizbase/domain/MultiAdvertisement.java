/*
 * Advertisement model that adds type codes for home-page and emoticon banners, plus an event
 * carrying the advertisement list loaded for one account.
 */
package com.alibaba.icbu.alisupplier.bizbase.domain;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

/**
 * 多广告页
 */
public class MultiAdvertisement extends MultiAdvertisementEntity {

    public static final int TYPE_HOME_TOP_BANNER = 11;
    /**
     * Same value as QnAdvResource.TYPE_HOME_BANNER.
     */
    public static final int TYPE_HOME_TEXT_BANNER = 3;
    public static final int TYPE_HOME_IMG_BANNER = 12;
    //表情Banner
    public static final int TYPE_EMOTICON_BANNER = 6;

    static {
        ReportUtil.by(169017478);
    }

    //消息通知
    public static class EventLoadAdvList extends MsgRoot{
        /**
         * The one-argument constructor leaves type at 0 and advList null until they are assigned.
         */
        public String accountId;

        public int type;

        public List<MultiAdvertisement> advList;

        static {
            ReportUtil.by(-2002126417);
        }

        public EventLoadAdvList(String accountId) {
            this.accountId = accountId;
        }

        public EventLoadAdvList(String accountId, int type) {
            this.accountId = accountId;
            this.type = type;
        }
    }
}
