// Stand-in for the outside library com.tmall.android.dai.internal.database (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.android.dai.internal.database;

public class DAIDatabase {
}
