/*
 * Stand-in for the network channel SDK (anet): the app key and environment a session center
 * works for. Built with Config.Builder: c() sets the app key, e() the environment, a() builds.
 */
package anet.channel;

import anet.channel.entity.ENV;

public class Config {
    public static final Config DEFAULT_CONFIG = new Config("default", null, ENV.ONLINE);

    private final String tag;
    private final String appkey;
    private ENV env;

    private Config(String tag, String appkey, ENV env) {
        this.tag = tag;
        this.appkey = appkey;
        this.env = env;
    }

    public String getTag() {
        return tag;
    }

    public String getAppkey() {
        return appkey;
    }

    public ENV getEnv() {
        return env;
    }

    public static class Builder {
        private String appkey;
        private ENV env = ENV.ONLINE;

        public Builder c(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public Builder e(ENV env) {
            if (env != null) {
                this.env = env;
            }
            return this;
        }

        public Config a() {
            return new Config(appkey + "$" + env, appkey, env);
        }
    }
}
