/*
 * Models a single-choice field parsed from JSON. prase reads the id and title and then defers to
 * BaseComponent.prase. praseItem appends each option and moves the selection to any option marked
 * default. The edit row shows the selected option's text; when tapped, it asks the container, cast
 * to RadioBoxCallback, to open a selector. After setSelectIndex changes the choice, updateViews
 * refreshes that text. addValues submits the selected option's value under the component id.
 */
package com.alibaba.icbu.app.seller.activity.rfq.component;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.pnf.dex2jar3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RadioBoxComponent extends BaseComponent {
    static final String KEY_CONTENT = "content";

    /**
     * Options are kept in parse order, and an option's position in this list is the index that
     * mCurIndex and setSelectIndex use.
     */
    private final List<RadioBoxItem> mSelectItems = new ArrayList<RadioBoxItem>();
    private String mId;
    private String mTitle;
    /**
     * Starts at 0, so the first option is selected unless some option has default equal to 1. If
     * several options have it, the last of them wins.
     */
    private int mCurIndex = 0;

    @Override
    public void addEditView(ComponentContainer container) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        EditView editView = new EditView(this);
        // The container must also implement RadioBoxCallback, or this cast throws
        // ClassCastException.
        editView.setCallback((RadioBoxCallback)container);
        container.addView(editView);
    }

    @Override
    public void addPreviewView(ComponentContainer container) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        container.addView(new ComponentCommonPreview(mTitle, getSelectedContent()));
    }

    @Override
    public void addValues(Map<String, String> values) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // Requires at least one parsed option; with an empty list, get throws
        // IndexOutOfBoundsException.
        RadioBoxItem item = mSelectItems.get(mCurIndex);
        values.put(mId, item.value);
    }

    @Override
    public void prase(JSONObject obj) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        String id = obj.optString("id");
        // Without a non-empty id nothing else is read: mId, the title and the options all stay
        // unset.
        if (!StringUtil.isEmpty(id)) {
            mId = id;
            mTitle = obj.optString("title");
            super.prase(obj);
        }
    }

    @Override
    protected void praseItem(JSONObject itemObj) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        RadioBoxItem item = new RadioBoxItem();
        item.context = itemObj.optString(RadioBoxComponent.KEY_CONTENT);
        item.value = itemObj.optString("value");
        // The index is taken before add, so it equals the new option's position; for example, the
        // third option gets index 2.
        int index = mSelectItems.size();
        mSelectItems.add(item);
        if (itemObj.optInt("default") == 1) {
            mCurIndex = index;
        }
    }
    
    public int getSelectIndex() {
        return mCurIndex;
    }
    
    public void setSelectIndex(int index) {
        // Out-of-range indexes are ignored and the current choice stays as it was; with three
        // options, both 3 and -1 do nothing.
        if (index >= 0 && index < mSelectItems.size()) {
            mCurIndex = index;
        }
    }
    
    public String getSelectedContent() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        return mSelectItems.get(mCurIndex).context;
    }

    /**
     * Display texts come back in option order, so a position in this list can be passed straight
     * to setSelectIndex.
     */
    public List<String> getContents() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        List<String> contents = new ArrayList<String>();
        for (RadioBoxItem item : mSelectItems) {
            contents.add(item.context);
        }
        return contents;
    }

    public String getTitle() {
        return mTitle;
    }

    static class EditView implements ComponentView {
        final RadioBoxComponent mRadioBox;

        private TextView mValueText;

        RadioBoxCallback mCallback;

        EditView(RadioBoxComponent radioBox) {
            mRadioBox = radioBox;
        }

        @SuppressLint("InflateParams") @Override
        public TableRow getView(LayoutInflater inflater) {
            dex2jar3.b(dex2jar3.a() ? 1 : 0);
            TableRow row = (TableRow)inflater.inflate(R.layout.rfq_component_radiobox,
                    null);

            TextView labelView = (TextView)row.findViewById(R.id.title);
            // The view is kept in a field so that updateViews can change its text later;
            // updateViews therefore has to run after getView.
            mValueText = (TextView)row.findViewById(R.id.value);

            labelView.setText(mRadioBox.getTitle());
            mValueText.setText(mRadioBox.getSelectedContent());
            mValueText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dex2jar3.b(dex2jar3.a() ? 1 : 0);
                    // Taps do nothing until setCallback has supplied a callback.
                    if (mCallback != null) {
                        // Passing this view lets the callback refresh it through updateViews once
                        // a choice is made.
                        mCallback.startRadioBoxSelector(mRadioBox, EditView.this);
                    }
                }
            });
            return row;
        }

        @Override
        public TableRow getErrorView(LayoutInflater inflater) {
            return null;
        }

        @Override
        public boolean updateValues() {
            // Always passes, because the choice is stored on the component and is not read back
            // from the view.
            return true;
        }

        public void setCallback(RadioBoxCallback callback) {
            this.mCallback = callback;
        }

        @Override
        public void updateViews() {
            dex2jar3.b(dex2jar3.a() ? 1 : 0);
            mValueText.setText(mRadioBox.getSelectedContent());
        }
    };

    static class RadioBoxItem {
        /**
         * This is the text shown to the user, read from the content key; value is what addValues
         * submits.
         */
        String context;
        String value;
    };
}
