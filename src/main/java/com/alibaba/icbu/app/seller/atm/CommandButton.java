package com.alibaba.icbu.app.seller.atm;

import android.view.View;
import android.widget.TextView;

/**
 * One action button of the command panel of AtmProfileActivity: a label with an icon on its left.
 */
class CommandButton {
    private final View view;

    CommandButton(View view) {
        this.view = view;
    }

    void setTextAndIcon(int textRes, int iconRes) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setText(textRes);
            text.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }
    }

    void setOnClickListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    void setEnabled(boolean enabled) {
        view.setEnabled(enabled);
    }

    void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }
}
