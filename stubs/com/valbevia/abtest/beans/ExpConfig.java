// Stand-in for the A/B test SDK's data classes (com.valbevia.abtest.beans, not served by a registry): only the members the program uses, typed from its callers.
package com.valbevia.abtest.beans;

import java.util.ArrayList;
import java.util.List;

/** The configuration of one experiment: its ids, how samples are keyed, and its segments in order. */
public class ExpConfig {
    public Object hashId;
    public Object id;
    public Object releaseId;
    public String sampleType;
    public List<ExpSegment> segments;

    public List<ExpSegment> getSegments() {
        return segments != null ? segments : new ArrayList<>();
    }

    public boolean isEmpty() {
        return segments == null || segments.isEmpty();
    }
}
