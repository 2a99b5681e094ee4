/*
 * Maps the numeric result codes of an add-contact request to constants, each paired with a string
 * resource describing the outcome. valueOfCode turns a raw code into its constant, and
 * getDescResId gives the text to show.
 */
package com.taobao.daldafen.module.im.biz;

import com.alibaba.icbu.app.seller.R;

/**
 * 添加好友回调code值
 */
public enum AddContactResultCode {

    SUCCESS(0, R.string.ww_addcontact_result_success), // 添加成功
    ADDED(1, R.string.ww_addcontact_result_added), // 已经添加过
    DENYALL(9, R.string.ww_addcontact_result_denyall), // 用户已经拒绝了所有成员的加为好友的请求
    ESERVICETEAMMATE(12, R.string.ww_addcontact_result_eserviceteammate), // 你们是组队情况下的同一个账号，不用加好友就可以聊天
    FILTMSG(33, R.string.ww_addcontact_result_filtmsg), // 存在非法字段
    TOO_OFTEN(35, R.string.ww_addcontact_result_too_often), // 操作频繁，请稍后再试。
    FULL(3, R.string.ww_addcontact_result_full), // 已经达到上限
    FULLTODAY(4, R.string.ww_addcontact_result_fulltoday), // 达到一天的最大次数
    HIGHFRENQ(10, R.string.ww_addcontact_result_highfrenq), // 用户设置了请求次数限制，超过请求次数
    NEEDANSWER(34, R.string.ww_addcontact_result_needanswer), // 需要回答验证问题
    NEEDAUTH(5, R.string.ww_addcontact_result_needauth), // 需要身份验证
    NOID(2, R.string.ww_addcontact_result_noid), // 没有该账号
    NORIGHT(6, R.string.ww_addcontact_result_noright), // 没有权限
    NOTACTIVEID(7, R.string.ww_addcontact_result_notactiveid), // 未激活
    OTHERERROR(255, R.string.ww_addcontact_result_othererror), // 其他错误
    WAITAUTH(8, R.string.ww_addcontact_result_waitauth), // 等待验证
    WRONGANSWER(32, R.string.ww_addcontact_result_wronganswer); // 回答不正确

    /**
     * Every constant has a distinct code, so valueOfCode matches at most one. Declaration order is
     * not numeric order.
     */
    private int code;
    private int descResId;

    private AddContactResultCode(int code, int descResId) {
        this.code = code;
        this.descResId = descResId;
    }

    public int getCode() {
        return code;
    }

    public int getDescResId() {
        return descResId;
    }

    /**
     * Linear scan over values(). A code with no constant, such as 11 or -1, yields OTHERERROR just
     * like 255 does, so the method never returns null.
     */
    public static AddContactResultCode valueOfCode(int code) {
        for (AddContactResultCode addResultCode : AddContactResultCode.values()) {
            if (addResultCode.getCode() == code) {
                return addResultCode;
            }
        }
        return OTHERERROR;
    }
}
