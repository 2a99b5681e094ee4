package com.alibaba.hermes.im.conversationlist.presenter;

import android.alibaba.member.base.MemberInterface;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import com.alibaba.hermes.im.conversationlist.model.CLTagConstants;
import com.alibaba.im.common.ImEngine;
import com.alibaba.newcontact.NewContactManager;
import com.alibaba.newcontact.db.dao.NContact;
import com.alibaba.newcontact.db.dao.NTagRelation;
import com.alibaba.newcontact.event.ContactsUpdateManager;
import com.alibaba.openatm.util.ImLog;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Knows which contacts of the signed-in buyer are archived (carry the archive tag), so that their
 * conversations stay out of the conversation list, the unread count and message notifications.
 * The set is read from the local contact database on setUp and follows tag changes until unSetup.
 */
public class ConversationListArchivePresenter {

    private static final String TAG = "ConversationListArchivePresenter";

    private static final ConversationListArchivePresenter sInstance = new ConversationListArchivePresenter();

    private final Set<String> mArchivedIds = new CopyOnWriteArraySet<>();

    private volatile String mSelfAliId;

    private NewContactManager.ContactsUpdateListener mContactsUpdateListener;

    private ConversationListArchivePresenter() {
    }

    public static ConversationListArchivePresenter getInstance() {
        return sInstance;
    }

    public synchronized void setUp(String sourceTag) {
        String selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        if (TextUtils.isEmpty(selfAliId)) {
            return;
        }
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "setUp. from=" + sourceTag);
        }
        removeListener();
        mSelfAliId = selfAliId;
        mArchivedIds.clear();
        addListener(selfAliId);
        Async.on(() -> {
            List<NTagRelation> relations = NewContactManager.getInstance(selfAliId).getTagRelationList();
            if (relations != null) {
                for (NTagRelation relation : relations) {
                    apply(relation, relation == null ? null : relation.getAliId());
                }
            }
            return null;
        }).success(v -> {
            if (!mArchivedIds.isEmpty()) {
                ImEngine.withAliId(selfAliId).getImConversationService().notifyUnreadChange();
            }
        }).fireDbAsync();
    }

    public synchronized void unSetup() {
        removeListener();
        mArchivedIds.clear();
        mSelfAliId = null;
    }

    public boolean needFilterConvUnreadCount(String targetId) {
        return isArchived(targetId);
    }

    public boolean needFilterConversationListDisplay(String targetId) {
        return isArchived(targetId);
    }

    public boolean needFilterMsgNotification(String targetId) {
        return isArchived(targetId);
    }

    private boolean isArchived(String targetId) {
        return !TextUtils.isEmpty(targetId) && mArchivedIds.contains(targetId);
    }

    private void apply(NTagRelation relation, String id) {
        if (relation == null || TextUtils.isEmpty(id)
                || !CLTagConstants.TagTypeBuyerArchive.equals(relation.getTagType())) {
            return;
        }
        if (Boolean.TRUE.equals(relation.getIsDelete())) {
            mArchivedIds.remove(id);
        } else {
            mArchivedIds.add(id);
        }
    }

    private void addListener(String selfAliId) {
        mContactsUpdateListener = new NewContactManager.ContactsUpdateListener() {
            @Override
            public void onContactsUpdated(Map<String, NContact> list) {
            }

            @Override
            public void onTagRelationChange(Map<String, NContact> list) {
                if (list == null) {
                    return;
                }
                boolean changed = false;
                for (Map.Entry<String, NContact> entry : list.entrySet()) {
                    NContact contact = entry.getValue();
                    List<NTagRelation> tags = contact == null ? null : contact.getTags();
                    if (tags == null) {
                        continue;
                    }
                    for (NTagRelation relation : tags) {
                        if (relation != null && CLTagConstants.TagTypeBuyerArchive.equals(relation.getTagType())) {
                            apply(relation, entry.getKey());
                            changed = true;
                        }
                    }
                }
                if (changed) {
                    ImEngine.withAliId(selfAliId).getImConversationService().notifyUnreadChange();
                }
            }
        };
        ContactsUpdateManager.getInstance(selfAliId).addContactsUpdateListener(mContactsUpdateListener);
    }

    private void removeListener() {
        if (mContactsUpdateListener != null && mSelfAliId != null) {
            ContactsUpdateManager.getInstance(mSelfAliId).removeContactsUpdateListener(mContactsUpdateListener);
        }
        mContactsUpdateListener = null;
    }
}
