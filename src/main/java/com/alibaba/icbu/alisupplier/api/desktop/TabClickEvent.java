/*
 * Plain event holder; its only data is the public, mutable tabType string.
 */
package com.alibaba.icbu.alisupplier.api.desktop;

/** Bottom底栏tab点击事件 */
public class TabClickEvent {

    public String tabType;

}
