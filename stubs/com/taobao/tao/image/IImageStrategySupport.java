/*
 * Stand-in for the UIkit image strategy (com.taobao.tao.image): what the app tells the strategy
 * about its configuration and the device; written from what the program's callers use.
 */
package com.taobao.tao.image;

public interface IImageStrategySupport {
    String getConfigString(String group, String name, String defValue);

    boolean isSupportWebP();

    boolean isNetworkSlow();
}
