/*
 * Drives the translation area shown under each chat bubble. When a bubble is bound,
 * handleRealTranslatingView asks checkTranslateStatus for the message's state, then hides the
 * area, shows a progress row, starts a request, or shows stored text. That state lives in three
 * places that must stay in step: the adapter's in-flight cache of message ids, the message's
 * ex-info entry under MESSAGE_TRANSLATE, and the fragment's database record. Single translate and
 * recall from the menu write to these same places. A finished request stores its result in memory
 * and in the database before asking the adapter to refresh, so the next bind renders it.
 */
package com.alibaba.mobileim.kit.chat.widget.translate;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomRealTranslateAdvice;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.PatchedTextView;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter.SimpleViewHolder;
import com.alibaba.mobileim.kit.chat.IChattingDetailAdapter;
import com.alibaba.mobileim.utility.IMUITools;

/**
 * 自动翻译,单条翻译处理类
 * 管理气泡下的译文区域显示，译文状态管理
 */
public class RealTranslateManager {

    /**
     * Status codes returned by checkTranslateStatus. handleRealTranslatingView matches them one by
     * one in a switch, so only equality matters, not the numeric values.
     */
    public interface TranslateStatus{
        //尚未翻译
        int STATUS_TRANS_NONE = 0;
        //需要发起翻译
        int STATUS_TRANS_INIT = 1;
        //正在翻译中
        int STATUS_TRANS_ING = 4;
        //翻译结束
        int STATUS_TRANS_FINSHED = 8;
    }

    //单条翻译特殊处理操作类型，处理状况，表明当前message已被用户手动操作过单条翻译操作
    public static final String MESSAGE_TRANSLATE_RECALL_STATUS="MESSAGE_TRANSLATE_RECALL_STATUS";

    /**
     * Key of the message ex-info entry that holds the translated text; a non-empty value there
     * makes checkTranslateStatus report the translation as finished.
     */
    public static final String MESSAGE_TRANSLATE="message_translate";//消息翻译key

    /**
     * These equal the literal values getSingleTranslateOption returns: 1 when the bubble shows no
     * translation area, 0 when one is visible.
     */
    public static final int SINGLE_STATUS_DO_CTRANSLATE = 1;//单条操作开启翻译类型

    public static final int SINGLE_STATUS_RECALL_TRANSLATE = 0;//单条操作不翻译类型


    /**
     * Id of the message whose single translate doDingleTranslate asked for; checkTranslateStatus
     * returns INIT once for it and resets this to -1. Only one id is held, so a second request
     * made before the first bind overwrites it, and since it sits on the singleton every caller of
     * getInstance shares it.
     */
    private long mWSingleMsgWaitTranslateId = -1;

    private static volatile RealTranslateManager mInstance;

    private RealTranslateManager() {
    }

    /**
     * Double-checked locking: the volatile field makes the instance written inside the lock
     * visible to threads reading it unlocked, and the second null check stops two threads that
     * both passed the first check from each building an instance.
     */
    public static RealTranslateManager getInstance() {
        if (mInstance == null) {
            synchronized (RealTranslateManager.class) {
                if (mInstance == null) {
                    mInstance = new RealTranslateManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 是否已经开启自动翻译
     * @return
     */
    public static boolean isReceiveTranslationEnable(IChattingDetailAdapter adapter) {
        // A missing adapter or fragment counts as disabled, so checkTranslateStatus then never
        // starts an automatic translation.
        if(adapter == null || adapter.getFragment()==null){
            return false;
        }

        return adapter.getFragment().isReceiveTranslationEnable();
    }

    /**
     * 设置开启或关闭翻译标记
     * @param present 是否开启自动翻译
     */
    public static void setReceiveTranslationEnable(IChattingDetailAdapter adapter, boolean present) {
        // Without a fragment the flag has nowhere to be stored, so the call is dropped.
        if(adapter == null || adapter.getFragment()==null){
            return;
        }
        adapter.getFragment().setReceiveTranslationEnable(present);
    }

    /**
     * 初始化左侧气泡下的译文区域
     * 注册长按点击事件
     * @param bubbleContentView
     * @param holder 自定义的viewHolder
     */

    public static void initLeftTranslateTextView(View bubbleContentView, final SimpleViewHolder holder) {
        // The found view is a ViewStub at first; the listener below swaps the holder field to the
        // inflated view and fills the inner layouts, which stay null until inflation happens.
        holder.leftTranslateTextView = bubbleContentView.findViewById(R.id.left_text_translate_below);
        ((ViewStub) holder.leftTranslateTextView).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.leftTranslateTextView = inflated;
                holder.leftTranslatingLayout = (LinearLayout) inflated.findViewById(R.id.chatting_translating_layout_ll);
                holder.leftTranslatefinishedLayout = (LinearLayout) inflated.findViewById(R.id.chatting_translate_finish_layout_ll);
                holder.leftTranslateContent = (PatchedTextView) inflated.findViewById(R.id.translate_text);
                holder.leftTranslateTextView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // A long press on the translation area is handed to the bubble's text view
                        // and reported as consumed, so the area reacts as the bubble does.
                        holder.leftText.performLongClick();
                        return true;
                    }
                });
            }
        });
    }

    /**
     * 初始化右侧气泡下的译文区域
     * 注册长按点击事件
     * @param bubbleContentView
     * @param holder 自定义的viewHolder
     */
    public static void initRightTranslateTextView(View bubbleContentView, final SimpleViewHolder holder){
        // Mirror of initLeftTranslateTextView for the user's own bubbles, using the right-side
        // stub and holder fields.
        holder.rightTranslateTextView = bubbleContentView.findViewById(R.id.right_text_translate_below);
        ((ViewStub) holder.rightTranslateTextView).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.rightTranslateTextView = inflated;
                holder.rightTranslatingLayout = (LinearLayout) inflated.findViewById(R.id.chatting_translating_layout_ll);
                holder.rightTranslatefinishedLayout = (LinearLayout) inflated.findViewById(R.id.chatting_translate_finish_layout_ll);
                holder.rightTranslateContent = (PatchedTextView) inflated.findViewById(R.id.translate_text);
                holder.rightTranslateTextView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        holder.rightText.performLongClick();
                        return true;
                    }
                });
            }
        });
    }

    /**
     * 从内存、数据库检验是否已经翻译
     * @param adapter
     * @param msg  当前需要翻译的消息对象
     * @param selfMessage 是SelfMessage
     * @return
     */
    public int checkTranslateStatus(IChattingDetailAdapter adapter,YWMessage msg, boolean selfMessage) {

        if (adapter == null || msg == null) {
            return TranslateStatus.STATUS_TRANS_NONE;
        }

        // Checked before every other source, so a pending single translate starts a request even
        // for an own message, a recalled one, or one with automatic translation off; clearing the
        // id limits this to one bind.
        if(msg.getMsgId()==mWSingleMsgWaitTranslateId){//等待发起的单条翻译
            mWSingleMsgWaitTranslateId=-1;
            return TranslateStatus.STATUS_TRANS_INIT;
        }

        //从内存查看是否正在翻译
        if (adapter.getTransaltingCache().contains(String.valueOf(msg.getMsgId()))) {
            // An id in the in-flight cache means a request is running; returning ING stops a
            // rebind from sending a duplicate request.
            return TranslateStatus.STATUS_TRANS_ING;
        }
        //内存中已有译文
        if (!TextUtils.isEmpty(msg.getMsgExInfo(MESSAGE_TRANSLATE))) {
            return TranslateStatus.STATUS_TRANS_FINSHED;
        }
        //从数据库中查找翻译数据
        if(adapter.getFragment()!=null){
            // The database holds either translated text or the recall marker written by
            // doRecallSingleTranslate.
            String data = adapter.getFragment().getTranslateMsgDB(msg.getMsgId());
            if(!TextUtils.isEmpty(data)){
                if (MESSAGE_TRANSLATE_RECALL_STATUS.equals(data)) {
                    // Returning NONE here, before the automatic check below, keeps a recalled
                    // message from being translated again on later binds.
                    return TranslateStatus.STATUS_TRANS_NONE;
                }
                // Copying the stored text into the message lets later binds be answered by the
                // memory check above, with no database lookup.
                msg.addMsgExInfo(MESSAGE_TRANSLATE,data);
                return TranslateStatus.STATUS_TRANS_FINSHED;
            }
        }

        // Worked case: a received message with nothing in cache, memory or database and automatic
        // translation on gives INIT; the same message sent by the user gives NONE, so own messages
        // are translated only through the single path.
        if (isReceiveTranslationEnable(adapter) && !selfMessage) {
            return TranslateStatus.STATUS_TRANS_INIT;
        }

        return TranslateStatus.STATUS_TRANS_NONE;
    }

    /**
     * 发起自动翻译请求
     * @param conversationId 对话ID
     * @param content 文本内容
     * @param adapter IChattingDetailAdapter对象
     * @param msg
     */
    public void requestTranslate(String conversationId,String content,
                                 final IChattingDetailAdapter adapter,final YWMessage msg,final boolean isSingleTrans) {

        if(adapter==null){
            return;
        }
        // onError removes the id from the in-flight cache, so the next bind of the bubble can
        // request again. It does not refresh, since a refresh would start an automatic retry at once.
        adapter.requestReceiveRealTranslate(conversationId, msg.getMsgId(), content,isSingleTrans, new CustomRealTranslateAdvice.RequestTransListener() {
            @Override
            public void onError(long msgId, String errorMsg, int errorCode) {
                adapter.getTransaltingCache().remove(String.valueOf(msg.getMsgId()));
            }

            @Override
            public void onTranslateSuccess() {
                // Only single requests tell the fragment of success; automatic ones rely on
                // onTranslateFinished alone.
                if(isSingleTrans){//单条翻译结果
                    if(adapter.getFragment() != null){
                        adapter.getFragment().onSingleRealTranslateSuccess();
                    }
                }
            }

            @Override
            public void onTranslateFinished(long messageId, final String response) {
                if(adapter==null){
                    return;
                }
                // The in-flight mark is cleared before the text is saved, so after the refresh
                // checkTranslateStatus passes the cache check and finds the entry in memory,
                // giving FINSHED.
                adapter.getTransaltingCache().remove(String.valueOf(msg.getMsgId()));
                msg.addMsgExInfo(MESSAGE_TRANSLATE, response);//添加翻译的数据到内存中
                if(adapter.getFragment() != null){
                    // Persisting lets checkTranslateStatus recover the text from the database for
                    // a message object whose ex-info lacks it.
                    adapter.getFragment().setTranslateMsgDB(msg.getMsgId(), response);
                }
                adapter.onTranslateNotify();//通知适配器刷新
            }
        });
    }

    /**
     * 执行单条翻译
     * @param adapter
     * @param msg
     * @param position
     */
    public void doSingleTranslate(IChattingDetailAdapter adapter, YWMessage msg, int position){
        if(adapter == null || msg == null || position < 0){
            return;
        }
        // Set before rendering so the checkTranslateStatus call inside handleRealTranslatingView
        // returns INIT; if the row has no view holder, the id stays pending until that message is
        // next bound.
        mWSingleMsgWaitTranslateId = msg.getMsgId();

        if(adapter.getViewHolder(position) != null){
            handleRealTranslatingView(msg.getConversationId(),msg.getContent(),adapter, adapter.getViewHolder(position), msg,
                    adapter.isSelfMessage(msg), true);
        }
    }

    /**
      * 撤销单条翻译-不管气泡是否已经显示译文区域，
      * 先把该消息类型纪录起来，下次刷新适配器时遇到，直接过滤
      * @param msg
      */
    public void doRecallSingleTranslate(IChattingDetailAdapter adapter, YWMessage msg, int position){
        if(adapter== null || msg == null || position < 0){
            return;
        }

        // 清除翻译的数据状况
        adapter.getTransaltingCache().remove(String.valueOf(msg.getMsgId()));
        // Both steps matter because checkTranslateStatus reads memory before the database: text
        // left in memory would show the old translation, and without the marker a later bind with
        // automatic translation on would start a new request.
        msg.getMsgExInfo().remove(MESSAGE_TRANSLATE);
        if(adapter.getFragment() != null){
            adapter.getFragment().setTranslateMsgDB(msg.getMsgId(), MESSAGE_TRANSLATE_RECALL_STATUS);
        }

        // 若气泡正在显示，则需要影藏译文区域
        SimpleViewHolder holder = adapter.getViewHolder(position);
        // A bound row is hidden at once; rows bound later are hidden through checkTranslateStatus
        // returning NONE.
        if(holder!=null){
            if(adapter.isSelfMessage(msg)){
                holder.rightTranslateTextView.setVisibility(View.GONE);
            }else{
                holder.leftTranslateTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取点击翻译还是撤销翻译条目名称
     * @param adapter
     * @param msg
     * @return
     */
    public int getSingleTranslateOption(IChattingDetailAdapter adapter, YWMessage msg, int position){
        // Without an adapter the menu falls back to 1, the translate option.
        if(adapter== null){
            return 1;
        }

        SimpleViewHolder holder = adapter.getViewHolder(position);
        // Either side being visible gives 0, so one holder check covers both left and right
        // bubbles; no holder gives 1.
        if(holder!=null){
            //左对齐，译文区域已显示，则返回0，否则返回1
            if(holder.leftTranslateTextView != null
                    && holder.leftTranslateTextView.getVisibility() == View.VISIBLE){
                return 0;
            }
            //右对齐，译文区域已显示，则返回0，否则返回1
            if(holder.rightTranslateTextView != null
                    && holder.rightTranslateTextView.getVisibility() == View.VISIBLE){
                return 0;
            }
        }
        return 1;
    }

    /**
     * 处理气泡底部译文区域显示(供气泡内容回调)
     * @param conversationId 对话ID
     * @param content 文本内容
     * @param adapter IChattingDetailAdapter对象
     * @param holder 需要显示翻译的气泡
     * @param msg 消息
     * @param isSelfMsg 是否自己的消息
     * @param isSingle 是否单条翻译
     */
    public void handleRealTranslatingView(String conversationId,String content,
                                          IChattingDetailAdapter adapter,SimpleViewHolder holder,
                                          YWMessage msg, boolean isSelfMsg,boolean isSingle) {
        // Every bind of a bubble goes through here, and each status maps to exactly one view
        // state.
        int status = checkTranslateStatus(adapter, msg, isSelfMsg);
        switch (status) {
            case TranslateStatus.STATUS_TRANS_NONE:
                emptyTranslateView(holder, isSelfMsg);
                break;
            case TranslateStatus.STATUS_TRANS_ING:
                translateProgressView(holder, isSelfMsg);
                break;
            case TranslateStatus.STATUS_TRANS_INIT:
                // The id enters the in-flight cache before the request is sent, so a rebind while
                // the request runs returns ING, and a removal from a callback can never come
                // before this add.
                adapter.getTransaltingCache().add(String.valueOf(msg.getMsgId()));
                requestTranslate(conversationId,content,adapter, msg,isSingle);
                translateProgressView(holder, isSelfMsg);
                break;
            case TranslateStatus.STATUS_TRANS_FINSHED:
                // Reads the text that checkTranslateStatus found in memory or copied there from
                // the database.
                translateTextView(adapter, holder, isSelfMsg,
                        msg.getMsgExInfo(MESSAGE_TRANSLATE));
                break;
            default:
                emptyTranslateView(holder, isSelfMsg);
                break;
        }
    }

    /**
     * 显示翻译正在加载动画
     * @param holder
     * @param selfMessage
     */
    public void translateProgressView(SimpleViewHolder holder, boolean selfMessage) {
        if (holder == null)
            return;
        // Each view is null-checked because the inner layouts are set only by the inflate
        // listener; received messages use the left area, own messages the right.
        if (!selfMessage) {
            IMUITools.inflateViewStubIfNecessary(holder.leftTranslateTextView);
            if (holder.leftTranslateTextView != null) {
                holder.leftTranslateTextView
                        .setVisibility(View.VISIBLE);
            }
            if (holder.leftTranslatingLayout != null) {
                holder.leftTranslatingLayout
                        .setVisibility(View.VISIBLE);
            }
            if (holder.leftTranslatefinishedLayout != null) {
                holder.leftTranslatefinishedLayout
                        .setVisibility(View.GONE);
            }

        } else {
            IMUITools.inflateViewStubIfNecessary(holder.rightTranslateTextView);
            if (holder.rightTranslateTextView != null) {
                holder.rightTranslateTextView
                        .setVisibility(View.VISIBLE);
            }
            if (holder.rightTranslatingLayout != null) {
                holder.rightTranslatingLayout
                        .setVisibility(View.VISIBLE);
            }
            if (holder.rightTranslatefinishedLayout != null) {
                holder.rightTranslatefinishedLayout
                        .setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示翻译后的文本内容
     * @param adapter
     * @param holder
     * @param selfMessage
     * @param translateMsg
     */
    public void translateTextView(IChattingDetailAdapter adapter, SimpleViewHolder holder,
                                  boolean selfMessage, String translateMsg) {
        if (holder == null)
            return;
        if (!selfMessage) {
            // Shows the finished row, hides the progress row inside the inflated area, and passes
            // the text through getSmilySpan before display.
            IMUITools.inflateViewStubIfNecessary(holder.leftTranslateTextView);
            holder.leftTranslateTextView.setVisibility(View.VISIBLE);
            holder.leftTranslatingLayout.setVisibility(View.GONE);
            holder.leftTranslatefinishedLayout.setVisibility(View.VISIBLE);
            holder.leftTranslateContent.setText(adapter.getSmilySpan(translateMsg));
        } else {
            IMUITools.inflateViewStubIfNecessary(holder.rightTranslateTextView);
            holder.rightTranslateTextView.setVisibility(View.VISIBLE);
            holder.rightTranslatingLayout.setVisibility(View.GONE);
            holder.rightTranslatefinishedLayout.setVisibility(View.VISIBLE);
            holder.rightTranslateContent.setText(adapter.getSmilySpan(translateMsg));
        }
    }

    /**
     * 影藏翻译区域
     * @param holder
     * @param selfMessage
     */
    public void emptyTranslateView(SimpleViewHolder holder, boolean selfMessage) {

        if (holder == null)
            return;
        // Only the outer area is hidden; its inner rows keep their last state until the next
        // progress or text call sets them.
        if (!selfMessage) {
            holder.leftTranslateTextView.setVisibility(View.GONE);
        } else {
            holder.rightTranslateTextView.setVisibility(View.GONE);
        }
    }
}
