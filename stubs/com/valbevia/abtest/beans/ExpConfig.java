// Stand-in for the outside library com.valbevia.abtest.beans (not served by a registry): only the members the program calls, written from its callers.
package com.valbevia.abtest.beans;

public class ExpConfig {
    public Object hashId;
    public Object id;
    public Object releaseId;
    public Object sampleType;

    public void getSegments() {}
    public void isEmpty() {}
}
