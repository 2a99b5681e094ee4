// Stand-in for the outside library com.valbevia.abtest.beans (not served by a registry): only the members the program calls, written from its callers.
package com.valbevia.abtest.beans;

public class ExpSegment {
    public Object filterConditions;
    public Object groups;
    public Object id;
}
