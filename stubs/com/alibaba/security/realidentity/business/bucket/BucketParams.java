// Stand-in for the outside library com.alibaba.security.realidentity.business.bucket (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.security.realidentity.business.bucket;

public class BucketParams {
}
