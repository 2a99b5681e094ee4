// Stand-in for the OpenIM (mobileim) SDK: ChattingHistoryDetailAdapter, written from what the program's callers use.
package com.alibaba.mobileim.ui.chathistory.adapter;

public class ChattingHistoryDetailAdapter extends android.widget.BaseAdapter {
    public ChattingHistoryDetailAdapter() {}
    public ChattingHistoryDetailAdapter(Object arg0, androidx.fragment.app.FragmentActivity arg1, java.util.List<com.alibaba.mobileim.conversation.YWMessage> arg2, android.widget.ListView arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, Object arg9, Object arg10, Object arg11, Object arg12, Object arg13, String arg14, com.alibaba.mobileim.conversation.YWConversation arg15, boolean arg16, int arg17, Object arg18, Object arg19, com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeChattingFragment arg20) {}
    private boolean mSelectMode;

    public int getCount() { return 0; }
    public com.alibaba.mobileim.conversation.YWMessage getItem(Integer arg0) { return null; }
    public Object getItem(int position) { return null; }
    public long getItemId(int position) { return position; }
    public java.util.List<com.alibaba.mobileim.conversation.YWMessage> getSelectedList() { return null; }
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) { return convertView; }
    public boolean isSelectMode() { return mSelectMode; }
    public void playAudio(com.alibaba.mobileim.conversation.YWMessage arg0, android.view.View arg1, int arg2) {}
    public void setSelectMode(boolean arg0) { mSelectMode = arg0; }
    public void stopAudio() {}
}
