package com.alibaba.mobileim;

/**
 * What the IM kits of the signed-in accounts share, as the multi-account map holds them.
 */
public interface IYWCrossAccess {
}
