/*
 * Shows a bill's service letter in an embedded web fragment and lets the user confirm signing it.
 * onCreate finds or adds the web fragment and wires up the confirm button. onStart reads the bill
 * id and the optional encrypted id from the intent, builds the letter URL and loads it. A click
 * starts a background confirm task that reads those two ids from the activity fields. A successful
 * reply shows a toast, sets RESULT_OK and finishes the screen, and a null reply shows a failure
 * toast.
 */
package android.alibaba.onetouch.order.list.activity;

import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.detail.sdk.biz.BizOrderDetail;
import android.alibaba.onetouch.order.survey.sdk.ConfirmSign;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.hybird.FragmentHybridCommon;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.pnf.dex2jar2;

public class ActivitySignLetter extends ActivityParentSecondary implements View.OnClickListener {

    private FragmentHybridCommon mFragmentHybridCommon;
    private Button mConfirmButton;

    private String mBillId;//订单号
    private String mEncryptId;//服务文本ID

    @Override
    protected int getLayoutContent() {
        // The nav title is set here as a side effect of supplying the layout id.
        mActivityNavTitle = getString(R.string.order_sign_title);
        return R.layout.activity_sign_letter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        // The web part needs a request to build its view; onStart then loads the bill's letter.
        mFragmentHybridCommon = (FragmentHybridCommon) getSupportFragmentManager().findFragmentById(R.id.id_fragment_hybrid_sign_letter);
        // The fragment manager keeps fragments when the activity is re-created, so a new one is
        // added only when none is found in the container; otherwise two would be stacked.
        if (mFragmentHybridCommon == null) {
            mFragmentHybridCommon = FragmentHybridCommon.newInstance(new HybridRequest());
            getSupportFragmentManager().beginTransaction().add(R.id.id_fragment_hybrid_sign_letter, mFragmentHybridCommon).commit();
        }
        mConfirmButton = (Button) findViewById(R.id.id_button_confirm_sign_letter);
        mConfirmButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public boolean isMaterialDesign() {
        return true;
    }

    @Override
    public void onStart() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        super.onStart();

        Intent intent = getIntent();
        // The ids are read again on every start, so the letter reloads each time the screen
        // becomes visible; if the intent is null, the fields keep their last values.
        if (intent != null) {
            String billId = intent.getStringExtra("billId");
            String encrypId = intent.getStringExtra("encrypt_id");
            mBillId = billId;
            mEncryptId = encrypId;
        }
        String sinUrl = "https://activity.alibaba.com/helpcenter/order_entrust.html?billId=" + mBillId;
        // encryptId is appended only when it is non-empty. For example, billId 123 with no
        // encrypted id gives a URL ending in ?billId=123, and adding the id xyz appends
        // &encryptId=xyz.
        if (!TextUtils.isEmpty(mEncryptId)) {
            sinUrl = sinUrl + "&encryptId=" + mEncryptId;
        }

        mFragmentHybridCommon.loadWebUrl(sinUrl);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if(mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("SignLetter", "S05");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onClick(View v) {
        confirmSign();
    }

    /**
     * 确认签收
     */
    public void confirmSign() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Without a network connection the tap does nothing; otherwise a new task starts only if
        // there is no earlier task or that task reports a different status.
        if (isNetworkConnected()) {
            // status 1: a confirm task is still running
            if (mConfirmSignLetterAsyncTask == null || mConfirmSignLetterAsyncTask.getStatus() != 1) {
                mConfirmSignLetterAsyncTask = new ConfirmSignLetterAsyncTask();
                mConfirmSignLetterAsyncTask.execute(2, new String[0]);
            }
        }
    }
   /**
    * Holds the last confirm task so that confirmSign can check its status before starting another.
    */
   private ConfirmSignLetterAsyncTask mConfirmSignLetterAsyncTask;

    public class ConfirmSignLetterAsyncTask extends AsyncTask<String, Void, ConfirmSign> {

        @Override
        protected void onPreExecute() {
            showDialogLoading();
        }

        @Override
        protected ConfirmSign doInBackground(String... params) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            ConfirmSign confirmSign = null;
            try {
                // Any exception from the confirm call is logged and becomes a null result, which
                // onPostExecute reports as a failure.
                confirmSign = BizOrderDetail.getInstance().confirmSignLetter(mBillId, mEncryptId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return confirmSign;
        }

        @Override
        protected void onPostExecute(ConfirmSign confirmSign) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            // UI work is skipped once the activity is finishing, since the task can complete after
            // the user has left.
            if (!isFinishing()) {
                dismissDialogLoading();
                if (confirmSign != null) {
                    if (confirmSign.isSuccess()) {
                        showToastMessage(R.string.otp_order_confirmEntrust_success, 1000);
                        setResult(RESULT_OK);
                        finish();
                    }

                } else {
                    showToastMessage(R.string.otp_order_confirmEntrust_fail, 1000);
                }
            }
        }
    }
}
