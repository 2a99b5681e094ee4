package com.alibaba.intl.usergrowth.uga.attr;

/**
 * Told the launch URL that the attribution answer carries.
 */
public interface UgaAttrCallback {

    void call(String launchUrl);
}
