/*
 * Edits an existing delivery address passed in the intent extra "editAddressData" and saves it
 * over the network. The name and phone text watchers copy each keystroke into mFillAddress, and
 * the detail watcher copies into mAppendStr. The location search screen, started with request code
 * 1114, returns a place that onActivityResult writes into the same mFillAddress. The save button
 * runs checkNewAddress and, only if it passes, editAddress, which sends the record with the detail
 * appended to the address. The detail field holds a prompt as real text, so several methods
 * compare mAppendStr with that prompt and treat it as empty.
 */
package com.taobao.lifeservice.addrmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.alibaba.icbu.app.seller.R;
import com.taobao.android.nav.Nav;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.lifeservice.addrmanager.server.EditAddressBusiness;
import com.taobao.lifeservice.addrmanager.server.EditAddressListener;
import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.lifeservice.addrsearch.model.DeliverAddressInfo;
import com.taobao.lifeservice.addrsearch.server.LogUtil;
import com.taobao.lifeservice.home2.library.taganalytics.TagAnalytics;
import com.taobao.lifeservice.home2.utils.NavigateHelper;
import com.taobao.lifeservice.home2.utils.UTHelper;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.Theme;

public class HomeEditAddressActivity extends CustomBaseActivity {
    private View mAddAddressMain;
    private View mAddAddress;
    private EditText mPeopleName;
    private EditText mPeoplePhone;
    private EditText mAppendAddrView;
    private TextView mPleaseSelectLoc;
    private ImageView mSelectLocation;
    private TextView mSaveBtn;
    /**
     * Last text seen in the detail field, or null before its first change. It can hold the prompt
     * text that the code writes into the field, which checkNewAddress turns into "" before the
     * address is built.
     */
    private String mAppendStr = null;
    /**
     * The record loaded from the intent, changed in place by the watchers and by onActivityResult
     * and read by validation and save. It stays null if the extra is missing, and the name and
     * phone focus listeners then do nothing.
     */
    private DeliverAddressInfo mFillAddress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gethome_add_address_book_main);

        // Uses the "daojia" tracker, paired with pageDisAppear in onPause.
        TagAnalytics.getInstance("daojia").getTracker().skipPage(this);

        // Views and watchers are set up before the extras are read, so the setText calls in
        // fillDefaultInfo fire the watchers, which write the same name and mobile back into
        // mFillAddress.
        initActionBar();
        initView();


        // get intent params...
        try {
            // A null extras bundle or a value of another type throws here; the catch leaves
            // mFillAddress null.
            mFillAddress = (DeliverAddressInfo) getIntent().getExtras().getSerializable("editAddressData");
        } catch (Exception e) {
            // swallow this exception.
        }

        // 填充数据
        fillData();
    }

    /**
     * Blanks the default title and shows a centred custom view whose text is set here instead.
     */
    private void initActionBar() {
        final ActionBar ab = getSupportActionBar();
        ab.setTitle("");
        ab.setDisplayShowCustomEnabled(true);
        final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(Gravity.CENTER);
        final View actionView = getLayoutInflater().inflate(R.layout.gethome_search_actionbar, null);
        TextView searchText = (TextView) actionView.findViewById(R.id.gethome_home_actionbar_address_text);
        searchText.setText("编辑地址");
        ab.setCustomView(actionView, layoutParams);
    }

    private void initView() {
        mAddAddressMain = findViewById(R.id.add_address_main);
        // Any touch on the root hides the keyboard, and returning false lets the touch continue to
        // its normal handling.
        mAddAddressMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideIMM();
                return false;
            }
        });
        mAddAddress = findViewById(R.id.home_add_address_content);

        mPeopleName = (EditText) findViewById(R.id.home_add_address_contact_person_edit);
        mPeopleName.addTextChangedListener(mPeopleNameWatcher);
        mPeopleName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Passes the record's current name as tips, and onEditFocusChange uses it to
                // choose between stashing and restoring the hint.
                if (null != mFillAddress) {
                    UTHelper.doClickEventProfiler(new String[] { "ClickName" });
                    onEditFocusChange(v, hasFocus, mFillAddress.getName());
                }
            }
        });
        mPeopleName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideIMM();
                onPeopleNameClick();
            }
        });
        // Seeds the tag with a marker text, so onEditFocusChange can restore a hint from the tag
        // even before any hint was stashed there.
        mPeopleName.setTag("必填");

        mPeoplePhone = (EditText) findViewById(R.id.home_add_address_phone_edit);
        mPeoplePhone.addTextChangedListener(mPhoneTextWatcher);
        mPeoplePhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (null != mFillAddress) {
                    UTHelper.doClickEventProfiler(new String[] { "ClickPhoneNumber" });
                    // Same hint handling as the name field, keyed on the record's current mobile.
                    onEditFocusChange(v, hasFocus, mFillAddress.getMobile());
                }
            }
        });
        mPeoplePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideIMM();
                onPeoplePhoneClick();
            }
        });
        mPeoplePhone.setTag("必填");

        // 地址
        mPleaseSelectLoc = (TextView) findViewById(R.id.home_add_address_select_loc);
        mPleaseSelectLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text view and the guide icon both open the same search page.
                UTHelper.doClickEventProfiler(new String[] { "ClickPosition" });
                hideIMM();
                onToSearchPage();
            }
        });

        // 定位的标识
        mSelectLocation = (ImageView) findViewById(R.id.home_add_address_select_loc_guide);
        mSelectLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTHelper.doClickEventProfiler(new String[] { "ClickPosition" });
                hideIMM();
                onToSearchPage();
            }
        });

        // 详细信息补充
        mAppendAddrView = (EditText) findViewById(R.id.home_add_address_detail_bc_edit);
        mAppendAddrView.addTextChangedListener(mAppendTextWatcher);
        mAppendAddrView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Logs on every focus change, both gaining and losing focus.
                UTHelper.doClickEventProfiler(new String[] { "ClickDetailAddress" });
                onAppendFocusChange(hasFocus);
            }
        });
        mAppendAddrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideIMM();
                // Clears the field only when it is empty or shows the prompt, so real detail text
                // the user typed is kept.
                if (mAppendStr == null || mAppendStr.isEmpty()) {
                    mAppendAddrView.setText("");
                } else if (mAppendStr.equals("补充详细信息(如门牌号/楼层号)")) {
                    mAppendAddrView.setText("");
                }
                mAppendAddrView.setFocusable(true);
                mAppendAddrView.setFocusableInTouchMode(true);
                // The field is made focusable again before requestFocus, and the keyboard is
                // toggled after it.
                mAppendAddrView.requestFocus();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // 保存的按钮
        mSaveBtn = (TextView) findViewById(R.id.home_address_book_add_newaddr_btn);
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTHelper.doClickEventProfiler(new String[] { "ClickSave" });
                // Each failing check shows its own dialog, so nothing more is needed when the
                // check returns false.
                if(checkNewAddress()) {
                    editAddress();
                }
            }
        });
    }

    private void fillData() {
        fillDefaultInfo();
    }


    /**
     * Only name, phone and the address label are filled; the detail field starts empty and is not
     * filled from the record. Gravity switches to left once real address text replaces the select
     * prompt.
     */
    private void fillDefaultInfo() {
        if (mFillAddress != null) {
            mPeopleName.setText(mFillAddress.getName());
            mPeoplePhone.setText(mFillAddress.getMobile());

            mPleaseSelectLoc.setText(mFillAddress.getAddress());
            mPleaseSelectLoc.setGravity(Gravity.LEFT);
        }
    }

    /**
     * Validates the values in mFillAddress, not the views, in three steps: name, phone, address.
     * It stops at the first failure, shows a dialog with a confirm button that only dismisses it,
     * and returns false. A name must be 2 to 15 characters; for example "Li" passes, an empty or
     * one-character name gets the short message, and 16 characters gets the long one.
     */
    private boolean checkNewAddress() {
        // 第一步：姓名是否为空，长度等
        if (mFillAddress.getName() == null || mFillAddress.getName().isEmpty()) {
            new TBMaterialDialog.Builder(this).positiveText("确认").content(getString(R.string.gethome_input_people_name_short)).theme(Theme.LIGHT).cancelable(true).onPositive(new TBMaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(TBMaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            }).show();
            return false;
        } else if (mFillAddress.getName().length() < 2) {
            new TBMaterialDialog.Builder(this).positiveText("确认").content(getString(R.string.gethome_input_people_name_short)).theme(Theme.LIGHT).cancelable(true).onPositive(new TBMaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(TBMaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            }).show();
            return false;
        } else if (mFillAddress.getName().length() > 15) {
            new TBMaterialDialog.Builder(this).positiveText("确认").content(getString(R.string.gethome_input_people_name_long)).theme(Theme.LIGHT).cancelable(true).onPositive(new TBMaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(TBMaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            }).show();
            return false;
        }

        // 第二步：手机号是否正确
        String headNumber;
        // Only length and the first character are checked. "12345678901" passes (11 characters,
        // starting with "1"), while a 10-character number or one starting with "+" fails.
        if (mFillAddress.getMobile() == null || mFillAddress.getMobile().isEmpty()) {
            headNumber = null;
        } else {
            headNumber = mFillAddress.getMobile().substring(0, 1);
        }
        if ((mFillAddress.getMobile() == null || mFillAddress.getMobile().isEmpty()) || mFillAddress.getMobile().length() != 11 || headNumber == null || !headNumber.equals("1")) {
            new TBMaterialDialog.Builder(this).positiveText("确认").content(getString(R.string.gethome_input_people_mobile_error)).theme(Theme.LIGHT).cancelable(true).onPositive(new TBMaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(TBMaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            }).show();
            return false;
        }

        // 第三步：check地址
        if (mAppendStr != null && mAppendStr.equals("补充详细信息(如门牌号/楼层号)")) {
            mAppendStr = "";
        }

        String longAddr;
        // The 30-character limit counts the text that editAddress sends: the address, plus a space
        // and the detail when there is any.
        longAddr = mFillAddress.getAddress() + (mAppendStr == null || mAppendStr.isEmpty() ? "" : " " + mAppendStr);
        if (mFillAddress.getAddress() == null || mFillAddress.getAddress().isEmpty()) {
            new TBMaterialDialog.Builder(this).positiveText("确认").content(getString(R.string.gethome_input_people_detail_address)).theme(Theme.LIGHT).cancelable(true).onPositive(new TBMaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(TBMaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            }).show();
            return false;
        } else if (longAddr.length() > 30) {
            new TBMaterialDialog.Builder(this).positiveText("确认").content(getString(R.string.gethome_input_people_max_detail_address)).theme(Theme.LIGHT).cancelable(true).onPositive(new TBMaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(TBMaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            }).show();
            return false;
        }

        return true;
    }

    /**
     * The listener is attached before the request is sent. On success, NavigateHelper handles the
     * result with null data; on failure, a long toast asks the user to retry.
     */
    private void editAddress() {
        // call back
        EditAddressBusiness business = new EditAddressBusiness();
        EditAddressListener listener = new EditAddressListener();
        listener.setOnEditAddressResultListener(new EditAddressListener.OnEditAddressResultListener() {
            @Override
            public void onEditResult(boolean succFlag) {
                if (succFlag) {
                    NavigateHelper.onEditDeliverAddressResult(HomeEditAddressActivity.this, null);
                } else {
                    Toast.makeText(HomeEditAddressActivity.this, "地址编辑失败,请重试~", Toast.LENGTH_LONG).show();
                }
            }
        });

        business.setMtopListener(listener);

        // Builds the address the same way as the length check, so the sent text is the one that
        // was validated. The id must parse as a decimal long, or Long.parseLong throws and no
        // request is sent.
        String addrLong = mFillAddress.getAddress();
        if (null != mAppendStr && !mAppendStr.isEmpty()) {
            addrLong += " " + mAppendStr;
        }

        // call network
        business.editAddress(Long.parseLong(mFillAddress.getId()), mFillAddress.getName(), mFillAddress.getMobile(), addrLong, mFillAddress.getAreaCode(), mFillAddress.getY(), mFillAddress.getX());
    }

    /**
     * A first back press is consumed only to hide the keyboard, and only while the input method is
     * active and the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN. Any other case gets
     * the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).isActive()
                && getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            hideIMM();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the keyboard through the focused view's window token and does nothing when no view has
     * focus.
     */
    private void hideIMM() {
        if (getCurrentFocus() != null) {
            InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * tips is the record's current value for the field. On focus with an empty value, the hint
     * moves into the tag and is cleared. On focus with a value, the hint is restored from the tag.
     * On losing focus, the hint is restored only when the value is empty.
     */
    private void onEditFocusChange(View view, boolean hasFocus, String tips) {
        EditText editText = (EditText) view;
        if (hasFocus) {
            if (tips == null || tips.isEmpty()) {
                editText.setTag(editText.getHint().toString());
                editText.setHint("");
            } else {
                editText.setHint(editText.getTag().toString());
            }
        } else {
            if (tips != null && !tips.isEmpty()) {
                // do nothing
            } else {
                editText.setHint(editText.getTag().toString());
            }
        }

        // Gaining focus here puts the prompt back into the detail field if it is empty or already
        // shows the prompt, so real detail text is never overwritten.
        if (hasFocus) {
            if (mAppendStr == null || mAppendStr.isEmpty()) {
                mAppendAddrView.setText("补充详细信息(如门牌号/楼层号)");
            } else if (mAppendStr.equals("补充详细信息(如门牌号/楼层号)")) {
                mAppendAddrView.setText("补充详细信息(如门牌号/楼层号)");
            }
        }
    }

    private TextWatcher mPeopleNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String txt = s.toString();
            // Every keystroke writes into mFillAddress, so validation and save see the live value.
            // When the text becomes empty while a hint is shown, the hint is moved to the tag and
            // cleared.
            mFillAddress.setName(txt);
            if ((txt == null || txt.isEmpty()) && mPeopleName.getHint().length() > 0) {
                String tag = mPeopleName.getHint().toString();
                mPeopleName.setTag(tag);
                mPeopleName.setHint("");
            }
        }
    };

    /**
     * Works like the name watcher, but writes the mobile into mFillAddress.
     */
    private TextWatcher mPhoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String txt = s.toString();
            mFillAddress.setMobile(txt);
            if ((txt == null || txt.isEmpty()) && mPeoplePhone.getHint().length() > 0) {
                String tag = mPeoplePhone.getHint().toString();
                mPeoplePhone.setTag(tag);
                mPeoplePhone.setHint("");
            }
        }
    };

    /**
     * Records every change, including the prompt text set by code, which is why the other methods
     * compare mAppendStr with the prompt.
     */
    private TextWatcher mAppendTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mAppendStr = s.toString();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reports entry into the "Page_EditAddress" page on every resume.
        UTHelper.enterPage(this, "Page_EditAddress");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TagAnalytics.getInstance("daojia").getTracker().pageDisAppear(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only logs the up button; navigation is left to the superclass.
        if (id == android.R.id.home) {
            UTHelper.doClickEventProfiler(new String[] { "ClickBack" });
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelling or failing the search still brings back the form and the save button that
        // onToSearchPage hid.
        if (RESULT_OK != resultCode) {
            mAddAddress.setVisibility(View.VISIBLE);
            mSaveBtn.setVisibility(View.VISIBLE);
            return;
        }

        // 1114 is the request code that onToSearchPage uses to start the search page.
        if (requestCode == 1114) {
            if (null == data)
                return;
            Bundle bundle = data.getExtras();
            if (null == bundle)
                return;
            DeliverAddressProvider.ArriveAddressInfo result = (DeliverAddressProvider.ArriveAddressInfo) bundle.get("deliverSearch");
            if (null == result)
                return;

            LogUtil.d("HomeAddressBookActivity", "onActivityResult:" + result.toString());

            // Each field is overwritten only when the result carries it, so a partial result keeps
            // the record's older values.
            if (null != result.name) {
                mFillAddress.setAddress(result.name);
            }

            if (null != result.city) {
                mFillAddress.setCity(result.city);
            }

            if (null != result.cityCode) {
                mFillAddress.setCityCode(result.cityCode);
            }

            // X holds the latitude and Y the longitude, as editAddress sends them.
            if (null != result.lon) {
                mFillAddress.setX(result.lat);
            }

            if (null != result.lat) {
                mFillAddress.setY(result.lon);
            }

            mAddAddress.setVisibility(View.VISIBLE);
            mSaveBtn.setVisibility(View.VISIBLE);

            // Shows the new address left-aligned, the same as fillDefaultInfo does.
            mPleaseSelectLoc.setText(mFillAddress.getAddress());
            mPleaseSelectLoc.setGravity(Gravity.LEFT);
        }

        // Also reached for an OK result with another request code, so the form is shown in that
        // case too.
        mAddAddress.setVisibility(View.VISIBLE);
        mSaveBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the save button until a result arrives. The search page is started with longitude and
     * latitude 0, "search_address_intry" set to true, and request code 1114, so onActivityResult
     * picks the result up.
     */
    private void onToSearchPage() { // 定位的界面
        mSaveBtn.setVisibility(View.GONE);
        if (mFillAddress == null || mFillAddress.getX() == null || mFillAddress.getX() == null || mFillAddress.getCity() == null) {
            Bundle mBundle = new Bundle();
            mBundle.putDouble("search_address_lon", 0);
            mBundle.putDouble("search_address_lat", 0);
            mBundle.putBoolean("search_address_intry", true);

            Nav.from(this).withExtras(mBundle)
                    .forResult(1114).toUri("http://m.taobao.com/awp/mtb/location_component_searchaddress.htm");
        } else {
            Bundle mBundle = new Bundle();
            mBundle.putDouble("search_address_lon", 0);
            mBundle.putDouble("search_address_lat", 0);
            mBundle.putBoolean("search_address_intry", true);

            Nav.from(this).withExtras(mBundle)
                    .forResult(1114).toUri("http://m.taobao.com/awp/mtb/location_component_searchaddress.htm");
        }
    }

    /**
     * Makes the name field focusable, focuses it and toggles the keyboard. It then resets the
     * detail field to the prompt, the same way onEditFocusChange does.
     */
    private void onPeopleNameClick() {
        mPeopleName.setFocusable(true);
        mPeopleName.setFocusableInTouchMode(true);
        mPeopleName.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        if (mAppendStr == null || mAppendStr.isEmpty()) {
            mAppendAddrView.setText("补充详细信息(如门牌号/楼层号)");
        } else if (mAppendStr.equals("补充详细信息(如门牌号/楼层号)")) {
            mAppendAddrView.setText("补充详细信息(如门牌号/楼层号)");
        }
    }

    /**
     * Same as onPeopleNameClick, for the phone field.
     */
    private void onPeoplePhoneClick() {
        mPeoplePhone.setFocusable(true);
        mPeoplePhone.setFocusableInTouchMode(true);
        mPeoplePhone.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        if (mAppendStr == null || mAppendStr.isEmpty()) {
            mAppendAddrView.setText("补充详细信息(如门牌号/楼层号)");
        } else if (mAppendStr.equals("补充详细信息(如门牌号/楼层号)")) {
            mAppendAddrView.setText("补充详细信息(如门牌号/楼层号)");
        }
    }

    /**
     * On focus, clears the detail field only when it is empty or shows the prompt, so typed text
     * is kept. Gravity becomes left in every case, including when focus is lost.
     */
    private void onAppendFocusChange(boolean hasFocus) {
        if (hasFocus) {
            if (mAppendStr == null || mAppendStr.isEmpty()) {
                mAppendAddrView.setText("");
                mAppendAddrView.setGravity(Gravity.LEFT);
            } else if (mAppendStr.equals("补充详细信息(如门牌号/楼层号)")) {
                mAppendAddrView.setText("");
                mAppendAddrView.setGravity(Gravity.LEFT);
            }
        } else {
            mAppendAddrView.setGravity(Gravity.LEFT);
        }
    }
}
