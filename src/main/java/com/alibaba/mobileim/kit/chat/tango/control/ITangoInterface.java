/*
 * Declares one callback through which an implementer receives a Fragment.
 */
package com.alibaba.mobileim.kit.chat.tango.control;

import androidx.fragment.app.Fragment;

public interface ITangoInterface {
    void attachFragment(Fragment fragment);
}
