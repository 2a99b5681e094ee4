/*
 * Shows a read-only title and value parsed from JSON. praseItem stores one item built by
 * createItem, and both the edit row and the preview render that item's title and value. The edit
 * row has no error view and no refresh step, and it always passes validation. The component adds
 * nothing to the submitted values map.
 */
package com.alibaba.icbu.app.seller.activity.rfq.component;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.pnf.dex2jar3;

import java.util.Map;

import org.json.JSONObject;

public class LabelComponent extends BaseComponent {
    /**
     * Set by praseItem; addEditView adds no row while it is still null.
     */
    private BaseComponent.ComponentItem mItem;

    @Override
    public void addEditView(ComponentContainer container) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        if (mItem != null) {
            container.addView(new EditView(mItem));
        }
    }

    @Override
    public void addPreviewView(ComponentContainer container) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        container.addView(new ComponentCommonPreview(mItem.title, mItem.value));
    }

    /**
     * A label only displays data, so it puts no key into the values map.
     */
    @Override
    public void addValues(Map<String, String> values) {

    }

    @Override
    protected void praseItem(JSONObject obj) {
        // A later call replaces the stored item, so only the most recent one is shown.
        mItem = createItem(obj);
    }

    static class EditView implements ComponentView {

        private final ComponentItem mItem;

        EditView(ComponentItem item) {
            mItem = item;
        }

        @SuppressLint("InflateParams")
        @Override
        public TableRow getView(LayoutInflater inflater) {
            dex2jar3.b(dex2jar3.a() ? 1 : 0);
            // Inflating with a null parent means no container layout params are applied; the lint
            // warning for that is suppressed above.
            TableRow row = (TableRow)inflater.inflate(R.layout.rfq_component_label,
                    null);
            ((TextView)row.findViewById(R.id.title)).setText(mItem.title);
            ((TextView)row.findViewById(R.id.value)).setText(mItem.value);
            return row;
        }

        @Override
        public TableRow getErrorView(LayoutInflater inflater) {
            return null;
        }

        @Override
        public void updateViews() {

        }

        @Override
        public boolean updateValues() {
            // Nothing here can be edited, so this check always succeeds.
            return true;
        }
    }
}
