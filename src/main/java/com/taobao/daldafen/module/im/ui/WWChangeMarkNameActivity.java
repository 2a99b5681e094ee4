/*
 * Edits the remark name shown for one contact. startActivity packs the account id, the contact id
 * (under "nick"), the current remark and the group id into extras. onCreate finds the views, then
 * initData reads the extras back, initAcitionBar adds a back action and a Done action, and
 * initView pre-fills the field and wires the clear icon and text watcher. Done trims the input and
 * passes it to WWContactController only if it differs from the starting remark.
 */
package com.taobao.daldafen.module.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.controller.WWContactController;

/**
 * 更改备注名界面
 */
public class WWChangeMarkNameActivity extends BaseFragmentActivity {

    /**
     * Contact id read from the "nick" extra, which startActivity fills from its userId argument.
     */
    private String contactId;
    /**
     * Created with the activity; finishEdit uses it to send a changed remark.
     */
    WWContactController wwContactController = new WWContactController();
    private static final String GROUP_ID = "groupId";
    private static final String SHOW_NICK = "showNick";

    private long groupId;

    private String showNick;

    private String accountId;

    ActionBar mActionBar;

    ImageView deleteIv;

    EditText nameEdit;

    private ActionBar.TextAction finishEdtiNameAction;

    static {
        ReportUtil.by(-1839090819);
    }

    /**
     * The extra keys here must match those read in initData; the literal "nick" and "account_id"
     * keys are written out in both places.
     */
    public static void startActivity(Context context, String accountId, String userId, String showNick, long groupId) {
        Intent intent = new Intent(context, WWChangeMarkNameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("nick", userId);
        bundle.putString("account_id", accountId);
        bundle.putString(SHOW_NICK, showNick);
        bundle.putLong(GROUP_ID, groupId);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdy_ww_change_name);
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        nameEdit = (EditText) findViewById(R.id.et_mark_name);
        deleteIv = (ImageView) findViewById(R.id.iv_delete_name);

        // Order matters: initData must run before initView, which reads showNick, and
        // initAcitionBar must create finishEdtiNameAction before the text watcher can show it.
        initData();
        initAcitionBar();
        initView();
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc().openMsgBus();
    }

    private void initData() {
        contactId = getIntent().getStringExtra("nick");
        accountId = getIntent().getStringExtra("account_id");
        showNick = getIntent().getStringExtra(SHOW_NICK);
        // Defaults to 0 when the caller left out the group id.
        groupId = getIntent().getLongExtra(GROUP_ID, 0);
    }

    private void initAcitionBar() {
        mActionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        finishEdtiNameAction = new ActionBar.TextAction(this, getString(R.string.aliyw_common_done)) {
            @Override
            public void performAction(View view) {
                finishEdit();
            }
        };
        mActionBar.addAction(finishEdtiNameAction);
    }

    private void initView() {
        // A null remark leaves the field empty. Selecting at showNick.length() puts the cursor
        // after the last character, e.g. index 3 for "Tom".
        if (showNick != null) {
            nameEdit.setText(showNick);
            nameEdit.setSelection(showNick.length());
        }

        deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameEdit.setText(null);
            }
        });

        // The watcher is added after the pre-fill, so the initial setText does not run it.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Whitespace-only text such as "  " trims to length 0 and hides the clear icon.
                // Non-blank text shows the Done action, and this watcher never hides it again.
                if (charSequence.toString().trim().length() > 0) {
                    deleteIv.setVisibility(View.VISIBLE);
                    mActionBar.showAction(finishEdtiNameAction);
                } else {
                    deleteIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void finishEdit() {
        String newName = null;
        if (nameEdit.getText() != null) {
            newName = nameEdit.getText().toString().trim();
        }
        // The comparison uses the trimmed text, so editing "Tom" to " Tom " sends nothing.
        // Clearing a non-empty remark passes an empty string to the controller.
        if (!StringUtils.equals(showNick, newName)) {
            wwContactController.changeContactRemark(accountId, newName, contactId, groupId);
        }
        // Closes whether or not the remark was sent.
        finish();
    }

}
