// Stand-in for the outside library com.valbevia.abtest.beans (not served by a registry): only the members the program calls, written from its callers.
package com.valbevia.abtest.beans;

public class ExpGroupInfo {
    public Object expId;
    public Object group;
    public Object groupName;
    public Object releaseId;
    public Object segmentId;
    public Object testKey;
}
