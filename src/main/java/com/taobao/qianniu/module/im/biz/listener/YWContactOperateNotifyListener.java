/*
 * Listens for friend requests and contact-list changes on one account. Every callback logs the
 * contact's show name together with the account id. Only an incoming add request also posts a
 * contact-add-request hint through IHintService, which is looked up lazily and kept in a field.
 */
package com.taobao.qianniu.module.im.biz.listener;

import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactOperateNotifyListener;
import com.taobao.daldafen.module.im.domain.WWConversationType;

public class YWContactOperateNotifyListener implements IYWContactOperateNotifyListener {

    private static final String TAG = "YWContactOperateNotifyListener";
    private String accountId;
    private IHintService hintService;
    public YWContactOperateNotifyListener(String accountId) {

        this.accountId = accountId;
    }

    @Override
    public void onVerifyAddRequest(final IYWContact account, String request) {

        // getShowName is called on the contact before notifying, so the contact must be non-null
        // here.
        LogUtil.d(TAG, account.getShowName() + "--" + "用户请求加 " + accountId + " 为好友");
        sendInviteNotify();
    }

    @Override
    public void onAcceptVerifyRequest(final IYWContact account) {

        LogUtil.d(TAG, account.getShowName() + "--" + "用户接受了 " + accountId + " 好友请求");
    }

    @Override
    public void onDenyVerifyRequest(final IYWContact account) {

        LogUtil.d(TAG, account.getShowName() + "--" + "用户拒绝了 " + accountId + " 的好友请求");
    }

    @Override
    public void onSyncAddOKNotify(final IYWContact account) {

        LogUtil.d(TAG, account.getShowName() + "--" + "云旺服务端（或其它终端）进行了好友添加操作 " + accountId);
    }

    @Override
    public void onDeleteOKNotify(final IYWContact account) {

        LogUtil.d(TAG, account.getShowName() + "--" + "用户从好友名单删除了 " + accountId);
    }

    @Override
    public void onNotifyAddOK(final IYWContact account) {

        LogUtil.d(TAG, account.getShowName() + "--" + "用户添加 " + accountId + " 为好友了");
    }

    /**
     * 发邀请
     */
    protected void sendInviteNotify() {
        if (checkHintService()){
            // The hint uses a fixed conversation id and the CONTACT_ADD_REQ type, with 0 for both
            // the message id and the time. Nothing is posted when no hint service is found.
            hintService.post(hintService.buildWWNewMsgEvent(accountId, "sysfrdreq", WWConversationType.CONTACT_ADD_REQ.getType(), false, 0L, 0L), false);
        }
    }

    /**
     * Repeats the lookup on each call while the field is still null.
     */
    private boolean checkHintService(){
        if (hintService == null){
            hintService = ServiceManager.getInstance().getService(IHintService.class);
        }
        return hintService != null;
    }
}
