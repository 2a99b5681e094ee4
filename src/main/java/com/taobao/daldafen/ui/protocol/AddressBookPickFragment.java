/*
 * Shows the whole address book as one tab of the picker, with a letter sidebar that jumps through
 * the list. queryData asks the controller to load contacts, and the result arrives as an
 * AddressBookInfoEvent on the main thread. That event swaps in a new cursor for the
 * AlphabetIndexer, sets the sidebar letters and either fills the adapter or shows the empty state.
 * A non-editable search header opens the search overlay.
 */
package com.taobao.daldafen.ui.protocol;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.FastChooserLetterView;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.protocol.AddressBookPickController;

public class AddressBookPickFragment extends AbsAddressBookTabFragment {
    TextView mLetterText;
    FastChooserLetterView mLetterView;

    private MatrixCursor mMatrixCursor;
    private AlphabetIndexer mIndexer;

    /**
     * Section labels for the indexer; a letter's index in this string is its section number, with
     * # as the last section.
     */
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    AddressBookPickController mAddressBookPickController = new AddressBookPickController();

    static {
        ReportUtil.by(856480581);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mLetterView = (FastChooserLetterView) view.findViewById(R.id.fast_choose_letter);
        mLetterText = (TextView) view.findViewById(R.id.text_letter);
        mLetterView.setLettersClickListener(new FastChooserLetterView.IOnLetterSelectedListener() {

            @Override
            public void onSelected(char letter) {
                if (mIndexer != null) {
                    //当传递的letter为*时,即侧滑栏中的星时，不需要做任何计算，position赋值0即可
                    int position;
                    if ('*' == letter) {
                        position = 0;
                    } else {
                        //List偏移因为有头部search_layout，所以position + 1
                        position = mIndexer.getPositionForSection(ALPHABET.indexOf(letter)) + 1;
                    }

                    // Skips setSelection when the list already sits on that row; a result of -1 is
                    // sent as row 0.
                    if (position != mListView.getSelectedItemPosition()) {
                        mListView.setSelection(-1 == position ? 0 : position);
                    }

                    // The large letter stays visible until the sidebar reports onCancel.
                    mLetterText.setVisibility(View.VISIBLE);
                    mLetterText.setText("" + letter);
                }
            }

            @Override
            public void onCancel() {
                mLetterText.setVisibility(View.GONE);
            }
        });
        mAdapter.setItemlayoutId(R.layout.jdy_widget_address_book_fd);
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jdy_frag_addressbook_picker_list;
    }

    @Override
    protected void queryData(String filter) {
        // The filter is ignored; the full address book is loaded, and results come back through
        // onEventMainThread.
        mAddressBookPickController.loadAddressBook(getActivity());
    }

    @Override
    protected View getHeaderView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.search_layout, null);
        EditText searchEdit = (EditText) view.findViewById(R.id.edittext_search);
        // The field takes no focus or typing; a tap only opens the search overlay, where real
        // input happens.
        searchEdit.setFocusable(false);
        searchEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openSearchView();
            }
        });
        return view;
    }

    public void onEventMainThread(AddressBookPickController.AddressBookInfoEvent event) {
        // The previous cursor is closed before it is replaced, and an existing indexer is
        // re-pointed rather than rebuilt; a null cursor drops the indexer, which turns off sidebar
        // jumps.
        if (mMatrixCursor != null && !mMatrixCursor.isClosed()) {
            mMatrixCursor.close();
        }
        mMatrixCursor = event.cursor;
        if (mMatrixCursor != null) {
            if (mIndexer != null) {
                mIndexer.setCursor(mMatrixCursor);
            } else {
                // Column 0 of the cursor is read as the sort key, so rows must be ordered by it
                // for section lookups to land correctly.
                mIndexer = new AlphabetIndexer(mMatrixCursor, 0, ALPHABET);
            }
        } else {
            mIndexer = null;
        }

        mLetterView.setLetters(event.mLetters);

        // A null or empty item list shows the no-data state instead of setting the adapter's
        // items.
        if (event.items != null && event.items.size() > 0) {
            mAdapter.setItems(event.items);
            finishQueryData();
        } else {
            noData();
        }
    }

    @Override
    public void onDestroy() {
        // Destroying the tab also finishes the hosting activity; the cursor is then closed and
        // nulled so a later call finds nothing to close.
        if(getActivity() != null){
            getActivity().finish();
        }
        super.onDestroy();

        if (mMatrixCursor != null && !mMatrixCursor.isClosed()) {
            mMatrixCursor.close();
            mMatrixCursor = null;
        }
    }

}
