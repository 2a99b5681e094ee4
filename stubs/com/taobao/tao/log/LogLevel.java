// Stand-in for the log SDK's levels, lowest first.
package com.taobao.tao.log;

public enum LogLevel {
    V, D, I, W, E
}
