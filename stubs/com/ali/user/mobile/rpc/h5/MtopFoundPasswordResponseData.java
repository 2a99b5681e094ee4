// Stand-in for the outside library com.ali.user.mobile.rpc.h5 (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.rpc.h5;

public class MtopFoundPasswordResponseData {
    public Object message;
    public Object passwordFindUrl;
}
