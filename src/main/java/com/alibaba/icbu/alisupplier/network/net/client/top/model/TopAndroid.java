/*
 * Concrete TOP_ANDROID row type used by TopAndroidManager's queries and writes.
 */
package com.alibaba.icbu.alisupplier.network.net.client.top.model;

public class TopAndroid extends TopAndroidEntity {
}
