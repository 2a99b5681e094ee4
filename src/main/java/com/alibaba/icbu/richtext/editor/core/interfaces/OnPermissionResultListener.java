package com.alibaba.icbu.richtext.editor.core.interfaces;

/**
 * 权限申请结果监听
 */
public interface OnPermissionResultListener {

    /**
     * 申请成功
     *
     * @param permissions
     */
    void onSucceed(String[] permissions);

    /**
     * 申请失败
     *
     * @param permissions
     */
    void onFailed(String[] permissions);

    /**
     * 点击了拒绝并且不再询问
     */
    void onNotAskAgain(String[] permissions);
}
