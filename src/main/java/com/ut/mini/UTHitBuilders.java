/*
 * Builds the string maps that UTTracker.send takes. The base builder keeps one map, with standard
 * fields under the string form of their LogField and free properties under their own keys, so a
 * property whose key equals a field's name overwrites that field, and the reverse. The custom and
 * control builders preset the event id and their name fields in their constructors. build returns
 * a copy, so later builder changes don't reach a map already built.
 */
package com.ut.mini;

import com.alibaba.analytics.core.model.LogField;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of the field maps that UTTracker.send takes: the standard fields under their LogField
 * names, and the properties beside them.
 */
public class UTHitBuilders {

    public static class UTHitBuilder {

        protected final Map<String, String> mHitMap = new HashMap<>();

        public UTHitBuilder setProperty(String key, String value) {
            // Null keys are ignored, while null values are stored as they are.
            if (key != null) {
                mHitMap.put(key, value);
            }
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                for (Map.Entry<String, String> entry : properties.entrySet()) {
                    setProperty(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        protected void setField(LogField field, String value) {
            // A null field value removes the field instead of storing null, so a control hit built
            // when no page has appeared carries no page field.
            if (value == null) {
                mHitMap.remove(field.toString());
            } else {
                mHitMap.put(field.toString(), value);
            }
        }

        public Map<String, String> build() {
            return new HashMap<>(mHitMap);
        }
    }

    /** A custom event (event id 19999) named by its label. */
    public static class UTCustomHitBuilder extends UTHitBuilder {

        public UTCustomHitBuilder(String eventLabel) {
            setField(LogField.EVENTID, "19999");
            setField(LogField.ARG1, eventLabel);
        }

        public UTCustomHitBuilder setEventPage(String pageName) {
            setField(LogField.PAGE, pageName);
            return this;
        }

        public UTCustomHitBuilder setDurationOnEvent(long duration) {
            setField(LogField.ARG3, String.valueOf(duration));
            return this;
        }
    }

    /** A click (event id 2101) on a control of a page. */
    public static class UTControlHitBuilder extends UTHitBuilder {

        public UTControlHitBuilder(String controlName) {
            // The page name is read from UTPageHitHelper at construction time, which is the page
            // that appeared last.
            this(UTPageHitHelper.getInstance().getCurrentPageName(), controlName);
        }

        public UTControlHitBuilder(String pageName, String controlName) {
            setField(LogField.EVENTID, "2101");
            setField(LogField.PAGE, pageName);
            setField(LogField.ARG1, controlName);
        }
    }
}
