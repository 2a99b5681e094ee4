/*
 * Composes a reply to an inquiry from text, a "Re" title and optional attachments, then sends it
 * through InquiryApi. validateAndSend rejects empty text. Without attachments it shows progress
 * and calls doSend at once. With attachments it may first ask for confirmation when
 * AppConfig.networkType is non-zero, then checkAttachmentsBeforeSend starts the upload with a
 * SendCallback, and onSendResult calls doSend when the status is 1 or posts message 201 to the
 * handler otherwise. doSend hands the handler to sendReply with code 403. The AttachmentManager is
 * created lazily by pickAttachment, so every attachment path checks it for null. Picker results
 * for quick messages (request 1000) are appended to the text, and other activity results go to the
 * attachment manager.
 */
package com.alibaba.icbu.app.seller.activity.inquiry;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.attachment.Attachment;
import com.alibaba.icbu.app.seller.ui.attachment.AttachmentLayout;
import com.alibaba.icbu.app.seller.activity.attachment.AttachmentManager;
import com.alibaba.icbu.app.seller.activity.attachment.AttachmentPicker;
import com.alibaba.icbu.app.seller.api.InquiryApi;
import com.alibaba.icbu.app.seller.config.AppConfig;
import com.alibaba.icbu.app.seller.ui.GuideView;
import com.alibaba.icbu.app.seller.ui.ProgressDialog2;
import com.alibaba.icbu.app.seller.util.DeviceUtil;
import com.alibaba.icbu.app.seller.util.DialogUtil;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.SharedPrefs;
import com.alibaba.icbu.app.seller.util.TextUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InquiryReplyActivity extends BaseActivity implements View.OnClickListener
{
    private View
                               quickShortButton;

    private EditText
                               replyInput;

    private TextView           replyTitleInfo;

    private TextView           senderButton;

    /**
     * doSend passes this handler to sendReply with code 403, and onSendResult posts what 201 to it
     * when the upload status is not 1.
     */
    private Handler
                               handler = new ResultHandler(this);

    private InquiryApi         replyApi;

    /**
     * Re-read from the "inquiry_id" extra on every doSend, with -1 when the extra is missing.
     */
    private Long               inquiryId;

    private View               attachmentIcon;

    private TextView           attachmentCount;

    private LinearLayout       attachmentContent;

    private View               attachmentContentSep;

    private AttachmentLayout   attachmentLayout;

    private AttachmentPicker   attachmentPicker;

    /**
     * Null until the first pickAttachment call. Methods that run before that point check for null.
     */
    AttachmentManager          attachments;

    /**
     * Set at the start of doSend. cancelSend cancels replyApi only once this is true.
     */
    boolean                    sending = false;

    /**
     * Non-null only from showSendProgress until dismissProgress, so updateProgress does nothing
     * outside that window.
     */
    private ProgressDialog2    progressDialog;

    private void setAttachmentVisible(int visible)
    {
        attachmentContent.setVisibility(visible);
        attachmentContentSep.setVisibility(visible);
    }

    private void showAttachmentTutorial()
    {
        SharedPrefs prefs = SharedPrefs.getInstance();
        // The flag is written before the guide is shown, so the tutorial appears at most once per
        // stored preference.
        if (!prefs.getBoolean("inquiry_replay_attachment_tutorial"))
        {
            prefs.put("inquiry_replay_attachment_tutorial", true);

            GuideView guide = new GuideView(this);
            guide.setMaskColor(getResources().getColor(R.color.popup_menu_background));
            guide.setCircleColor(getResources().getColor(R.color.white));
            guide.setCircleStroke(4);
            // Converts 25 dip to pixels for the current screen density.
            guide.setRadius(DialogUtil.dipToPx(25, this.getResources()));
            guide.addTarget(attachmentIcon, getString(R.string.tip_to_add_attachment));
            guide.show();
        }
    }

    private void initReplyViews()
    {
        // 快捷回复按钮
        quickShortButton = findViewById(R.id.choose_quick_short);
        quickShortButton.setOnClickListener(this);

        replyInput = (EditText) findViewById(R.id.reply_input_zone);
        // 标题
        replyTitleInfo = (TextView) findViewById(R.id.reply_title_info);
        replyTitleInfo.setOnClickListener(this);

        // The visible title is the "re" string followed by the intent's title. With no title it is
        // the prefix alone, and doSend sends this displayed text.
        String title = getIntent().getStringExtra("title");
        if (title != null && title.length() > 0)
        {
            replyTitleInfo.setText(getString(R.string.re) + title);
        }
        else
        {
            replyTitleInfo.setText(getString(R.string.re));
        }

        // 发送者
        senderButton = (TextView) findViewById(R.id.sender_button);
        String name = getIntent().getStringExtra("name");
        if (name != null && name.length() > 0)
        {
            senderButton.setText(name);
        }

        initAttachmentViews();
    }

    private void initAttachmentViews()
    {
        attachmentIcon = (View) findViewById(R.id.attachment_icon);
        attachmentIcon.setOnClickListener(new AttachmentIconClickListener(this));

        attachmentCount = (TextView) findViewById(R.id.attachment_count);
        attachmentContent = (LinearLayout) findViewById(R.id.attachment_content);
        attachmentContentSep = (View) findViewById(R.id.attachment_content_sep);

        // The attachment area stays hidden until onActivityResult reports at least one attachment.
        setAttachmentVisible(View.GONE);

        attachmentLayout = new AttachmentLayout(getApplicationContext(), attachmentContent);
        attachmentLayout.setListener(new AttachmentChangeListener(this));
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar()
    {
        // 标题
        ((TextView) findViewById(R.id.title)).setText(R.string.enquiry_reply);
        // 发送
        TextView sendText = (TextView) findViewById(R.id.title_rightbtn);
        sendText.setText(R.string.send);
        findViewById(R.id.title_rightbtn).setOnClickListener(this);
        // 返回键
        initBackButton();
    }

    /**
     * 初始化标题栏返回按钮
     */
    private void initBackButton()
    {
        findViewById(R.id.title_leftbtn).setOnClickListener(new BackClickListener(this));
    }

    private boolean isReplyEmpty()
    {
        // Trimming makes text of only whitespace count as empty, both for sending and for the
        // leave check.
        String content = replyInput.getText().toString().trim();
        return (content == null) || (content.length() == 0);
    }

    /**
     * The manager fills two lists. If any files were reported deleted, their names are joined as
     * "a.pdf", "b.jpg" into a dialog, the count is refreshed, and no upload starts. If the deleted
     * list is empty but the error list is not, nothing happens and no progress dialog is shown.
     * Only when both lists are empty does the upload begin.
     */
    final void checkAttachmentsBeforeSend()
    {
        List<Attachment> deletedAttachments = new ArrayList<Attachment>();
        List<Attachment> errorAttachments = new ArrayList<Attachment>();
        attachments.checkAttachments(deletedAttachments, errorAttachments);

        if (deletedAttachments.size() > 0)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("\"");
            sb.append(deletedAttachments.get(0).getName());
            sb.append("\"");
            // Starts at 1 because the first name was added without the leading separator.
            for (int i = 1, s = deletedAttachments.size(); i < s; ++i)
            {
                sb.append(", ");
                sb.append("\"");
                sb.append(deletedAttachments.get(i).getName());
                sb.append("\"");
            }

            // Reads the count again after the check so the label reflects the manager's current
            // count.
            updateAttachmentCount();
            DialogUtil.showDialog(this, null, getString(R.string.error_file_been_deleted, sb.toString()), null, null,
                         getString(R.string.confirm_to_know), null, null, null);
        }
        else if (errorAttachments.size() <= 0)
        {
            showSendProgress();
            // doSend is not called here. It runs from onSendResult once the upload reports status
            // 1.
            attachments.upload(new SendCallback(this));
        }
    }

    /**
     * Returns null when there are no attachments. Otherwise it returns a JSON array with one
     * object per attachment holding its name, size and fs_url. If put throws JSONException, the
     * error is logged and the array built so far is still returned.
     */
    private String buildAttachmentJson()
    {
        String result = null;
        if (attachments != null && attachments.getCount() > 0)
        {
            JSONArray jarr = new JSONArray();
            try
            {
                for (int i = 0; i < attachments.getCount(); i++)
                {
                    JSONObject jo1 = new JSONObject();
                    jo1.put("name", attachments.getAttachments().get(i).getName());
                    jo1.put("size", attachments.getAttachments().get(i).getSize());
                    jo1.put("url", attachments.getAttachments().get(i).getFs_url());
                    jarr.put(jo1);
                }
            }
            catch (JSONException e)
            {
                Logger.error("InquiryReplyActivity", "attachment param error", e);
                e.printStackTrace();
            }

            result = jarr.toString();
        }
        return result;
    }

    private void updateAttachmentCount()
    {
        // A zero count hides the attachment area and clears the label. A non-zero count only
        // updates the text and never makes the area visible.
        int count = attachments.getCount();
        if (count == 0)
        {
            setAttachmentVisible(View.GONE);
            attachmentCount.setText("");
        }
        else
        {
            attachmentCount.setText(String.valueOf(count));
        }
    }

    void updateProgress(int progress)
    {
        if (progressDialog != null)
        {
            // Scales progress to 90 percent of the bar with integer math, so 100 becomes 90, 50
            // becomes 45 and 7 becomes 6.
            progressDialog.setProgressValue((progress * 9) / 10);
        }
    }

    void onSendResult(int status, String msg)
    {
        // Status 1 is the only value that continues to doSend. Any other value is logged with its
        // message and reported to the handler as 201.
        if (status == 1)
        {
            doSend();
        }
        else
        {
            Logger.error("InquiryReplyActivity", "error code:" + status + " msg:" + msg);
            handler.obtainMessage(201).sendToTarget();
        }
    }

    @Override
    public void onInitData()
    {
        // Builds the reply views again, which rebinds listeners and re-reads the intent's title
        // and name.
        initReplyViews();
    }

    void validateAndSend()
    {
        if (isReplyEmpty())
        {
            DialogUtil.showToast(this, R.string.reply_cannot_empty);
        }
        else if (attachments != null && attachments.getCount() > 0)
        {
            // A non-zero network type asks for confirmation, and SendConfirmListener gets this
            // activity. A zero type goes straight to the attachment check.
            if (AppConfig.networkType != 0)
            {
                DialogUtil.showDialog(this, getString(R.string.title_network_tip), getString(R.string.msg_network_tip),
                             getString(R.string.cancel), null, null, null, getString(R.string.confirm),
                             new SendConfirmListener(this));
            }
            else
            {
                checkAttachmentsBeforeSend();
            }
        }
        else
        {
            // Without attachments there is no upload step, so progress is shown and the reply is
            // sent immediately.
            showSendProgress();
            doSend();
        }
    }

    void confirmDeleteAttachment(int index)
    {
        DialogUtil.showDialog(this, getString(R.string.title_delete_attachment), getString(R.string.msg_delete_attachment),
                     getString(R.string.cancel), null, null, null, getString(R.string.delete),
                     new DeleteAttachmentListener(this, index));
    }

    void removeAttachment(int index)
    {
        if (attachments != null)
        {
            attachments.remove(index);
            updateAttachmentCount();
        }
    }

    void doSend()
    {
        // Set before the API call so that a cancel during the request also cancels replyApi.
        sending = true;
        String title;
        String content = TextUtil.format(replyInput.getText().toString());
        inquiryId = getIntent().getLongExtra("inquiry_id", -1);
        title = replyTitleInfo.getText().toString();

        String attachmentJson = buildAttachmentJson();

        TBS.Adv.ctrlClicked(CT.Button, "inquiryReply_sendReply", "inquiryId=" + inquiryId);

        // The outcome arrives at handler as what 403, along with the device info and the
        // attachment JSON, which is null when there are no attachments.
        replyApi.sendReply(handler, 403, content, inquiryId, title,
                   DeviceUtil.getDeviceInfo(), attachmentJson);
    }

    void showSendProgress()
    {
        // The bar's maximum is 100, matching the 0 to 100 input that updateProgress scales.
        // Cancelling the dialog goes through ProgressCancelListener.
        progressDialog = DialogUtil.createProgressDialog(this, R.string.msg_progress_send, 100,
                                      new ProgressCancelListener(this));
        progressDialog.show();
    }

    void cancelSend()
    {
        if (attachments != null)
        {
            // Cancels any upload in progress, and cancels the reply request only if doSend has
            // already started it.
            attachments.cancel();
        }
        if (sending)
        {
            replyApi.cancel();
        }
    }

    void dismissProgress()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            // Setting this to null makes later updateProgress and dismissProgress calls no-ops.
            progressDialog = null;
        }
    }

    void showSendFailed()
    {
        // The progress dialog is closed before the retry dialog opens. Retrying goes through
        // RetrySendListener.
        dismissProgress();

        DialogUtil.showDialog(this, getString(R.string.title_failed_send), getString(R.string.msg_failed_send),
                     getString(R.string.cancel), null, null, null, getString(R.string.send),
                     new RetrySendListener(this));
    }

    void pickAttachment()
    {
        if (attachments == null)
        {
            // Created on first use with a limit of 6 files, the same limit the count check below
            // enforces. The picker is linked to the manager only once, here.
            attachments = new AttachmentManager();
            attachments.init(getApplicationContext(), attachmentLayout, 6,
                          3145728L, 1);
            attachmentPicker.setAttachmentManager(attachments);
        }

        // The picker opens only while there are fewer than 6 files, and the keyboard is hidden
        // first. At 6 the too-many-files toast is shown instead.
        if (attachments.getCount() < 6)
        {
            DialogUtil.hideSoftInput(this, replyInput);
            attachmentPicker.show(this);
        }
        else
        {
            DialogUtil.showToast(getApplicationContext(),
                         getString(R.string.error_too_many_files, 6));
        }
    }

    void confirmLeave()
    {
        // Leaves without asking only when the text is blank and there are no attachments.
        // Otherwise a confirmation dialog is shown.
        if (isReplyEmpty() && (attachments == null || attachments.getCount() == 0))
        {
            finish();
        }
        else
        {
            DialogUtil.showDialog(this, getString(R.string.title_leave_page), getString(R.string.msg_leave_page),
                         getString(R.string.cancel), null, null, null, getString(R.string.leave),
                         new LeaveConfirmListener(this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 0 :
                break;
            // Request 1000 comes from the quick message screen. The message is appended to the
            // current text, so "Hello " plus "Thanks" gives "Hello Thanks", and the cursor moves
            // to the end.
            case 1000 :
                // 从快捷框回来了
                if (data != null)
                {
                    String message = data.getExtras().getString("message");
                    if (message != null && message.length() > 0)
                    {
                        replyInput.setText(replyInput.getText().toString() + message);
                        replyInput.setSelection(replyInput.getText().toString().length());
                    }
                    // This break is inside the null check, so a null intent falls through to the
                    // attachment handling below.
                    break;
                }
                // 没有返回数据时交给附件处理
            default :
                // Results are ignored until the attachment manager exists. When it handles one and
                // the count is above zero, the area is shown with the new count.
                if (attachments != null && attachments.handleActivityResult(getApplicationContext(), requestCode, resultCode, data))
                {
                    int count = attachments.getCount();
                    if (count > 0)
                    {
                        setAttachmentVisible(View.VISIBLE);
                        attachmentCount.setText(String.valueOf(count));
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // The attachment picker handles the back press first, and the leave check runs only when
        // the picker does not consume it.
        if (!attachmentPicker.handleBack())
        {
            confirmLeave();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_rightbtn :
                validateAndSend();
                break;
            case R.id.choose_quick_short :
                TBS.Page.buttonClicked("inquiryReply_choose_quickmsg");
                Intent it = new Intent(this, InquiryQuickMessageActivity.class);
                // Request code 1000 routes the chosen quick message to onActivityResult.
                startActivityForResult(it, 1000);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry_reply);
        createPage("inquiry_reply");

        initTitleBar();

        // Created before any send path can run, since doSend and cancelSend use it.
        replyApi = new InquiryApi(this);

        // Must exist before the user can press back or pick an attachment, since both paths use it
        // without a null check.
        attachmentPicker = new AttachmentPicker();

        initReplyViews();

        // Runs after initReplyViews because the guide targets attachmentIcon.
        showAttachmentTutorial();
    }

    @Override
    public void onDestroy()
    {
        if (attachments != null)
        {
            // The manager exists only if an attachment was ever picked, so it is released only
            // then.
            attachments.release();
        }

        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

}
