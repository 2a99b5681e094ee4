/*
 * Models text-entry fields parsed from "datas" items, each with a title, hint, required flag,
 * regex and error message. Edit rows pair an EditText with an error row. When the container
 * validates, the typed text is checked against the required flag and the regex, and only a passing
 * value is stored in the item; the preview and addValues then read that stored value. The
 * index-based accessors let GroupComponent reuse the first item inside a combined row.
 */
package com.alibaba.icbu.app.seller.activity.rfq.component;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InputComponent extends BaseComponent {

    /**
     * value is unset after parsing and is filled only by a successful updateValue.
     */
    static class InputItem extends ComponentItem {
        String hint;
        boolean isRequired;
        String errMsg;
        String valueRegex;
    }

    private final List<InputItem> mItems = new ArrayList<InputItem>();

    @Override
    public void addEditView(ComponentContainer container) {
        for (InputItem item : mItems) {
            container.addView(new EditView(item));
        }
    }

    @Override
    public void addPreviewView(ComponentContainer container) {
        for (InputItem item : mItems) {
            container.addView(new ComponentCommonPreview(item.title, item.value));
        }
    }

    @Override
    public void addValues(Map<String, String> result) {
        for (InputItem item : mItems) {
            result.put(item.id, item.value);
        }
    }

    @Override
    protected void praseItem(JSONObject json) {
        String id = json.optString(KEY_ID);
        if (StringUtil.isEmpty(id)) {
            return;
        }

        InputItem item = new InputItem();
        item.id = id;
        item.title = json.optString(KEY_TITLE);
        // The JSON "value" field is used as the hint text, not as an initial value.
        item.hint = json.optString(KEY_VALUE);
        // Only "required": 1 makes the field mandatory; a missing key reads as 0.
        item.isRequired = json.optInt(KEY_REQUIRED) == 1;
        item.valueRegex = json.optString(KEY_REGEX);
        item.errMsg = json.optString(KEY_ERRMSG);

        mItems.add(item);
    }

    /**
     * A rejected value leaves the stored value unchanged; isValueValid sets the error row text.
     */
    static boolean updateValue(InputItem item, String value, TextView errView) {
        if (isValueValid(item, value, errView)) {
            item.value = value;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Blank input fails only when the field is required. Non-blank input fails only when a regex
     * is given and String.matches rejects it, and matches needs the whole value to fit. Example:
     * the regex \d+ accepts "12" but rejects "12a" and shows errMsg. On success the error row is
     * hidden, which clears any earlier message.
     */
    private static boolean isValueValid(InputItem item, String value, TextView errView) {
        if (StringUtil.isBlank(value)) {
            if (item.isRequired) {
                errView.setText(R.string.rfq_component_required_tip);
                errView.setVisibility(View.VISIBLE);
                return false;
            }
            // 不是必须, 空着也OK
        } else {
            if (!StringUtil.isEmpty(item.valueRegex) && !value.matches(item.valueRegex)) {
                errView.setText(item.errMsg);
                errView.setVisibility(View.VISIBLE);
                return false;
            }
            // 非空, 且校验通过
        }

        errView.setVisibility(View.GONE);
        return true;
    }

    @SuppressLint("InflateParams")
    static class EditView implements ComponentView {

        private final InputItem mItem;
        private TextView mErrText;
        private EditText mValueText;

        EditView(InputItem item) {
            this.mItem = item;
        }

        @Override
        public void updateViews() {
        }

        @Override
        public TableRow getView(LayoutInflater inflater) {
            TableRow row = (TableRow) inflater.inflate(R.layout.rfq_component_input, null);
            TextView tv = (TextView) row.findViewById(R.id.title);
            tv.setText(mItem.title);
            // The EditText and the error view are bound only here and in getErrorView, so
            // updateValues needs both rows to have been built.
            mValueText = (EditText) row.findViewById(R.id.value);
            mValueText.setHint(mItem.hint);

            return row;
        }

        @Override
        public TableRow getErrorView(LayoutInflater inflater) {
            TableRow row = (TableRow) inflater.inflate(R.layout.rfq_component_error, null);
            mErrText = (TextView) row.findViewById(R.id.error_tip);
            return row;
        }

        @Override
        public boolean updateValues() {
            String value = mValueText.getText().toString();
            return InputComponent.updateValue(mItem, value, mErrText);
        }
    }

    /**
     * An index outside the list returns false without touching the error view.
     */
    public boolean updateValue(int index, String value, TextView errTv) {
        if (index >= 0 && index < mItems.size()) {
            return updateValue(mItems.get(index), value, errTv);
        }

        return false;
    }

    /**
     * These accessors return an empty string for an out-of-range index, for example index 0 on a
     * component with no items.
     */
    public String getTitle(int index) {
        if (index >= 0 && index < mItems.size()) {
            return mItems.get(index).title;
        }

        return "";
    }

    public String getHint(int index) {
        if (index >= 0 && index < mItems.size()) {
            return mItems.get(index).hint;
        }

        return "";
    }

    public String getValue(int index) {
        if (index >= 0 && index < mItems.size()) {
            return mItems.get(index).value;
        }

        return "";
    }

    protected static final String KEY_REQUIRED = "required";
    protected static final String KEY_ERRMSG = "errmsg";
    protected static final String KEY_REGEX = "regex";
}
