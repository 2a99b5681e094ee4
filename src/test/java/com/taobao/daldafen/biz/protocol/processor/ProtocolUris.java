package com.taobao.daldafen.biz.protocol.processor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.protocol.model.repository.ProtocolRepository;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;

import org.json.JSONArray;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

/**
 * Runs a protocol the way the program does: the protocol is stored as the server hands it, then its
 * tbsellerplatform uri goes through UniformUriExecutor with a bound ProtocolObserver.
 */
public final class ProtocolUris {

    public static final String FROM = "qn.test.0.0";

    /** What the caller's result listener received. */
    public static final class Reply {
        public volatile boolean received;
        public volatile boolean handled;
        public volatile String result;
    }

    private ProtocolUris() {
    }

    private static final java.util.Set<String> STORED = new java.util.HashSet<>();

    /**
     * Gives the protocol store the database key that the security stand-in answers none of; afterwards
     * drops the protocols the test stored from the repository's cache and puts the old key back.
     */
    public static TestRule protocols() {
        return new ExternalResource() {
            private Object saved;

            @Override
            protected void before() throws Throwable {
                saved = DBPwdUtilKey.set("p1-key");
            }

            @Override
            protected void after() {
                try {
                    java.lang.reflect.Field field = ProtocolRepository.class.getDeclaredField("backup");
                    field.setAccessible(true);
                    java.util.Map<?, ?> cache = (java.util.Map<?, ?>) field.get(ProtocolRepository.getInstance());
                    synchronized (ProtocolRepository.getInstance()) {
                        cache.keySet().removeAll(STORED);
                    }
                    for (String eventName : STORED) {
                        com.alibaba.icbu.alisupplier.db.DBManager.getDBProvider().delete(
                                com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol.class, "PROTOCOL_ID=?",
                                new String[]{String.valueOf(idOf(eventName))});
                    }
                    STORED.clear();
                    DBPwdUtilKey.set(saved);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        };
    }

    /** Stores the protocol as a server answer carries it (parameters: a JSON array, "[]" for none). */
    public static void store(String eventName, String type, String parameters) throws Exception {
        store(eventName, eventName, type, parameters, null);
    }

    /** Stores the protocol with its code (a plugin's appkey, a category) and url (comProtUrl, may be null). */
    public static void store(String eventName, String code, String type, String parameters, String url) throws Exception {
        JSONObject json = new JSONObject();
        json.put("code", code);
        if (url != null) {
            json.put("comProtUrl", url);
        }
        json.put("eventName", eventName);
        json.put("type", type);
        json.put("parameters", new JSONArray(parameters));
        store(json);
    }

    /** Stores the protocol as the server's json gives it (its id is given here). */
    public static void store(JSONObject json) throws Exception {
        String eventName = json.getString("eventName");
        json.put("id", idOf(eventName));
        ProtocolRepository.getInstance().updateProtocol(json, 0);
        STORED.add(eventName);
    }

    private static long idOf(String eventName) {
        return 700000L + Math.abs(eventName.hashCode() % 100000);
    }

    /** Stores a module protocol without declared parameters and runs it. */
    public static Reply run(String api, String biz, Activity caller, long userId) throws Exception {
        store(api, "module", "[]");
        return execute(api, biz, caller, userId);
    }

    /** Runs the already stored protocol from the caller (which may be null) for a result. */
    public static Reply execute(String api, String biz, Activity caller, long userId) throws Exception {
        return execute(api, biz, caller, userId, UniformCallerOrigin.QN);
    }

    /** Runs the already stored protocol for a result from a caller of the given origin. */
    public static Reply execute(String api, String biz, Activity caller, long userId, UniformCallerOrigin origin) throws Exception {
        // the bundles register their processors on the lazy init that a lookup miss dispatches
        CoreApiImpl.getInstance().getBundleMngrImpl().dispatchLazyInit(1, null);
        ShadowLog.clear();
        dropEarlierStarts();
        ProtocolObserver observer = new ProtocolObserver();
        observer.register(caller != null ? caller : org.robolectric.RuntimeEnvironment.getApplication());
        UniformUriExecutor executor = UniformUriExecutor.create();
        executor.bind(observer);
        final Reply reply = new Reply();
        executor.execute(UniformUri.buildProtocolUri(api, biz, FROM), caller, origin, userId,
                (handled, code, result, extra) -> {
                    reply.handled = handled;
                    reply.result = result;
                    reply.received = true;
                });
        return reply;
    }

    /** The page a stored protocol embeds, asked for as the program's tabs ask for it. */
    public static com.alibaba.icbu.alisupplier.protocol.ProtocolEmbedFragment fragment(String api, String biz, long userId) {
        CoreApiImpl.getInstance().getBundleMngrImpl().dispatchLazyInit(1, null);
        return UniformUriExecutor.create().getProtocolEmbedFragment(UniformUri.buildProtocolUri(api, biz, FROM),
                UniformCallerOrigin.QN, null, userId);
    }

    /** Reads away the pages that earlier tests started through AppContext's context and left unread. */
    public static void dropEarlierStarts() {
        while (AppContextStarts.nextActivity() != null) {
            continue;
        }
    }

    /** Runs the main looper until the condition holds (the executor works on a background thread). */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    /** Waits for the reply of the caller's listener. */
    public static Reply awaitReply(Reply reply) throws InterruptedException {
        await(() -> reply.received);
        return reply;
    }

    /**
     * Waits for the reason of a failed processor, which the executor logs before it toasts it (the toast
     * itself is made on the executor's worker thread, which has no looper).
     */
    public static String awaitFailure(String reason) throws InterruptedException {
        await(() -> ShadowLog.getLogsForTag("ProtocolUriExecutor").stream().anyMatch(l -> l.msg.contains(reason)));
        return ShadowLog.getLogsForTag("ProtocolUriExecutor").stream().anyMatch(l -> l.msg.contains(reason)) ? reason : null;
    }

    /** The next activity started through AppContext's context of the given class, waiting for it. */
    public static Intent awaitStarted(Class<?> page) throws InterruptedException {
        return awaitStarted(sent -> sent.getComponent() != null && page.getName().equals(sent.getComponent().getClassName()));
    }

    /** The next activity started through AppContext's context for the page path (UIPageRouter), waiting for it. */
    public static Intent awaitStartedPage(String path) throws InterruptedException {
        return awaitStarted(sent -> sent.getData() != null && ("/" + path).equals(sent.getData().getPath()));
    }

    /** The next activity started through AppContext's context that matches, waiting for it. */
    public static Intent awaitStarted(java.util.function.Predicate<Intent> wanted) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent sent = AppContextStarts.nextActivity(); sent != null; sent = AppContextStarts.nextActivity()) {
                if (wanted.test(sent)) {
                    found[0] = sent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The next activity the caller started (for a result or not) of the given class, waiting for it. */
    public static Intent awaitStartedBy(Activity caller, Class<?> page) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent sent = Shadows.shadowOf(caller).getNextStartedActivity(); sent != null;
                    sent = Shadows.shadowOf(caller).getNextStartedActivity()) {
                if (sent.getComponent() != null && page.getName().equals(sent.getComponent().getClassName())) {
                    found[0] = sent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
