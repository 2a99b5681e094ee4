// Stand-in for the security guard SDK's static store: the maker's stored app keys and secrets can't be had, so it answers none; the database key (DB_PWD) is made once per install and kept in the app's private files. Only the members the program calls, written from its callers.
package com.taobao.wireless.security.sdk.staticdatastore;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;

public class IStaticDataStoreComponent {
    private static final String DB_PWD = "DB_PWD";

    private final Context context;

    public IStaticDataStoreComponent(Context context) {
        this.context = context;
    }

    public String getAppKeyByIndex(int arg0) {
        return null;
    }

    public String getExtraData(String key) {
        return DB_PWD.equals(key) ? installKey(key) : null;
    }

    /** The value kept under the key in the app's private files, made on first use. */
    private synchronized String installKey(String key) {
        File file = new File(context.getFilesDir(), "security_store_" + key);
        try {
            if (file.isFile()) {
                String kept = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
                if (!kept.isEmpty()) {
                    return kept;
                }
            }
            byte[] random = new byte[24];
            new SecureRandom().nextBytes(random);
            StringBuilder made = new StringBuilder();
            for (byte b : random) {
                made.append(String.format("%02x", b & 0xff));
            }
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), made.toString().getBytes(StandardCharsets.UTF_8));
            return made.toString();
        } catch (IOException e) {
            return null;
        }
    }
}
