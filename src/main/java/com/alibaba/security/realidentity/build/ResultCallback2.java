// Written from the program's own callers: the members they use.
package com.alibaba.security.realidentity.build;

public class ResultCallback2 {
}
