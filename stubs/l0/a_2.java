// Stand-in for the shared part of the live room's on-demand native library managers (an outside
// helper the callers name l0.a_2): what the managers do alike when no install service delivers
// the libraries. No library is installed on demand here, so there is no directory of them, and a
// refused download is only logged.
package l0;

import android.util.Log;

import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.dynamic.ILiveDynamicManager;

public final class a_2 {
    private a_2() {
    }

    /** The directory of the installed libraries; none is installed here. */
    public static String a(ILiveDynamicManager manager) {
        return null;
    }

    /** The user refused to download the libraries. */
    public static void b(ILiveDynamicManager manager) {
        Log.i("LiveDynamicManager", "download refused by the user: " + manager);
    }
}
