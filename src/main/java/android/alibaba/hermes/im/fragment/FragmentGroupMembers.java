/*
 * Loads the members of one tribe, identified by the target id passed through newInstance, from the
 * contacts service and shows them in the inherited contact list. Each returned user becomes a
 * TribeMemberContactModel that carries its tribe role. The list is handed to the base update,
 * whose sorting step calls sortContacts. There, role 1 entries come first, then role 2 entries,
 * then everyone else in base order. Arguments must be read by initRuntimeEnv before
 * loadContactsAction runs, because the request uses mTargetId.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.businessfriends.sdk.pojo.ContactModel;
import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.ContactDataH;
import android.alibaba.hermes.im.util.MemberSortUtils;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImTribeContact;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.ImContactProfile;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 讨论组成员列表
 */
public class FragmentGroupMembers extends FragmentContacts {

    /**
     * Tribe id taken from the arguments in initRuntimeEnv; it stays null when the fragment has no
     * arguments.
     */
    private String mTargetId;

    public static FragmentGroupMembers newInstance(String targetId, boolean isMdStyle) {
        FragmentGroupMembers fragment = new FragmentGroupMembers();
        Bundle arg = new Bundle();
        // Only "_target_id" is read back in this class.
        arg.putString("_target_id", targetId);
        arg.putBoolean("is_md_style", isMdStyle);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_hermes_contacts_material;
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        if (null != getArguments()) {
            mTargetId = getArguments().getString("_target_id");
        }
    }

    @Override
    protected View initContactsHeader() {
        return null;
    }


    @Override
    public void loadContactsAction(boolean pullToRefresh) {
        // When the context or its contacts service is missing, no request is made and the list is
        // left as it was.
        if (ImContext.getInstance() != null && ImContext.getInstance().getContactsService() != null) {
            ImContext.getInstance().getContactsService().getTribeMembersFromServer(
                    mTargetId, new ImCallback<List<ImUser>>() {
                        @Override
                        public void onSuccess(List<ImUser> imUserList) {
                            // The list is rebuilt from scratch on every successful response, so
                            // each response replaces the members shown.
                            ArrayList<ContactModel> memberList = new ArrayList<ContactModel>();
                            for (ImUser imUser : imUserList) {
                                TribeMemberContactModel contactModel = new TribeMemberContactModel();
                                contactModel.setLongId(imUser.getLongUserId());
                                // Users that are not ImTribeContact keep tribeRole at its default
                                // of 0 and so stay in the ordinary part of the sorted list.
                                if (imUser instanceof ImTribeContact) {
                                    contactModel.tribeRole = ((ImTribeContact) imUser).getTribeRole();
                                }
                                // The profile is read as an ImContactProfile, so the service must
                                // return that profile type for every user.
                                ImContactProfile imContactProfile = (ImContactProfile) imUser.getUserProfile();
                                contactModel.setFullName(imContactProfile.getFullName());
                                contactModel.setAvatar(imContactProfile.getAvatar());
                                contactModel.setCompanyName(imContactProfile.getCompanyName());
                                memberList.add(contactModel);
                            }
                            FragmentGroupMembers.this.update(memberList, true);
                        }

                        @Override
                        public void onError(Throwable throwable, String info) {
                            // The callback can arrive after the fragment has left its activity, so
                            // the toast is shown only while an activity exists and the message is
                            // non-empty.
                            Activity activity = getActivity();
                            if (activity != null && !TextUtils.isEmpty(info)) {
                                Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    @Override
    public List<ContactDataH> sortContacts(List<ContactDataH> datas) {
        // Works on a copy, so removing the host and manager entries below leaves the base result
        // untouched.
        List<ContactDataH> contactsList = new ArrayList<ContactDataH>(super.sortContacts(datas));
        //过滤出群主和管理员
        List<ContactDataH> manageContactList = new ArrayList<ContactDataH>();
        List<ContactDataH> hostContactList = new ArrayList<ContactDataH>();
        for (ContactDataH contactDataH : contactsList) {
            ContactModel contactModel = contactDataH.getAtmContactData();
            // Only tribe members can be lifted into the host or manager groups. Every other entry
            // keeps its place from the base sort.
            if (contactModel instanceof TribeMemberContactModel) {
                TribeMemberContactModel tribeContact = (TribeMemberContactModel)contactModel;
                // Role 1 is labelled "host" and role 2 "manager". Both get item view type 1 so
                // they are drawn differently from ordinary rows.
                if (tribeContact.tribeRole == 1) {
                    contactDataH.setSortLetters("host");
                    contactDataH.setItemViewType(1);
                    hostContactList.add(contactDataH);
                } else if (tribeContact.tribeRole == 2) {
                    contactDataH.setSortLetters("manager");
                    contactDataH.setItemViewType(1);
                    manageContactList.add(contactDataH);
                }
            }
        }
        // Moved entries are removed before the lists are joined, so no member appears twice.
        contactsList.removeAll(hostContactList);
        contactsList.removeAll(manageContactList);
        Collections.sort(hostContactList, MemberSortUtils.getContactDataHComparator());
        Collections.sort(manageContactList, MemberSortUtils.getContactDataHComparator());
        // Result order is hosts, then managers, then the rest. For example, base order [A role 0,
        // B role 2, C role 1, D role 0] becomes [C, B, A, D].
        hostContactList.addAll(manageContactList);
        hostContactList.addAll(contactsList);
        return hostContactList;
    }

    /**
     * A member's contact with the role the member holds in the tribe, which sortContacts reads.
     */
    private static class TribeMemberContactModel extends ContactModel {
        /**
         * 1 and 2 are the only values sortContacts treats specially; any other value leaves the
         * entry in place.
         */
        int tribeRole;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_search_group_item_hermes_contacts_header) {
            // Opens member search scoped to the same tribe id this list was loaded with.
            AliSourcingHermesRouteImpl.getInstance().jumpToPageGroupMembersSearch(getActivity(), mTargetId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
