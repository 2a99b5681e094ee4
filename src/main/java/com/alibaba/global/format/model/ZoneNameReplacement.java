// Written from the program's own callers: the members they use.
package com.alibaba.global.format.model;

import java.util.HashMap;

public class ZoneNameReplacement {
    public HashMap<String, String> z;

    public ZoneNameReplacement(HashMap<String, String> arg0) {}
}
