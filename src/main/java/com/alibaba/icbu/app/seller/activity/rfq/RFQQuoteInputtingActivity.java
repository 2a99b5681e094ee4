/*
 * Lets the user edit one part of the shared quote model: either the name and detail text, or the
 * message to the buyer, chosen by the string extra under ACTION. initRuntimeEnv reads that extra
 * and fetches the singleton model, then onCreate and onRefresh build the matching display, giving
 * each field a length cap, a remaining-character counter and a tip that appears when the field is
 * left blank. Save writes the field texts straight into the model and closes. Back closes at once
 * if nothing differs from the model, or else asks whether to save or discard.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;

public class RFQQuoteInputtingActivity extends BaseActivity {
    /**
     * Values of the ACTION extra; any other value, or none, makes the screen finish.
     */
    public static final String INPUT_DETAIL = "INPUT_DETAIL";
    public static final String INPUT_MESSAGE = "INPUT_MESSAGE";
    public static final String ACTION = "INPUTTING_TAG";
    /**
     * Character caps applied through LengthFilter and also used for the remaining-count text: 128
     * for the name, 2000 for the detail and message bodies.
     */
    private static final int MAX_NAME_LENGTH = 128;
    private static final int MAX_CONTENT_LENGTH = 2000;

    private String action;
    /**
     * The singleton from RFQQuoteModel.getInstance(); edits are written into it directly, not
     * returned through an intent result.
     */
    private RFQQuoteModel model;
    private EditText edit1;
    private TextView edit1Tip, edit1Remaining;
    /**
     * Only assigned in detail mode, so it stays null while a message is being edited.
     */
    private EditText edit2;
    private TextView edit2Tip, edit2Remaining;

    private InputFilter alphabetFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (null != source && source.length() != 0) {
                byte[] sourceByte = source.toString().getBytes();

                for (int i = 0; i < sourceByte.length; i++) {
                }
            }

            // Returning null keeps the incoming text as typed, so the LengthFilter placed after
            // this one decides what is accepted.
            return null;
        }
    };

    @Override
    protected int getLayoutContent() {
        // Reads action, which initRuntimeEnv sets; a missing or unknown value closes the screen
        // and returns no layout.
        if (INPUT_DETAIL.equals(action)) {
            return R.layout.rfq_quote_detail_inputting;
        } else if (INPUT_MESSAGE.equals(action)) {
            return R.layout.rfq_quote_leave_message;
        } else {
            finish();
            return 0;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isMaterialDesign()) {
            getMenuInflater().inflate(R.menu.menu_save, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item exists only when onCreateOptionsMenu inflated it, that is, in material
        // design mode.
        if (R.id.menu_save == item.getItemId()) {
            // Copies the field texts into the shared model before leaving; an unknown action saves
            // nothing but still falls through to super.
            if (INPUT_DETAIL.equals(action)) {
                model.setName(edit1.getText().toString());
                model.setDetail(edit2.getText().toString());
                hideKeyboard();
                finish();
            } else if (INPUT_MESSAGE.equals(action)) {
                model.setMessageToBuyer(edit1.getText().toString());
                hideKeyboard();
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNavIconLeftClickAction() {
        super.onNavIconLeftClickAction();

        // Leaves straight away only when every field still equals its model value; any difference
        // opens the save-or-discard dialog.
        if (INPUT_DETAIL.equals(action)) {
            String name = edit1.getText().toString();
            String detail = edit2.getText().toString();

            if (name.equals(model.getName()) && detail.equals(model.getDetail())) {
                finish();
            } else {
                showBackConfirm();
            }
        } else if (INPUT_MESSAGE.equals(action)) {
            String message = edit1.getText().toString();

            if (message.equals(model.getMessageToBuyer())) {
                finish();
            } else {
                showBackConfirm();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        Intent intent = getIntent();

        // With no intent, action stays null, so onCreate later falls into its finish() branch.
        if (null == intent) {
            finish();
        } else {
            this.model = RFQQuoteModel.getInstance();

            this.action = intent.getStringExtra(ACTION);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Picks the display from action; onRefresh makes the same choice on the same view ids.
        if (INPUT_DETAIL.equals(action)) {
            initDetailInputtingDisplay();
        } else if (INPUT_MESSAGE.equals(action)) {
            initMessageInputtingDisplay();
        } else {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        if (INPUT_DETAIL.equals(action)) {
            initDetailInputtingDisplay();
        } else if (INPUT_MESSAGE.equals(action)) {
            initMessageInputtingDisplay();
        } else {
            finish();
        }
    }

    private void showBackConfirm() {
        hideKeyboard();
        // Cancel discards the edits and leaves; Save copies the field texts into the model for the
        // current action and then leaves.
        UIHelper.showAliInfoDialog(RFQQuoteInputtingActivity.this, null, getString(R.string.rfq_quote_save_inputting),
                getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }, null, null, getString(R.string.save), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (INPUT_DETAIL.equals(action)) {
                            model.setName(edit1.getText().toString());
                            model.setDetail(edit2.getText().toString());
                        } else if (INPUT_MESSAGE.equals(action)) {
                            model.setMessageToBuyer(edit1.getText().toString());
                        }
                        finish();
                    }
                });
    }

    /**
     * 描述详细信息
     */
    private void initDetailInputtingDisplay() {
        setActivityNavTitle(getResources().getString(R.string.rfq_quote_detail));

        // 编辑名称
        edit1 = (EditText)findViewById(R.id.rfq_quote_detail_inputting_name);
        edit1Tip = (TextView)findViewById(R.id.rfq_quote_detail_inputting_name_tip);
        edit1Remaining = (TextView)findViewById(R.id.rfq_quote_detail_inputting_name_remain);

        // The listener is attached before setText, so loading the model text already fills the
        // counter, and the filters set first cut that text to 128 characters.
        InputListener nameListener = new InputListener(MAX_NAME_LENGTH, edit1Tip, edit1Remaining);
        edit1.addTextChangedListener(nameListener);
        edit1.setOnFocusChangeListener(nameListener);
        edit1.setFilters(new InputFilter[]{alphabetFilter,
                new InputFilter.LengthFilter(MAX_NAME_LENGTH)});
        edit1.setText(model.getName());

        // 编辑内容
        edit2 = (EditText)findViewById(R.id.rfq_quote_detail_inputting_content);
        edit2Tip = (TextView)findViewById(R.id.rfq_quote_detail_inputting_content_tip);
        edit2Remaining = (TextView)findViewById(R.id.rfq_quote_detail_inputting_content_remain);

        InputListener contentListener = new InputListener(MAX_CONTENT_LENGTH, edit2Tip, edit2Remaining);
        edit2.addTextChangedListener(contentListener);
        edit2.setOnFocusChangeListener(contentListener);
        edit2.setFilters(new InputFilter[]{alphabetFilter,
                new InputFilter.LengthFilter(MAX_CONTENT_LENGTH)});
        edit2.setText(model.getDetail());
    }

    /**
     * 给买家留言
     */
    private void initMessageInputtingDisplay() {
        setActivityNavTitle(getResources().getString(R.string.rfq_quote_message_to_buyer));

        // 编辑内容
        edit1 = (EditText)findViewById(R.id.rfq_quote_leave_message_content);
        edit1Tip = (TextView)findViewById(R.id.rfq_quote_leave_message_content_tip);
        edit1Remaining = (TextView)findViewById(R.id.rfq_quote_leave_message_content_remain);

        // Same wiring as the detail fields, with the 2000-character cap and only one field.
        InputListener messageListener = new InputListener(MAX_CONTENT_LENGTH, edit1Tip, edit1Remaining);
        edit1.addTextChangedListener(messageListener);
        edit1.setOnFocusChangeListener(messageListener);
        edit1.setFilters(new InputFilter[]{alphabetFilter,
                new InputFilter.LengthFilter(MAX_CONTENT_LENGTH)});
        edit1.setText(model.getMessageToBuyer());
    }

    private void hideKeyboard() {
        // Hides the keyboard for whichever field has focus, checking edit1 first; a null edit2 in
        // message mode is skipped.
        if (null != edit1 && edit1.hasFocus()) {
            // 隐藏输入法
            UIHelper.hideKeyboard(this, edit1);
        } else if (null != edit2 && edit2.hasFocus()) {
            // 隐藏输入法
            UIHelper.hideKeyboard(this, edit2);
        }
    }

    /**
     * 键盘弹出的处理
     */
    class BringOnScreen implements Runnable {
        View showView;

        BringOnScreen(View view) {
            showView = view;
        }

        @Override
        public void run() {
            // Only a visible view is scrolled into view; the rectangle spans the whole view in its
            // own coordinates.
            if (showView.getVisibility() == View.VISIBLE) {
                showView.requestRectangleOnScreen(new Rect(0, 0, showView.getWidth(),
                        showView.getHeight()));
            }
        }
    }

    /**
     * One instance per field: it refreshes the remaining count on every change and sets the
     * field's tip when focus leaves.
     */
    class InputListener implements TextWatcher, View.OnFocusChangeListener {
        private int maxLength;
        private BringOnScreen bringOnScreen;
        private TextView tip;
        private TextView remaining;

        InputListener(int maxLength, TextView tip, TextView remaining) {
            this.maxLength = maxLength;
            this.tip = tip;
            this.remaining = remaining;
            this.bringOnScreen = new BringOnScreen(remaining);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Remaining count is maxLength minus the current length, e.g. a 2000 cap with 150
            // characters typed shows 1850 followed by the suffix string.
            remaining.setText((maxLength - editable.toString().length()) + getString(R.string.rfq_quote_inputting_remain));

            // Text callbacks arrive on the UI thread, so the counter is brought on screen at once
            // after each change.
            runOnUiThread(bringOnScreen);
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Acts only on losing focus: a field that StringUtil counts as blank shows its tip and
            // a filled one hides it, while gaining focus leaves the tip unchanged.
            if (!hasFocus && null != tip) {
                if (view instanceof EditText
                        && StringUtil.isBlank(((EditText)view).getText().toString())) {
                    tip.setVisibility(View.VISIBLE);
                } else {
                    tip.setVisibility(View.GONE);
                }
            }
        }
    }

}
