/*
 * Shows one inquiry reply template in an editable box and sends the edited text as a chat message.
 * onCreate reads the self and target ids from the intent, then initView wires the send button and
 * calls getTemplateDetail, which resolves the account and runs a synchronous mtop query inside a
 * background job. The job hands its result back only by posting an InquiryTemplateEvent on MsgBus.
 * onEventMainThread then fills the box, moves the cursor to the end and may show a tip dialog.
 * Sending closes this screen and posts an event flagged sendFromDetail, which
 * InquiryTemplateListActivity handles by closing too.
 */
package com.taobao.daldafen.module.im.ui.openim.chat;

import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.InquiryTemplateEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.message.ImMsgInfo;
import com.alibaba.im.common.utils.ImIdHelper;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.module.im.pojo.InquiryTemplate;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.DrawableAction;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * 询盘回复编辑界面
 */
public class InquiryTemplateActivity extends BaseFragmentActivity {

    private static final String ARG_TEMPLATE_ID = "arg_template_id";
    private static final String ARG_TARGET_NAME = "arg_target_name";

    /**
     * Both ids come from the intent in onCreate before initView runs, because monitorUT and
     * getTemplateDetail read them.
     */
    private String mSelfAliId;
    private String mTargetAliId;
    private EditText mEditText;


    /**
     * 通过模板id获取模板详情
     */
    private void getTemplateDetail(final String templateId) {
        // The account id is derived from mSelfAliId by mapping it to a login id and then to the
        // long id form that the account lookup takes.
        String accountId = ImUtils.loginId2EnAliIntLongId(ImIdHelper.getInstance().loginIdBySelfAliId(mSelfAliId));
        IAccount account = null;
        try {
            account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
        } catch (Exception error) {
            error.printStackTrace();
        }

        // Without an account, no request is made and no event is posted, so the edit box stays
        // empty; the user sees a retry toast.
        if (account == null) {
            ToastUtils.showShort(this, R.string.common_failed_retry);
            final TrackMap trackMap = new TrackMap("case", "getTemplateDetailAccountNull").addMap("templateId", templateId);
            monitorUT(trackMap);
            return;
        }

        monitorUT(new TrackMap("case", "getTemplateDetailStart").addMap("templateId", templateId));

        // The anonymous Runnable can only capture a final local, so the account is copied here.
        final IAccount finalAccount = account;
        // The request inside is synchronous and runs in this submitted job; its result comes back
        // only through MsgBus, never by return value.
        submitJob("queryTemplateDetail", new Runnable() {
            @Override
            public void run() {
                JSONObject jo = new JSONObject();
                try {
                    // 用mtop请求接口queryTemplateById
                    jo.put("api", "mtop.alibaba.intl.mobile.supplier.querytemplatebyid");
                    JSONObject paramJo = new JSONObject();
                    paramJo.put("versionCode", "10");
                    paramJo.put("templateId", templateId);
                    jo.put("param", paramJo);
                    MtopResponse response = MtopWrapper.syncRequestMtopWithParam(finalAccount, jo, true, true);


                    // Only a parsed, non-null template produces an event with a payload. A
                    // successful response with no data or an unparsable body is tracked but posts
                    // nothing.
                    if (response != null && response.isApiSuccess()) {
                        if (response.getDataJsonObject() != null) {
                            InquiryTemplate inquiryTemplate = JSON.parseObject(response.getDataJsonObject().toString(), InquiryTemplate.class);
                            if (inquiryTemplate != null) {
                                InquiryTemplateEvent event = new InquiryTemplateEvent();
                                event.setObj(inquiryTemplate);
                                MsgBus.postMsg(event);
                                final TrackMap trackMap = new TrackMap("case", "getTemplateDetailSuccess").addMap("templateId", templateId);
                                monitorUT(trackMap);
                            } else {
                                final TrackMap trackMap = new TrackMap("case", "getTemplateDetailNoTemplate").addMap("templateId", templateId);
                                monitorUT(trackMap);
                            }

                        } else {
                            final TrackMap trackMap = new TrackMap("case", "getTemplateDetailNoData").addMap("templateId", templateId);
                            monitorUT(trackMap);
                        }

                    } else {
                        // A failed or null response posts an event with no payload.
                        // onEventMainThread logs it but leaves the box unchanged.
                        MsgBus.postMsg(new InquiryTemplateEvent());
                        final TrackMap trackMap = new TrackMap("case", "getTemplateDetailResponseErr").addMap("templateId", templateId);
                        monitorUT(trackMap);
                    }


                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        });

    }

    private void initView() {
        CoTitleBar coTitleBar = (CoTitleBar) findViewById(R.id.titlebar);  // 标题栏
        mEditText = (EditText) findViewById(R.id.inquiry_template_edit);  // 完整文案可编辑输入框
        coTitleBar.setTitle("To: " + getIntent().getStringExtra(ARG_TARGET_NAME));
        coTitleBar.setBackActionDrawable(getResources().getDrawable(R.drawable.ic_md_ab_close));
        // The right-hand action is the send button; it reads the box at click time, so any edits
        // to the loaded template are what gets sent.
        coTitleBar.addRightAction(new DrawableAction(R.drawable.ic_inquiry_template_send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEditText.getText().toString();
                // Whitespace-only input is rejected as well: for "   ", trim() gives "", so the
                // empty-message toast is shown and nothing is sent.
                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                    ToastUtils.showShort(InquiryTemplateActivity.this, R.string.aliyw_chat_msg_empty);
                    return;
                }
                // The conversation id and chat token are read from the intent that start packed,
                // then combined with both ali ids into the send target.
                String cid = getIntent().getStringExtra("conversationId");
                String chatToken = getIntent().getStringExtra("chatToken");
                ImTarget target = ImTarget.create(mSelfAliId, mTargetAliId, cid, chatToken);
                ImMsgInfo info = new ImMsgInfo(new TrackFrom("InquiryTemplate"));
                // The send is not awaited; the screen finishes right after the call regardless of
                // its outcome.
                ImEngine.withAliId(mSelfAliId).getImMessageService().sendText(content, target, info, null);
                // This event carries no payload, only sendFromDetail, which tells the template
                // list screen to finish. This screen's own handler sees no InquiryTemplate and
                // only logs.
                InquiryTemplateEvent inquiryTemplateEvent = new InquiryTemplateEvent();
                inquiryTemplateEvent.sendFromDetail = true;
                MsgBus.postMsg(inquiryTemplateEvent);
                finish();
            }
        }));

        // 获取模板id并发送请求
        String templateId = getIntent().getStringExtra(ARG_TEMPLATE_ID);
        // The text arrives later via onEventMainThread, so the box is empty until the job posts.
        getTemplateDetail(templateId);
    }


    /**
     * Every tracking event from this screen is tagged with the self and target ids under the page
     * name InquiryTemplateActPage.
     */
    private void monitorUT(TrackMap trackMap) {
        ImUtils.monitorUT("InquiryTemplateActPage",
                trackMap.addMap("selfAliId", mSelfAliId).addMap("targetAliId", mTargetAliId));
    }

    /**
     * 显示编辑回复模板弹窗
     */
    private void showTemplateEditDialog() {
        // The flag defaults to false, so the tip shows on each load until the user picks "never
        // show". Dismissing with the positive button leaves the flag unset.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isShow = preferences.getBoolean("sp_inquiry_template_edit_dialog", false);
        if (isShow) {
            return;
        }
        new CoAlertDialog.Builder(this).setTitle(R.string.aliwx_prompt)
                .setMessage(R.string.im_chat_inquiry_editing)
                .setPositiveButton(R.string.aliwx_i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.lanscape_tip_never_show, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putBoolean("sp_inquiry_template_edit_dialog", true);
                        edit.apply();
                    }
                }).create().show();

    }


    /**
     * The extra keys written here must match the ones read back in onCreate and initView;
     * conversationId and chatToken are read only when sending.
     */
    public static void start(Context context, String selfAliId, String targetAliId, String cid, String chatToken,
                             String targetName, String templateId) {
        Intent intent = new Intent(context, InquiryTemplateActivity.class);
        intent.putExtra("selfAliId", selfAliId);
        intent.putExtra("targetAliId", targetAliId);
        intent.putExtra("conversationId", cid);
        intent.putExtra("chatToken", chatToken);
        intent.putExtra(ARG_TARGET_NAME, targetName);
        intent.putExtra(ARG_TEMPLATE_ID, templateId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_template);

        mSelfAliId = getIntent().getStringExtra("selfAliId");
        mTargetAliId = getIntent().getStringExtra("targetAliId");
        initView();

        TrackMap trackMap = new TrackMap("case", "InquiryTemplateCreate");
        monitorUT(trackMap);
    }




    @Override
    public void openConsole(UIConsole uiConsole) {
        uiConsole.openMsgBus();
    }

    /**
     * Runs for every InquiryTemplateEvent, including the payload-free ones, which are logged
     * before the finishing check.
     */
    public void onEventMainThread(InquiryTemplateEvent event) {

        monitorUT(new TrackMap("case", "getTemplateDetailOnEvent"));
        // After send calls finish(), late events are ignored, so the box and dialog are not
        // touched on a closing screen.
        if (isFinishing()) {
            return;
        }
        // Only a payload of type InquiryTemplate fills the box. Events with a null payload, such
        // as the failed-response one or the sendFromDetail one, skip this block.
        if (event.getObj() != null && event.getObj() instanceof InquiryTemplate) {
            String content = ((InquiryTemplate) event.getObj()).content;
            // A null content becomes "", so setSelection(0) is valid. For a 12-character template
            // the cursor is placed at index 12, the end of the text.
            content = content == null ? "" : content;
            mEditText.setText(content);
            mEditText.setSelection(content.length());
            showTemplateEditDialog();
            monitorUT(new TrackMap("case", "getTemplateDetailOnEventShow"));
        }
    }


}
