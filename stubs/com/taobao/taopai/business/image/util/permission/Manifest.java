/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.util.permission): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.util.permission;

public class Manifest {
    public static Object Permission;
}
