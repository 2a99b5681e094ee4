// Written from the program's own callers: the members they use.
package com.taobao.android.jarviswe.load;

public interface JarvisPkgLoad {
}
