/*
 * Saves the StrategyCenter's strategy tables to one file in the app's files directory with Java
 * serialization, so they outlive the process. persist writes the whole holder, restore reads it
 * back and clear deletes the file. Each of them does nothing, or restore answers null, when the
 * context is null.
 */
package anet.channel.strategy;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the strategy tables in a file of the app, so they survive a restart.
 */
final class StrategyPersistence {

    private static final String FILE_NAME = "awcn_strategy_tables";

    private StrategyPersistence() {
    }

    private static File file(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    /**
     * The tables saved last, or null when there are none or they cannot be read.
     */
    static StrategyCenter$StrategyTableHolder restore(Context context) {
        if (context == null) {
            return null;
        }
        File file = file(context);
        if (!file.isFile()) {
            return null;
        }
        // A damaged, truncated or foreign file either throws or yields a value of another type,
        // and both give null, so callers treat it as if nothing was saved.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            Object value = in.readObject();
            return value instanceof StrategyCenter$StrategyTableHolder ? (StrategyCenter$StrategyTableHolder) value : null;
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            return null;
        }
    }

    static void persist(Context context, StrategyCenter$StrategyTableHolder holder) {
        if (context == null || holder == null) {
            return;
        }
        // The output stream truncates the file, so each call replaces the earlier tables rather
        // than appending to them.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context)))) {
            out.writeObject(holder);
        } catch (IOException e) {
            anet.channel.util.NetLog.error("persist strategy tables failed", null, e);
        }
    }

    static void clear(Context context) {
        if (context != null) {
            file(context).delete();
        }
    }
}
