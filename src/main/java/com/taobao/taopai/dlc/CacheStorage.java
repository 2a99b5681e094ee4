package com.taobao.taopai.dlc;

import java.io.File;

public interface CacheStorage {
    File resolveContentPath(String p0, String p1, String p2);
    File getTemporaryContentPath(File p0, String p1);
}
