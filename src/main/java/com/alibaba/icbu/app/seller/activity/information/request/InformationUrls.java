/*
 * Holds the endpoint URLs, parameter names and parameter values for the message module, with one
 * nested interface per endpoint. Each URL is URL_ROOT plus a method path and the same numeric
 * suffix. InformationProxyNew builds all of its request maps from these constants.
 */
package com.alibaba.icbu.app.seller.activity.information.request;

import com.alibaba.icbu.app.seller.config.DynamicConfig;

/**
 * 消息模块的所有url
 */
public class InformationUrls {

    /**
     * Evaluated once, when the class is initialised; every URL below is built from this value at
     * that point, so a later change to DynamicConfig.OCEAN_DOMAIN does not reach them.
     */
    public static final String URL_ROOT = DynamicConfig.OCEAN_DOMAIN + "param2/10/ali.intl.mobile/";

    // 获取账号列表
    public interface GET_ACCOUNT {

        /**
         * One endpoint serves both the full list and the subscribed list; PARAM_FILTER_TYPE with
         * VALUE_ALL or VALUE_MINE picks which.
         */
        public static final String URL = URL_ROOT + "getMySubscriptionList/20905";

        // 网站号
        public static final String PARAM_SITE = "site";
        // 当前页码
        public static final String PARAM_CURRENT_PAGE = "currentPage";
        // 分页大小
        public static final String PARAM_PAGE_SIZE = "pageSize";
        // 过滤类型，取值all/mine
        public static final String PARAM_FILTER_TYPE = "filterType";

        // all
        public static final String VALUE_ALL = "all";
        // mine
        public static final String VALUE_MINE = "mine";
    }

    // 获取账号下的消息
    public interface GET_ACCOUNT_MESSAGE {

        /**
         * PARAM_ACCOUNT_ID sends the same wire name as the account parameter of
         * OPERATE_SUBSCRIPTION.
         */
        public static final String URL = URL_ROOT + "getSubscriptionMessages/20905";

        // 网站号
        public static final String PARAM_SITE = "site";
        // 公共账号id
        public static final String PARAM_ACCOUNT_ID = "publicAccountId";
        // 当前页码
        public static final String PARAM_CURRENT_PAGE = "currentPage";
        // 分页大小
        public static final String PARAM_PAGE_SIZE = "pageSize";
    }

    // 获取消息详情
    public interface GET_MESSAGE_DETAIL {

        /**
         * Takes only site and messageId, with no paging keys.
         */
        public static final String URL = URL_ROOT + "getMessageDetail/20905";

        // 网站号
        public static final String PARAM_SITE = "site";
        // 消息id
        public static final String PARAM_MESSAGE_ID = "messageId";
    }

    //     模块	消息、公告
    //     方法	operateSubscriptionMessage
    //     名称	给消息点赞
    //     参数信息：messageId == 消息id
    //     site ==网站号
    //     operation == like/cancel
    public interface OPERATE_MESSAGE {

        /**
         * OPERATE_MESSAGE and OPERATE_SUBSCRIPTION share the string "cancel", so the endpoint, not
         * the value, tells the two cancels apart.
         */
        public static final String URL = URL_ROOT + "operateSubscriptionMessage/20905";

        // 网站号
        public static final String PARAM_SITE = "site";
        // 消息id
        public static final String PARAM_MESSAGE_ID = "messageId";
        // 动作，取值为like/cancel，分别是喜欢和取消
        public static final String PARAM_OPERATION = "operation";

        // like
        public static final String VALUE_LIKE = "like";
        // cancel
        public static final String VALUE_CANCEL = "cancel";
    }

    //     模块	消息、公告
    //     方法	operateSubscription
    //     名称	订阅、取消订阅
    //     参数信息：publicAccountId == 公共账号id
    //     site ==网站号
    //     operation == subscribe/cancel
    public interface OPERATE_SUBSCRIPTION {

        public static final String URL = URL_ROOT + "operateSubscription/20905";

        // 网站号
        public static final String PARAM_SITE = "site";
        // 公共账号id
        public static final String PARAM_ACCOUNT_ID = "publicAccountId";
        // 动作，取值为subscribe/cancel，分别是订阅和取消订阅
        public static final String PARAM_OPERATION = "operation";

        // subscribe
        public static final String VALUE_SUBSCRIBE = "subscribe";
        // cancel
        public static final String VALUE_CANCEL = "cancel";
    }
}
