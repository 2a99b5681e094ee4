/*
 * Shows the saved quick reply messages as a list, adds new ones through
 * InquiryQuickMsgInputActivity, and writes the list back when the screen pauses. onCreate must
 * create the QuickMessageStore and register it with EventCenter before initMessageList, because
 * the list is loaded from that store. onActivityResult changes the shared messages list in place
 * for request 1001 (append) and request 1002 (replace at an index), then refreshes the list's
 * adapter. The messagesChanged flag records unsaved edits, and onPause saves only when it is set.
 * Dialog 10000 offers modify, delete and cancel buttons, and each button's listener receives this
 * activity and the dialog.
 */
package com.alibaba.icbu.app.seller.activity.inquiry;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.event.EventCenter;
import com.alibaba.icbu.app.seller.util.DialogUtil;
import com.taobao.statistic.TBS;

import java.util.ArrayList;

public class InquiryQuickMessageActivity extends BaseActivity implements View.OnClickListener

{

    /**
     * The list the adapter is built from; onActivityResult edits it and then calls
     * notifyDataSetChanged, and onPause saves it.
     */
    ArrayList<String> messages;

    ListView          listView;

    private View      addMessageButton;

    /**
     * Set by every successful add or replace in onActivityResult, and cleared after onPause saves,
     * so a pause with no edits writes nothing.
     */
    boolean           messagesChanged = false;

    private QuickMessageStore quickMessageStore;

    /**
     * 初始化标题栏
     */
    private void initTitleBar()
    {
        // 标题
        ((TextView) findViewById(R.id.title)).setText(R.string.quick_short_title);
        // 右键
        findViewById(R.id.title_rightbtn).setVisibility(View.INVISIBLE);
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

    /**
     * 初始化消息列表
     */
    private void initMessageList()
    {
        listView = (ListView) findViewById(R.id.quick_message_list);
        // Relies on quickMessageStore already being set, which is why onCreate creates the store
        // before calling this.
        messages = this.quickMessageStore.loadMessages(this);
        QuickMessageAdapter adapter = new QuickMessageAdapter(this, this, android.R.layout.simple_list_item_1, messages);
        listView.setAdapter(adapter);

        // 点击
        listView.setOnItemClickListener(new MessageItemClickListener(this));
        // 长按
        listView.setOnItemLongClickListener(new MessageItemLongClickListener(this));
    }

    public void onInitData()
    {
    }

    @Override
    public void onRefresh()
    {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 0 is ignored; only 1001 and 1002 change the list.
        switch (requestCode)
        {
            case 0 :
                break;
            case 1001 :
                // The result code is not checked. A non-null intent carrying a non-empty "message"
                // is enough to change the list.
                if (data != null)
                {
                    String message = data.getExtras().getString("message");
                    if (message != null && message.length() > 0)
                    {
                        messages.add(message);
                        messagesChanged = true;
                        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    }
                }
                break;
            case 1002 :
                if (data != null)
                {
                    String message = data.getExtras().getString("message");
                    int index = data.getExtras().getInt("index");
                    // The input screen echoes the "index" extra it was started with, or -1 if it
                    // had none. A result with -1 therefore has no row to replace and is dropped.
                    // If "index" is absent, getInt returns 0.
                    if (index != -1 && message != null && message.length() > 0)
                    {
                        // Removing and then inserting at the same position replaces the row in
                        // place. For example, index 2 with "Thanks" swaps the third row and leaves
                        // the others in order.
                        messages.remove(index);
                        messages.add(index, message);
                        messagesChanged = true;
                        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.add_new_message || v.getId() == R.id.title_rightbtn)
        {
            // The list is capped at 20 messages: the editor opens while there are 19 or fewer, and
            // at 20 the "full" toast is shown instead.
            if (messages.size() < 20)
            {
                TBS.Page.buttonClicked("inquiryReplyInput_confirm_quickmsg");
                Intent it = new Intent(this, InquiryQuickMsgInputActivity.class);
                startActivityForResult(it, 1001);
            }
            else
            {
                DialogUtil.showToast(this, R.string.fastreply_full);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry_quickmessage);
        createPage("inquiry_quickmessage");
        this.quickMessageStore = new QuickMessageStore();
        // The store is registered before initMessageList loads messages from it.
        EventCenter.getInstance().register(quickMessageStore);

        initTitleBar();
        initMessageList();

        addMessageButton = findViewById(R.id.add_new_message);
        addMessageButton.setOnClickListener(this);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialoginstance = null;
        switch (id)
        {
            // The framework caches the dialog returned for an id, so this layout is built once and
            // then reused. Any other id returns null.
            case 10000 :
                dialoginstance = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
                dialoginstance.setContentView(R.layout.my_alertdialog2);
                ((TextView) dialoginstance.findViewById(R.id.dialog_title)).setVisibility(View.GONE);
                ((TextView) dialoginstance.findViewById(R.id.dialog_message)).setVisibility(View.GONE);
                ((Button) dialoginstance.findViewById(R.id.button1)).setText(R.string.modify);
                ((Button) dialoginstance.findViewById(R.id.button1)).setOnClickListener(new ModifyButtonListener(this, dialoginstance));
                ((Button) dialoginstance.findViewById(R.id.button2)).setText(R.string.delete);
                ((Button) dialoginstance.findViewById(R.id.button2)).setOnClickListener(new DeleteButtonListener(this, dialoginstance));
                ((Button) dialoginstance.findViewById(R.id.button3)).setText(R.string.cancel);
                ((Button) dialoginstance.findViewById(R.id.button3)).setOnClickListener(new CancelButtonListener(this, dialoginstance));
                dialoginstance.getWindow().setWindowAnimations(R.style.Animations_Dialog);
                break;
        }
        return dialoginstance;
    }

    @Override
    public void onPause()
    {
        // Saving only on pause keeps edits in memory until the user leaves. Clearing the flag
        // stops a later pause from saving the same list again.
        if (messagesChanged)
        {
            quickMessageStore.saveMessages(messages);
            messagesChanged = false;
        }
        super.onPause();
    }
}
