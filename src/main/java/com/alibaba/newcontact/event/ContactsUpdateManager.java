/*
 * Keeps one listener registry per account id and passes contact-change events to the listeners
 * registered on it. getInstance resolves the id and creates the registry on first use. Callers
 * register ContactsUpdateListener objects. Each notify method hands the same map of changed
 * contacts to every registered listener through one callback kind: profile, blacklist, friend
 * relation or tag relation.
 */
package com.alibaba.newcontact.event;

import android.alibaba.member.base.MemberInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.newcontact.NewContactManager;
import com.alibaba.newcontact.db.dao.NContact;
import com.alibaba.openatm.util.ImLog;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class ContactsUpdateManager {

	private static final String TAG = "NewContactManager";

	//缓存 key = userId
	private static final Map<String, ContactsUpdateManager> sInstanceMap=new ConcurrentHashMap<>();

	@NonNull
	public static ContactsUpdateManager getInstance(String userId) {
		ContactsUpdateManager notifyMsg = null;
		// An empty or null id means the current account, so getInstance("") and
		// getInstance(currentAlid) return the same registry. If no account id is available either,
		// the key becomes the empty string.
		String ownId = TextUtils.isEmpty(userId) ? MemberInterface.getInstance().getCurrentAccountAlid() : userId;
		if (ownId == null) ownId = "";
		notifyMsg = sInstanceMap.get(ownId);
		if (notifyMsg == null) {
			synchronized (ContactsUpdateManager.class) {
				// The map is read again under the class lock so that two threads missing the map
				// at once still create only one registry per key.
				notifyMsg = sInstanceMap.get(ownId);
				if (notifyMsg == null) {
					notifyMsg = new ContactsUpdateManager(ownId);
					sInstanceMap.put(ownId, notifyMsg);
				}
			}
		}
		return notifyMsg;
	}

	private final String mSelfAliId;

	//更新动作监听
	private final Set<NewContactManager.ContactsUpdateListener> mUpdateListeners = new CopyOnWriteArraySet<NewContactManager.ContactsUpdateListener>();

	private ContactsUpdateManager(String selfAliId) {
		this.mSelfAliId = selfAliId;
	}

	/**
	 * 注册联系人资料变更通知接口
	 */
	public void addContactsUpdateListener(NewContactManager. ContactsUpdateListener listener) {
		if(listener != null) {
			mUpdateListeners.add(listener);
			if (ImLog.debug()) {
				ImLog.eUser(TAG, "addContactUpdateListener Listener=" + listener.getClass().getSimpleName());
			}
		}
	}

	/**
	 * 移除联系人资料变更通知接口
	 */
	public void removeContactsUpdateListener(NewContactManager. ContactsUpdateListener listener) {
		if(listener != null) {
			mUpdateListeners.remove(listener);
			if (ImLog.debug()) {
				ImLog.eUser(TAG, "removeContactUpdateListener Listener=" + listener.getClass().getSimpleName());
			}
		}
	}

	/**
	 * 基本联系人资料更新通知
	 */
	public void notifyListener(Map<String, NContact> contacts) {
		for (NewContactManager. ContactsUpdateListener listener : mUpdateListeners) {
			if (ImLog.debug()) {
				ImLog.eUser(TAG, "onContactsUpdated Listener=" + listener.getClass().getSimpleName());
			}
			// Runs on the caller's thread. An exception thrown by a listener ends the loop and
			// skips the remaining listeners.
			listener.onContactsUpdated(contacts);
		}
	}

	/**
	 * 黑名单变化
	 */
	public void notifyBlackListener(Map<String, NContact> contacts) {
		for (NewContactManager. ContactsUpdateListener listener : mUpdateListeners) {
			if (ImLog.debug()) {
				ImLog.eUser(TAG, "onBlackStateChange Listener=" + listener.getClass().getSimpleName());
			}
			listener.onBlackStateChange(contacts);
		}
	}

	/**
	 * 好友、关注关系变化
	 */
	public void notifyFriendsRelationListener(Map<String, NContact> contacts) {
		for (NewContactManager.ContactsUpdateListener listener : mUpdateListeners) {
			if (ImLog.debug()) {
				ImLog.eUser(TAG, "onFriendsStateChange Listener=" + listener.getClass().getSimpleName());
			}
			listener.onFriendsStateChange(contacts);
		}
	}

	/**
	 * 标签关系变化
	 */
	public void notifyTagRelationListener(Map<String, NContact> contacts){
		for (NewContactManager.ContactsUpdateListener listener : mUpdateListeners) {
			if (ImLog.debug()) {
				ImLog.eUser(TAG, "onTagRelationChange Listener=" + listener.getClass().getSimpleName());
			}
			listener.onTagRelationChange(contacts);
		}
	}

	@NonNull
	public Set<NewContactManager.ContactsUpdateListener> getUpdateListeners() {
		// Returns the live set, so changes made through it alter who receives notifications.
		return mUpdateListeners;
	}
}
