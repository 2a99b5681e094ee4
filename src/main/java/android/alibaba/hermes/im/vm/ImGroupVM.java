package android.alibaba.hermes.im.vm;

import android.alibaba.openatm.model.ImGroup;
import android.alibaba.openatm.model.ImUser;

import java.util.List;

/**
 * A contact group as the contact list shows it: the group and the contacts listed under it.
 */
public class ImGroupVM {

    private final ImGroup mObj;
    private List<ImUser> mContactsTagList;

    public ImGroupVM(ImGroup group) {
        mObj = group;
    }

    public ImGroup getObj() {
        return mObj;
    }

    public List<ImUser> getContactsTagList() {
        return mContactsTagList;
    }

    public void setContactsTagList(List<ImUser> contacts) {
        mContactsTagList = contacts;
    }
}
