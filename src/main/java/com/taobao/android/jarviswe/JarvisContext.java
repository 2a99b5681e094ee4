package com.taobao.android.jarviswe;

/** Which server environment the engine talks to; the system property "jarvis.env" chooses it. */
final class JarvisContext {
    enum Env {
        ONLINE, PRE, DAILY
    }

    private JarvisContext() {
    }

    static Env getCurrentEnv() {
        String env = System.getProperty("jarvis.env", "online");
        if ("daily".equalsIgnoreCase(env)) {
            return Env.DAILY;
        }
        if ("pre".equalsIgnoreCase(env)) {
            return Env.PRE;
        }
        return Env.ONLINE;
    }
}
