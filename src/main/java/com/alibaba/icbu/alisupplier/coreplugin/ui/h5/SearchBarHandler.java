/*
 * Controls an optional native search bar above an H5 page, inflated once from a ViewStub and
 * cached as the stub's tag; methods that touch the bar return early while that tag is null.
 * checkBridgeParam reads the page URL's extraData JSON to choose between a search bar, full screen
 * or a normal action bar. It also fetches the InputMethodManager that the keyboard and styling
 * methods use, so it must run first. shownNativeSearchBar inflates and wires the bar.
 * registerNativeSearchBarEvent forwards back, cancel, click, focus and text changes to a
 * NativeSearchBarListener.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.h5;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.icbu.alisupplier.api.search.CommonSearch;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;

import org.json.JSONObject;

public class SearchBarHandler {

    private ViewStub searchStub;
    private boolean needNativeSearchBar = false;
    private boolean fullscreen;
    private Activity activity;
    private InputMethodManager inputMethodManager;
    private String baseSearchKeyword;
    public SearchBarHandler(final Activity activity, ViewStub searchStub) {
        this.activity = activity;
        this.searchStub = searchStub;
    }

    /**
     * An action bar is wanted only when neither the search bar nor full screen is asked for.
     */
    public boolean needActionBar() {
        return !needNativeSearchBar && !fullscreen;
    }

    /**
     * For example, extraData {"navType":"searchBar","needFullScreen":1} sets both
     * needNativeSearchBar and fullscreen to true, and any other navType clears
     * needNativeSearchBar.
     */
    public void checkBridgeParam(String url) {
        Uri uri = null;
        if (url != null) {
            try {
                uri = Uri.parse(url);
                String paramStr = uri.getQueryParameter("extraData");
                // Missing or malformed extraData throws here, and the catch leaves the earlier
                // flag values as they were; the keyboard service is still fetched below.
                JSONObject obj = new JSONObject(paramStr);
                String nav = obj.optString("navType", "normal");
                if (StringUtils.equals(nav, "searchBar")) {
                    needNativeSearchBar = true;
                } else {
                    needNativeSearchBar = false;
                }
                // needFullScreen counts as on when it is the boolean true or the number 1, since
                // optBoolean does not read the number 1 as true.
                fullscreen = obj.optBoolean("needFullScreen", false) || obj.optInt("needFullScreen", 0) == 1;

                // Used as the initial search text when the bar is first inflated.
                baseSearchKeyword = obj.optString("baseSearchKeyword");

            } catch (Exception e) {
            }
        }
        inputMethodManager = (InputMethodManager) activity
            .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public boolean isNeedNativeSearchBar() {
        return needNativeSearchBar;
    }

    public void shownNativeSearchBar() {
        // Wires the bar with no listener, so back does nothing and cancel only closes the common
        // search.
        needNativeSearchBar = true;
        inflateSearchBar();
        registerNativeSearchBarEvent(null);
    }

    public void hideNativeSearchBar() {
        // Only hides the bar; the inflated view and its text are kept for the next show.
        needNativeSearchBar = false;
        deflateSearchBar();
    }

    public void dispatchBackKeyword() {
        // Passes the current search text to CommonSearch; does nothing before the bar is inflated.
        View searchlayout = (View) searchStub.getTag();
        if (searchlayout == null) {
            return;
        }
        EditText searchText = (EditText) searchlayout.findViewById(R.id.edittext_search);
        CommonSearch.updateKeyword(searchlayout.getContext(), searchText.getText().toString());
    }

    public void hideSoftInput() {
        View searchlayout = (View) searchStub.getTag();
        if (searchlayout == null) {
            return;
        }
        EditText searchText = (EditText) searchlayout.findViewById(R.id.edittext_search);
        inputMethodManager
            .hideSoftInputFromWindow(searchText.getWindowToken(), 0);
    }

    public boolean isSearchInputMethodActive() {
        View searchlayout = (View) searchStub.getTag();
        // False before inflation or when no input method is active; otherwise it reports whether
        // the keyboard targets the search field.
        if (searchlayout == null || !inputMethodManager.isActive()) {
            return false;
        }
        EditText searchText = (EditText) searchlayout.findViewById(R.id.edittext_search);
        return inputMethodManager.isActive(searchText);
    }

    /**
     * Styles the field: when it is unfocused and empty, it shows the fake_edit placeholder and
     * drops the icon and hint; in any other case it hides the placeholder and shows the icon and
     * hint. Nothing changes while no input method is active.
     */
    private void updateSearchEditText(boolean haveFocus) {
        View searchlayout = (View) searchStub.getTag();
        if (searchlayout == null) {
            return;
        }

        if (inputMethodManager.isActive()) {
            EditText searchText = (EditText) searchlayout.findViewById(R.id.edittext_search);
            View fake_edit = searchlayout.findViewById(R.id.fake_edit);
            if (!haveFocus && (searchText.getText() == null || searchText.getText().length() == 0)) {
                fake_edit.setVisibility(View.VISIBLE);
                searchText.setCompoundDrawables(null, null, null, null);
                searchText.setHint(null);
            } else {
                fake_edit.setVisibility(View.GONE);
                Drawable searchDrawable = activity.getResources().getDrawable(R.drawable.search_ico);
                if (searchDrawable != null) {
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its intrinsic size first.
                    searchDrawable.setBounds(0, 0, searchDrawable.getIntrinsicWidth(),
                        searchDrawable.getIntrinsicHeight());
                    searchText.setCompoundDrawables(searchDrawable, null, null, null);
                }
                searchText.setHint(R.string.aliyw_common_search);

            }

        }
    }

    public void registerNativeSearchBarEvent(final NativeSearchBarListener nativeSearchBarListener) {
        View searchlayout = (View) searchStub.getTag();
        if (searchlayout == null) {
            return;
        }
        final EditText searchText = (EditText) searchlayout.findViewById(R.id.edittext_search);
        // Applies the style for the current focus once, then again on each focus change.
        updateSearchEditText(searchText.hasFocus());

        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateSearchEditText(hasFocus);
                if (nativeSearchBarListener != null) {
                    nativeSearchBarListener.onFocusChanged(hasFocus, searchText.getText().toString());
                }

            }
        });

        View.OnClickListener buttonClickListener = new View.OnClickListener() {
            public void onClick(View v) {

                int id = v.getId();
                if (id == R.id.btn_back) {
                    if (nativeSearchBarListener != null) {
                        nativeSearchBarListener.performBack();
                    }
                } else if (id == R.id.cancel_btn) {
                    CommonSearch.close(activity);
                    if (nativeSearchBarListener != null) {
                        nativeSearchBarListener.performBack();
                    }
                } else if (id == R.id.edittext_search) {
                    if (nativeSearchBarListener != null) {
                        nativeSearchBarListener.onClickEditText(((EditText)v).getText().toString());
                    }
                }
            }
        };
        View backButton = searchlayout.findViewById(R.id.btn_back);
        backButton.setOnClickListener(buttonClickListener);
        View cancelButton = searchlayout.findViewById(R.id.cancel_btn);
        // The cancel button is made visible; it closes the common search and then asks the
        // listener to go back.
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(buttonClickListener);
        // The watcher is stored under the TAG_VALUE key, so a later registration removes it before
        // adding a new one, keeping one watcher per field.
        if (nativeSearchBarListener != null) {
            TextWatcher oldWatcher = (TextWatcher) searchText.getTag(R.id.TAG_VALUE);
            if (oldWatcher!= null) {
                searchText.removeTextChangedListener(oldWatcher);
            }
          TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // The text before the change goes in the view's plain tag, a separate slot
                    // from TAG_VALUE, so afterTextChanged can report both the previous and the
                    // current text.
                    searchText.setTag(s.toString());
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    nativeSearchBarListener.onTextChanged((String)searchText.getTag(), s.toString());
                }
            };
            searchText.addTextChangedListener(watcher);
            searchText.setTag(R.id.TAG_VALUE, watcher);
        }
        // Listeners set here replace those from any earlier registration.
        searchText.setOnClickListener(buttonClickListener);
    }

    protected void inflateSearchBar() {

        View searchlayout = (View) searchStub.getTag();

        // A ViewStub inflates only once, so the inflated layout is cached in its tag and later
        // calls just make it visible.
        if (searchlayout == null) {
            searchlayout = searchStub.inflate();
            searchStub.setTag(searchlayout);
            // From KitKat on, the status bar height is added to the layout's top padding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int paddingTop = searchlayout.getPaddingTop() + getStatusBarHeight(activity);
                searchlayout.setPadding(searchlayout.getPaddingLeft(), paddingTop, searchlayout.getPaddingRight(), searchlayout.getPaddingBottom());
            }
            EditText searchText = (EditText) searchlayout.findViewById(R.id.edittext_search);
            // The base keyword fills the field only at first inflation.
            searchText.setText(baseSearchKeyword);
        }

        searchlayout.setVisibility(View.VISIBLE);
    }
    private void deflateSearchBar() {
        View searchlayout = (View) searchStub.getTag();
        if (searchlayout != null) {
            searchlayout.setVisibility(View.GONE);
        }
    }

    public interface NativeSearchBarListener {
        void performBack();

        void onClickEditText(String textStr);

        void onFocusChanged(boolean focused, String textStr);

        void onTextChanged(String last, String current);
    }

    /**
     * Returns the status bar height in pixels from the system dimen; when that id is not found or
     * the lookup throws, the app's default dimen is used.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            int resourceId = context.getResources()
                    .getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId <= 0){
                resourceId = R.dimen.defaut_status_bar_height;
            }
            result = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception ex) {
            result = context.getResources().getDimensionPixelSize(R.dimen.defaut_status_bar_height);
        }

        return result;
    }

}
