// Stand-in for the outside library com.alibaba.security.common.utils (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.security.common.utils;

public class JsonUtils {
}
