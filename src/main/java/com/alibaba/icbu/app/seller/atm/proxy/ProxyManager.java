package com.alibaba.icbu.app.seller.atm.proxy;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImUser;
import android.os.Message;
import android.util.Log;

import com.alibaba.icbu.app.seller.atm.data.ChatMessageData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the profile requests of the seller IM screens against the IM contact service. Each request
 * gets an id; a cancelled request sends no answer.
 */
public final class ProxyManager {
	private static final String TAG = "ProxyManager";
	private static final ProxyManager INSTANCE = new ProxyManager();

	private final AtomicInteger nextId = new AtomicInteger(1);
	private final Map<Integer, ProfileRequest> pending = new ConcurrentHashMap<Integer, ProfileRequest>();

	private ProxyManager() {
	}

	public static ProxyManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Starts the request and returns its id; its message comes back with the request as obj.
	 */
	public int submit(final ProfileRequest request) {
		final int id = nextId.getAndIncrement();
		pending.put(id, request);
		try {
			ImEngine.with().getImContactService().fetchImUser(request.getAccountId(), new ImCallback<List<ImUser>>() {
				@Override
				public void onSuccess(List<ImUser> users) {
					if (users != null && !users.isEmpty() && users.get(0) != null) {
						request.setResult(new ChatMessageData(users.get(0)));
					}
					answer(id);
				}

				@Override
				public void onError(Throwable error, String description) {
					Log.w(TAG, "profile of " + request.getAccountId() + " failed: " + description);
					answer(id);
				}
			});
		} catch (RuntimeException e) {
			Log.w(TAG, "profile of " + request.getAccountId() + " failed: " + e);
			answer(id);
		}
		return id;
	}

	public void cancel(int id) {
		pending.remove(id);
	}

	private void answer(int id) {
		ProfileRequest request = pending.remove(id);
		if (request == null) {
			return;
		}
		Message message = request.getCallback();
		if (message != null && message.getTarget() != null) {
			message.obj = request;
			message.sendToTarget();
		}
	}
}
