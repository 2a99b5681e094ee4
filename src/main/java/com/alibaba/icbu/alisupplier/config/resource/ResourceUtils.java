/*
 * Builds preference keys by prefixing the command, so "img" gives "sp_key_version_img" and a null
 * command gives "sp_key_version_null".
 */
package com.alibaba.icbu.alisupplier.config.resource;

public class ResourceUtils {

    public static String getContentsKey(String cmd) {
        return "sp_key_contents_" + cmd;
    }

    public static String getVersionKey(String cmd) {
        return "sp_key_version_" + cmd;
    }
}
