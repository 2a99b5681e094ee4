package com.alibaba.intl.android.picture.cdn;

/**
 * Domain group of a file server URL: F serves content files, G serves images.
 */
public enum DomainGroupEnum {
    F, G
}
