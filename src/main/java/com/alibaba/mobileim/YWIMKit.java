package com.alibaba.mobileim;

public interface YWIMKit {
}
