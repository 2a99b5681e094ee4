/*
 * Editing screen for a single quick reply message. It is pre-filled from the "message" extra and
 * titled from the "title" extra, or a default title when that extra is empty. Saving checks that
 * the text is 1 to 300 characters long, then returns the text and the caller's "index" extra with
 * RESULT_OK and finishes. onResume schedules a keyboard task 300 ms later on a Timer, and onPause
 * cancels that timer and hides the keyboard, so a pending task cannot fire after the screen is
 * left.
 */
package com.alibaba.icbu.app.seller.activity.inquiry;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.util.DialogUtil;

import java.util.Timer;

public class InquiryQuickMsgInputActivity extends BaseActivity implements View.OnClickListener
{
    EditText messageInput;

    /**
     * Exists only between onResume and onPause; onPause cancels it and sets it to null.
     */
    private Timer timer;

    /**
     * 初始化标题栏
     */
    private void initTitleBar()
    {
        Intent intent = getIntent();
        String message = intent.getStringExtra("title");
        // A missing or empty "title" extra falls back to the default add-message title.
        if (message!=null&&message.length()>0)
        {
            ((TextView) findViewById(R.id.title)).setText(message);
        }else{
            ((TextView) findViewById(R.id.title)).setText(R.string.add_inquiry_quickreply_title);
        }
        // 保存
        ((TextView) findViewById(R.id.title_rightbtn)).setText(R.string.save);
        findViewById(R.id.title_rightbtn).setOnClickListener(this);
        // 返回键
        initBackButton();
    }

    /**
     * 初始化标题栏返回按钮
     */
    private void initBackButton()
    {
        findViewById(R.id.title_leftbtn).setOnClickListener(backBtnListener);
    }

    public void onInitData()
    {
    }

    @Override
    public void onRefresh()
    {
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.title_rightbtn)
        {
            // The length check comes first, then the empty check. Neither trims, so text of spaces
            // only is accepted, and a 301-character text shows the limit toast and keeps the
            // screen open.
            if (messageInput.getText().toString().length() > 300)
            {
                Resources res = getResources();
                String mess = res.getString(R.string.quick_reply_limit);

                DialogUtil.showToast(this, mess);
            }
            else if (messageInput.getText().toString().length() <= 0)
            {
                Resources res = getResources();
                String mess = res.getString(R.string.quick_reply_empty);
                DialogUtil.showToast(this, mess);
            }
            else
            {
                Intent intent = new Intent();
                intent.putExtra("message", messageInput.getText().toString());
                // Passes back the index the caller supplied, or -1 when none was given. The list
                // screen treats -1 as having no row to replace.
                intent.putExtra("index", getIntent().getIntExtra("index", -1));
                // A result is set only on this path. Leaving by the back button gives the caller a
                // null intent, which the list screen ignores.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry_quickmessage_input_page);
        createPage("inquiry_msginput");

        messageInput = (EditText) findViewById(R.id.reply_input_zone);
        Intent intent = getIntent();
        String message = intent.getStringExtra("message");
        if (message != null && message.length() > 0)
        {
            messageInput.setText(message);
            // Places the cursor after the pre-filled text.
            messageInput.setSelection(message.length());
        }
        // 输入监听
        messageInput.addTextChangedListener(new InputTextWatcher(this));
        // Runs after setContentView, since it looks up the title bar views.
        initTitleBar();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (timer != null)
        {
            // cancel discards the keyboard task if it has not run yet.
            timer.cancel();
            timer = null;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // messageInput is assigned in onCreate, so it is non-null here.
        imm.hideSoftInputFromWindow(messageInput.getWindowToken(),0);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        timer = new Timer();
        // Timer runs the task on its own background thread 300 ms after each resume. A new timer
        // is created on every resume because onPause cancels the old one.
        timer.schedule(new ShowKeyboardTask(this), 300);
    }
}
