/*
 * Lists the signed-in supplier's inquiry reply templates for a chat and lets the user either open
 * one in the editor or send it straight away. onCreate resolves the account into mAccount and
 * finishes early if that fails; otherwise initView sets up the list and loads it. Both background
 * jobs run synchronous mtop queries with mAccount and report back only by posting
 * InquiryTemplateEvent on MsgBus. onEventMainThread tells results apart by payload type: a
 * template list fills the adapter, a String is sent as a chat message, and an event flagged
 * sendFromDetail from InquiryTemplateActivity closes this screen.
 */
package com.taobao.daldafen.module.im.ui.openim.chat;

import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.InquiryTemplateEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.message.ImMsgInfo;
import com.alibaba.im.common.utils.ImIdHelper;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.module.im.pojo.InquiryTemplate;
import com.taobao.daldafen.module.im.pojo.InquiryTemplateList;
import com.taobao.qianniu.module.im.ui.adapter.InquiryTemplateListAdapter;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * 询盘回复模版列表Activity
 */
public class InquiryTemplateListActivity extends BaseFragmentActivity {
    /**
     * The target name is read from this screen's intent under this key and passed on unchanged to
     * InquiryTemplateActivity, which uses the same key.
     */
    private static final String ARG_TARGET_NAME = "arg_target_name";
    private String mSelfAliId;
    private String mTargetAliId;
    private String mConversationId;
    private String mChatToken;

    /**
     * mAccount is set once in onCreate; initView, and with it both jobs, only run when it is
     * non-null.
     */
    private Account mAccount;

    private CoPullToRefreshView mPullToRefreshView;
    private InquiryTemplateListAdapter mAdapter;

    /**
     * 通过模板id获取模板ALL文本
     */
    private void getSendTemplateDetail(final String templateId) {
        // It is called from the send button of a list item, so the full text is fetched here
        // rather than shown in the list.
        monitorUT(new TrackMap("case","getSendTemplateDetail").addMap("templateId", templateId));
        submitJob("getSendTemplateDetail", new Runnable() {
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
                    InquiryTemplateEvent event = new InquiryTemplateEvent();
                    // templateText starts empty, so every failure branch below posts "" and the
                    // handler shows the no-network toast instead of sending. If the parsed
                    // template has null content, the payload is null and the handler takes none of
                    // its branches.
                    String templateText = "";
                    MtopResponse response = MtopWrapper.syncRequestMtopWithParam(mAccount, jo, true, true);

                    if (response != null && response.isApiSuccess()) {
                        if (response.getDataJsonObject() != null) {
                            InquiryTemplate inquiryTemplate = JSON.parseObject(response.getDataJsonObject().toString(), InquiryTemplate.class);
                            if (inquiryTemplate != null) {
                                templateText = inquiryTemplate.content;
                            } else {
                                monitorUT(new TrackMap("case","getTemplateDetailNoDetail"));
                            }

                        } else {
                            monitorUT(new TrackMap("case","getTemplateDetailNoData"));
                        }

                    } else {
                        monitorUT(new TrackMap("case","getTemplateDetailNoResponse"));
                    }
                    // The event is posted on every non-exception path, whether it carries the text
                    // or the empty fallback.
                    event.setObj(templateText);
                    MsgBus.postMsg(event);



                } catch (Exception error) {
                    // An exception posts an empty String, so the handler reports the failure.
                    error.printStackTrace();
                    monitorUT(new TrackMap("case", "getTemplateDetailError").addMap("error", error.getMessage()));
                    InquiryTemplateEvent failEvent = new InquiryTemplateEvent();
                    failEvent.setObj("");
                    MsgBus.postMsg(failEvent);
                }
            }
        });

    }


    /**
     * 获取后台存储的模板列表
     */
    private void getTemplateList() {
        monitorUT(new TrackMap("case","getTemplateListBegin"));
        submitJob("getTemplateList", new Runnable() {
            @Override
            public void run() {
                JSONObject jo = new JSONObject();
                try {
                    // 用mtop请求接口queryTemplateList
                    jo.put("api", "mtop.alibaba.intl.mobile.supplier.queryTemplateList");
                    JSONObject paramJo = new JSONObject();
                    paramJo.put("versionCode", "10");
                    jo.put("param", paramJo);
                    InquiryTemplateEvent event = new InquiryTemplateEvent();
                    // This stays null unless a response parses to a list with a non-null result;
                    // the fallback below replaces it.
                    InquiryTemplateList inquiryTemplateList = null;
                    MtopResponse response = MtopWrapper.syncRequestMtopWithParam(mAccount, jo, true, true);


                    if (response != null && response.isApiSuccess()) {
                        if (response.getDataJsonObject() != null) {
                            InquiryTemplateList parsedList = JSON.parseObject(response.getDataJsonObject().toString(), InquiryTemplateList.class);
                            if (parsedList != null && parsedList.result != null) {
                                // An empty result still counts as success: a tip toast is shown
                                // and the empty list is posted, so the adapter is cleared.
                                if (parsedList.result.isEmpty()) {
                                    ImUtils.showToastLong(InquiryTemplateListActivity.this,
                                            getString(R.string.im_chat_inquiry_template_add_tips));
                                }
                                // The tracked value is the number of templates returned, for
                                // example 0 when the tip toast above was shown.
                                monitorUT(new TrackMap("case","getTemplateListResultSuccess").addMap("result", parsedList.result.size()));
                                inquiryTemplateList = parsedList;
                            } else {
                                monitorUT(new TrackMap("case","getTemplateListNoResult"));
                            }

                        } else {
                            monitorUT(new TrackMap("case","getTemplateListNoData"));
                        }

                    } else {
                        monitorUT(new TrackMap("case","getTemplateDetailNoResponse"));
                    }
                    // The fallback is still an InquiryTemplateList, so the handler marks the
                    // pull-down refresh complete. If its result is null, the handler shows the
                    // no-network toast and leaves the adapter unchanged.
                    event.setObj(inquiryTemplateList == null ? new InquiryTemplateList() : inquiryTemplateList);
                    MsgBus.postMsg(event);

                } catch (Exception error) {
                    // On an exception an empty list object is posted, so a pull-down refresh is
                    // still marked complete.
                    error.printStackTrace();
                    monitorUT(new TrackMap("case","getTemplateListError").addMap("error", error.getMessage()));
                    InquiryTemplateEvent failEvent = new InquiryTemplateEvent();
                    failEvent.setObj(new InquiryTemplateList());
                    MsgBus.postMsg(failEvent);
                }
            }
        });

    }


    private void initView() {
        mPullToRefreshView = (CoPullToRefreshView) findViewById(R.id.mc_message_list_pull_to_refresh);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.mc_message_list_recycler_view);
        // Pull-down reloads the whole list; pull-up does nothing, so there is no paging.
        mPullToRefreshView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {

            @Override
            public void onPullDown() {
                getTemplateList();
            }

            @Override
            public void onPullUp() {

            }
        });

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        // The adapter is stored in mAdapter at the same time, because onEventMainThread later
        // pushes the loaded items into it.
        recyclerView.setAdapter(mAdapter = new InquiryTemplateListAdapter(new InquiryTemplateListAdapter.AdapterCallBack() {
            @Override
            public void onItemClick(InquiryTemplateList.Item item) {
                // 调转到模板编辑界面
                InquiryTemplateActivity.start(
                        InquiryTemplateListActivity.this,
                        mSelfAliId, mTargetAliId, mConversationId, mChatToken,
                        getIntent().getStringExtra(ARG_TARGET_NAME), item.id
                );
                monitorUT(new TrackMap("case","InquiryReplyTemplateChoose"));
            }

            @Override
            public void onSendClick(InquiryTemplateList.Item item) {
                // 获取模板内容后直接发送
                getSendTemplateDetail(item.id);
            }
        }));
        itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        // 获取模板列表
        getTemplateList();
    }

    /**
     * This entry passes an empty target name, so the editor's title reads "To: " with nothing
     * after it.
     */
    public static void start(Context context, ImTarget target) {
        Intent intent = new Intent(context, InquiryTemplateListActivity.class);
        intent.putExtra("selfAliId", target.getSelfAliId());
        intent.putExtra("targetAliId", target.getTargetAliId());
        intent.putExtra("conversationId", target.conversationId);
        intent.putExtra("chatToken", target.chatToken);
        intent.putExtra(ARG_TARGET_NAME, "");
        context.startActivity(intent);
    }

    /**
     * Opens the template list from an IM chat: the signed-in user's long id, the conversation and
     * the chat title, which is passed on to the editor as the target name.
     */
    public static void start(Context context, String longUserId, String conversationId, Object title) {
        // This overload sets no targetAliId or chatToken extra, so mTargetAliId and mChatToken are
        // read as null in onCreate and passed on as null.
        Intent intent = new Intent(context, InquiryTemplateListActivity.class);
        // The long user id is shortened to a login id, and that login id is mapped to the ali id
        // that the rest of this screen uses as selfAliId.
        String loginId = com.alibaba.mobileim.channel.util.AccountUtils.getShortUserID(longUserId);
        intent.putExtra("selfAliId", android.alibaba.member.base.MemberInterface.getInstance().getAliIdByLoginId(loginId));
        intent.putExtra("conversationId", conversationId);
        // A null title becomes ""; any other object is turned into text with String.valueOf.
        intent.putExtra(ARG_TARGET_NAME, title == null ? "" : String.valueOf(title));
        context.startActivity(intent);
    }

    /**
     * Every tracking event is tagged with both ids, the conversation id and whether a chat token
     * is present, under the page name InquiryTemplateListPage.
     */
    private void monitorUT(TrackMap trackMap) {
        ImUtils.monitorUT("InquiryTemplateListPage",
                trackMap.addMap("selfAliId", mSelfAliId).addMap("targetAliId", mTargetAliId).addMap("cId", mConversationId)
                .addMap("hasChatToken", ImUtils.hasChatToken(mChatToken)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_template_list);
        mSelfAliId = getIntent().getStringExtra("selfAliId");
        mTargetAliId = getIntent().getStringExtra("targetAliId");
        mConversationId = getIntent().getStringExtra("conversationId");
        mChatToken = getIntent().getStringExtra("chatToken");
        // Same derivation as in InquiryTemplateActivity: self ali id, then login id, then the long
        // account id used for the lookup.
        String accountId = ImUtils.loginId2EnAliIntLongId(ImIdHelper.getInstance().loginIdBySelfAliId(mSelfAliId));
        String errorMsg = null;
        try {
            // A lookup exception leaves mAccount null; its message is kept so the no-account
            // tracking event can report it.
            mAccount = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
        } catch (Exception e) {
            errorMsg = e.getMessage();
        }
        // Returning before initView means no list request is ever made without an account; the
        // screen closes after a retry toast.
        if (mAccount == null) {
            ToastUtils.showShort(InquiryTemplateListActivity.this, R.string.common_failed_retry);
            finish();
            final TrackMap trackMap = new TrackMap("case", "getTemplateListNoAccount").addMap("accountId", accountId).addMap("error", errorMsg);
            monitorUT(trackMap);
            return;
        }

        initView();

    }

    @Override
    public void openConsole(UIConsole uiConsole) {
        // Opens the MsgBus for this screen; onEventMainThread handles the InquiryTemplateEvent
        // posts from both jobs and from the editor.
        uiConsole.openMsgBus();
    }


    public void onEventMainThread(InquiryTemplateEvent event) {
        // Events that arrive after a send or an editor-triggered finish are ignored here.
        if (isFinishing()) {
            return;
        }
        // Every list-type event ends the refresh animation, whether it holds real data or the
        // empty fallback.
        if (event.getObj() instanceof InquiryTemplateList) {
            mPullToRefreshView.setRefreshComplete(null);
            InquiryTemplateList inquiryTemplate = (InquiryTemplateList) event.getObj();
            if (inquiryTemplate.result != null) {
                mAdapter.setData(inquiryTemplate.result);
            } else {
                ToastUtils.showShort(InquiryTemplateListActivity.this, R.string.ft_no_network);
            }
        } else if (event.getObj() instanceof String) {
            String templateText = (String) event.getObj();
            if (!TextUtils.isEmpty(templateText)) {
                ImTarget target = ImTarget.create(mSelfAliId, mTargetAliId, mConversationId, mChatToken);
                ImMsgInfo info = new ImMsgInfo(new TrackFrom("InquiryTemplateListEvent"));
                ImEngine.withAliId(mSelfAliId).getImMessageService().sendText(templateText, target, info, null);
                finish();
            } else {
                ToastUtils.showShort(InquiryTemplateListActivity.this, R.string.ft_no_network);
            }

        } else if (event.sendFromDetail) {
            finish();
        }


    }


}
