package com.alibaba.mobileim;

public class IYWCrossAccess implements com.alibaba.mobileim.YWIMKit {
}
