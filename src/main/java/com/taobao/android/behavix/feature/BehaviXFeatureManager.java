/*
 * A single shared, synchronized store of computed features kept in arrival order and capped at
 * MAX_FEATURES. getFeatures copies out the matches, so callers can iterate without holding the
 * lock.
 */
package com.taobao.android.behavix.feature;

import java.util.ArrayList;
import java.util.List;

/** Keeps the latest computed features, a bounded number of them, newest last. */
public class BehaviXFeatureManager {
    private static final int MAX_FEATURES = 100;
    private static final BehaviXFeatureManager INSTANCE = new BehaviXFeatureManager();

    private final List<BehaviXFeature> mFeatures = new ArrayList<>();

    public static BehaviXFeatureManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addFeature(BehaviXFeature feature) {
        if (feature == null) {
            return;
        }
        mFeatures.add(feature);
        // For example, when the store already holds 100 features, adding another removes index 0,
        // the oldest one.
        while (mFeatures.size() > MAX_FEATURES) {
            mFeatures.remove(0);
        }
    }

    /** The kept features of the given name, oldest first. */
    public synchronized List<BehaviXFeature> getFeatures(String featureName) {
        List<BehaviXFeature> result = new ArrayList<>();
        for (BehaviXFeature feature : mFeatures) {
            // A null name matches every feature; a feature whose own name is null is returned only
            // then.
            if (featureName == null || featureName.equals(feature.featureName)) {
                result.add(feature);
            }
        }
        return result;
    }
}
