/*
 * Presenter that turns contact actions on a chat partner (add, delete, block, unblock, and the
 * verified or question-answer add) into calls on the IM contact service, and routes each
 * asynchronous result back to one of two view interfaces. Each action runs only while the IM
 * context reports a login, and each converts the long id to a login id first. Results arrive in
 * callback fields held by the instance. The relation callbacks drop any result once onDestroy has
 * cleared the activity or view, or once the activity is finishing. A failed add that carries a
 * code fans out through addFriendBusinessFailed.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.businessfriends.BusinessFriendsManager;
import com.alibaba.icbu.app.seller.atm.AtmAddContactValidationActivity;
import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.func.AFunc;
import android.alibaba.support.func.AFunc1;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;

public class PresenterRelationImpl implements PresenterRelation {

    public static final String TAG = "PresenterRelationImpl";
    private Activity mActivity;
    private IRelationView mIRelationView;
    private IVerifyAndQuestionView mIVerifyAndQuestionView;


    /**
     * Set only by the relation-view constructor, so it stays null for instances built with the
     * verify view; it is the target of the validation screens and of the unblock-then-add dialog.
     */
    private String mTargetLongId;// long类型的aliid,id转换时使用

    /**
     * Request code for the question-answer screen opened in case 34; startActivityForResult
     * delivers that result to the hosting activity, not to this presenter.
     */
    private static final int ANSWER_RESULT_REQ_CODE = 10;


    /**
     * The incoming id is converted once here, so every later use of mTargetLongId sees the long
     * form.
     */
    public PresenterRelationImpl(Activity context, IRelationView iRelationView, String targetIntId) {
        mIRelationView = iRelationView;
        mActivity = context;
        mTargetLongId = ImUtils.loginId2EnAliIntLongId(targetIntId);
    }

    /**
     * Builds a presenter for the verification and question screens only; mIRelationView stays
     * null, so the relation callbacks return early through isNull.
     */
    public PresenterRelationImpl(Activity activity, IVerifyAndQuestionView iVerifyAndQuestionView) {
        mIVerifyAndQuestionView = iVerifyAndQuestionView;
        mActivity = activity;
    }

    @Override
    public void onDestroy() {
        // Clearing these makes isNull true, so any service callback that lands after destruction
        // is ignored instead of touching a finished activity.
        mIRelationView = null;
        mIVerifyAndQuestionView = null;
        mActivity = null;
        mTargetLongId = null;
    }

    @Override
    public void addFriend(String longId) {
        // When not logged in, the call is a silent no-op: no callback fires and the view hears
        // nothing.
        if (ImContextFactory.getInstance().with().isLogin()) {
            String loginId = ImUtils.getLoginIdByLongId(longId);
            // A null second argument goes to the service; the outcome arrives in
            // mAddContactCallback.
            ImEngine.with().getImContactService().addUser(loginId, null, mAddContactCallback);
        }
    }

    @Override
    public void deleteUser(String longId) {
        if (ImContextFactory.getInstance().with().isLogin()) {
            String loginId = ImUtils.getLoginIdByLongId(longId);
            ImEngine.with().getImContactService().deleteUser(loginId, mDeleteCallback);
        }

    }

    @Override
    public void blockBlack(String longId) {
        if (ImContextFactory.getInstance().with().isLogin()) {
            String loginId = ImUtils.getLoginIdByLongId(longId);
            ImEngine.with().getImContactService().blockUser(loginId, mBlockCallback);
        }

    }

    @Override
    public void unblockBlack(String longId) {
        if (ImContextFactory.getInstance().with().isLogin()) {
            String loginId = ImUtils.getLoginIdByLongId(longId);
            ImEngine.with().getImContactService().unblockUser(loginId, mUnblockCallback);
        }
    }


    private ImCallback<Object[]> mAddContactCallback = new ImCallback<Object[]>() {

        @Override
        public void onSuccess(Object... result) {
            if (isNull()) {
                return;
            }
            // A null or empty result means the contact was added; any element means a business
            // failure whose first element is the code, so a result of {5} opens the validation
            // screen.
            if (result == null || result.length < 1) {
                if (mIRelationView != null) {
                    mIRelationView.addFriendSuccess();
                }
            } else {
                addFriendBusinessFailed(result);
            }
        }

        @Override
        public void onError(Throwable exception, String errorInfo) {
            if (isNull()) {
                return;
            }
            // Only a non-empty errorInfo is shown; an empty one fails without feedback.
            if (mIRelationView != null && !TextUtils.isEmpty(errorInfo)) {
                mIRelationView.showToast(errorInfo);
            }
        }
    };

    private ImCallback mDeleteCallback = new ImCallback() {

        @Override
        public void onSuccess(Object result) {
            if (isNull()) {
                return;
            }
            // The service must hand back the removed ImUser; any other type is reported as a
            // failure and local data is left untouched.
            if (!(result instanceof ImUser)) {
                mIRelationView.showToast(R.string.refresh_contact_fail);
                return;
            }

            // The view's ali id and the user's long login id together identify the local contact
            // record to remove.
            String userId = mIRelationView.getAliId();
            if (TextUtils.isEmpty(userId)) {
                mIRelationView.showToast(R.string.refresh_contact_fail);
                return;
            }

            ImUser user = (ImUser) result;
            // The local removal is also asynchronous, so both inner callbacks check isNull again;
            // the view hears delUserSuccess only after both the service and the local store have
            // removed the contact.
            BusinessFriendsManager.getInstance().getContactsManager().deleteContactsInfo(userId, user.getLongLoginId(),
                    new AFunc() {
                        @Override
                        public void call() {
                            if (isNull()) {
                                return;
                            }
                            mIRelationView.delUserSuccess();
                        }
                    },
                    new AFunc1<Exception>() {
                        @Override
                        public void call(Exception e) {
                            if (isNull()) {
                                return;
                            }
                            mIRelationView.showToast(R.string.refresh_contact_fail);
                        }
                    });
        }

        @Override
        public void onError(Throwable exception, String errorInfo) {
            if (isNull()) {
                return;
            }
            if (mIRelationView != null) {
                mIRelationView.showToast(R.string.refresh_contact_fail);
            }
        }
    };

    private ImCallback mBlockCallback = new ImCallback() {

        @Override
        public void onSuccess(Object result) {
            if (isNull()) {
                return;
            }
            if (mIRelationView != null) {
                mIRelationView.blockUserSuccess();
            }
        }

        @Override
        public void onError(Throwable exception, String errorInfo) {
            if (isNull()) {
                return;
            }
            if (mIRelationView != null) {
                mIRelationView.blockUserError();
            }
            // This toast comes in addition to blockUserError and goes through the null-checked
            // helper.
            showToastMessage(R.string.messenger_chatlist_blockfail);
        }
    };


    private ImCallback mUnblockCallback = new ImCallback() {
        @Override
        public void onSuccess(Object result) {

            if (isNull()) {
                return;
            }
            if (mIRelationView != null) {
                mIRelationView.unblockSuccess();
            }

        }

        @Override
        public void onError(Throwable exception, String errorInfo) {
            if (isNull()) {
                return;
            }
            if (mIRelationView != null) {
                mIRelationView.unblockError();
                mIRelationView.showToast(R.string.messenger_chatlist_unblockfail);
            }

        }
    };

    /**
     * Maps the code in result[0] to a reaction. Most codes show a toast, 5 and 34 open the
     * validation screen, 253 offers to unblock and re-add, and unlisted codes get the generic
     * add-failure toast.
     */
    private void addFriendBusinessFailed(Object... result) {
        int code = (Integer) result[0];
        switch (code) {
            case 2:
                // 用户不存在
                showToastMessage(R.string.ascmi_friends_noexist);
                break;
            case 3:
                // 好友上限
                showToastMessage(R.string.ascmi_friends_uplimit);
                break;
            case 4:
                // 邀请次数超过当日上限
                showToastMessage(R.string.ascmi_friends_todaylimit);
                break;
            case 5:
                // 需要发送验证信息
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                // The validation screen looks the contact up again from the target id.
                Intent intent = new Intent(mActivity, AtmAddContactValidationActivity.class);
                // Type 1 asks the validation screen for a verification message; type 2 in case 34
                // asks it for an answer to a question.
                intent.putExtra("validationTypeKey", 1);
                intent.putExtra("targetId", mTargetLongId);
                mActivity.startActivity(intent);
                break;
            case 6:
                // 无权限
                showToastMessage(R.string.ascmi_friends_permission);
                break;
            case 7:
                // 用户未激活
                showToastMessage(R.string.ascmi_friends_noactive);
                break;
            case 9:
                // 账号已销号
                showToastMessage(R.string.ascmi_friends_nobody);
                break;
            case 10:
                // 操作太频繁
                showToastMessage(R.string.ascmi_friends_highfrequency);
                break;
            case 32:
                // 答案不对
                showToastMessage(R.string.ascmi_friends_wronganswer);
                break;
            case 33:
                // 设置的验证问题/回答中包含敏感词
                showToastMessage(R.string.im_pro_prohibited_words);
                break;
            case 34:
                // 有问题需要回答
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                // For this code the question sits at index 2, so the result must hold at least
                // three elements here.
                String question = (String) result[2];

                intent = new Intent(mActivity, AtmAddContactValidationActivity.class);
                intent.putExtra("validationTypeKey", 2);
                intent.putExtra("validQuestion", question);
                intent.putExtra("targetId", mTargetLongId);

                // Unlike the type 1 screen, this one is started for a result, using
                // ANSWER_RESULT_REQ_CODE.
                mActivity.startActivityForResult(intent, ANSWER_RESULT_REQ_CODE);

                break;
            case 35:
                // 添加者需要认证
                mIRelationView.showToast(R.string.im_pro_user_need_ver);
                break;

            case 253:
                // 联系人已经被加入黑名单
                showDialogRemoveBackAndAddContacts();
                break;

            default:
                showToastMessage(R.string.messenger_chatlist_addfail);
                break;
        }

    }

    /**
     * True when a result has nowhere to go: the activity is null or finishing, or the relation
     * view was never set or has been cleared.
     */
    private boolean isNull() {
        if (mActivity == null || mActivity.isFinishing() || mIRelationView == null) {
            return true;
        }
        return false;
    }

    /**
     * Drops the message when the relation view is absent, so callers need no null check.
     */
    private void showToastMessage(int messageId) {
        if (mIRelationView != null) {
            mIRelationView.showToast(messageId);
        }
    }

    /**
     * Checks isNull again because the dialog needs a live activity for its context and button
     * labels.
     */
    private void showDialogRemoveBackAndAddContacts() {
        if (isNull()) {
            return;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
        confirmDialog.setConfirmLabel(mActivity.getString(R.string.common_ok));
        confirmDialog.setCancelLabel(mActivity.getString(R.string.common_cancel));
        confirmDialog.setCustomTitle(SourcingBase.getInstance().getApplicationContext().getResources().getString(R
                .string.im_pro_current_contact_block_can_add_friend));
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // On confirm, both requests go out back to back: the add does not wait for the
                    // unblock callback, and each result goes to its own callback. Cancel does
                    // nothing.
                    unblockBlack(mTargetLongId);
                    addFriend(mTargetLongId);
                }
            }
        });
        confirmDialog.show();
    }

    @Override
    public void addUserNeedVerify(Object contactInfo, String text) {
        if (ImContextFactory.getInstance().with().isLogin()) {
            // Records which flow is in flight so the shared callback can pick the right success
            // toast; a later call overwrites it.
            mIsAddContactVerifyOrQuestion = true;
            ImEngine.with().getImContactService().addUserNeedVerify(contactInfo, text, mICVerifyAndQuestion);
        }

    }

    @Override
    public void addUserAnswerQuestion(Object contactInfo, String text) {
        if (ImContextFactory.getInstance().with().isLogin()) {
            mIsAddContactVerifyOrQuestion = false;
            ImEngine.with().getImContactService().addUserAnswerQuestion(contactInfo, text, mICVerifyAndQuestion);
        }

    }

    /**
     * True after addUserNeedVerify and false after addUserAnswerQuestion; it is read only in the
     * success path that carries no code.
     */
    private boolean mIsAddContactVerifyOrQuestion;
    /**
     * Shared by the verify and answer flows; unlike the relation callbacks, it checks only the
     * verify view and not the activity.
     */
    private ImCallback<Object[]> mICVerifyAndQuestion = new ImCallback<Object[]>() {
        @Override
        public void onSuccess(Object... result) {
            if (mIVerifyAndQuestionView == null) {
                return;
            }
            // A leading Integer means the server returned a status code; anything else, including
            // a null or empty array, counts as a completed request.
            if (result != null && result.length >= 1 && (result[0] instanceof Integer)) {
                int code = (Integer) result[0];
                switch (code) {
                    // Code 1 shows the sent toast but, unlike the branch without a code, does not
                    // call verifyAndQuestionSuccess.
                    case 1:
                        // 成功
                        mIVerifyAndQuestionView.showToast(R.string.common_message_sent_successfully);
                        break;
                    case 2:
                        // 账号不存在
                        mIVerifyAndQuestionView.showToast(R.string.ascmi_friends_noexist);
                        break;
                    case 32:
                        // 答案不对，不能添加
                        mIVerifyAndQuestionView.showToast(R.string.ascmi_friends_wronganswer);
                        break;
                    case 3:
                        // 好友数超过上限
                        mIVerifyAndQuestionView.showToast(R.string.ascmi_friends_uplimit);
                        break;
                    case 4:
                        // 当天添加失败次数达到上限
                        mIVerifyAndQuestionView.showToast(R.string.ascmi_friends_todaylimit);
                        break;
                    case 35:
                        // 该联系人需要认证，不能添加
                        String errorInfo = (String) result[1];
                        // A toast appears only when result[1] is empty; a non-empty message is not
                        // shown.
                        if (TextUtils.isEmpty(errorInfo)) {
                            mIVerifyAndQuestionView.showToast(R.string.ascmi_friends_error);
                        }
                        break;
                    case 9:
                        // 用户已销户
                        mIVerifyAndQuestionView.showToast(R.string.ascmi_friends_nobody);
                        break;

                    default:
                        mIVerifyAndQuestionView.showToast(R.string.messenger_chatlist_addfail);
                        break;
                }

            } else {
                // After addUserAnswerQuestion the flag is false, so the user sees the
                // contacts-added toast before verifyAndQuestionSuccess.
                if (mIsAddContactVerifyOrQuestion) {
                    mIVerifyAndQuestionView.showToast(R.string.common_message_sent_successfully);
                } else {
                    mIVerifyAndQuestionView.showToast(R.string.messenger_chat_contactsadded);
                }
                mIVerifyAndQuestionView.verifyAndQuestionSuccess();
            }
        }

        @Override
        public void onError(Throwable exception, String errorInfo) {
            if (mIVerifyAndQuestionView != null) {
                mIVerifyAndQuestionView.showToast(R.string.messenger_chatlist_addfail);
            }
        }
    };


    /**
     * getAliId supplies the id that, together with the user's long login id, removes the local
     * contact record after a delete.
     */
    public interface IRelationView {

        String getAliId();

        void addFriendSuccess();

        void blockUserSuccess();

        void blockUserError();

        void unblockSuccess();

        void unblockError();

        void delUserSuccess();

        void showToast(int msgId);

        void showToast(String msg);
    }

    /**
     * verifyAndQuestionSuccess fires only when the service result carries no status code.
     */
    public interface IVerifyAndQuestionView {
        void verifyAndQuestionSuccess();

        void showToast(int msgId);
    }
}
