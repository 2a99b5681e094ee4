/*
 * Describes the host of a QAP page: its activity and fragment, stack-level finishing and popping,
 * results, plugin closing, memory release and the navigator setter.
 */
package com.alibaba.icbu.iwb.extension.container;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface IQAPContainer {
    Activity getActivity();

    Fragment getFragment();

    boolean finishPage(int stackLevel);

    void setResult(int isCanceled, Bundle result);

    boolean closePlugin();

    void releaseMemory();

    boolean popTo(int stackLevel, String resultString);

    INavigatorSetter getNavigatorSetter();
}
