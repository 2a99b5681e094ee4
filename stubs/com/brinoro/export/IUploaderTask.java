// Stand-in for the outside library com.brinoro.export (not served by a registry): only the members the program calls, written from its callers.
package com.brinoro.export;

import java.util.Map;

public interface IUploaderTask {
    String getBizType();
    String getFilePath();
    String getFileType();
    Map<String, String> getMetaInfo();
    default String getMissionId() {
        return null;
    }
}
