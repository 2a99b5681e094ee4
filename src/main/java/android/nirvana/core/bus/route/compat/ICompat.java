package android.nirvana.core.bus.route.compat;

import android.content.Intent;
import android.os.Bundle;

/**
 * 统一 Activity 与各种 Fragment 的 startActivityForResult
 */
public interface ICompat {

    void startActivityForResult(Intent intent, int requestCode, Bundle options);
}
