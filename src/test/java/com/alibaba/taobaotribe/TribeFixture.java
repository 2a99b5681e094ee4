package com.alibaba.taobaotribe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.core.requestmanager.RequestManager;
import com.taobao.tao.amp.db.DatabaseManager;
import com.taobao.tao.amp.datasource.MessageAccountInGroupDataSource;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.wireless.amp.im.api.enu.GroupUserIdentity;
import com.taobao.wireless.amp.im.api.model.GroupUserInfo;
import com.taobao.wireless.amp.im.api.model.GroupInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** A signed-in seller with an AMP id, and a tribe of its AMP store, for the tribe screens' tests. */
public final class TribeFixture {
    public static final String NICK = "cnhhupana13seller";
    public static final long AMP_ID = 13001L;
    public static final String CCODE = "0_G_13001_1";

    private TribeFixture() {
    }

    /**
     * The user context as the IM kit hands it to the tribe screens; the user is signed in, so the
     * kit that the screens look up by the long user id knows the AMP id too.
     */
    public static UserContext user() {
        UserContext user = new UserContext(NICK, "enaliint");
        user.setUserIdForAmp(AMP_ID);
        YWAPI.getIMKitInstance(user.getLongUserId(), "enaliint", AMP_ID);
        return user;
    }

    /** The AMP manager the user's IM core hands out. */
    public static AmpManager amp() {
        return (AmpManager) user().getIMCore().getAmpSdkBridge().getAmpSdkMgrInstance();
    }

    /** Stores the tribe as the AMP SDK stores a group the server sent. */
    public static Group storeTribe(String name, String notice, String autoReply, Long... members) {
        return storeTribeOf(CCODE, name, notice, autoReply, members);
    }

    /** Stores another tribe of the user, of the ccode given. */
    public static Group storeTribeOf(String ccode, String name, String notice, String autoReply, Long... members) {
        GroupInfo info = new GroupInfo();
        info.setCcode(ccode);
        info.setId("13001001");
        info.setName(name);
        info.setDynamicName(name);
        info.setNotice(notice);
        info.setUserIdList(Arrays.asList(members));
        info.setGroupUserCount((long) members.length);
        Map<String, String> ext = new HashMap<>();
        if (autoReply != null) {
            ext.put("group_auto_reply", autoReply);
        }
        info.setExt(ext);
        return amp().getGroupService().syncGroupInfo(info, null);
    }

    /** Stores a member of the tribe as the AMP SDK stores one the server sent. */
    public static ContactInGroup storeMember(long userId, String name, GroupUserIdentity identity) {
        GroupUserInfo info = new GroupUserInfo();
        info.setCcode(CCODE);
        info.setUserId(userId);
        info.setNick(name);
        info.setGroupUserName(name);
        info.setIdentity(identity.code());
        return new MessageAccountInGroupDataSource().saveGroupUserInfo(info, String.valueOf(AMP_ID), null);
    }

    /**
     * Lets the AMP SDK's calls in progress end, running the main looper that their gateway answers
     * come to (one left open holds back the next call of its kind), then forgets the user's IM core
     * and closes the AMP store, so the next test starts without them.
     */
    public static void reset() {
        try {
            LocalGateway.await(RequestManager.identityRequestMap::isEmpty);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        YWAPI.removeLoginAccount(NICK);
        YWAPI.removeLoginAccount(new UserContext(NICK, "enaliint").getLongUserId());
        DatabaseManager.destory();
    }

    /** The text view under root that shows text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
