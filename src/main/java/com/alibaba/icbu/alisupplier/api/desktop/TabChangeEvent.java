/*
 * Plain event holder whose only data is the public, mutable code string.
 */
package com.alibaba.icbu.alisupplier.api.desktop;

public class TabChangeEvent {

    public String code;

}
