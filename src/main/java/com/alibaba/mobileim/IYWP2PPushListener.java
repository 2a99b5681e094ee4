package com.alibaba.mobileim;

public interface IYWP2PPushListener {
}
