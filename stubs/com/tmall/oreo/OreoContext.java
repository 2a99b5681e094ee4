// Stand-in for the outside library com.tmall.oreo (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.oreo;

public class OreoContext {
}
