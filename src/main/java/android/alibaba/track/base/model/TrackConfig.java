/*
 * Carries tracking settings built through TrackConfigBuilder: a UTBaseContext, a params map, and a
 * values map holding the spm C and D parts. The built TrackConfig keeps a reference to its builder
 * and reads every field from it. Builder calls made after build() therefore still show through the
 * config, and getParams and getValues hand out the live maps.
 */
package android.alibaba.track.base.model;

import android.alibaba.track.base.UTBaseContext;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TrackConfig implements Serializable {
    public static final String SPM_C_KEY = "spmc";
    public static final String SPM_D_KEY = "spmd";
    private final TrackConfigBuilder mTrackConfigBuilder;

    private TrackConfig(TrackConfigBuilder trackConfigBuilder) {
        super();
        mTrackConfigBuilder = trackConfigBuilder;
    }

    public UTBaseContext getContext() {
        return  mTrackConfigBuilder.utBaseContext;
    }

    public Map<String, String> getParams() {
        return mTrackConfigBuilder.params;
    }

    public String getSpmC() {
        return mTrackConfigBuilder.values.get(SPM_C_KEY);
    }

    public String getSpmD() {
        return mTrackConfigBuilder.values.get(SPM_D_KEY);
    }

    /**
     * Returns null for any key never put; buildSpmC and buildSpmD are the builder's writers of
     * this map.
     */
    public String getValue(String key) {
        return mTrackConfigBuilder.values.get(key);
    }

    public Map<String, String> getValues() {
        return mTrackConfigBuilder.values;
    }

    public static class TrackConfigBuilder implements Serializable {
        protected UTBaseContext utBaseContext;
        protected Map<String, String> values;
        protected Map<String, String> params;

        /**
         * Both maps start empty rather than null, so the config's map getters never return null;
         * utBaseContext stays null until builderContext is called.
         */
        public TrackConfigBuilder() {
            super();
            values = new HashMap<>();
            params = new HashMap<>();
        }

        public TrackConfig build() {
            return new TrackConfig(this);
        }

        public TrackConfigBuilder builderContext(UTBaseContext context) {
            utBaseContext = context;
            return this;
        }

        /**
         * Merges into the existing params, so repeated calls accumulate and later keys overwrite
         * earlier ones; a null map is ignored.
         */
        public TrackConfigBuilder buildParams(Map<String, String> map) {
            if (map != null) {
                params.putAll(map);
            }
            return this;
        }

        /**
         * Null or empty input leaves any earlier value in place. Dots become underscores, e.g.
         * "a.b.c" is stored as "a_b_c".
         */
        public TrackConfigBuilder buildSpmC(String spm) {
            if (!TextUtils.isEmpty(spm)) {
                if (spm.contains(".")) {
                    spm = spm.replace(".", "_");
                }
                values.put(SPM_C_KEY, spm);
            }
            return this;
        }

        /**
         * Same rule as buildSpmC, but the value is stored under SPM_D_KEY.
         */
        public TrackConfigBuilder buildSpmD(String spm) {
            if (!TextUtils.isEmpty(spm)) {
                if (spm.contains(".")) {
                    spm = spm.replace(".", "_");
                }
                values.put(SPM_D_KEY, spm);
            }
            return this;
        }
    }
}
