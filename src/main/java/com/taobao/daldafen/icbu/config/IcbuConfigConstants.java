/*
 * Holds the application key string used for MTOP gateway calls.
 */
package com.taobao.daldafen.icbu.config;

public class IcbuConfigConstants {
    public static final String MTOP_APP_KEY = "YOUR_MTOP_APP_KEY";
}
