/*
 * A single text-entry screen whose title, action label, hint and initial text come from intent
 * extras set by startActivityForResult. Tapping the action returns the typed text as JSON under
 * resultText through setSuccessResult. The home button returns a JSON error holding code -2 and
 * the canceled message through setFailResult. Both paths then finish the activity.
 */
package com.taobao.daldafen.ui.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  文本输入框
 */
public class TextEditActivity extends BaseFragmentActivity {

    /**
     * Intent extra keys; they match the map keys that startActivityForResult copies.
     */
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_ACTION_TEXT = "actionText";
    private static final String PARAM_PLACE_HOLDER = "placeholder";
    private static final String PARAM_DEFAULT_TEXT = "defaultText";
    private final String TAG = "TextEditActivity";
    private final String PARAM_RESULT = "resultText";
    /**
     * Code reported when the user leaves through the home button rather than the action.
     */
    private final int ERROR_CODE_RETURN = -2;
    /**
     * Resolved from the application context when each instance is constructed.
     */
    private final String ERROR_MSG_RETURN = AppContext.getInstance().getContext().getString(R.string.text_edit_user_canceled_);

    ActionBar mActionbar;
    EditText edit_text;

    static {
        ReportUtil.by(-577969969);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_edit);
        mActionbar = (ActionBar) findViewById(R.id.actionbar);
        edit_text = (EditText) findViewById(R.id.edit_text);

        initActionBar();
        initUI();
    }

    protected void initUI() {
        String placeHolder = getIntent().getStringExtra(PARAM_PLACE_HOLDER);
        String defaultText = getIntent().getStringExtra(PARAM_DEFAULT_TEXT);
        // The extras fill the text and hint, and empty values are replaced with an empty string.
        edit_text.setText(StringUtils.isEmpty(defaultText) ? "": defaultText);
        edit_text.setHint(StringUtils.isEmpty(placeHolder) ? "": placeHolder);
    }

    protected void initActionBar() {
        String actionText = getIntent().getStringExtra(PARAM_ACTION_TEXT);
        String title = getIntent().getStringExtra(PARAM_TITLE);
        mActionbar.setTitle(StringUtils.isEmpty(title) ? "" : title);

        mActionbar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                // Going back counts as cancelling, so the caller receives code -2 and the canceled
                // message instead of any text.
                finishWithError(ERROR_CODE_RETURN, ERROR_MSG_RETURN);
            }
        });

        ActionBar.TextAction action = new ActionBar.TextAction(this, (StringUtils.isEmpty(actionText)  ? "": actionText)) {
            @Override
            public void performAction(View view) {
               // Returns whatever is in the box, including an empty string.
               finishWithResult(edit_text.getText().toString());
            }
        };
        action.setTextColor(getResources().getColor(R.color.qn_0894ec));
        mActionbar.addAction(action);
    }

    /**
     * 完成活动,并返回结果
     * @param text
     */
    protected void finishWithResult(String text){
        JSONObject json = new JSONObject();
        try {
            // Example: typing "hi" returns {"resultText":"hi"}. If put throws, the error is logged
            // and the empty object is returned instead.
            json.put(PARAM_RESULT, text);
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        setSuccessResult(json.toString());
        finish();
    }

    /**
     * 完成活动,并返回错误信息
     * @param msg
     */
    protected void finishWithError(int code, String msg){
        setFailResult(getFailJson(code, msg));
        finish();
    }

    /**
     * Example: a cancel gives a JSON object with msg set to the canceled message and code -2. If
     * put throws, an empty string is returned instead.
     */
    private String getFailJson(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg", msg);
            json.put("code", code);
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }

    /**
     * 打开文本输入框
     * @param params 参数: title, actionText, placeholder, defaultText
     * @param activity
     * @param requestCode
     */
    public static void startActivityForResult(Map<String, String> params, Activity activity, int requestCode){
        // Only the four listed keys are copied; a key absent from params becomes a null extra,
        // which initUI and initActionBar then turn into empty text.
        Intent intent = new Intent(AppContext.getInstance().getContext(), TextEditActivity.class);
        intent.putExtra(PARAM_TITLE, params.get("title"));
        intent.putExtra(PARAM_ACTION_TEXT, params.get("actionText"));
        intent.putExtra(PARAM_PLACE_HOLDER, params.get("placeholder"));
        intent.putExtra(PARAM_DEFAULT_TEXT, params.get("defaultText"));

        // The result reaches the given activity's onActivityResult with this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void openConsole(UIConsole consoles) {
        consoles.openIoc().openMsgBus();
    }

}
