// Stand-in for the OpenIM (mobileim) SDK: SendAtMessageAdapter, written from what the program's callers use.
package com.alibaba.mobileim.ui.atmessage.adapter;

public class SendAtMessageAdapter extends android.widget.BaseAdapter {
    public SendAtMessageAdapter() {}
    public SendAtMessageAdapter(Object arg0, Object arg1, java.util.List<com.alibaba.mobileim.conversation.YWMessage> arg2, com.alibaba.mobileim.conversation.YWConversation arg3, String arg4) {}
    private java.util.List<com.alibaba.mobileim.conversation.YWMessage> mMessageList;

    /**
     * This is always 0 in this stub, so a list using this adapter shows no rows even after
     * setMessageList is called. The SDK adapter lists the messages it is given.
     */
    public int getCount() { return 0; }
    public Object getItem(int position) { return null; }
    public long getItemId(int position) { return position; }
    public java.util.List<com.alibaba.mobileim.conversation.YWMessage> getMessageList() { return mMessageList; }
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) { return convertView; }
    public void notifyDataSetChangedWithAsyncLoad() {}
    public void setMessageList(java.util.List<com.alibaba.mobileim.conversation.YWMessage> arg0) { mMessageList = arg0; }
}
