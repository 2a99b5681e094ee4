/*
 * Holds the suffix that classes in this package append to their simple names to form log tags.
 */
package com.alibaba.flutter_dove_player;

public class ModuleConstantUtil {
    public static final String MODULE_NAME = ".Ali_flutter_dove_player";
}
