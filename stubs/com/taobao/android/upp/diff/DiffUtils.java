// Stand-in for the outside library com.taobao.android.upp.diff (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.upp.diff;

import com.taobao.android.upp.syncconfig.config.ConfigItem;
import java.util.List;

public class DiffUtils {
    public static Patch<ConfigItem> diff(List<ConfigItem> arg0, List<ConfigItem> arg1, DiffAlgorithmI arg2) throws com.taobao.android.upp.diff.exception.DiffException {
        return new Patch<>();
    }
}
