// Stand-in for the account sign-in SDK's input validator: keeps the registered buttons enabled only
// while every registered input field has text.
package com.ali.user.mobile.ui.widget.validator;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import java.util.ArrayList;
import java.util.List;

public class EditTextHasNullChecker implements TextWatcher {
    private final List<Button> buttons = new ArrayList<>();
    private final List<EditText> views = new ArrayList<>();
    private final List<android.widget.LinearLayout> paddingLayouts = new ArrayList<>();
    private final List<Integer> paddings = new ArrayList<>();
    private final List<android.graphics.drawable.Drawable> shadows = new ArrayList<>();

    /** The layout gets the padding and the shadow background while every input field has text. */
    public void addNeedChackPaddingLayout(android.widget.LinearLayout layout, int padding,
            android.graphics.drawable.Drawable shadow) {
        paddingLayouts.add(layout);
        paddings.add(padding);
        shadows.add(shadow);
        update();
    }

    public void addNeedEnabledButton(Button button) {
        buttons.add(button);
        update();
    }

    public void addNeedCheckView(EditText view) {
        views.add(view);
        view.addTextChangedListener(this);
        update();
    }

    public void release() {
        for (EditText v : views) {
            v.removeTextChangedListener(this);
        }
        views.clear();
        buttons.clear();
        paddingLayouts.clear();
        paddings.clear();
        shadows.clear();
    }

    private void update() {
        boolean allFilled = true;
        for (EditText v : views) {
            if (TextUtils.isEmpty(v.getText())) {
                allFilled = false;
                break;
            }
        }
        for (Button b : buttons) {
            b.setEnabled(allFilled);
        }
        for (int i = 0; i < paddingLayouts.size(); i++) {
            android.widget.LinearLayout layout = paddingLayouts.get(i);
            int padding = allFilled ? paddings.get(i) : 0;
            layout.setPadding(padding, padding, padding, padding);
            layout.setBackground(allFilled ? shadows.get(i) : null);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        update();
    }
}
