package com.taobao.themis.kernel;

public interface Node {
}
