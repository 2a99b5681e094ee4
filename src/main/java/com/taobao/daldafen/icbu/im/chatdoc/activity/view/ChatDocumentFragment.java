/*
 * Shows the files of one conversation, or of the user's personal cloud disk, in a paged list, and
 * forwards or saves the files the user picks. Pages are requested through the shared
 * ChatDocumentsController, and the results come back as events to the onEventMainThread handlers,
 * which pass them to handleData. handleData appends to sectionItems, the list the adapter was
 * built with. Long-pressing a file leads to a friend picker, then a forward request, then one card
 * message sent to each picked target. In cloud-disk mode a select mode lets several files be sent
 * into the current conversation at once.
 */
package com.taobao.daldafen.icbu.im.chatdoc.activity.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.ui.common.ChatSave2MyCloudEvt;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.chat.oss.ChatFile;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.ImUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.support.SupportPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.support.interfacex.IXSupportPluginKitFactory;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.icbu.im.chatdoc.adapter.FileDataAdapter;
import com.taobao.daldafen.icbu.im.chatdoc.sdk.biz.ChatDocumentsController;
import com.taobao.daldafen.icbu.im.chatdoc.sdk.event.ChatBatchForwardFileEvt;
import com.taobao.daldafen.icbu.im.chatdoc.sdk.event.ChatDocEvtConst;
import com.taobao.daldafen.icbu.im.chatdoc.sdk.event.ChatDocGetFileListEvt;
import com.taobao.daldafen.icbu.im.chatdoc.sdk.event.ChatForwardFileEvt;
import com.taobao.daldafen.icbu.im.chatdoc.sdk.pojo.ChatFileList;
import com.taobao.daldafen.icbu.im.chatdoc.util.ThreadPool;
import com.taobao.daldafen.icbu.im.chatdoc.view.CustomDialog;
import com.alibaba.hermes.im.cloud.view.PinnedHeaderItemDecoration;
import com.taobao.daldafen.icbu.im.cloud.NewCloudFileDetailActivity;
import com.taobao.qianniu.icbu.im.util.ChatDocUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Both the load-more callback from the list and the item callbacks from the adapter come back to
 * this fragment, so all list behaviour is driven from here.
 */
public class ChatDocumentFragment extends Fragment implements LoadMoreRecyclerView.OnLoadMoreListener,
        FileDataAdapter.OnItemLongClickListener {

    /**
     * Keys are WEEK, MONTH or a year-and-month string, and a key is present once its section
     * header has been added. The map is never cleared, so across all pages each section header is
     * added only once.
     */
    private ArrayMap<String, Boolean> headerAddChecker = new ArrayMap<>();

    private ChatDocumentsController mBizChatDocuments;
    private FileDataAdapter mFileDataAdapter;
    private LoadMoreRecyclerView mRecyclerView;

    /**
     * The adapter is built over this exact list, so any change to it must be followed by a
     * notifyDataSetChanged call.
     */
    private List<ChatFile> sectionItems = new ArrayList<>();

    public static final String TAG = "ChatDocumentFragment";
    private static final String WEEK = "week";
    private static final String MONTH = "month";
    public static final int PAGE_SIZE = 10;

    private ProgressBar loadProgress;
    /**
     * Page 1 is fetched by initData, and onLoadMore increments the counter before each later
     * request.
     */
    private int page = 1;

    /**
     * Runnables posted from the worker thread and from IM callbacks run on the main thread through
     * this handler. onDestroy removes any it still holds.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    public String mConversationId;
    public String mlongConversationId;

    /**
     * Read from the CHATDOCTYPE argument. MODECHATDOC lists the conversation's files under date
     * headers; MODECLOUDDISK lists the cloud disk without headers and enables select mode.
     */
    public int realChatMode = 0;
    public static final int MODECHATDOC = 0;
    public static final int MODECLOUDDISK = 1;
    /**
     * Only used in cloud-disk mode. 0 shows the selection bar and 1 hides it and clears the
     * selection.
     */
    public int cloudDiskstat = 0;
    private TextView changeCloudDiskMode;
    private TextView nodataTextView;
    private boolean isAllData;
    private RelativeLayout selemodeRelativeLayout;
    private Button mSendTextView;
    private TextView mSelectCoutTextView;

    private TextView im_chatdoc_title;

    private CustomDialog mCustomDialog;

    /**
     * These are written by forward and onActivityResuleForward before the forward request is made,
     * and read when its ChatForwardFileEvt arrives. They live only in memory between the picker
     * result and that event.
     */
    public YWMessage msgToForward;
    public long parentid;
    public ArrayList<String> contactListTemp, tribeListTemp;

    /**
     * Set with parentid in forward, then sent with it in the forward request once the picker
     * returns.
     */
    public long fileId;

    private UserContext mUserContext;
    private YWIMKit mIMKit;

    public View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    };
    /**
     * The selection is the adapter's hashMap, and its size is reported as the file count. The
     * button is disabled and the dialog shown until ChatBatchForwardFileEvt either restores them
     * on failure or leads to the activity finishing on success.
     */
    public View.OnClickListener patchForwadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("file_count", mFileDataAdapter.hashMap.size() + "");
            QnTrackUtil.ctrlClick("Page_alicloudfile", "a271x.11791581", "session_cloud_file_select_send", data);
            if (!ChatDocUtil.hasNetwork()) {
                ToastUtils.showShort(getActivity(), getString(R.string.download_error_net_work_disconnected));
            } else {
                mSendTextView.setTextColor(Color.parseColor("#999999"));
                mSendTextView.setEnabled(false);
                mSelectCoutTextView.setVisibility(View.GONE);
                mCustomDialog.show();
                // The batch request goes out only when a network is present. Without one, only a
                // toast is shown and the button is left enabled.
                patchforward(mFileDataAdapter.hashMap);
            }
        }
    };
    public View.OnClickListener cloudChangeType = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The counter increments and then takes the remainder by 2, so it alternates 0, 1, 0:
            // from 1 it becomes 2 % 2 = 0.
            cloudDiskstat++;
            cloudDiskstat = cloudDiskstat % 2;
            String text = cloudDiskstat == 0 ? getActivity().getResources().getString(R.string.im_plugin_cloud_select) : getActivity().getResources().getString(R.string.im_plugin_cloud_preview);
            if (cloudDiskstat == 0) {
                QnTrackUtil.ctrlClick("Page_alicloudfile", "a271x.11791581", "session_cloud_file_select");
                selemodeRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                QnTrackUtil.ctrlClick("Page_alicloudfile", "a271x.11791581", "session_cloud_file_preview");

                // Leaving select mode drops every selected entry, so a later send starts from an
                // empty selection.
                mFileDataAdapter.hashMap.clear();
                selemodeRelativeLayout.setVisibility(View.GONE);
            }
            mFileDataAdapter.setCloudDiskMode(cloudDiskstat);
            changeCloudDiskMode.setText(text);
            mFileDataAdapter.notifyDataSetChanged();
        }
    };
    /**
     * 50 * 1024 * 1024 = 52,428,800. preView refuses files whose node size is larger than this.
     */
    public long intlimitFilesize = 50 * 1024 * 1024;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run first because initVar, initData and initAction all use its views.
        // initVar must come before initData and before setAdapter, because it sets the mode, the
        // user context, the controller and the adapter.
        view = View.inflate(getActivity(), R.layout.aliwx_chatting_document_detail, null);
        initView(view);
        initVar();
        initData();
        initAction();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mFileDataAdapter);
        mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mFileDataAdapter.setOnItemLongClickListener(this);
        return view;
    }

    private View view;

    public void initView(View view) {
        mRecyclerView = view.findViewById(R.id.id_rv_file_list);
        closeImage = (ImageView) view.findViewById(R.id.close_button);
        changeCloudDiskMode = (TextView) view.findViewById(R.id.clouddiskchangemode);
        loadProgress = (ProgressBar) view.findViewById(R.id.chat_doc_loading);
        nodataTextView = (TextView) view.findViewById(R.id.nodatatext);
        selemodeRelativeLayout = (RelativeLayout) view.findViewById(R.id.selemodeRelativeLayout);
        mSelectCoutTextView = (TextView) view.findViewById(R.id.countTextView);
        im_chatdoc_title = (TextView) view.findViewById(R.id.im_chatdoc_title);
        mSendTextView = (Button) view.findViewById(R.id.sendbutton);
        mSendTextView.setOnClickListener(patchForwadListener);
        mCustomDialog = new CustomDialog(getActivity(), R.style.CustomDialogStyle);
    }

    /**
     * With no arguments or no IM kit for the user the host activity is finished. With a null
     * bundle the method returns before mode, ids or adapter are set.
     */
    public void initVar() {
        Bundle bundle = this.getArguments();
        if (bundle == null) {
            getActivity().finish();
            return;
        }
        realChatMode = bundle.getInt("CHATDOCTYPE");
        mlongConversationId = bundle.getString("CONVERSATIONID");
        // the short conversation id follows an 8-character prefix
        if (mlongConversationId != null && mlongConversationId.length() > 8) {
            // For an id of length 12 this keeps the characters at indexes 8 to 11. Ids of 8
            // characters or fewer leave mConversationId null.
            mConversationId = mlongConversationId.substring(8, mlongConversationId.length());
        }
        mBizChatDocuments = ChatDocumentsController.getInstance();
        mFileDataAdapter = new FileDataAdapter(sectionItems, realChatMode, getActivity());
        // The IM kit is looked up by the long user id. The short user id from this same context is
        // what the file-list and forward requests use.
        mUserContext = (UserContext) bundle.get("user_context");
        if (mUserContext != null) {
            mIMKit = YWAPI.getIMKitInstance(mUserContext.getLongUserId());
        }
        if (mIMKit == null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private ImageView closeImage;

    public void initAction() {
        // Chat-document mode hides both the mode toggle and the selection bar. Cloud mode starts
        // in state 0 with the send button disabled and the count hidden until onSelectedItem
        // reports a selection.
        if (realChatMode == MODECHATDOC) {
            changeCloudDiskMode.setVisibility(View.GONE);
            selemodeRelativeLayout.setVisibility(View.GONE);
        } else {
            cloudDiskstat = 0;
            changeCloudDiskMode.setOnClickListener(cloudChangeType);
            mSendTextView.setEnabled(false);
            mSendTextView.setTextColor(Color.parseColor("#999999"));
            mSelectCoutTextView.setVisibility(View.GONE);
            im_chatdoc_title.setText(getString(R.string.im_plugin_cloud_pagetitle));
        }
        closeImage.setOnClickListener(closeListener);
    }

    public void initData() {
        try {
            loadProgress.setVisibility(ProgressBar.VISIBLE);
            // The first page is requested with a last-modified value of -1. Later pages pass the
            // timestamp of the last listed entry.
            fetchFileListData(1, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears only the runnables queued at this moment, such as pending batch forwards and the
        // final toast and finish.
        mUIHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each file is placed under the first bucket it fits, checked in this order: newer than seven
     * days ago, then the same calendar month and year as now, then its own year and month. A file
     * from the current month that is older than a week goes under the this-month header.
     */
    private void handleData(ChatFileList fileList) {
        ArrayList<ChatFile> items = fileList.list;
        // Cloud-disk pages are appended without headers or a footer, and isAllData is never set in
        // this mode.
        if (realChatMode == MODECLOUDDISK) {
            sectionItems.addAll(items);
            mFileDataAdapter.notifyDataSetChanged();
            return;
        }
        Calendar today = Calendar.getInstance();
        Calendar weekago = Calendar.getInstance();
        // weekago is now minus seven days to the millisecond, so a file created exactly at that
        // instant falls into the next bucket.
        weekago.add(Calendar.DATE, -7);
        for (int i = 0; i < items.size(); i++) {
            ChatFile modifiedFile = items.get(i);
            // The creation time decides the bucket. onLoadMore, by contrast, pages by the modified
            // time of the last entry.
            Calendar tmp = Calendar.getInstance();
            tmp.setTimeInMillis(modifiedFile.getGmtCreateLong());
            // section headers are marked with id -100
            if (weekago.before(tmp)) {
                if (headerAddChecker.get(WEEK) == null) {
                    ChatFile header = new ChatFile();
                    header.id = -100L;
                    header.nodeName = getString(R.string.im_chat_last_seven_day);
                    sectionItems.add(header);
                    headerAddChecker.put(WEEK, true);
                }
            } else if (today.get(Calendar.MONTH) == tmp.get(Calendar.MONTH) &&
                    today.get(Calendar.YEAR) == tmp.get(Calendar.YEAR)) {
                if (headerAddChecker.get(MONTH) == null) {
                    ChatFile header = new ChatFile();
                    header.id = -100L;
                    header.nodeName = getString(R.string.im_chat_this_month);
                    sectionItems.add(header);
                    headerAddChecker.put(MONTH, true);
                }
            } else {
                // The key is the year followed by the zero-based month, so year Y with month index
                // 2 gives the key Y plus "2". The header text comes from
                // ChatDocUtil.formatDateForFile.
                if (headerAddChecker.get(tmp.get(Calendar.YEAR) + "" + tmp.get(Calendar.MONTH)) == null) {
                    ChatFile header = new ChatFile();
                    header.id = -100L;
                    header.nodeName = ChatDocUtil.formatDateForFile(tmp.getTimeInMillis(), false);
                    sectionItems.add(header);
                    headerAddChecker.put(tmp.get(Calendar.YEAR) + "" + tmp.get(Calendar.MONTH), true);
                }
            }
            sectionItems.add(modifiedFile);
        }
        // A page with fewer than PAGE_SIZE (10) files is taken as the last page. For example, a
        // page of 7 files sets isAllData and appends the footer, so onLoadMore makes no further
        // requests.
        if (fileList.list.size() < PAGE_SIZE) {
            isAllData = true;
            // footer item marked with id -200
            ChatFile item = new ChatFile();
            item.id = -200L;
            sectionItems.add(item);
        }
        mFileDataAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The event handlers below get bus events only between onResume and onPause.
        MsgBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MsgBus.unregister(this);
    }

    /**
     * UPDATE_DATA carries a page. ONLY_NOTICE, NO_DATA and RESPONSE_ERROR carry no data, so only
     * the empty-state text is updated from what is already shown.
     */
    public void onEventMainThread(ChatDocGetFileListEvt evt) {
        // Runs for every event type, including types not listed below, so a failed fetch never
        // leaves the dialog or spinner showing.
        mCustomDialog.dismiss();
        loadProgress.setVisibility(View.GONE);
        switch (evt.getType()) {
            case ChatDocEvtConst.ONLY_NOTICE:
            case ChatDocEvtConst.NO_DATA:
            case ChatDocEvtConst.RESPONSE_ERROR:
                if (sectionItems.size() > 0) {
                    nodataTextView.setVisibility(View.GONE);
                } else {
                    nodataTextView.setVisibility(View.VISIBLE);
                }
                break;
            case ChatDocEvtConst.UPDATE_DATA:
                nodataTextView.setVisibility(View.GONE);
                ChatFileList data = evt.getData();
                handleData(data);
                break;
        }
    }

    /**
     * UPDATE_DATA with code 200 means saved. Any other code is reported as already present in the cloud
     * disk.
     */
    public void onEventMainThread(ChatSave2MyCloudEvt evt) {
        // NO_DATA has no case here, so it produces no toast.
        switch (evt.getType()) {
            case ChatDocEvtConst.ONLY_NOTICE:
            case ChatDocEvtConst.RESPONSE_ERROR:
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.im_chat_docs_list_savecloudfail), Toast.LENGTH_SHORT).show();
                break;
            case ChatDocEvtConst.UPDATE_DATA:
                if (evt.getCode() == 200) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.asc_minisite_save_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.im_chat_docs_list_savecloudalreadyexist), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * On UPDATE_DATA the success toast is shown before the card message is built. A file without a card
     * URL then also shows the failure toast.
     */
    public void onEventMainThread(ChatForwardFileEvt evt) {
        switch (evt.getType()) {
            case ChatDocEvtConst.ONLY_NOTICE:
            case ChatDocEvtConst.RESPONSE_ERROR:
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.im_chat_docs_forward_fail), Toast.LENGTH_SHORT).show();
                break;
            case ChatDocEvtConst.UPDATE_DATA:
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.im_chat_docs_forward_success), Toast.LENGTH_SHORT).show();
                // contactListTemp and tribeListTemp still hold the targets chosen in the picker
                // that started this request.
                msgToForward = createMessage(evt.getData());
                if (msgToForward != null) {
                    forwardMsg(contactListTemp, tribeListTemp, msgToForward);
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.im_chat_docs_forward_fail), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Any type other than UPDATE_DATA restores the send button and the selection count that the send click
     * hid.
     */
    public void onEventMainThread(ChatBatchForwardFileEvt evt) {
        // The success path leaves the dialog showing. The batch forward dismisses it when it
        // finishes the activity.
        switch (evt.getType()) {
            case ChatDocEvtConst.ONLY_NOTICE:
            case ChatDocEvtConst.NO_DATA:
            case ChatDocEvtConst.RESPONSE_ERROR:
                mCustomDialog.dismiss();
                mSendTextView.setEnabled(true);
                mSendTextView.setTextColor(Color.parseColor("#FF6A00"));
                mSelectCoutTextView.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.transfer_failed), Toast.LENGTH_SHORT).show();
                break;
            case ChatDocEvtConst.UPDATE_DATA:
                forwardMsg(evt.getData());
                break;
        }
    }

    /**
     * The file cards are sent one by one into mlongConversationId, the conversation this list
     * belongs to, with no callback. A pool thread spaces the sends and then finishes the activity.
     */
    public void forwardMsg(final List<ChatFile> chatFiles) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int i = 0;

                // Each send is posted to the main thread, followed by a pause on the worker
                // thread. The pause is 1200 ms, except after the third file, when it is 3000 ms.
                // With 4 files the sends start at 0, 1.2, 2.4 and 5.4 s, and the final toast and
                // finish at 6.6 s.
                for (final ChatFile chatFile : chatFiles) {
                    i++;
                    mUIHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            msgToForward = createMessage(chatFile);
                            if (msgToForward != null) {
                                forwardMsgImpl(mlongConversationId,
                                        msgToForward, false, null);
                            }
                        }
                    });
                    try {
                        if (i == 3) {
                            Thread.sleep(3000);
                        } else {
                            Thread.sleep(1200);
                        }
                    } catch (Exception e) {
                    }
                }
                // This is posted after the last pause, so it runs after every send posted above.
                // The catch covers getActivity returning null once the fragment is detached.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(getActivity(), getString(R.string.msg_forwarded), Toast.LENGTH_SHORT).show();
                            mCustomDialog.dismiss();
                            getActivity().finish();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Once the footer is added, no more pages are requested.
        if (isAllData) {
            return;
        }
        ++page;
        if (sectionItems.size() > 0) {
            // The page counter still advances when the list is empty, but no request is sent.
            fetchFileListData(page, sectionItems.get(sectionItems.size() - 1).getGmtModifiedLong());
        }
    }

    /**
     * Any exception while building the request, such as a missing user context, is printed and
     * swallowed. The spinner then stays as it is until an event arrives.
     */
    private void fetchFileListData(int page, long lastMod) {
        try {
            if (realChatMode == MODECHATDOC) {
                // Chat mode sends page and lastMod, so the server can page by either one.
                mBizChatDocuments.doRequestFileList(mUserContext.getShortUserId(), mConversationId, page, 20, lastMod);
            } else {
                // Cloud mode does not pass the page argument. Paging there depends only on
                // lastMod.
                mBizChatDocuments.doRequestPersonalCloudFileList(20, lastMod, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bottom action sheet for one file. Forward needs a network and opens the picker through
     * forward. Save to cloud calls the controller directly, and its result comes back as a
     * ChatSave2MyCloudEvt.
     */
    public void showContextDialog(final ChatFile chatFile) {
        final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_chatdoc_dialog, null);
        TextView forward = view.findViewById(R.id.dialogforward);
        TextView savecloud = view.findViewById(R.id.dialogsaveclouddriver);
        TextView cancel = view.findViewById(R.id.dialogcancel);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (ChatDocUtil.hasNetwork()) {
                    QnTrackUtil.ctrlClick("Page_chatfile", "a271x.11792416", "session_file_list_forward");
                    forward(chatFile);
                } else {
                    ToastUtils.showShort(getActivity(), getString(R.string.download_error_net_work_disconnected));
                }
            }
        });
        savecloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                saveCloudDriver(chatFile);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // The sheet is lifted 20 px from the bottom and stretched to the display width.
        p.y = 20;
        p.width = d.getWidth();
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are not checked, so any result that returns an Intent is
        // treated as a friend selection.
        onActivityResuleForward(data);
    }

    /**
     * The file's id and parent id are kept in fields because they are needed again only after the
     * picker activity returns.
     */
    public void forward(ChatFile file) {
        fileId = file.getId();
        parentid = file.getParentId();
        selectPeople();
    }

    public void patchforward(HashMap<String, String> chatfiles) {
        mBizChatDocuments.doRequestBatchForwardFile(mUserContext.getShortUserId(), mConversationId, chatfiles);
    }

    /**
     * Throws IllegalStateException when no support plugin factory is registered. Multi-choice and
     * tribes are switched off in the picker, and its result comes back through onActivityResult
     * with request code 10001.
     */
    public void selectPeople() {

        IXSupportPluginKitFactory pluginFactory = SupportPluginKitFactoryMgr.getInstance().getPluginFactory();
        if (pluginFactory == null) {
            throw new IllegalStateException(SupportPluginKitFactoryMgr.getInstance().getPluginNotFoundHint());
        }
        Intent intent = pluginFactory.createSupportKit().getSelectFriendsActivityIntent(getActivity());
        intent.putExtra("action_param_flag", "actionGetSelectedFriends");
        intent.putExtra("show_tribe", false);
        intent.putExtra("user_context", mUserContext);
        intent.putExtra("needMultiChoose", false);
        startActivityForResult(intent, 10001);
    }

    /**
     * A null result, such as the user backing out of the picker, does nothing. Otherwise the
     * chosen targets are stored, and the forward request for the file saved by forward() is sent.
     */
    public void onActivityResuleForward(Intent data) {
        if (data == null) {
            return;
        }
        String pageName = IMUtil.getActivityPageName(getActivity());
        UTWrapper.controlClick(pageName, "SendTransferMsg");
        ArrayList<String> contactList = data.getStringArrayListExtra("contactList");
        ArrayList<String> tribeList = data.getStringArrayListExtra("tribeList");

        contactListTemp = contactList;
        tribeListTemp = tribeList;
        mBizChatDocuments.doRequestForwardFile(mUserContext.getShortUserId(), mConversationId, fileId, parentid);
    }

    /**
     * Returns null when there is no card URL, and callers skip or report such files. Otherwise the
     * message carries the card URL as its content, with a fresh UUID as its id.
     */
    public Message createMessage(ChatFile chatFile) {
        if (chatFile == null || chatFile.getFileCardUrl() == null) {
            return null;
        } else {
            Message message = new Message();
            message.setMsgId(WXUtil.getUUID());
            message.setSubType(0);
            message.setContent(chatFile.getFileCardUrl());
            ImUtils.addMsgExtScene(message);
            return message;
        }
    }

    /**
     * The same message object goes to every contact first and then to every tribe, with one
     * callback shared by all of them. A null message sends nothing.
     */
    public void forwardMsg(ArrayList<String> contactList,
                           ArrayList<String> tribeList, YWMessage forwardmessage) {
        if (forwardmessage != null) {
            IWxCallback iWxCallback = new IWxCallback() {

                @Override
                public void onSuccess(Object... result) {
                    mUIHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            FragmentActivity activity = getActivity();
                            if (activity != null && !activity.isFinishing()) {
                            }
                        }
                    });

                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError(int code, String info) {
                    mUIHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            FragmentActivity activity = getActivity();
                            if (activity != null && !activity.isFinishing()) {
                                Toast.makeText(activity, SysUtil.getApplication().getString(R.string.aliwx_forward_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }
            };

            // Null or empty target lists are skipped, so a picker result without tribes sends to
            // contacts only.
            if (contactList != null && !contactList.isEmpty()) {
                for (String target : contactList) {
                    forwardMsgImpl(target, forwardmessage, false, iWxCallback);
                }
            }
            if (tribeList != null && !tribeList.isEmpty()) {
                for (String target : tribeList) {
                    forwardMsgImpl(target, forwardmessage, true, iWxCallback);
                }
            }
        }
    }

    /**
     * Empty targets and null messages are only logged. Tribe targets are sent as numeric ids when
     * they parse as numbers. Contact targets are resolved to an IM contact first.
     */
    private void forwardMsgImpl(String targetId, YWMessage message,
                                boolean isTribe, IWxCallback iWxCallback) {
        if (message == null) {
            WxLog.e(TAG, "forward msg is null");
            return;
        }
        if (TextUtils.isEmpty(targetId)) {
            WxLog.e(TAG, "forward msg target is null");
            return;
        }
        IYWConversationService conversationService = mIMKit.getConversationService();
        if (isTribe) {
            try {
                conversationService.forwardMsgToTribe(Long.valueOf(targetId), message, iWxCallback);
            } catch (NumberFormatException e) {
                // non-numeric tribe ids with these prefixes go through the AMP tribe API
                if (targetId.startsWith("0_G") || targetId.startsWith("0_V")) {
                    conversationService.forwardMsgToAMPTribe(targetId, message, iWxCallback);
                }
                // This line runs on the prefixed path as well, so every tribe id that fails to
                // parse is logged, even one that was forwarded.
                WxLog.e(TAG, "forward msg to tribe e=" + e.getMessage());
            }
        } else {
            // The full target id is split into the app key and the short user id, which the
            // contact service needs to find the contact.
            String appKey = AccountInfoTools.getAppkeyFromUserId(targetId);
            String userId = AccountUtils.getShortUserID(targetId);
            IYWContact target = mIMKit.getContactService().getWXIMContact(appKey, userId);
            if (target != null) {
                conversationService.forwardMsgToContact(target, message, iWxCallback);
            } else {
                WxLog.e(TAG, "forward msg to p2p contact is null id=" + targetId);
            }
        }
    }

    /**
     * Checks run in this order: size limit, tracking, network. A file that is too large returns
     * before it is tracked.
     */
    public void preView(ChatFile chatFile) {
        if (chatFile.getNodeSize() > intlimitFilesize) {
            Toast.makeText(getActivity(), "File is too Large", Toast.LENGTH_SHORT).show();
            return;
        }
        // The type string tells the detail screen whether the file is from the personal cloud disk
        // or the company chat files.
        String type = realChatMode == MODECLOUDDISK ? "personal" : "company";
        if (realChatMode == MODECLOUDDISK) {
            QnTrackUtil.ctrlClick("Page_alicloudfile", "a271x.11791581", "session_cloud_file_preview");
        } else {
            QnTrackUtil.ctrlClick("Page_chatfile", "a271x.11792416", "session_file_list_preview");
        }
        if (!ChatDocUtil.hasNetwork()) {
            ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.download_error_net_work_disconnected));
        } else {
            NewCloudFileDetailActivity.start(getActivity(), chatFile.nodeName, chatFile.id, chatFile.parentId, chatFile.thumbnailUrl, type);
        }
    }

    /**
     * There is no network check here. Success, duplicate and failure are reported when the
     * ChatSave2MyCloudEvt arrives.
     */
    public void saveCloudDriver(ChatFile chatFile) {
        QnTrackUtil.ctrlClick("Page_chatfile", "a271x.11792416", "session_file_list_save");
        mBizChatDocuments.saveToPersonCloudDisk(chatFile.id, chatFile.parentId);
    }

    @Override
    public void onItemLongClick(ChatFile chatFile) {
        showContextDialog(chatFile);
    }

    @Override
    public void onItemClickPreview(ChatFile chatLfile) {
        preView(chatLfile);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    /**
     * The adapter reports the current selection count. Zero disables the send button and hides the
     * count, and any positive count enables it and shows the number.
     */
    @Override
    public void onSelectedItem(int cout) {
        if (cout > 0) {
            mSendTextView.setEnabled(true);
            mSendTextView.setTextColor(Color.parseColor("#FF6A00"));
            mSelectCoutTextView.setVisibility(View.VISIBLE);
            mSelectCoutTextView.setText(cout + "");
        } else {
            mSendTextView.setEnabled(false);
            mSendTextView.setTextColor(Color.parseColor("#999999"));
            mSelectCoutTextView.setVisibility(View.GONE);
        }
    }
}
