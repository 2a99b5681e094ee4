// Stand-in for the A/B test SDK's data classes (com.valbevia.abtest.beans, not served by a registry): only the members the program uses, typed from its callers.
package com.valbevia.abtest.beans;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** A segment of an experiment: the filters a device must pass, and the groups with their ratio ranges. */
public class ExpSegment {
    public List<ExpFilter> filterConditions;
    public List<JSONObject> groups;
    public Object id;
}
