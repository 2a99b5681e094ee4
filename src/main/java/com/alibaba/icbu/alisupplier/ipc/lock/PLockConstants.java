/*
 * Lock ids with distinct values, so each names its own byte of the lock file when passed as a
 * PLock index.
 */
package com.alibaba.icbu.alisupplier.ipc.lock;

public class PLockConstants {
    public static final byte    ID_ACCOUNT_MANAGER        =         99;
    public static final byte    ID_WW_ACCOUNT_MANAGER     =        100;
    public static final byte    ID_ASSETS_MANAGER         =        101;
    public static final byte    ID_RESOURCE_MANAGER       =        102;
}
