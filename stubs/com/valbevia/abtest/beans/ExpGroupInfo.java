// Stand-in for the A/B test SDK's data classes (com.valbevia.abtest.beans, not served by a registry): only the members the program uses, typed from its callers.
package com.valbevia.abtest.beans;

import com.alibaba.fastjson.JSONObject;

/** The group an experiment query hit, with the ids of its experiment, release and segment. */
public class ExpGroupInfo {
    public Object expId;
    public JSONObject group;
    public String groupName;
    public Object releaseId;
    public Object segmentId;
    public String testKey;
}
