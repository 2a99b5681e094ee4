package com.alibaba.mobileim.service;

public class OnProductResultListener {
    public void onError(String arg0) {}
    public void onProductSelectOpened() {}
    public void onProductSelected(String arg0) {}
}
