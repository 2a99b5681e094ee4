/*
 * quicksort takes an IWxContact array and returns without changing it.
 */
package com.alibaba.wxlib.util;

public class QuickSort {
    public static void quicksort(com.alibaba.mobileim.gingko.presenter.contact.IWxContact[] arg0) {}
}
