/*
 * Input-panel plugin view that lists saved quick-reply phrases, puts a tapped phrase's text into
 * the chat input box, and adds, edits or deletes phrases through dialogs. initView builds the list
 * and adapter and creates the presenter with this view as its viewer. displayView toggles
 * visibility and asks the presenter for the list only while the adapter holds nothing.
 * showFastReplyMessages copies a list into the adapter. Adds and edits go through one InputDialog
 * kept in mInputDialog, which is replaced on each open and dismissed when the view detaches.
 */
package android.alibaba.hermes.im.control;

import com.alibaba.hermes.im.adapter.AdapterFastReply;
import com.alibaba.hermes.im.presenter.PresenterFastReplyImpl;
import android.alibaba.hermesbase.pojo.FastReplyModel;
import android.alibaba.hermesbase.service.FastReplyPresenter;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.support.base.dialog.InputDialog;
import android.alibaba.support.util.LogUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class InputFastReplyView extends IInputPluginView implements FastReplyPresenter.FastReplyViewer ,View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

    /**
     * Set in initView and used for every load, capacity check, save, edit and remove, so none of
     * the handlers may run before initView.
     */
    private FastReplyPresenter mPresenter;
    private AdapterFastReply mAdapter;
    /**
     * At most one add/edit dialog is kept here; showFastMsgInputDialog replaces it and
     * onDetachedFromWindow clears it.
     */
    private InputDialog mInputDialog;

    public InputFastReplyView(Context context, IInputPluginView.OnChildInputViewAction action) {
        super(context, action);
    }

    @Override
    protected void initView() {
        inflate(getContext(), R.layout.view_input_fast_reply,
                this);
        // The panel starts hidden and is shown only through displayView(true).
        this.setVisibility(View.GONE);
        ListView listView = (ListView) findViewById(R.id.id_fast_reply_listview);
        mAdapter = new AdapterFastReply(getContext());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        findViewById(R.id.fastreply_layout).setOnClickListener(this);

        // Passing this view lets the presenter reach it through the FastReplyViewer callbacks.
        mPresenter = new PresenterFastReplyImpl(getContext(), this);
    }

    @Override
    public void displayView(boolean display) {
        if (display){
            this.setVisibility(View.VISIBLE);
            // Loading happens only when the adapter's list is null or empty, so reopening the
            // panel reuses the list already shown instead of asking the presenter again.
            if (mAdapter.getArrayList() == null || mAdapter.getArrayList().isEmpty()){
                mPresenter.loadFastReplyList();
            }
        } else {
            this.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view){
        if (view.getId() == R.id.fastreply_layout){
            // The capacity check guards only the add path; editing an existing phrase from the
            // long-press menu does not pass through here.
            if (mPresenter.isCapacityFull()){
                ToastUtil.showToastMessage(getContext(), R.string.messenger_chat_add_phrase_max_hint, Toast.LENGTH_SHORT);
                return;
            } else {
                showFastMsgInputDialog(false, null);
            }
        }
    }

    @Override
    public void showFastReplyMessages(List<FastReplyModel> messages) {
        if (mAdapter != null) {
            // The adapter gets its own ArrayList copy rather than the caller's list; a null
            // messages argument would throw here.
            ArrayList<FastReplyModel> arrayList = new ArrayList<>(messages);
            mAdapter.setArrayList(arrayList);
        }
    }

    @Override
    public void onSelectReplyMessage(String text) {
        getInputViewContext().setTextToInputText(text);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        FastReplyModel message = (FastReplyModel) parent.getItemAtPosition(position);
        // getRealMessageContent is what gets inserted into the input box, and it is also what the
        // edit dialog prefills.
        String content = message.getRealMessageContent(getContext());
        getInputViewContext().setTextToInputText(content);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        final FastReplyModel fReply = (FastReplyModel) parent.getItemAtPosition(position);
        // Returning false leaves the long press unconsumed when the row has no model.
        if(fReply == null){
            return false;
        }

        final ContextMenuDialog contextMenuDialog = new ContextMenuDialog(getContext());
        ArrayList<String> menuArray = new ArrayList<>();
        menuArray.add(getContext().getString(R.string.message_list_edit));
        menuArray.add(getContext().getString(R.string.common_delete));
        contextMenuDialog.setMenuArray(menuArray);
        contextMenuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                contextMenuDialog.dismiss();
                // The chosen row is matched by comparing its label with the same string resources
                // used to build the menu, so the edit and delete labels must stay different.
                String content = contextMenuDialog.getItem(position);
                if(content.equals(getContext().getString(R.string.message_list_edit))){
                    showFastMsgInputDialog(true, fReply);
                } else if(content.equals(getContext().getString(R.string.common_delete))){
                    final ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                    confirmDialog.setTextContent(getContext().getString(R.string.fastreply_confirm));
                    confirmDialog.setCancelLabel(getContext().getString(R.string.common_cancel));
                    confirmDialog.setConfirmLabel(getContext().getString(R.string.common_ok));
                    confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener()
                    {
                        public void onDialogClick(int which)
                        {
                            // Only the positive button tracks the click and removes the phrase;
                            // any other button just lets the dialog close.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "quick_phrase_delete");
                                mPresenter.removeFastReply(fReply);
                            }
                        }
                    });
                    confirmDialog.show();
                }
            }
        });
        contextMenuDialog.show();
        return true;
    }

    /**
     * Left empty; data updates reach the adapter through showFastReplyMessages instead.
     */
    @Override
    public void notifyDataChanged()
    {

    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // A dialog still showing is dismissed here so it does not stay up after the view has left
        // its window.
        if(mInputDialog != null && mInputDialog.isShowing()){
            mInputDialog.dismiss();
            mInputDialog = null;
        }
    }

    public void showFastMsgInputDialog(final boolean isEdit, final FastReplyModel fReply){
        // Any earlier dialog is dismissed first, so repeated taps never stack two input dialogs.
        if(mInputDialog != null)
        {
            mInputDialog.dismiss();
            mInputDialog = null;
        }
        // Both branches below overwrite this title, so the initial value only matters if the
        // branches change.
        int title = R.string.fastreply_edit_title;
        String defaultContent = "";
        if(isEdit){
            BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "quick_phrase_update");
            title = R.string.fastreply_edit_title;
            // The edit path needs a non-null fReply; the add path passes null and never touches
            // it.
            defaultContent = fReply.getRealMessageContent(getContext());
        } else {
            BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "quick_phrases_add");
            title = R.string.messenger_chat_add_phrase_shortcut;
        }
        mInputDialog = new InputDialog(getContext())
                .title(title)
                .input("", defaultContent, new InputDialog.InputCallback() {
                    @Override
                    public void onInput(CharSequence input) {
                        // Validation runs before saving. Empty input shows a toast and returns;
                        // for example, 501 characters hit the length check below, while 500 pass
                        // both checks.
                        if (TextUtils.isEmpty(input)) {
                            ToastUtil.showToastMessage(getContext(), R.string.msg_cannot_empty, Toast.LENGTH_SHORT);
                            return;
                        }
                        if (input.length() > 500){
                            ToastUtil.showToastMessage(getContext(), R.string.fastreply_too_long, Toast.LENGTH_SHORT);
                            return;
                        }
                        // When editing, the same model object is updated with the new text and
                        // type 0 and then handed to editFastReply; otherwise only the text goes to
                        // saveFastReply.
                        if(isEdit){
                            fReply.setFastReplyContent(input.toString());
                            fReply.setType(0);
                            mPresenter.editFastReply(fReply);
                        } else {
                            mPresenter.saveFastReply(input.toString());
                        }
                    }
                })
                .inputRange(1,500);
        mInputDialog.show();
        // This is called after show() so the MaterialDialog and its edit text can be looked up;
        // both are null-checked inside.
        adjustInputEffect();
    }

    private void adjustInputEffect() {
        // Any failure while adjusting the dialog is logged and swallowed, leaving the dialog
        // usable with its default look.
        try{
            MaterialDialog dialog = mInputDialog.getMaterialDialog();
            if (dialog != null && dialog.getInputEditText() != null){
                dialog.getActionButton(DialogAction.POSITIVE).setText(R.string.common_save);
                final EditText editText = dialog.getInputEditText();
                //不调用 setSingleLine 无法启用 setMaxHeight
                editText.setSingleLine(false);
                // Caps the multi-line input at a fixed height so long phrases scroll inside the
                // field.
                editText.setMaxHeight(getResources().getDimensionPixelSize(R.dimen.dimen_standard_s30));
                dialog.setCanceledOnTouchOutside(false);
                // Outside touches no longer close the dialog, and every dismissal, whether save or
                // cancel, brings the quick-reply layout back into view.
                dialog.setOnDismissListener(dialogInterface -> getInputViewContext().displayQuickReplyLayout());
            }
        } catch (Exception e){
            LogUtil.e(InputFastReplyView.class.getName(), "adjustInputEffect", e);
        }
    }
}
