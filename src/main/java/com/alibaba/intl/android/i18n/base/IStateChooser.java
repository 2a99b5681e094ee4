package com.alibaba.intl.android.i18n.base;

/**
 * The state picker that a {@link com.alibaba.intl.android.i18n.StateChooserBuilder} builds.
 */
public interface IStateChooser {

    /**
     * Told of the user's pick.
     */
    interface OnItemSelectListener {
    }
}
