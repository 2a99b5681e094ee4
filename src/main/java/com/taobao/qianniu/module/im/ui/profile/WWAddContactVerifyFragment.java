/*
 * Screen where the user completes a verification step to add a contact, either by writing a free
 * message when the contact requires authorisation or by answering the contact's question. It reads
 * the contact id and verify type from its arguments and shows the matching prompt. On commit it
 * sends the request through WWContactController with a private EventBus. The result comes back as
 * a ContactEvent on that bus and dismisses the progress dialog. It then closes the fragment, shows
 * a toast or switches the prompt. The host must be WWContactProfileActivity, because onCreate
 * casts the activity to that type.
 */
package com.taobao.qianniu.module.im.ui.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.openim.ContactEvent;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.constant.WXType;
import com.taobao.daldafen.module.im.biz.AddContactResult;
import com.taobao.daldafen.module.im.biz.AddContactResultCode;
import com.taobao.daldafen.module.im.controller.WWContactController;
import com.taobao.daldafen.module.im.utils.CommonHelper;

import de.greenrobot.event.EventBus;
import com.taobao.daldafen.module.im.ui.profile.WWContactProfileActivity;

/**
 * 添加好友
 */
public class WWAddContactVerifyFragment extends BaseFragment implements View.OnKeyListener {

    ActionBar mActionBar;
    EditText mTxtAnswer;
    TextView mTxtVerify;
    TextView mTxtQuestion;
    /**
     * Bus created per fragment and passed to the add-contact request so that the result reaches
     * onEventMainThread; it is unregistered in onDestroy.
     */
    private EventBus mEventBus;
    private WWContactProfileActivity mParentActivity;
    /**
     * Id of the contact being added, read from the contact_id argument.
     */
    private String mContactLongNick;
    /**
     * Verify mode from ARGS_KEY_VERIFY_TYPE: NEEDAUTH means a free message, and any other code
     * means answering a question.
     */
    private AddContactResultCode mVerifyType;
    public static final String ARGS_KEY_VERIFY_TYPE = "VERIFY_TYPE";
    public static final String ARGS_KEY_QUESTION = "question";
    WWContactController mWWContactController = new WWContactController();
    CommonHelper commonHelper = new CommonHelper();
    private ProgressDialog mProgressDialog;
    private InputMethodManager mInputMethodManager;

    public WWAddContactVerifyFragment() {
    }

    /**
     * The arguments should carry contact_id, VERIFY_TYPE as an int code and, optionally, question.
     */
    public static WWAddContactVerifyFragment newInstance(Bundle args) {
        WWAddContactVerifyFragment fragment = new WWAddContactVerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParentActivity = (WWContactProfileActivity) getActivity();
        mContactLongNick = getArguments().getString("contact_id");
        int t = getArguments().getInt(ARGS_KEY_VERIFY_TYPE);
        mVerifyType = AddContactResultCode.valueOfCode(t);

        // The check covers a missing id or a code that maps to no verify type. In either case the
        // fragment shows a failure toast and pops itself, skipping the keyboard and bus setup.
        if (mContactLongNick == null || mVerifyType == null) {
            ToastUtils.showShort(mParentActivity, R.string.contact_verify_failed);
            getFragmentManager().popBackStack();
            return;
        }
        mInputMethodManager = (InputMethodManager) mParentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mEventBus = new EventBus();
        mEventBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View parent = inflater.inflate(R.layout.jdy_frag_ww_contact_add_verify,
                container, false);
        mActionBar = (ActionBar) parent.findViewById(R.id.actionbar);
        mTxtAnswer = (EditText) parent.findViewById(R.id.txt_answer);
        mTxtVerify = (TextView) parent.findViewById(R.id.txt_verify_title);
        mTxtQuestion = (TextView) parent.findViewById(R.id.txt_verify_question);

        mActionBar.setHomeAction(new ActionBar.ReturnAction(mParentActivity) {
            @Override
            public void performAction(View view) {
                getFragmentManager().popBackStack();
            }
        });
        mActionBar.addAction(new ActionBar.TextAction(mParentActivity, getString(R.string.common_commit)) {
            @Override
            public void performAction(View view) {
                commitText();
            }
        });

        mTxtAnswer.setOnKeyListener(this);
        return parent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Waits 200 ms before focusing the answer field and showing the keyboard; the input
        // manager is null when onCreate returned early.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mTxtAnswer.requestFocus();
                if (mInputMethodManager != null) {
                    mInputMethodManager.showSoftInput(mTxtAnswer, 0);
                }
            }

        }, 200);
        showUIWithVerifyType(mVerifyType, getArguments().getString(ARGS_KEY_QUESTION));
    }


    /**
     * NEEDAUTH asks for a message and hides the question. Every other code asks for an answer and
     * shows the question only when one is given, so a null question leaves the question view as it
     * was.
     */
    private void showUIWithVerifyType(AddContactResultCode verifyType, String question) {
        if (verifyType == AddContactResultCode.NEEDAUTH) {
            mTxtVerify.setText(R.string.ww_contact_add_verify_pls_input_msg);
            mTxtQuestion.setVisibility(View.GONE);
        } else {
            mTxtVerify.setText(R.string.ww_contact_add_verify_pls_answer);
            if (question != null) {
                mTxtQuestion.setText(question);
                mTxtQuestion.setVisibility(View.VISIBLE);
            }
        }
    }


    private void commitText() {
        // Stops without sending when the network and online check for the front account fails, or
        // when the answer is empty, in which case the field plays an error animation.
        if (!CommonHelper.checkNetworkAndWWOnlineStatus(true,
                CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick())) {
            return;
        }

        String answer = mTxtAnswer.getText().toString();
        if (StringUtils.isEmpty(answer)) {
            mTxtAnswer.startAnimation(AnimationUtils.loadAnimation(
                    mParentActivity, R.anim.jdy_err_field));
            return;
        }

        showDialog();
        // The request type comes from mVerifyType, which is fixed in onCreate; the result handler
        // changes only the prompt views, not this field.
        WXType.WXAddContactType verifyType = mVerifyType == AddContactResultCode.NEEDAUTH ? WXType.WXAddContactType.needVerify : WXType.WXAddContactType.answerQuestion;
        mWWContactController.requestAddContact(mContactLongNick, verifyType, answer, mEventBus);
    }

    private void showDialog() {
        // Creates the dialog once and reuses it. Touching outside does not close it, while the
        // back key cancels and dismisses it. It is shown only while the activity is not finishing.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mParentActivity);
            mProgressDialog.setIndeterminate(true);

            String pMsg = getString(R.string.common_operating_dialog_msg);
            mProgressDialog.setMessage(pMsg);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {//按返回键时关闭
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                }
            });

        }
        if (null != mParentActivity && !mParentActivity.isFinishing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 收到通知消息
     */
    public void onEventMainThread(ContactEvent event) {
        // Runs on the main thread for each ContactEvent posted to this fragment's bus and
        // dismisses the dialog before anything else. Only event type 9 is handled; other types are
        // ignored.
        mProgressDialog.dismiss();
        switch (event.getEventType()) {
            // 添加好友请求的结果
            case 9: {
                AddContactResult result = (AddContactResult) event.getObj();
                // A missing result or a missing result code counts as a failed verification.
                if (result == null || result.getResultCode() == null) {
                    ToastUtils.showShort(mParentActivity, R.string.contact_verify_failed);
                    return;
                }
                AddContactResultCode code = result.getResultCode();
                // SUCCESS shows a toast and pops the fragment: "message sent" in authorisation
                // mode or "added" in question mode. NEEDAUTH and NEEDANSWER switch the prompt
                // using the returned question. Any other code shows its description as a toast.
                switch (code) {
                    case SUCCESS:
                        if (mVerifyType == AddContactResultCode.NEEDAUTH) {
                            ToastUtils.showShort(mParentActivity, R.string.ww_contact_add_verify_msg_sent);
                        } else {
                            ToastUtils.showShort(mParentActivity, R.string.ww_addcontact_result_success);
                        }
                        getFragmentManager().popBackStack();
                        break;
                    case WRONGANSWER:
                        ToastUtils.showShort(mParentActivity, code.getDescResId());
                        // WRONGANSWER is not NEEDAUTH, so it selects the answer prompt; the null
                        // question keeps the current question view unchanged.
                        showUIWithVerifyType(code, null);
                        break;
                    case NEEDAUTH:
                    case NEEDANSWER:
                        showUIWithVerifyType(code, result.getQuestion());
                        break;
                    default:
                        ToastUtils.showShort(mParentActivity, code.getDescResId());
                        break;
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter or the D-pad centre key on the answer field commits on key down and consumes the
        // event; other keys and key-up events return false so normal handling continues.
        boolean isEnter = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    switch (v.getId()) {
                        case R.id.txt_answer:
                            commitText();
                            isEnter = true;
                            break;
                    }
                    break;
            }
        }
        return isEnter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception during teardown is logged under the fragment's tag instead of propagating,
        // and the steps after the failing one are skipped.
        try {
            mEventBus.unregister(this);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            mInputMethodManager.hideSoftInputFromWindow(mTxtAnswer.getWindowToken(), 0);
        } catch (Exception e) {
            LogUtil.e("WWAddContactVerifyFragment", "onDestroy() has exception ", e);
        }
    }
}
