// Stand-in for the OpenIM (mobileim) SDK: ChattingHistoryDetailAdapter, the rows of a chat's history: one
// text row a message (its content), with a select mode that keeps the chosen messages. Translation needs
// the translate server, so a translate request ends in the listener's onError.
package com.alibaba.mobileim.ui.chathistory.adapter;

public class ChattingHistoryDetailAdapter extends android.widget.BaseAdapter implements com.alibaba.mobileim.kit.chat.IChattingDetailAdapter {
    private final Object mFragment;
    private final androidx.fragment.app.FragmentActivity mActivity;
    private final java.util.List<com.alibaba.mobileim.conversation.YWMessage> mMessages;
    private final com.alibaba.mobileim.conversation.YWConversation mConversation;
    private final java.util.List<com.alibaba.mobileim.conversation.YWMessage> mSelectedList = new java.util.ArrayList<>();
    private final java.util.HashSet<String> mTranslatingCache = new java.util.HashSet<>();
    private boolean mSelectMode;

    public ChattingHistoryDetailAdapter(Object fragment, androidx.fragment.app.FragmentActivity activity, java.util.List<com.alibaba.mobileim.conversation.YWMessage> messages, android.widget.ListView arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, Object arg9, Object arg10, Object arg11, Object arg12, Object arg13, String arg14, com.alibaba.mobileim.conversation.YWConversation conversation, boolean arg16, int arg17, Object arg18, Object arg19, com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeChattingFragment arg20) {
        mFragment = fragment;
        mActivity = activity;
        mMessages = messages != null ? messages : new java.util.ArrayList<com.alibaba.mobileim.conversation.YWMessage>();
        mConversation = conversation;
    }

    @Override
    public int getCount() { return mMessages.size(); }

    public com.alibaba.mobileim.conversation.YWMessage getItem(Integer position) { return mMessages.get(position); }

    @Override
    public Object getItem(int position) { return mMessages.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    public java.util.List<com.alibaba.mobileim.conversation.YWMessage> getSelectedList() { return mSelectedList; }

    @Override
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        // Each row here is a plain TextView of the message text, activated when selected, while
        // the SDK's history adapter draws a full chat row for each kind of message.
        android.widget.TextView view = convertView instanceof android.widget.TextView
                ? (android.widget.TextView) convertView : new android.widget.TextView(parent.getContext());
        com.alibaba.mobileim.conversation.YWMessage message = mMessages.get(position);
        view.setText(getSmilySpan(message.getContent()));
        view.setActivated(mSelectMode && mSelectedList.contains(message));
        return view;
    }

    public boolean isSelectMode() { return mSelectMode; }

    /** Audio is played by the chat's player; the history list plays none. */
    public void playAudio(com.alibaba.mobileim.conversation.YWMessage arg0, android.view.View arg1, int arg2) {}

    public void setSelectMode(boolean selectMode) {
        mSelectMode = selectMode;
        if (!selectMode) mSelectedList.clear();
        notifyDataSetChanged();
    }

    public void stopAudio() {}

    @Override
    public com.alibaba.mobileim.kit.chat.ChattingDetailAdapter.SimpleViewHolder getViewHolder(int position) { return null; }

    @Override
    public com.alibaba.mobileim.aop.AspectChattingFragment getFragment() {
        return mFragment instanceof com.alibaba.mobileim.aop.AspectChattingFragment ? (com.alibaba.mobileim.aop.AspectChattingFragment) mFragment : null;
    }

    @Override
    public CharSequence getSmilySpan(String text) { return text == null ? "" : text; }

    @Override
    public int getMaxWidth() {
        return mActivity == null ? 0 : mActivity.getResources().getDisplayMetrics().widthPixels * 2 / 3;
    }

    @Override
    public boolean isSelfMessage(com.alibaba.mobileim.conversation.YWMessage message) { return message != null && message.getIsLocal(); }

    @Override
    public boolean containUrlMessage(com.alibaba.mobileim.conversation.YWMessage message) {
        String content = message == null ? null : message.getContent();
        return content != null && (content.contains("http://") || content.contains("https://"));
    }

    @Override
    public java.util.HashSet<String> getTransaltingCache() { return mTranslatingCache; }

    @Override
    public void requestReceiveRealTranslate(String message, long msgId, String sourceLang, boolean bReceivedMsg,
            com.alibaba.mobileim.aop.pointcuts.chatting.CustomRealTranslateAdvice.RequestTransListener listener) {
        if (listener != null) listener.onError(msgId, "translate server not connected", -1);
    }

    @Override
    public com.alibaba.mobileim.conversation.YWConversation getConversation() { return mConversation; }

    @Override
    public void onTranslateNotify() { notifyDataSetChanged(); }

    @Override
    public void notifyDataSetChangedWithAsyncLoad() { notifyDataSetChanged(); }

    @Override
    public void loadAsyncTask() {}
}
