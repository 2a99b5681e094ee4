/*
 * Subclasses the Agoo Meizu push receiver without adding or overriding anything, so all behavior
 * is inherited.
 */
package com.alibaba.icbu.app.seller.accs;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuPushMsgReceiver extends MeizuPushReceiver {
}
