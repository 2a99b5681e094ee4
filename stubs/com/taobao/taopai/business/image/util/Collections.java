/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.util): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.util;

import com.taobao.taopai.business.image.edit.view.feature.impl.GraffitiFeature.Segment;
import java.util.List;

public class Collections {
    public static boolean isEmpty(List<Segment> p0) {
        return false;
    }
}
