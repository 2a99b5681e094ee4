package com.alibaba.mobileim;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.helper.AuthCheckHelper;
import com.alibaba.wxlib.util.SysUtil;

public class YWAuthCheckHelper {
    /**
     * 获取验证码，用于未登录获取验证码的情形
     */
    public static void getAuthCaptcha(final String ywUserId, final IWxCallback cb) {

        // Passes straight through; no login state is checked here.
        AuthCheckHelper.getAuthCaptcha(ywUserId, cb);
    }

	 /**
     * 验证用户输入的验证码，用于未登录时验证码验证的情形
     * @param account 验证码所属用于的account对象
     * @param checkId 验证码对应的checkId
	 * @param checkCode 用户输入的验证码
	 * @param xPosition 用户点击验证码的x坐标
	 * @param yPosition 用户点击验证码的y坐标
	 * @param width 验证码的显示宽度
	 * @param height 验证码的显示高度
     * @param cb 验证结果回调
     */
    public static void authCheckCode(final YWAccount account,final String checkId,final String checkCode, final float xPosition, final float yPosition, final float width,final float height, final IWxCallback cb) {
		// Without an account the callback gets error code 2 with the not-logged-in text; with a
		// null callback nothing is reported.
		if(account != null) {
			AuthCheckHelper.authCheckCode(account.getWxAccount().getWXContext(),checkId,checkCode, xPosition, yPosition, width, height,cb);
		} else {
			if(cb!=null) {
				cb.onError(2, SysUtil.getApplication().getString(R.string.wxsdk_not_login));
			}
		}
    }
}
