// Stand-in for the steelorm library: a database builder that runs the SQL statements of the create
// and upgrade script files named by the caller (assets, statements separated by ';'). Without a
// script the tables are made from the entity classes' annotations when first used (DBProvider).
package com.taobao.steelorm.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class XMLBuilder implements IDataBaseBuilder {
    private static final String TAG = "XMLBuilder";
    private final Context context;
    private String createTableFile;
    private String upgradeTableFile;
    private boolean debugFlag;

    public XMLBuilder(Context context) {
        this.context = context;
    }

    public void setCreateTableFile(String file) {
        this.createTableFile = file;
    }

    public void setUpgradeTableFile(String file) {
        this.upgradeTableFile = file;
    }

    public void setDebugFlag(boolean debugFlag) {
        this.debugFlag = debugFlag;
    }

    @Override
    public void create(SQLiteDatabase db) {
        runScript(db, createTableFile);
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        runScript(db, upgradeTableFile);
    }

    private void runScript(SQLiteDatabase db, String file) {
        if (file == null || context == null) {
            return;
        }
        String script;
        try (InputStream in = context.getAssets().open(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            script = out.toString("UTF-8");
        } catch (IOException e) {
            Log.w(TAG, "no script " + file);
            return;
        }
        for (String statement : script.split(";")) {
            String sql = statement.trim();
            if (sql.length() > 0) {
                if (debugFlag) {
                    Log.d(TAG, sql);
                }
                db.execSQL(sql);
            }
        }
    }
}
