// Stand-in for the outside library com.alibaba.support.onetouch.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.support.onetouch.model;

public class ForwardInfo implements java.io.Serializable {
}
