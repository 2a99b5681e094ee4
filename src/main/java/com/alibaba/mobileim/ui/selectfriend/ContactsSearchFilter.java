/*
 * Contact search filter. The constructors and both addSearchList methods keep no list, and filter
 * returns null for any text and listener.
 */
package com.alibaba.mobileim.ui.selectfriend;

public class ContactsSearchFilter {
    public ContactsSearchFilter() {}
    public ContactsSearchFilter(java.util.List<com.alibaba.mobileim.gingko.model.contact.ISearchable> arg0) {}
    public void addSearchList(java.util.ArrayList<com.alibaba.mobileim.gingko.model.tribe.YWTribeMember> arg0) {}
    public void addSearchList(java.util.List arg0) {}
    public Object filter(String arg0, android.widget.Filter.FilterListener arg1) { return null; }
}
