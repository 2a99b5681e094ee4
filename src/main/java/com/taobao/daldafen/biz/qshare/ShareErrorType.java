/*
 * Lists the outcomes a share can end in, each pairing an integer code with the string resource for
 * its message. Success is 0, failures run from -1 to -16, and -100 covers anything unmapped.
 * valueOfCode turns a raw code back into a constant.
 */
package com.taobao.daldafen.biz.qshare;

import com.alibaba.icbu.app.seller.R;

public enum ShareErrorType {
    SHARE_SUCCESS(0, R.string.share_success),
    SHARE_CANCEL(-1, R.string.share_cancel),
    SHARE_FAILED(-2, R.string.share_failed),
    SHARE_AUTH_FAIL(-3, R.string.share_auth_fail),
    SHARE_UPLOAD_FAIL(-4, R.string.share_upload_fail),
    SHARE_SAVE_FAIL(-5, R.string.share_save_fail),

    SHARE_CONTENT_EMPTY(-6, R.string.null_share_content_tips),
    SHARE_USER_BANED(-7, R.string.share_user_baned),
    SHARE_PARAM_ERROR(-8, R.string.parm_err),
    SHARE_CONTENT_DUPLICATE(-9, R.string.share_content_duplicate),
    SHARE_TOKEN_EXPIRED(-10, R.string.share_token_expired),

    // weibo
    SHARE_REQUEST_OVERFLOW(-11, R.string.sina_weibo_error_10023), SHARE_PIC_INVALID(-12, R.string.sina_weibo_error_20005), SHARE_PIC_TOO_LARGE(-13,
            R.string.sina_weibo_error_20006), SHARE_CONTAIN_ILLEGAL(-14, R.string.sina_weibo_error_20021),

    // WW
    SHARE_WW_NEEDLOGIN(-15, R.string.ww_chat_sendmsg_failed_need_relogin), SHARE_NOT_INSTALL(-16, R.string.share_not_install),

    /**
     * Sits at -100, away from the -1..-16 run, so new failure codes can be added without colliding
     * with it.
     */
    SHARE_UNKNOW_ERROR(-100, R.string.share_unknow_error);

    private int code;

    private int descResId;

    private ShareErrorType(int code, int descResId) {
        this.code = code;
        this.descResId = descResId;
    }

    public int getCode() {
        return this.code;
    }

    public int getDescResId() {
        return this.descResId;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code matches, e.g.
     * -9 gives SHARE_CONTENT_DUPLICATE. A code with no constant, such as 5, returns null rather
     * than SHARE_UNKNOW_ERROR, so callers must check for null.
     */
    public static ShareErrorType valueOfCode(int code) {
        for (ShareErrorType type : ShareErrorType.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }

        return null;
    }
}
