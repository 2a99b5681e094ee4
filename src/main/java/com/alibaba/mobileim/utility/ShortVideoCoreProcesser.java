/*
 * Class with no members; only its type name is provided.
 */
package com.alibaba.mobileim.utility;

public class ShortVideoCoreProcesser {
}
