package com.alibaba.mobileim.widget;

public interface IProcessView {
}
