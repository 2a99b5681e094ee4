/*
 * Stand-in for the network SDK's answer cache (anetwork.network.cache): the blocks that answers are
 * kept in, each a folder under <root>/apicache (the app's files folder when no root is given).
 */
package anetwork.network.cache;

import android.content.Context;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class a_2 {
    private final File root;
    private final Map<String, CacheBlockConfig> blocks = new ConcurrentHashMap<>();

    public a_2(Context context, String rootDir) {
        File base = rootDir != null ? new File(rootDir)
                : context != null && context.getFilesDir() != null ? context.getFilesDir() : new File(".");
        this.root = new File(base, "apicache");
    }

    /** Adds (or replaces) a block and makes its folder. */
    public boolean a(CacheBlockConfig config) {
        if (config == null || config.blockName == null) {
            return false;
        }
        blocks.put(config.blockName, config);
        File dir = new File(root, config.blockName);
        return dir.isDirectory() || dir.mkdirs();
    }
}
