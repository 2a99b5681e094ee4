/*
 * Holds the fully qualified class name that the Queen beauty SDK type resolves to as its manager.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.engine.aliyun.beauty.constant;

public class BeautyConstant {

    public static final String BEAUTY_QUEEN_MANAGER_CLASS_NAME = "com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.engine.aliyun.beauty.QueenBeautyImpl";

}
