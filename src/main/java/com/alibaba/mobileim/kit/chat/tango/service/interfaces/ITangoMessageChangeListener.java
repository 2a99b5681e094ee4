/*
 * Declares one callback that receives a Tango message when it is translated.
 */
package com.alibaba.mobileim.kit.chat.tango.service.interfaces;

import com.alibaba.mobileim.kit.chat.tango.model.ITangoMessage;

public interface ITangoMessageChangeListener {
    public void onTranslated(ITangoMessage message);
}
