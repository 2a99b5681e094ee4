// Stand-in for the OpenIM (mobileim) SDK: SelectTribeMemberAdapter, the list of a tribe's members to pick
// from; a row shows the member's tribe nick (else its name) and whether it is checked in the shared map.
package com.alibaba.mobileim.ui.selectfriend.adapter;

public class SelectTribeMemberAdapter extends android.widget.BaseAdapter {
    private final android.app.Activity mActivity;
    private final java.util.List<com.alibaba.mobileim.gingko.model.tribe.YWTribeMember> mMembers;
    private final java.util.Map<String, Boolean> mCheckedMap;

    public SelectTribeMemberAdapter(android.app.Activity activity, java.util.List<com.alibaba.mobileim.gingko.model.tribe.YWTribeMember> members,
                                    java.util.Map<String, Boolean> checkedMap, boolean isChecked, Object imKit) {
        mActivity = activity;
        mMembers = members != null ? members : new java.util.ArrayList<com.alibaba.mobileim.gingko.model.tribe.YWTribeMember>();
        mCheckedMap = checkedMap != null ? checkedMap : new java.util.HashMap<String, Boolean>();
    }

    @Override
    public int getCount() { return mMembers.size(); }

    @Override
    public Object getItem(int position) { return mMembers.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        android.widget.CheckedTextView view = convertView instanceof android.widget.CheckedTextView
                ? (android.widget.CheckedTextView) convertView
                : (android.widget.CheckedTextView) android.view.LayoutInflater.from(mActivity)
                        .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        com.alibaba.mobileim.gingko.model.tribe.YWTribeMember member = mMembers.get(position);
        String nick = member.getTribeNick();
        view.setText(nick != null && !nick.isEmpty() ? nick : member.getShowName());
        view.setChecked(Boolean.TRUE.equals(mCheckedMap.get(member.getUserId())));
        return view;
    }

    /** Nothing is loaded from elsewhere: the rows show what the member list holds. */
    public void loadAsyncTask() { notifyDataSetChanged(); }

    public void notifyDataSetChangedWithAsyncLoad() { notifyDataSetChanged(); }
}
