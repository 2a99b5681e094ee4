package com.alibaba.intl.android.freeblock;

import com.alibaba.intl.android.freeblock.exception.FreeBlockException;
import com.alibaba.intl.android.freeblock.model.FreeBlockView;

/**
 * Told when the view of a FreeBlock template is ready, or why it could not be made. The first
 * argument names what was asked for (the template name, card or business id).
 */
public interface FreeBlockCallback {

    void onSuccess(String name, FreeBlockView freeBlockView);

    void onFailed(String name, FreeBlockException exception);
}
