/*
 * Keeps pending protocol requests in a shared singleton map keyed by a random int code, for calls
 * that finish later with an Android result Intent. saveRequest stores a request and hands back its
 * code, and handleResult takes that same code, removes the entry and passes the result to the
 * request's handler. Entries stay until removeRequest or handleResult takes them out.
 */
package com.alibaba.icbu.alisupplier.protocol;

import android.content.Intent;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.top.android.comm.Event;

import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class ProtocolRequestStore {

    private ConcurrentHashMap<Integer, ProtocolRequest> store = new ConcurrentHashMap<>();

    private ProtocolRequestStore() {
    }

    static class Holder {
        /**
         * Built when Holder is first touched, which is the first getInstance call; class
         * initialization makes this happen once across threads.
         */
        static ProtocolRequestStore inst = new ProtocolRequestStore();
    }

    public static ProtocolRequestStore getInstance() {
        return Holder.inst;
    }

    public Integer saveRequest(ProtocolRequest request) {
        Random random = new Random();
        // Codes fall in 1000..60000. nextInt gives 0..59999, and 59001..59999 wrap to 0..998, so
        // 59500 becomes 499 + 1000 = 1499. A code already held is skipped and another one drawn.
        int code;
        do {
            code = random.nextInt(60000) % 59001 + 1000;
        } while (store.putIfAbsent(code, request) != null);
        return code;
    }

    public ProtocolRequest removeRequest(Integer requestCode) {
        return store.remove(requestCode);
    }

    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        // The entry is removed before the handler check, so a code is used up even when it has no
        // handler and false comes back.
        ProtocolRequest r = removeRequest(requestCode);
        if (r != null && r.resultHandler != null) {
            try {
                r.resultHandler.handle(r, requestCode, resultCode, data);
            } catch (Throwable throwable) {
                LogUtil.e(ProtocolRequestStore.sTAG, throwable.getMessage(), throwable);
            }
            return true;
        } else {
            return false;
        }
    }

    public static class ProtocolRequest {
        public ResultHandler resultHandler;
        public Event event;
    }

    public interface ResultHandler {
        void handle(ProtocolRequest protocolRequest, int requestCode, int retCode, Intent data);
    }

    static final String sTAG = "ProtocolRequestStore";
}
