/*
 * Update mode names as string constants; UPDATE_ALL holds its own name.
 */
package com.alibaba.dingpaas.aim;

public class AIMMsgUpdateMode {
    public static final String UPDATE_ALL = "UPDATE_ALL";
}
