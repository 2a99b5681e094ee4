/*
 * A dialog that collects a piece of text, a built-in typeface code (-1 default, -2 monospace) and
 * a palette color, and returns them as an Intent. Builder packs the initial values into the
 * argument Bundle. onCreate copies the color and typeface into fields, and onCreateView builds the
 * input, typeface buttons and color swatches and applies those values to them. Confirm and cancel
 * both end in sendResult, which hands the Intent to the target fragment, or else to a host
 * activity implementing OnActivityResult. The static getters read that Intent back using the same
 * keys.
 */
package com.taobao.taopai.business.edit.font;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.ui.common.OnActivityResult;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.FontEditText;
import com.taobao.taopai.business.view.TPRoundClipView;
import com.taobao.taopai.icbu.IcbuHookWrapper;
import com.taobao.taopai.stage.Typefaces;

import java.util.HashMap;
import java.util.Map;

public class TextInputDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Collects the dialog's starting state; each field's initializer is the value sent when its
     * setter is never called.
     */
    public static class Builder {

        private int index;

        private String text;

        private int textColor = Color.WHITE;

        private int typeface = -1;

        private boolean roTextColor = false;

        private int channel = 0;

        /**
         * Adds requestCode to the bundle from getArguments; sendResult later uses it only when no
         * target fragment is set.
         */
        public TextInputDialogFragment get(
            OnActivityResult context,
            int requestCode
        ) {
            Bundle args = getArguments();
            args.putInt(KEY_REQUEST_CODE, requestCode);
            TextInputDialogFragment fragment = new TextInputDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Text may be null, in which case onCreateView leaves the input empty.
         */
        public Bundle getArguments() {
            Bundle args = new Bundle();
            args.putString(KEY_TEXT, text);
            args.putInt(KEY_INDEX, index);
            args.putInt(KEY_TYPEFACE, typeface);
            args.putInt(KEY_TEXT_COLOR, textColor);
            args.putBoolean(KEY_RO_TEXT_COLOR, roTextColor);
            args.putInt(KEY_CHANNEL, channel);
            return args;
        }

        public Builder setFontChannel(int channel) {
            this.channel = channel;
            return this;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setReadOnlyTextColor(boolean readOnly) {
            this.roTextColor = readOnly;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextColor(
            int color
        ) {
            textColor = color;
            return this;
        }

        public Builder setTypeface(
            int typeface
        ) {
            this.typeface = typeface;
            return this;
        }

    }

    /**
     * Used as the denominator of the character counter, e.g. twelve characters display "12/100".
     */
    private final int EDITTEXT_MAX_LEN = 100;

    private static final String KEY_CHANNEL = "channel";

    private static final String KEY_INDEX = "index";

    private static final String KEY_TEXT = "text";

    private static final String KEY_TEXT_COLOR = "text-color";

    private static final String KEY_TYPEFACE = "typeface";

    private static final String KEY_TEXT_SIZE = "text-size";

    private static final String KEY_REQUEST_CODE = "request-code";

    private static final String KEY_RO_TEXT_COLOR = "ro-text-color";

    /**
     * Because sendResult starts from the argument bundle, the index passed to the Builder comes
     * back in the result; -1 is returned only when the key is absent.
     */
    public static int getIndex(Intent data) {
        return data.getIntExtra(KEY_INDEX, -1);
    }

    public static String getText(Intent data) {
        return data.getStringExtra(KEY_TEXT);
    }

    public static int getTextColor(Intent data) {
        return data.getIntExtra(KEY_TEXT_COLOR, Color.WHITE);
    }

    public static float getTextSize(Intent data) {
        return data.getFloatExtra(KEY_TEXT_SIZE, 1.0f);
    }

    public static int getTypeface(Intent data) {
        return data.getIntExtra(KEY_TYPEFACE, -1);
    }

    private Drawable mHintDrawable;

    private FontEditText etInput;

    private TextView tTxtCount;

    private View vCancel;

    private View vConfirm;

    private ViewGroup llColorPicker;

    /**
     * v is the TPRoundClipView at child 0 of a swatch item; its color becomes the field later
     * reported by onConfirm.
     */
    private void onColorPickerColorClick(final View v) {
        textColor = ((TPRoundClipView) v).getColor();
        etInput.setTextColor(textColor);
    }

    /**
     * Empty input shows a toast and keeps the dialog open; the size is read before dismiss so the
     * result carries the edit text's current size.
     */
    private void onConfirm() {
        final String text = etInput.getText().toString();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.toastShow(getContext(), R.string.taopai_text_empty_error_toast);
            return;
        }
        final float size = etInput.getTextSize();
        dismiss();
        sendResult(Activity.RESULT_OK, text, size, textColor, typeface);
        Map<String, String> map = new HashMap<>();
        String currentText = etInput.getText().toString();
        map.put("length", "" + currentText.length());
        // String.split drops trailing empty strings, so "a\nb\n" counts 2 lines.
        map.put("lines", "" + currentText.split("\n").length);
        map.put("style", typeface == -1 ? "androidDefault" : "androidMono");
        // The 1-based swatch tag minus one gives the palette index; -2 is reported when no swatch
        // was ever picked.
        map.put("color", "" + (lastChooseTag - 1));
        map.put("channel", "" + mChannel);
        IcbuHookWrapper.ctrlClick("Page_Taopai_Edit", "fontFeatureAddConfirm", map);
    }

    /**
     * Copies every argument into the Intent and then overwrites text, typeface, size and color
     * with the given values.
     */
    private void sendResult(int result, String text, float size, int color, int typeface) {
        Bundle args = getArguments();
        Intent data = new Intent();
        data.putExtras(args);
        data.putExtra(KEY_TEXT, text);
        data.putExtra(KEY_TYPEFACE, typeface);
        data.putExtra(KEY_TEXT_SIZE, size);
        data.putExtra(KEY_TEXT_COLOR, color);

        Fragment target = getTargetFragment();
        // getInt yields 0 for a missing key, so without a target fragment and a positive code,
        // nothing is delivered.
        int requestCode = args.getInt(KEY_REQUEST_CODE);
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), result, data);
        } else if (getActivity() instanceof OnActivityResult && requestCode > 0) {
            ((OnActivityResult) getActivity()).onActivityResult(requestCode, result, data);
        }
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (R.id.tv_font_input_cancel == id) {
            // Delivers the cancel result before the dialog is dismissed.
            onCancel(getDialog());
            dismiss();
            IcbuHookWrapper.ctrlClick("Page_Taopai_Edit", "fontFeatureAddCancel", new HashMap<String, String>());
        } else if (R.id.tv_font_input_confirm == id) {
            onConfirm();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Taopai_Dialog_TextInput);
        Bundle args = getArguments();

        // Color.WHITE is -1 as an int, so the Builder's default color also matches the -1 check in
        // the palette loop below.
        textColor = args.getInt(KEY_TEXT_COLOR, Color.WHITE);
        typeface = args.getInt(KEY_TYPEFACE, -1);
    }

    @Override
    public View onCreateView(
        final LayoutInflater inflater,
        final ViewGroup container,
        final Bundle savedInstanceState
    ) {
        final View root = inflater.inflate(R.layout.tp_edit_font_input_panel, container, false);
        tTxtCount = root.findViewById(R.id.et_count);

        etInput = root.findViewById(R.id.et_font_input);
        // 获取焦点时弹出软键盘
        etInput.setShowSoftInputOnFocus(true);
        // Refreshes the counter after every edit, including the initial append of the argument
        // text.
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && null != tTxtCount) {
                    int currentLen = editable.length();
                    tTxtCount.setText(currentLen + "/" + EDITTEXT_MAX_LEN);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });

        vCancel = root.findViewById(R.id.tv_font_input_cancel);
        vCancel.setOnClickListener(this);

        vConfirm = root.findViewById(R.id.tv_font_input_confirm);
        vConfirm.setOnClickListener(this);

        // The two style buttons form a pair: clicking one selects it, deselects the other, stores
        // its code and applies the built-in typeface when one is returned.
        final View btnDefault = root.findViewById(R.id.btn_edit_font_default);
        btnDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                root.findViewById(R.id.btn_edit_font_monospace).setSelected(false);
                typeface = -1;
                Typeface tf = Typefaces.getBuiltin(typeface);
                if (tf != null) {
                    etInput.setTypeface(tf);
                }
            }
        });
        final View btnMonospace = root.findViewById(R.id.btn_edit_font_monospace);
        btnMonospace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                root.findViewById(R.id.btn_edit_font_default).setSelected(false);
                typeface = -2;
                Typeface tf = Typefaces.getBuiltin(typeface);
                if (tf != null) {
                    etInput.setTypeface(tf);
                }
            }
        });

        Bundle args = getArguments();
        mChannel = args.getInt(KEY_CHANNEL, 0);
        final boolean roTextColor = args.getBoolean(KEY_RO_TEXT_COLOR, false);
        final String text = args.getString(KEY_TEXT);
        // Resolved from the incoming code before performClick below can reset the field to -1, and
        // re-applied afterwards, so a code other than -1 or -2 still sets the displayed typeface.
        Typeface adjustTypeface = Typefaces.getBuiltin(typeface);
        if (typeface == -2) {
            btnMonospace.performClick();
        } else {
            btnDefault.performClick();
        }
        if (null != text) {
            // Appending and then moving the selection to text.length() puts the cursor after the
            // existing text.
            etInput.append(text);
            etInput.setSelection(text.length());
        }
        etInput.setTextColor(textColor);

        if (adjustTypeface != null) {
            etInput.setTypeface(adjustTypeface);
        }

        // Each swatch's child 1 carries this listener; the parent's 1-based tag minus one locates
        // the previously selected swatch, whose selector is cleared before this one is marked and
        // its color applied.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastChooseTag != -1) {
                    ((ViewGroup) llColorPicker.getChildAt(lastChooseTag - 1)).getChildAt(1).setSelected(false);
                }
                v.setSelected(true);
                onColorPickerColorClick(((ViewGroup) v.getParent()).getChildAt(0));
                lastChooseTag = (Integer) ((ViewGroup) v.getParent()).getTag();
            }
        };
        llColorPicker = root.findViewById(R.id.color_picker);
        // The palette comes from a color array resource; item i gets tag i + 1, so 0 never appears
        // as a tag and -1 in lastChooseTag means no selection.
        final TypedArray colors = getResources().obtainTypedArray(R.array.taopai_edit_color_picker);
        for (int i = 0, count = colors.length(); i < count; i++) {
            final ViewGroup child = (ViewGroup) inflater.inflate(R.layout.taopai_item_color_picker_color, llColorPicker, false);
            final int color = colors.getColor(i, Color.BLACK);
            ((TPRoundClipView) child.getChildAt(0)).setColor(color);
            child.getChildAt(1).setOnClickListener(listener);
            child.setTag(i + 1);
            llColorPicker.addView(child);
            // When textColor is -1 (white), the first swatch is auto-clicked, replacing textColor
            // with that swatch's color and setting lastChooseTag to 1.
            if (i == 0 && textColor == -1) {
                child.getChildAt(1).performClick();
            }
        }
        // Released after the loop because every color has already been copied into a swatch.
        colors.recycle();

        // A read-only color hides both the palette and the style picker, so neither color nor
        // typeface can change in the dialog.
        if (roTextColor) {
            llColorPicker.setVisibility(View.GONE);
            root.findViewById(R.id.ll_style_picker).setVisibility(View.GONE);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHintDrawable != null) {
            mHintDrawable.setCallback(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with setShowSoftInputOnFocus in onCreateView, focusing here raises the soft
        // keyboard each time the dialog resumes.
        etInput.requestFocus();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Sends result code -2 with null text and zero size, color and typeface; the argument
        // values such as the index still travel in the Intent.
        sendResult(-2, null, 0, 0, 0);
    }

    /**
     * Holds the 1-based tag of the selected swatch, or -1 before any swatch is chosen.
     */
    private int lastChooseTag = -1;
    private int typeface = -1;
    private int textColor = -1;
    private int mChannel = 0;
}
