package com.alibaba.icbu.privetec.inner.statis;

import java.util.HashMap;
import java.util.Map;

/**
 * A recorded UT event: its name (arg1) and a copy of its args.
 */
class UtRecord {
    final String arg1;
    final Map<String, String> args;

    UtRecord(String arg1, Map<String, String> args) {
        this.arg1 = arg1;
        this.args = args == null ? new HashMap<String, String>() : new HashMap<>(args);
    }
}
