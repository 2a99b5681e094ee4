package com.alibaba.mobileim.utility;

public interface IMFileUtilBasic {
}
