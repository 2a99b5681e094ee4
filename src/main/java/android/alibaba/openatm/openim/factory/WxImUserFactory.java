/*
 * Turns OpenIM SDK objects (contacts, tribe members, tribes, groups, profile infos, conversations
 * and messages) into the app's ImUser and ImGroup models, leaving profile building to
 * WxImContactProfileFactory. Several builders work in two steps: a createContactWithoutMerge
 * variant builds the WxImContact, then mergeInfo passes it to the ContactSupplementService
 * obtained from ImProvider, if one is present. List builders build every entry first and then call
 * mergeInfo once for the whole list. Contacts built from conversations, messages or id pairs take
 * their app key from the runtime context's mtop app key, not from an SDK object.
 */
package android.alibaba.openatm.openim.factory;

import android.alibaba.openatm.ImProvider;
import android.alibaba.openatm.model.ImGroup;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.ImUserProfile;
import android.alibaba.openatm.openim.model.WxImContact;
import android.alibaba.openatm.openim.model.WxImContactProfile;
import android.alibaba.openatm.openim.model.WxImGroup;
import android.alibaba.openatm.openim.model.WxImTribe;
import android.alibaba.openatm.openim.model.WxImTribeContact;
import android.alibaba.openatm.service.ContactSupplementService;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeRole;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeMember;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.List;

public class WxImUserFactory {
    /**
     * Null entries and any contact whose user id equals the fixed excluded id are skipped, so the
     * result can be shorter than the input.
     */
    public static List<ImUser> createContacts(List<IYWContact> iwxContacts) {
        List<ImUser> imContacts = new ArrayList<ImUser>();
        for (IYWContact iwxContact : iwxContacts) {
            if (iwxContact != null && !TextUtils.equals(iwxContact.getUserId(),
                    "阿里无线团队")) {
                imContacts.add(createContactWithoutMerge(iwxContact));
            }
        }
        mergeInfo(imContacts);
        return imContacts;
    }

    public static List<ImUser> createTribeContacts(List<IXTribeMember> members) {
        // The capacity matches the member count, and entries are not filtered, so each member
        // yields exactly one contact.
        List<ImUser> contactsList = new ArrayList<ImUser>(members.size());
        if (!members.isEmpty()) {
            for (IXTribeMember member : members) {
                contactsList.add(createTribeContacts(member));
            }
        }
        mergeInfo(contactsList);
        return contactsList;
    }

    public static ImUser createTribeContacts(IXTribeMember member) {
        WxImTribeContact tribeContact = new WxImTribeContact();
        tribeContact.setId(member.getUserId());
        String role = member.getRole();
        // 1: 群主, 2: 管理员, 4: 普通成员
        int roleInt = TextUtils.equals(role,
                YWTribeRole.TRIBE_HOST.description) ? 1
                : TextUtils.equals(role, YWTribeRole.TRIBE_MANAGER.description) ? 2
                : 4;
        // For example, a role equal to TRIBE_MANAGER's description maps to 2, and a role matching
        // neither description maps to 4.
        tribeContact.setTribeRole(roleInt);
        tribeContact.setTribeNick(member.getTribeNick());
        tribeContact.setAppKey(member.getAppKey());
        // The member's show name becomes the profile's full name; the profile itself gets no id,
        // only the contact does.
        WxImContactProfile im = new WxImContactProfile();
        im.setFullName(member.getShowName());
        im.setAvatar(member.getAvatarPath());
        tribeContact.setImUserProfile(im);
        return tribeContact;
    }

    /**
     * Uses the same null and excluded-id filter as createContacts, for IWxContact lists.
     */
    public static List<ImUser> createWxContacts(List<IWxContact> iWXContacts) {
        List<ImUser> imContacts = new ArrayList<ImUser>();
        for (IYWContact iwxContact : iWXContacts) {
            if (iwxContact != null && !TextUtils.equals(iwxContact.getUserId(),
                    "阿里无线团队")) {
                imContacts.add(createContactWithoutMerge(iwxContact));
            }
        }
        mergeInfo(imContacts);
        return imContacts;
    }

    /**
     * Uses the same filter again, for contacts read as IYWDBContact.
     */
    public static List<ImUser> createDBContacts(List<IYWDBContact> iWXContacts) {
        List<ImUser> imContacts = new ArrayList<ImUser>();
        for (IYWDBContact iwxContact : iWXContacts) {
            if (iwxContact != null && !TextUtils.equals(iwxContact.getUserId(),
                    "阿里无线团队")) {
                imContacts.add(createContactWithoutMerge(iwxContact));
            }
        }
        mergeInfo(imContacts);
        return imContacts;
    }

    public static ImUser createContact(IYWContact iwxContact) {
        ImUser imUser = createContactWithoutMerge(iwxContact);
        mergeInfo(imUser);
        return imUser;
    }

    public static ImUser createContact(Conversation iConversation) {
        ImUser imUser = createContactWithoutMerge(iConversation);
        mergeInfo(imUser);
        return imUser;
    }

    public static ImUser createContact(Message message) {
        // With a null conversation, the profile factory skips the conversation ext and can only
        // fall back to the message's sender_nick for the login id.
        return createContact(message, null);
    }

    /**
     * 提供根据message和conversation尽可能多地创建Contact/ContactProfile的方法
     */
    public static ImUser createContact(Message message, Conversation conversation) {
        ImUser imUser = createContactWithoutMerge(message, conversation);
        mergeInfo(imUser);
        return imUser;
    }

    /**
     * 提供根据id和aliId尽可能多地创建Contact/ContactProfile的方法
     */
    public static ImUser createContact(String id, String aliId) {
        ImUser imUser = createContactWithoutMerge(id, aliId);
        mergeInfo(imUser);
        return imUser;
    }

    /**
     * A contact of the account selfAliId, built from its login id and ali id like
     * createContact(id, aliId).
     */
    public static ImUser createContactById(String selfAliId, String loginId, String aliId) {
        return createContact(loginId, aliId);
    }

    public static ImUser createContactWithoutMerge(IYWContact iwxContact) {

        WxImContact imContact = new WxImContact();

        if (iwxContact != null) {
            imContact.setImUserProfile(WxImContactProfileFactory.createContactProfile(iwxContact));
            imContact.setId(iwxContact.getUserId());
            imContact.setAppKey(iwxContact.getAppKey());
            // Online status 0 maps to online and any other value to offline; contacts that are not
            // IWxContact keep the default.
            if (iwxContact instanceof IWxContact) {
                imContact.setOnline((((IWxContact) iwxContact).getOnlineStatus() == 0) ? true : false);
            }
            if (iwxContact instanceof Contact) {
                // The numeric group id of a Contact is stored in string form.
                imContact.setGroupId(String.valueOf(((Contact) iwxContact).getGroupId()));
            }
        }
        return imContact;
    }

    /**
     * 提供根据conversation尽可能多地创建Contact/ContactProfile的方法
     */
    public static ImUser createContactWithoutMerge(Conversation iConversation) {
        WxImContact imContact = new WxImContact();

        if (iConversation != null) {
            // The contact id mirrors the profile id, so it is null when the ext had no
            // targetLoginId; the ali id is copied from the profile.
            ImUserProfile profile = WxImContactProfileFactory.createContactProfile(iConversation);
            imContact.setImUserProfile(profile);
            imContact.setId(profile.getId());
            if(profile instanceof WxImContactProfile){
                imContact.setAliId(((WxImContactProfile) profile).getAliId());
            }
            imContact.setAppKey(SourcingBase.getInstance().getRuntimeContext().getMtopAppkey());
        }
        return imContact;
    }

    /**
     * 提供根据message和conversation尽可能多地创建Contact/ContactProfile的方法
     */
    public static ImUser createContactWithoutMerge(Message message, Conversation conversation) {
        WxImContact imContact = new WxImContact();

        if (message != null) {
            // The conversation may be null here; the profile factory then relies on the message
            // alone.
            ImUserProfile profile = WxImContactProfileFactory.createContactProfile(message, conversation);
            imContact.setImUserProfile(profile);
            imContact.setId(profile.getId());
            if(profile instanceof WxImContactProfile){
                imContact.setAliId(((WxImContactProfile) profile).getAliId());
            }
            imContact.setAppKey(SourcingBase.getInstance().getRuntimeContext().getMtopAppkey());
        }
        return imContact;
    }

    /**
     * 提供根据id和aliId尽可能多地创建Contact/ContactProfile的方法
     */
    private static ImUser createContactWithoutMerge(String id, String aliId) {
        WxImContact imContact = new WxImContact();

        // A null id yields a contact with no profile, id, ali id or app key. An empty id still
        // builds a profile, but that profile leaves its id unset.
        if (id != null) {
            imContact.setImUserProfile(WxImContactProfileFactory.createContactProfile(id, aliId));
            imContact.setId(id);
            imContact.setAliId(aliId);
            imContact.setAppKey(SourcingBase.getInstance().getRuntimeContext().getMtopAppkey());
        }
        return imContact;
    }

    public static ImUser createContact(String id, String avatar, String fullName) {
        // Sets only avatar, full name and id, with no app key and no mergeInfo step.
        WxImContactProfile profile = new WxImContactProfile().setAvatar(avatar).setFullName(fullName);
        return new WxImContact().setId(id).setImUserProfile(profile);
    }

    public static List<ImUser> createTribes(List<YWTribe> ywTribes) {
        List<ImUser> imTribes = new ArrayList<ImUser>();

        if (ywTribes == null) {
            return imTribes;
        }
        // Null tribes, and tribes whose conversion returns null, are left out.
        for (YWTribe tribe : ywTribes) {
            ImUser im = createTribe(tribe);
            if(im!=null)
                imTribes.add(im);
        }
        return imTribes;
    }

    public static ImUser createTribe(YWTribe ywTribe) {
        if (ywTribe == null) {
            return null;
        }

        WxImTribe im = new WxImTribe();
        ImUserProfile imUserProfile = WxImContactProfileFactory.createTribeProfile(ywTribe);
        if (imUserProfile == null) {
            return null;
        }
        im.setImUserProfile(imUserProfile);

        im.setId(String.valueOf(ywTribe.getTribeId()));
        im.setMessageReceiveType(ywTribe.getMsgRecType());
        return im;
    }

    public static ImUser createTribe(String id, String avatar, String fullName) {
        return null;
    }

    public static List<ImGroup> createGroups(List<IGroup> openIMGroups) {
        List<ImGroup> openIMGroupList = new ArrayList<ImGroup>();
        WxImGroup openIMGroup;
        for (IGroup wxGroup : openIMGroups) {
            // The cast holds because createGroup always builds a WxImGroup.
            openIMGroup = (WxImGroup) createGroup(wxGroup);
            openIMGroupList.add(openIMGroup);
        }
        return openIMGroupList;
    }

    public static ImGroup createGroup(IGroup ywGroup) {
        WxImGroup openIMGroup = new WxImGroup();
        openIMGroup.setId(String.valueOf(ywGroup.getId()))
                .setName(ywGroup.getName())
                .setParentId(String.valueOf(ywGroup.getParentId()));
        // Group members go through createWxContacts, so they are filtered and supplemented like
        // any other contact list.
        openIMGroup.setContacts(WxImUserFactory.createWxContacts(ywGroup.getContacts()));

        return openIMGroup;
    }

    public static ImUser createYWProfileInfo(YWProfileInfo profileInfo) {
        WxImContact contacts = new WxImContact();
        contacts.setId(profileInfo.userId);
        contacts.setAppKey(profileInfo.appkey);

        WxImContactProfile im = new WxImContactProfile();
        im.setAvatar(profileInfo.icon).
                setEmail(profileInfo.email).
                setMobile(profileInfo.mobile);

        // An empty nick falls back to the user id, so the full name is the user id whenever no
        // nick is given.
        if (!TextUtils.isEmpty(profileInfo.nick)) {
            im.setFullName(profileInfo.nick);
        } else {
            im.setFullName(profileInfo.userId);
        }
        contacts.setImUserProfile(im);

        return contacts;
    }

    public static List<ImUser> createYWProfileInfos(List<YWProfileInfo> profileInfos) {
        List<ImUser> contactsList = new ArrayList<ImUser>();

        if (profileInfos != null) {
            for (YWProfileInfo profileInfo : profileInfos) {
                contactsList.add(createYWProfileInfo(profileInfo));
            }
        }
        return contactsList;
    }

    /**
     * 补充ImUser的信息
     *
     * @param imUsers imUser列表
     */
    static void mergeInfo(List<ImUser> imUsers) {
        // Null or empty lists skip the provider lookup, and when no ContactSupplementService is
        // present the users stay as they were built.
        if (imUsers == null || imUsers.isEmpty()) {
            return;
        }
        ContactSupplementService profile = ImProvider.getInstance().getContactProfile();
        if (profile != null) {
            profile.process(imUsers);
        }
    }

    /**
     * Single-user form of mergeInfo: a null user is ignored, and otherwise the service handles
     * this one user.
     */
    private static void mergeInfo(ImUser imUser) {
        if (imUser == null) {
            return;
        }
        ContactSupplementService profile = ImProvider.getInstance().getContactProfile();
        if (profile != null) {
            profile.process(imUser);
        }
    }

}
