/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.android.camera): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.android.camera;

import com.taobao.tixel.api.function.Consumer;

public class HasImageDescriptionConsumer {
    public Consumer getImageDescriptorConsumer() {
        return null;
    }
}
