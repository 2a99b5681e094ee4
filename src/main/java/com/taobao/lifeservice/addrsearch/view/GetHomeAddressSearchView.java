/*
 * A search bar view that inflates its own layout and wires a text field, a clear button, a cancel
 * button and a city label with an arrow. It passes user actions to one
 * OnAddressSearchViewListener. All three constructors run the same initView setup. The
 * editor-action handler hides the keyboard through hideIMM before it reports a search.
 */
package com.taobao.lifeservice.addrsearch.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class GetHomeAddressSearchView extends RelativeLayout{
    private EditText mAddressSearch;
    private ImageView mClear;
    private TextView mCancelBtn;
    private TextView mCityView;
    private ImageView mCityDrop;
    private Context mContext;
    /**
     * Fetched once in initView and read only by the focus listener; the other keyboard calls get
     * the service from mContext again.
     */
    private InputMethodManager imm;
    /**
     * Stays null until setOnAddressSearchViewListener is called. Every callback site checks it for
     * null, so events that happen before a listener is registered are dropped.
     */
    private OnAddressSearchViewListener mOnAddressSearchViewListener;

    public GetHomeAddressSearchView(Context context) {
        super(context);
        initView(context);
    }

    public GetHomeAddressSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GetHomeAddressSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Runs from each constructor after super() returns. By then the field initializers for
     * mTextWatcher and mCityChangeClickListener have already run, so the listeners attached below
     * are non-null.
     */
    private void initView(Context context) {
        mContext = context;
        imm = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        // Passing this as the root attaches the inflated children to this RelativeLayout and
        // returns this view. The findViewById lookups below therefore search those children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.gethome_address_search, this);
        this.mAddressSearch = ((EditText) rootView.findViewById(R.id.gethome_search_term));
        this.mAddressSearch.addTextChangedListener(this.mTextWatcher);
        this.mAddressSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus alone is not enough: the callback fires only while the input
                // method is active and a listener is set. Losing focus is ignored.
                if ((hasFocus) && (imm.isActive()) && (mOnAddressSearchViewListener != null)) {
                    mOnAddressSearchViewListener.onEditTextFocus();
                }
            }
        });
        mAddressSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                boolean handled = true;
                // Each of the seven listed action codes hides the keyboard and is reported as
                // handled. Any other code returns false, so the editor's default handling applies.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                    case EditorInfo.IME_ACTION_NEXT:
                    case EditorInfo.IME_ACTION_PREVIOUS:
                    case EditorInfo.IME_ACTION_SEARCH:
                    case EditorInfo.IME_ACTION_GO:
                    case EditorInfo.IME_ACTION_SEND:
                    case EditorInfo.IME_NULL:
                        hideIMM();
                        // Only the search action notifies the listener. Done, go, send and the
                        // other listed codes just close the keyboard.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {//绑定搜索事件
                            if (mOnAddressSearchViewListener != null) {
                                mOnAddressSearchViewListener.onStartSearch();
                            }
                            return handled;

                        }
                        return handled;
                }

                return false;

            }
        });
        mAddressSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focusability is turned back on before focus is requested, so the request can
                // succeed even if it had been switched off.
                mAddressSearch.setFocusable(true);
                mAddressSearch.setFocusableInTouchMode(true);
                mAddressSearch.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//打开或关闭软件盘
            }
        });
        mClear = ((ImageView) rootView.findViewById(R.id.clear_search));
        mClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The field is cleared through setText, so the attached text watcher sees the
                // change like any typed edit.
                mAddressSearch.setText("");
            }
        });
        mCancelBtn = ((TextView) rootView.findViewById(R.id.gethome_address_search_cencel_button));
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mOnAddressSearchViewListener != null) {
                    mOnAddressSearchViewListener.onCancelSearch();
                }
            }

        });
        this.mCityView = ((TextView) rootView.findViewById(R.id.gethome_location_city));
        this.mCityDrop = ((ImageView) rootView.findViewById(R.id.gethome_location_city_arrow));
        // The city label and the arrow share one listener, so tapping either one has the same
        // effect.
        this.mCityView.setOnClickListener(this.mCityChangeClickListener);
        this.mCityDrop.setOnClickListener(this.mCityChangeClickListener);
    }

    /**
     * mContext must be an Activity or the cast throws ClassCastException. The window token comes
     * from whichever view currently has focus, not necessarily the search field. When nothing has
     * focus, nothing is hidden.
     */
    public void hideIMM() {
        if (((Activity) mContext).getCurrentFocus() != null) {
            ((InputMethodManager) this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    ((Activity) mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 搜索框监听
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 切换城市，只负责监听
     */
    View.OnClickListener mCityChangeClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mOnAddressSearchViewListener != null) {
                mOnAddressSearchViewListener.onCityChange();
            }
        }
    };

    /**
     * 搜索
     */
    public interface OnAddressSearchViewListener {
        //取消搜索页面
        public void onCancelSearch();

        //开始搜索
        public void onStartSearch();

        //搜索框获得焦点
        public void onEditTextFocus();

        //城市变更
        public void onCityChange();

    }

    /**
     * Replaces any earlier listener; passing null stops every callback.
     */
    public void setOnAddressSearchViewListener(OnAddressSearchViewListener onAddressSearchViewListener) {
        mOnAddressSearchViewListener = onAddressSearchViewListener;
    }
}
