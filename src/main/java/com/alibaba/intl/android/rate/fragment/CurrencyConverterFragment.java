/*
 * Drives a two-field currency converter screen. The presenter fetches the supported currencies and
 * the current pair, then calls back into onSyncSupportCurrencyConverter and
 * onSyncCurrencyConverterFinished, which fill in the flags, codes, hint and tip. Typing in either
 * amount field first goes through dealText, which limits the input to nine integer digits and two
 * decimals. The other field is then recomputed from the two rates. Picking a currency in the
 * bottom sheet reports back through onCurrencyChanged, which disables both fields and asks the
 * presenter for the new pair. The update methods detach the opposite field's watcher while
 * rewriting it, so a computed value is not converted back.
 */
package com.alibaba.intl.android.rate.fragment;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentMaterialParentBase;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.alibaba.intl.android.rate.R;
import com.alibaba.intl.android.rate.activity.CurrencyDisclaimerActivity;
import com.alibaba.intl.android.rate.presenter.CurrencyConverterPresenter;
import com.alibaba.intl.android.rate.sdk.pojo.SupportedCurrency;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CurrencyConverterFragment extends FragmentMaterialParentBase
        implements ActionMode.Callback,
        View.OnClickListener,
        View.OnFocusChangeListener,
        CurrencyBottomSheet.OnCurrencyChangedListener {

    /**
     * Created in onCreate and used by initBodyControl and the click handlers, so it must exist
     * before the view is built.
     */
    CurrencyConverterPresenter mPresenter;

    View mViewLeft1, mViewLeft2;
    View mViewClear1, mViewClear2;

    LoadableImageView mCountryFlagIv1, mCountryFlagIv2;

    TextView mCountryNameIv1, mCountryNameIv2;
    TextView mCurrencyTipsTv;

    EditText   mMoneyEt1,       mMoneyEt2;
    TextWatcher mTextWatcher1,  mTextWatcher2;

    /**
     * Current left and right currencies; their rate fields drive every conversion. They stay null
     * until the first pair arrives, and showCurrencyChooser refuses to open while either is null.
     */
    SupportedCurrency       mCurrency1;
    SupportedCurrency       mCurrency2;
    /**
     * Currencies offered in the chooser; only a non-null list from onSyncSupportCurrencyConverter
     * replaces it.
     */
    List<SupportedCurrency> mSupportedCurrencyList;

    /**
     * Created on first use and then reused; its arguments are refreshed on each show.
     */
    CurrencyBottomSheet mCurrencyBottomSheet;

	TextView mCurrencyDisclaimerTv;

	private final String TAG = this.getClass().getSimpleName();

    /**
     * Watcher for the left amount field. onTextChanged normalises the raw text with dealText, then
     * afterTextChanged recomputes the right field from the left one.
     */
    class Money1TextChangedListener implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.e(TAG+" sdlu","s= " + s +"start"+ start + "before"+before +"count"+count);
            dealText(mMoneyEt1,s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateMonkeyFor1Changed();
        }
    }//对应 左边文本框


    /**
     * Mirror of the left watcher for the right field: the text is normalised by dealText, then the
     * left field is recomputed from the right one.
     */
    class Money2TextChangedListener implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            dealText(mMoneyEt2,s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateMonkeyFor2Changed();
        }
    }//对应 右边文本框

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new CurrencyConverterPresenter(this, getPageInfo());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_currency_converter;
    }

    @Override
    public void initBodyControl(View rootView) {
        super.initBodyControl(rootView);
        mViewLeft1  = rootView.findViewById(R.id.id_layout_rate_tools_left_1);
        mViewLeft2  = rootView.findViewById(R.id.id_layout_rate_tools_left_2);
        mViewLeft1.setOnClickListener(this);
        mViewLeft2.setOnClickListener(this);

        mCountryFlagIv1 = (LoadableImageView) rootView.findViewById(R.id.id_image_rate_tools_country_flag_1);
        mCountryFlagIv2 = (LoadableImageView) rootView.findViewById(R.id.id_image_rate_tools_country_flag_2);

        mCountryNameIv1 = (TextView) rootView.findViewById(R.id.id_text_rate_tools_country_name_1);
        mCountryNameIv2 = (TextView) rootView.findViewById(R.id.id_text_rate_tools_country_name_2);

        mTextWatcher1  = new Money1TextChangedListener();
        mTextWatcher2  = new Money2TextChangedListener();
        mMoneyEt1   = (EditText) rootView.findViewById(R.id.id_text_rate_tools_money_num_1);
        mMoneyEt1.addTextChangedListener(mTextWatcher1);
        mMoneyEt1.setOnFocusChangeListener(this);
        mMoneyEt1.setCustomSelectionActionModeCallback(this);

        mMoneyEt2   = (EditText) rootView.findViewById(R.id.id_text_rate_tools_money_num_2);
        mMoneyEt2.addTextChangedListener(mTextWatcher2);
        mMoneyEt2.setOnFocusChangeListener(this);
        mMoneyEt2.setCustomSelectionActionModeCallback(this);

        mViewClear1  = rootView.findViewById(R.id.id_image_rate_tools_clear_1);
        mViewClear2  = rootView.findViewById(R.id.id_image_rate_tools_clear_2);
        mViewClear1.setOnClickListener(this);
        mViewClear2.setOnClickListener(this);

        mCurrencyTipsTv = (TextView)rootView.findViewById(R.id.id_text_rate_tools_rate_text);

        // false keeps the chooser closed when the list arrives; the pair is synced without naming
        // either currency.
        mPresenter.syncSupportCurrencyConverter(false);
        mPresenter.syncCurrencyConverter(null, null);

	    mCurrencyDisclaimerTv = (TextView) rootView.findViewById(R.id.id_text_rate_tools_disclaimer);
	    mCurrencyDisclaimerTv.setPaintFlags(mCurrencyDisclaimerTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	    mCurrencyDisclaimerTv.setOnClickListener(this);
        // Waits 200 ms on the decor view before focusing the left field. The runnable checks the
        // activity again because the screen may be gone by then, and it only shows the keyboard if
        // requestFocus succeeds.
        getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActivityAvaiable()) {
                    return;
                }

                if (mMoneyEt1.requestFocus()) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(mMoneyEt1, InputMethodManager.SHOW_IMPLICIT);
                }

            }
        }, 200);
    }

    public void onSyncSupportCurrencyConverter(boolean isShowCurrencyChooser, List<SupportedCurrency> cl) {
        if (isActivityAvaiable()) {

            if (cl != null) {
                // A null list keeps whatever list was loaded before.
                mSupportedCurrencyList = cl;
            }

            // Only a sync started from a click passes true, so the chooser opens 200 ms after the
            // list arrives; the activity is checked again inside the delayed runnable.
            if (isShowCurrencyChooser) new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (!isActivityAvaiable()) {
                        return;
                    }

                    showCurrencyChooser();
                }
            }, 200);
        }
    }

    public void onSyncCurrencyConverterFinished(List<SupportedCurrency> currencyList) {
        // With fewer than two entries the screen is left unchanged; the first entry becomes the
        // left currency and the second the right.
        if (isActivityAvaiable() && currencyList != null && currencyList.size() >= 2) {

            mCurrency1 = currencyList.get(0);
            mCountryFlagIv1.load(mCurrency1.iconUrl);
            mCountryNameIv1.setText(mCurrency1.code);

            mCurrency2 = currencyList.get(1);
            mCountryFlagIv2.load(mCurrency2.iconUrl);
            mCountryNameIv2.setText(mCurrency2.code);

            // Recomputes the right amount from the left text using the new rates.
            updateMonkeyFor1Changed();

            if (mCurrency1.rate != 0D && mCurrency2.rate != 0D) {
                // With a left rate of 2.0 and a right rate of 0.5, the rate is 4.0. The right hint
                // shows "4.00" against a left hint of "1", and the tip shows 1 unit of the left
                // code as about 4.00 of the right code.
                double rate = 1D * mCurrency1.rate / mCurrency2.rate;
                mMoneyEt1.setHint(String.valueOf(1));
                mMoneyEt2.setHint(String.format("%1$.2f", rate));
                mCurrencyTipsTv.setText(String.format("Tips : 1%1$s \u2248 %2$.2f%3$s", mCurrency1.code, rate ,mCurrency2.code ));
                mCurrencyTipsTv.setVisibility(View.VISIBLE);

                mMoneyEt1.setEnabled(true);
                mMoneyEt2.setEnabled(true);
            } else {
                // A zero rate on either side would divide by zero or give no value, so input is
                // disabled and the tip is hidden while keeping its layout space.
                mMoneyEt1.setEnabled(false);
                mMoneyEt2.setEnabled(false);
                mCurrencyTipsTv.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_layout_rate_tools_left_1) {

            // If the list is already loaded, the chooser opens at once. Otherwise both syncs run
            // again with true, so the chooser opens once onSyncSupportCurrencyConverter receives
            // the list.
            if (mSupportedCurrencyList != null && !mSupportedCurrencyList.isEmpty()) {
                showCurrencyChooser();
            } else {
                mPresenter.syncSupportCurrencyConverter(true);
                mPresenter.syncCurrencyConverter(null, null);
            }

        } else if (v.getId() == R.id.id_layout_rate_tools_left_2) {

            // Same handling as the left selector; the bottom sheet itself is told both current
            // codes.
            if (mSupportedCurrencyList != null && !mSupportedCurrencyList.isEmpty()) {
                showCurrencyChooser();
            } else {
                mPresenter.syncSupportCurrencyConverter(true);
                mPresenter.syncCurrencyConverter(null, null);
            }

        } else if (v.getId() == R.id.id_image_rate_tools_clear_1) {
            // Clearing fires the left watcher, so updateMonkeyFor1Changed empties the right field
            // and hides both clear icons.
            mMoneyEt1.setText("");
        } else if (v.getId()==R.id.id_text_rate_tools_disclaimer){
            Intent intent = new Intent();
            intent.setClass(getActivity(), CurrencyDisclaimerActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.id_image_rate_tools_clear_2) {
            mMoneyEt2.setText("");
        }
    }

    public void showCurrencyChooser() {

        if (mSupportedCurrencyList == null || mSupportedCurrencyList.isEmpty()
                || mCurrency1 == null || mCurrency2 == null) {
            // Shown when there is nothing to choose from or no current pair to mark in the sheet.
            showToastMessage(getResources().getString(R.string.currency_error_tip), Toast.LENGTH_SHORT);
            return;
        }

        if (mCurrencyBottomSheet == null) {
            mCurrencyBottomSheet = CurrencyBottomSheet.newInstance(mSupportedCurrencyList);
            mCurrencyBottomSheet.setOnCurrencyChangedListener(this);
        }

        // Rewrites the arguments on every show with a fresh copy of the list and both current
        // codes, so the reused sheet reflects the latest data.
        Bundle bundle = mCurrencyBottomSheet.getArguments();
        bundle.putParcelableArrayList("_list", new ArrayList<>(mSupportedCurrencyList));
        bundle.putString("_code1", mCurrency1.code);
        bundle.putString("_code2", mCurrency2.code);

        mCurrencyBottomSheet.show(getFragmentManager(), "_currency_chooser");
    }

    public void updateMonkeyFor1Changed() {
        String str1 = mMoneyEt1.getText().toString();

        if (TextUtils.isEmpty(str1)) {
            // The right watcher is detached while the right field is rewritten; otherwise it would
            // recompute the left field from the value just written.
            mMoneyEt2.removeTextChangedListener(mTextWatcher2);
            mMoneyEt2.setText("");
            mMoneyEt2.addTextChangedListener(mTextWatcher2);
            mViewClear1.setVisibility(View.INVISIBLE);
            mViewClear2.setVisibility(View.INVISIBLE);
        } else {
                mViewClear1.setVisibility(View.VISIBLE);

                // Before the first pair arrives, only the clear icon is updated and the right
                // field keeps its text.
                if (mCurrency1 != null && mCurrency2 != null) {

                    if (mCurrency1.rate == 0D || mCurrency2.rate == 0D) {
                        mMoneyEt2.removeTextChangedListener(mTextWatcher2);
                        mMoneyEt2.setText("");
                        mMoneyEt2.addTextChangedListener(mTextWatcher2);
                    } else {
                        try {
                            // A left amount of 10 with rates 1.0 and 0.5 gives 10 * 1.0 / 0.5 =
                            // 20, written as "20.00". If parsing fails, the exception is caught
                            // and the right field keeps its old text.
                            double double1 = Double.parseDouble(str1);
                            double double2 = (double1 * mCurrency1.rate / mCurrency2.rate);
                            mMoneyEt2.removeTextChangedListener(mTextWatcher2);
                            // Locale.US always writes a '.' decimal point, which is the form
                            // Double.parseDouble reads back when the user edits this field.
                            mMoneyEt2.setText(String.format(Locale.US, "%1$.2f", double2));
                            mMoneyEt2.addTextChangedListener(mTextWatcher2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        }
    }

    public void updateMonkeyFor2Changed() {
        String str2 = mMoneyEt2.getText().toString();

        if (TextUtils.isEmpty(str2)) {
            // Same detach-and-restore around the rewrite, this time on the left field's watcher.
            mMoneyEt1.removeTextChangedListener(mTextWatcher1);
            mMoneyEt1.setText("");
            mMoneyEt1.addTextChangedListener(mTextWatcher1);
            mViewClear1.setVisibility(View.INVISIBLE);
            mViewClear2.setVisibility(View.INVISIBLE);
        } else {
                mViewClear2.setVisibility(View.VISIBLE);

                if (mCurrency1 != null && mCurrency2 != null) {

                    if (mCurrency1.rate == 0D || mCurrency2.rate == 0D) {
                        mMoneyEt1.removeTextChangedListener(mTextWatcher1);
                        mMoneyEt1.setText("");
                        mMoneyEt1.addTextChangedListener(mTextWatcher1);
                    } else {
                        try {
                            double double2 = Double.parseDouble(str2);
                            // The reverse of the left-side formula: a right amount of 20 with
                            // rates 1.0 and 0.5 gives 20 * 0.5 / 1.0 = 10, written as "10.00".
                            double double1 = double2 * mCurrency2.rate / mCurrency1.rate;
                            mMoneyEt1.removeTextChangedListener(mTextWatcher1);
                            mMoneyEt1.setText(String.format(Locale.US, "%1$.2f", double1));
                            mMoneyEt1.addTextChangedListener(mTextWatcher1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        }
    }

    @Override
    public void onCurrencyChanged(int index, String code) {

        if (!isActivityAvaiable()) {
            return;
        }

        // Both fields stay disabled, and the right hint stays blank, until
        // onSyncCurrencyConverterFinished receives a pair with non-zero rates.
        mMoneyEt1.setEnabled(false);
        mMoneyEt2.setEnabled(false);
        mMoneyEt2.setHint("");

        TrackMap trackMap = null;

        // Index 0 changes the left currency and index 1 the right one; any other index only
        // disables the fields. The flag is cleared until the new pair reloads it, and the other
        // side is passed as null.
        if (index == 0) {
            mCountryNameIv1.setText(code);
            mCountryFlagIv1.load(null);
            mPresenter.syncCurrencyConverter(code, null);

            trackMap = new TrackMap();
            // Reports the chosen code under the page name, as "convert_source" for the left side
            // or "convert_target" for the right side.
            trackMap.put("ut5", "currency=" + code);
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "convert_source", trackMap);
        } else if (index == 1) {
            mCountryNameIv2.setText(code);
            mCountryFlagIv2.load(null);
            mPresenter.syncCurrencyConverter(null, code);

            trackMap = new TrackMap();
            trackMap.put("ut5", "currency=" + code);
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "convert_target", trackMap);
        }
    }

    //对文本进行各种处理
    public void dealText(EditText et,CharSequence s) {
        String newText ;
        // Selection start is already past the inserted character, so this is the index of the
        // character just typed. It is -1 when the cursor is at the start of the text.
        int cursorPositon = et.getSelectionStart() - 1;//获取光标所在位置
        int selectEndPosition = et.getSelectionEnd();
        String editContent = s.toString();//获取文本框的数值
        newText = editContent;

        boolean isContainZeroPoint = false;

        //当新输入的字符为.时，显示为0.
        if (TextUtils.equals(s, ".")) {
            newText = "0.";
            isContainZeroPoint = true;
        }

        //当存在首位为0且长度大于一位，并且第二位不为点号时，把首位0截取掉
        if (s.toString().length() > 1 && s.toString().startsWith("0") && !s.toString().startsWith("0.")) {
            // "05" becomes "5", while "0.5" and a lone "0" are kept.
            newText = s.toString().substring(1, s.length());
        }

        //只保留整数位9位，小数2位
        //获取小数点的位置
        int m = s.toString().indexOf(".");

        //根据小数点位置分别对整数位和小数位做判断并做处理
        if (m > 0) {
            //整数位大于9位时，变为输入的值少一位
            if (cursorPositon >= 0 && cursorPositon < m && m > 9) {
                // With more than nine digits before the point, the character at the cursor is
                // dropped, provided the cursor lies in the integer part.
                newText = s.toString().substring(0, cursorPositon) + newText.substring(selectEndPosition, newText.length());
            }
        } else {
            //没有小数点且长度大于9时，去掉新输入的字符
            if (cursorPositon >= 0 && s.toString().length() > 9) {
                // Typing a tenth digit at the end of "123456789" gives selection start 10 and
                // cursor 9, so the text becomes "123456789" again.
                newText = s.toString().substring(0, cursorPositon) + newText.substring(selectEndPosition, newText.length());
            }
        }

        // 小数位超过两位时，变为输入的值少一位
        if (cursorPositon >= 0 && m > -1 && newText.length() - m > 3) {
            try {
                // Typing 6 at the end of "123.45" gives "123.456", with the point at 3, length 7
                // and cursor 6. Since 7 - 3 > 3, the text becomes "123.45".
                newText = s.toString().substring(0, cursorPositon) + newText.substring(selectEndPosition, newText.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //若s与处理过的newText值不同，那么设置光标，并使输入框值等于处理过的newText值
        try {
            // setText runs this watcher again on the corrected text before returning. The
            // selection set below is applied after that nested pass.
            if (!TextUtils.equals(newText, s.toString())) {
                et.setText(newText);
                //输入框新增字符时，光标永远保存在最后；输入框删除内容时，光标停留在之前删除的位置
                if(isContainZeroPoint){
                    // After "." becomes "0.", the cursor goes after the point so typing continues
                    // into the decimals.
                    et.setSelection(newText.length());
                }else if(cursorPositon < 0 || cursorPositon >= newText.length()){
                    // A cursor at the start, or one past the shortened text, is moved to the end
                    // so setSelection stays in range.
                    et.setSelection(newText.length());
                }else{
                    // Leaves the cursor where the rejected character was.
                    et.setSelection(cursorPositon);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // The clear icon follows focus only while the field has text; an empty field leaves the
        // icon's visibility unchanged.
        if (v.getId() == R.id.id_text_rate_tools_money_num_1) {

            if (!TextUtils.isEmpty(mMoneyEt1.getText().toString())) {
                mViewClear1.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            }

        } else if (v.getId() == R.id.id_text_rate_tools_money_num_2) {

            if (!TextUtils.isEmpty(mMoneyEt2.getText().toString())) {
                mViewClear2.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            }

        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false cancels the selection action mode, so no copy and paste toolbar appears
        // for the amount fields.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Same page name for the presenter and the tracking events; a new object is built on every
        // call.
        return new PageTrackInfo("CurrencyConverter");
    }
}
