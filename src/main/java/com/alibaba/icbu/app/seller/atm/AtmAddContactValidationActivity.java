/*
 * Screen for sending a contact request that needs validation. onCreate reads the target id,
 * validation type and optional question from the intent, and finishes at once when they are
 * unusable. Otherwise it sets up the views and starts a ValidationSendThread. Replies are handled
 * by ValidationHandlerCallback through callbackHandler, and each refresh starts another send
 * thread.
 */
package com.alibaba.icbu.app.seller.atm;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.atm.helper.ContactRequestSender;
import com.alibaba.icbu.app.seller.util.StringUtil;

public class AtmAddContactValidationActivity extends BaseActivity {
    static final String TAG = AtmAddContactValidationActivity.class.getSimpleName();
    /**
     * -1 means no extras were read. onCreate finishes while the value stays negative.
     */
    int validationType = -1;
    String targetId;

    ImageView headImage;
    TextView nameText;
    TextView selfDescText;
    private TextView needAuthTipText;
    private TextView authQuestionText;

    EditText validationValueEdit;
    View confirmButton;
    private View backButton;
    Handler uiHandler = new Handler();
    /**
     * Created during field initialisation on the thread that constructs the activity, so messages
     * posted here run in ValidationHandlerCallback on that thread's looper.
     */
    Handler callbackHandler = new Handler(createHandlerCallback());
    String contactName;
    private String validQuestion;

    private void initViews() {
        // Assigned here, so it stays null if onCreate finishes early.
        contactHelper = new ContactRequestSender(this);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(backBtnListener);
        confirmButton = findViewById(R.id.confirm);
        headImage = (ImageView) findViewById(R.id.head);
        nameText = (TextView) findViewById(R.id.name);
        selfDescText = (TextView) findViewById(R.id.self_desc);

        needAuthTipText = (TextView) findViewById(R.id.need_auth_tip);
        authQuestionText = (TextView) findViewById(R.id.auth_question);
        validationValueEdit = (EditText) findViewById(R.id.validation_value);
        // 1: verification message required, 2: question must be answered
        if(validationType == 1) {
            needAuthTipText.setText(R.string.friends_add_verify_hint);
        } else if(validationType == 2) {
            needAuthTipText.setText(R.string.friend_add_need_answer);
            authQuestionText.setText(validQuestion);
            authQuestionText.setVisibility(View.VISIBLE);
            // Only the question-answer type caps input, at 100 characters. Any type other than 1
            // or 2 keeps the layout's tip text and its input limits.
            final InputFilter[] filter = {new InputFilter.LengthFilter(100)};
            validationValueEdit.setFilters(filter);
        }
        confirmButton.setOnClickListener(new ValidationConfirmClickListener(this));
    }

    private void startSendThread() {
        new ValidationSendThread(this).start();
    }

    private Handler.Callback createHandlerCallback() {
        return new ValidationHandlerCallback(this);
    }

    ContactRequestSender contactHelper;

    @Override public void onRefresh() {
        startSendThread();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atm_add_contact_send_validation);
        createPage("atmaddcontactvalidation");
        Bundle bundle = getIntent().getExtras();
        // Without extras the type stays -1 and the screen closes. With extras but no type key,
        // Bundle.getInt returns 0, which passes the check below.
        if(bundle != null) {
            targetId = bundle.getString("targetId");
            validationType = bundle.getInt("validationTypeKey");
            validQuestion = bundle.getString("validQuestion");
        }
        if(StringUtil.isEmpty(targetId) || validationType < 0) {
            finish();
            return;
        }
        initViews();
        startSendThread();
    }
}
