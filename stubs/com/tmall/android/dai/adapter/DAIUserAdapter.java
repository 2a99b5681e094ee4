// Stand-in for the outside library com.tmall.android.dai.adapter (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.android.dai.adapter;

public class DAIUserAdapter {
}
