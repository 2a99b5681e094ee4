/*
 * Treats a component's "datas" entries as nested component descriptions and builds each child
 * through ComponentFactory. Only a group of exactly two children, one input and one radio box in
 * either order, gets a combined edit row and preview row; any other group adds no rows. addValues
 * still collects values from every child. The combined edit view reads the input's first item and
 * the radio box's selection, and asks the container to open the radio picker when the choice is
 * tapped.
 */
package com.alibaba.icbu.app.seller.activity.rfq.component;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GroupComponent extends BaseComponent {

    private final List<Component> mChilds = new ArrayList<Component>();

    @Override
    public void addEditView(ComponentContainer container) {
        if (mChilds.size() == 2) {
            Component comp0 = mChilds.get(0);
            Component comp1 = mChilds.get(1);

            if (comp0 instanceof InputComponent
                    && comp1 instanceof RadioBoxComponent) {
                InputRadioEditView view = new InputRadioEditView((InputComponent)comp0, (RadioBoxComponent)comp1);
                // The container is cast to RadioBoxCallback, so it must implement that interface,
                // as ComponentEditContainer does; otherwise the cast throws ClassCastException.
                view.setCallback((RadioBoxCallback)container);
                container.addView(view);
            } else if (comp1 instanceof InputComponent
                        && comp0 instanceof RadioBoxComponent) {
                // Swapping the arguments keeps the constructor order fixed as input first and
                // radio box second, whatever order the JSON gave.
                InputRadioEditView view = new InputRadioEditView((InputComponent)comp1, (RadioBoxComponent)comp0);
                view.setCallback((RadioBoxCallback)container);
                container.addView(view);
            }
        }
    }

    @Override
    public void addPreviewView(ComponentContainer container) {
        if (mChilds.size() == 2) {
            Component comp0 = mChilds.get(0);
            Component comp1 = mChilds.get(1);

        if (comp0 instanceof InputComponent
                && comp1 instanceof RadioBoxComponent) {
            InputComponent input = (InputComponent) comp0;
            RadioBoxComponent radio = (RadioBoxComponent) comp1;
            // Example: an input value of 100 and a radio selection of pieces show as "100/pieces"
            // under the input's first title.
            container.addView(new ComponentCommonPreview(
                            input.getTitle(0), input.getValue(0) + "/"
                            + radio.getSelectedContent()));
        } else if (comp1 instanceof InputComponent
                && comp0 instanceof RadioBoxComponent) {
            InputComponent input = (InputComponent) comp1;
            RadioBoxComponent radio = (RadioBoxComponent) comp0;
            container.addView(new ComponentCommonPreview(
                            input.getTitle(0), input.getValue(0) + "/"
                            + radio.getSelectedContent()));
        }
    }
    }

    @Override
    public void addValues(Map<String, String> result) {
        // Values come from every child regardless of count or type, so a group whose rows are not
        // shown still contributes its values.
        for (Component component : mChilds) {
            component.addValues(result);
        }
    }

    @Override
    protected void praseItem(JSONObject json) {
        // Nesting is recursive: a child of type group is parsed the same way.
        Component component = ComponentFactory.createComponent(json);
        if (component != null) {
            mChilds.add(component);
        }
    }

    static class InputRadioEditView implements ComponentView {

        private final InputComponent mInput;
        private final RadioBoxComponent mRadioBox;
        /**
         * These are filled by getView and getErrorView, so updateValues and updateViews need both
         * to have run first.
         */
        private EditText mInputView;
        private TextView mRadioBoxView;
        private TextView mErrView;
        RadioBoxCallback mCallback;

        InputRadioEditView(InputComponent input, RadioBoxComponent radioBox) {
            this.mInput = input;
            this.mRadioBox = radioBox;
        }

        @SuppressLint("InflateParams")
        @Override
        public TableRow getView(LayoutInflater inflater) {
            TableRow row = (TableRow) inflater.inflate(R.layout.rfq_component_inputradio, null);
            TextView tv = (TextView) row.findViewById(R.id.title);
            tv.setText(mInput.getTitle(0));

            mInputView = (EditText) row.findViewById(R.id.input);
            mInputView.setHint(mInput.getHint(0));

            mRadioBoxView = (TextView) row.findViewById(R.id.radiobox);
            mRadioBoxView.setText(mRadioBox.getSelectedContent());
            mRadioBoxView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a callback, the tap does nothing.
                    if (mCallback != null) {
                        mCallback.startRadioBoxSelector(mRadioBox, InputRadioEditView.this);
                    }
                }
            });

            return row;
        }

        @SuppressLint("InflateParams")
        @Override
        public TableRow getErrorView(LayoutInflater inflater) {
            TableRow row = (TableRow) inflater.inflate(R.layout.rfq_component_inputradio_error, null);
            mErrView = (TextView) row.findViewById(R.id.error_tip);
            return row;
        }

        @Override
        public boolean updateValues() {
            String value = mInputView.getText().toString();
            // Only the input is validated, through its first item; the radio box selection is not
            // checked here.
            return mInput.updateValue(0, value, mErrView);
        }

        public void setCallback(RadioBoxCallback callback) {
            this.mCallback = callback;
        }

        @Override
        public void updateViews() {
            // Called by ComponentEditContainer after the picker returns OK, to show the newly
            // selected content.
            mRadioBoxView.setText(mRadioBox.getSelectedContent());
        }
    }
}
