/*
 * Hidden overlay list that suggests completions for an external EditText. On each text change it
 * asks the OnProcessListener whether to show; if so, the list is redrawn and made visible,
 * otherwise it is hidden. The adapter asks this view for each row's label, and this view passes
 * the current input on to the OnProcessListener. Tapping a row gets the final text from
 * beforeSelect, moves focus forward, writes the text into the field, hides the list and reports
 * the item to the OnSelectListener. setEditText must be called before typing can drive anything,
 * and with no OnProcessListener the list never becomes visible on its own.
 */
package com.alibaba.intl.android.material.autocomplete;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.WorkaroundLinearLayoutManager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteView<T> extends FrameLayout implements OnItemClickListener, AutoCompleteAdapter.OnProcessListener<T> {
    RecyclerViewExtended mRecyclerViewExtended;
    AutoCompleteAdapter<T> mAutoCompleteAdapter;
    EditText mEditText;
    OnProcessListener<T> mOnProcessListener;
    OnSelectListener<T> mOnSelectListener;
    public AutoCompleteView(@NonNull Context context) {
        super(context);
        initViews(null);
    }

    public AutoCompleteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public AutoCompleteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AutoCompleteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(attrs);
    }

    /**
     * Every constructor calls this exactly once, so subclass overrides run before any subclass
     * field initializers. The view starts hidden until input matches.
     */
    public void initViews(@Nullable AttributeSet attrs){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_auto_complete_view, this);
        mRecyclerViewExtended = (RecyclerViewExtended) findViewById(R.id.id_rv_layout_acv);
        mAutoCompleteAdapter = new AutoCompleteAdapter<>(getContext());
        // If the layout lacks the list id, the adapter is still created but not attached, so later
        // calls on the adapter do not fail.
        if (mRecyclerViewExtended != null) {
            mRecyclerViewExtended.setLayoutManager(new WorkaroundLinearLayoutManager(getContext()));
            mRecyclerViewExtended.setAdapter(mAutoCompleteAdapter);
        }
        mAutoCompleteAdapter.setOnItemClickListener(this);
        setVisibility(View.GONE);
    }

    public void notifyDataSetChanged(){
        // This view is re-registered as the adapter's label source before each redraw, so rows
        // always go through beforeDisplay below.
        mAutoCompleteAdapter.setProcessListener(this);
        mAutoCompleteAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        String s = null;
        try{
            if (mAutoCompleteAdapter == null) {
                return;
            }
            // A failing lookup throws and is caught below, leaving the field and the visibility
            // unchanged.
            T match = mAutoCompleteAdapter.getArrayList().get(position).item;
            if (mOnProcessListener != null) {
                // With no OnProcessListener, s stays null and the field ends up empty.
                s = mOnProcessListener.beforeSelect(position, mEditText == null ? "" : mEditText.getText().toString(), match);
            }
            // When no forward focus id is set, getNextFocusForwardId gives View.NO_ID, the lookup
            // returns null and focus stays where it is.
            View nextFocusView = view.getRootView().findViewById(mEditText.getNextFocusForwardId());
            if (nextFocusView != null) {
                nextFocusView.requestFocus();
            }
            // setText fires the watcher, which may show the list again; hiding the list afterwards
            // keeps it closed after a pick.
            mEditText.setText(s);
            setVisibility(GONE);
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect(position, match);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

    }

    @Override
    public String beforeDisplay(int position, T autoItem) {
        if (mOnProcessListener != null) {
            return mOnProcessListener.beforeDisplay(position, mEditText != null ? mEditText.getText().toString() : "", autoItem);
        } else {
            // Without an OnProcessListener, only String items get a label; items of any other type
            // show blank.
            return autoItem instanceof String ? (String)autoItem : "";
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    /**
     * Redraws at once, so each row's delete icon appears or disappears immediately.
     */
    public void setDeleteClickListener(AutoCompleteAdapter.OnDeleteClickListener<T> onDeleteClickListener) {
        if (mAutoCompleteAdapter != null) {
            mAutoCompleteAdapter.setOnDeleteClickListener(onDeleteClickListener);
            mAutoCompleteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The watcher is added, not swapped, so a field passed in earlier also keeps driving this
     * view.
     */
    public void setEditText(EditText editText) {
        mEditText = editText;
        mEditText.addTextChangedListener(mTextWatcher);
    }

    public void setProcessListener(OnProcessListener<T> onProcessListener) {
        mOnProcessListener = onProcessListener;
        if (mAutoCompleteAdapter != null) {
            mAutoCompleteAdapter.setProcessListener(this);
            mAutoCompleteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Wraps each item in an AutoCompletePojo, replaces the adapter's data and redraws; an empty
     * list gives an empty dropdown.
     */
    public void setStringArray(List<T> arrayList){
        ArrayList<AutoCompletePojo<T>> autoCompletePojos = new ArrayList<>();
        for (T item : arrayList) {
            autoCompletePojos.add(new AutoCompletePojo<T>(item));
        }
        mAutoCompleteAdapter.setArrayList(autoCompletePojos);
        notifyDataSetChanged();
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(mOnProcessListener != null){
                // With the email subclass, typing "ab@" shows the list and typing one more letter
                // hides it.
                if(mOnProcessListener.shouldVisible(s.toString())){
                    notifyDataSetChanged();
                    setVisibility(VISIBLE);
                }else if(isShown()){
                    setVisibility(GONE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * shouldVisible gates showing on each text change, beforeDisplay builds each row label and
     * beforeSelect builds the text written to the field; each receives the current input.
     */
    public interface OnProcessListener<T> {
        boolean shouldVisible(String input);
        String beforeDisplay(int position, String input, T autoItem);
        String beforeSelect(int position, String input, T autoItem);
    }

    public interface OnSelectListener<T>{
        void onSelect(int position, T autoItem);
    }

    /**
     * The listener receives the raw item, after the field text has been set and the list hidden.
     */
    public void setOnSelectListener(OnSelectListener<T> onProcessListener) {
        mOnSelectListener = onProcessListener;
    }
}
