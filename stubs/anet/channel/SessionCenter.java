/*
 * Stand-in for the network channel SDK (anet): hands out sessions by host. It fails when the
 * device has no network; otherwise the session is a handle, since OkHttp keeps the connections.
 */
package anet.channel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import anet.channel.status.NetworkStatusHelper;
import anet.channel.thread.ThreadPoolExecutorFactory;
import anet.channel.util.HttpUrl;

public class SessionCenter {
    private static final Map<String, SessionCenter> CENTERS = new ConcurrentHashMap<>();

    private final Config config;
    private final Map<String, SessionInfo> sessionInfos = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    private SessionCenter(Config config) {
        this.config = config;
    }

    public static SessionCenter getInstance() {
        return getInstance(Config.DEFAULT_CONFIG);
    }

    public static SessionCenter getInstance(Config config) {
        Config c = config == null ? Config.DEFAULT_CONFIG : config;
        SessionCenter center = CENTERS.get(c.getTag());
        if (center == null) {
            synchronized (SessionCenter.class) {
                center = CENTERS.get(c.getTag());
                if (center == null) {
                    center = new SessionCenter(c);
                    CENTERS.put(c.getTag(), center);
                }
            }
        }
        return center;
    }

    public void registerSessionInfo(SessionInfo info) {
        if (info != null && info.host != null) {
            sessionInfos.put(info.host, info);
        }
    }

    private Session session(String host, int type) throws NoNetworkException {
        if (host == null) {
            return null;
        }
        if (!NetworkStatusHelper.q()) {
            throw new NoNetworkException("no network for " + host);
        }
        Session session = sessions.get(host);
        if (session == null) {
            session = new Session(host, type);
            sessions.put(host, session);
        }
        return session;
    }

    /**
     * The standby sessions of the URL's host: sessions over a second network path (cellular while
     * on Wi-Fi). The stand-in opens no second path, so it holds none.
     */
    public StandbySessions getStandbySessionInstance(HttpUrl url) {
        return new StandbySessions(url);
    }

    public static class StandbySessions {
        private final HttpUrl url;

        StandbySessions(HttpUrl url) {
            this.url = url;
        }

        /** The standby session for the request of the given number; null when there is none. */
        public Session n(String seqNum) {
            return null;
        }
    }

    /** The session of the URL's host, or null when it can't be had. */
    public Session get(HttpUrl url, int type, long timeout) {
        try {
            return url == null ? null : session(url.host(), type);
        } catch (NoNetworkException e) {
            return null;
        }
    }

    public Session getThrowsException(String url, long timeout) throws Exception {
        HttpUrl httpUrl = HttpUrl.h(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("bad url " + url);
        }
        return session(httpUrl.host(), anet.channel.entity.SessionType.a);
    }

    public void asyncGet(final HttpUrl url, final int type, long timeout, final SessionGetCallback callback) {
        ThreadPoolExecutorFactory.g(new Runnable() {
            @Override
            public void run() {
                Session session = get(url, type, 0);
                if (callback == null) {
                    return;
                }
                if (session != null) {
                    callback.onSessionGetSuccess(session);
                } else {
                    callback.onSessionGetFail();
                }
            }
        });
    }

    /** HTTP/3 isn't available here, so nothing is made ahead. */
    public void h3ConnectPreCreate(String host) {
    }
}
