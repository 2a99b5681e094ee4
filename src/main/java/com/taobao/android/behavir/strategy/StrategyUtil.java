/*
 * Helper that checks a config item's features against the solution state.
 */
package com.taobao.android.behavir.strategy;

import com.taobao.android.behavir.solution.UppSolutionState;
import com.taobao.android.behavir.util.UppUtils;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentItem;

class StrategyUtil {

    /**
     * Extracts the item's feature array and passes it to UppUtils.checkFeatures.
     */
    public static boolean checkItemFeatures(UppSolutionState solutionState, PlanConfigContentItem item) {
        return UppUtils.checkFeatures(solutionState, UppUtils.getFeatureArray(item));
    }

    public StrategyUtil() {}
}
