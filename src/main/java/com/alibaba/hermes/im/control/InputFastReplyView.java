/*
 * Shows the user's saved quick-reply phrases, inserts a tapped phrase into the chat input, and
 * lets phrases be added, edited or deleted. A presenter created in initView loads, saves, edits
 * and removes phrases and enforces the capacity limit. It sends lists back through
 * showFastReplyMessages, which refills the adapter. Tapping the add layout opens an input dialog
 * unless the presenter reports the store full; long-pressing an item opens an edit/delete menu,
 * and deletion needs a confirmation. Only one input dialog is kept in mInputDialog: it is replaced
 * on each open, dismissed when the view detaches, and its dismissal asks the host to show the
 * quick-reply layout again.
 */
package com.alibaba.hermes.im.control;

import android.alibaba.hermesbase.pojo.FastReplyModel;
import android.alibaba.hermesbase.service.FastReplyPresenter;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.support.base.dialog.InputDialog;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.hermes.im.adapter.AdapterFastReply;
import com.alibaba.hermes.im.presenter.PresenterFastReplyImpl;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class InputFastReplyView extends IInputPluginView implements View.OnClickListener, FastReplyPresenter.FastReplyViewer,
    AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Created in initView; displayView and showFastReplyMessages rely on it having run.
     */
    private AdapterFastReply mAdapter;
    private FastReplyPresenter mPresenter;
    /**
     * The add/edit dialog currently open, or null.
     */
    private InputDialog mInputDialog;

    /**
     * 设置输入框多行显示 设置最大高度
     */
    private void adjustInputEffect() {
        // Runs right after the dialog is shown. It relabels the positive button as save, allows
        // multi-line input capped at the s30 height, blocks dismissal by an outside tap, and makes
        // dismissal redisplay the host's quick-reply layout. Any exception is printed, and the
        // dialog keeps its default look.
        try {
            MaterialDialog dialog = mInputDialog.getMaterialDialog();
            if (dialog != null && dialog.getInputEditText() != null) {
                dialog.getActionButton(DialogAction.POSITIVE).setText(R.string.common_save);
                TextView editText = dialog.getInputEditText();
                editText.setSingleLine(false);
                editText.setMaxHeight(getResources().getDimensionPixelSize(R.dimen.dimen_standard_s30));
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnDismissListener(dialog1 -> getInputViewContext().displayQuickReplyLayout());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void displayView(boolean isShow) {
        if (isShow) {
            setVisibility(VISIBLE);
            // Loading happens only while the list is null or empty, so reopening the panel reuses
            // the phrases already shown. An account with no phrases triggers a fresh load on every
            // show.
            if (mAdapter.getArrayList() == null || mAdapter.getArrayList().isEmpty()) {
                mPresenter.loadFastReplyList();
            }
            BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "Quickmessage");
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void initView() {
        inflate(getContext(), R.layout.view_input_fast_reply, this);

        setVisibility(GONE);
        ListView listView = findViewById(R.id.id_fast_reply_listview);
        mAdapter = new AdapterFastReply(getContext());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        findViewById(R.id.fastreply_layout).setOnClickListener(this);
        mPresenter = new PresenterFastReplyImpl(getContext(), this);
    }

    @Override
    public void notifyDataChanged() {
        // ignore
    }

    @Override
    public void onClick(View v) {
        // initView registers only the add layout with this listener.
        if (v.getId() == R.id.fastreply_layout) {
            if (mPresenter.isCapacityFull()) {
                ToastUtil.showToastMessage(getContext(), R.string.messenger_chat_add_phrase_max_hint, 0);
            } else {
                showFastMsgInputDialog(false, null);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses an open dialog so it does not outlive the window it belongs to.
        if (mInputDialog != null && mInputDialog.isShowing()) {
            mInputDialog.dismiss();
            mInputDialog = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FastReplyModel msg = (FastReplyModel) parent.getItemAtPosition(position);
        String messageContent = msg.getRealMessageContent(getContext());
        // A phrase whose resolved content is empty is skipped. Otherwise the text goes to the host
        // with type 0 and its length is tracked.
        if (TextUtils.isEmpty(messageContent)) {
            return;
        }
        getInputViewContext().setTextToInputText(messageContent, 0);
        BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "quick_phrases_select",
            new TrackMap("length", messageContent.length()));
    }

    /**
     * Returning true consumes the long press, so the item click is not also delivered. A null item
     * returns false and shows no menu.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final FastReplyModel fReply = (FastReplyModel) parent.getItemAtPosition(position);
        if (fReply == null) {
            return false;
        }

        final ContextMenuDialog contextMenuDialog = new ContextMenuDialog(getContext());
        ArrayList<String> onLongTapConversationDialogItems = new ArrayList<String>();
        onLongTapConversationDialogItems.add(getContext().getString(R.string.message_list_edit));
        onLongTapConversationDialogItems.add(getContext().getString(R.string.common_delete));
        contextMenuDialog.setMenuArray(onLongTapConversationDialogItems);
        contextMenuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                contextMenuDialog.dismiss();
                String item = contextMenuDialog.getItem(position);
                // The chosen entry is matched by its localized label against the same string
                // resources used to build the menu.
                if (item.equals(getContext().getString(R.string.message_list_edit))) {
                    // 编辑
                    showFastMsgInputDialog(true, fReply);
                } else if (item.equals(getContext().getString(R.string.common_delete))) {
                    ConfirmDialog confirmdialog = new ConfirmDialog(getContext());
                    confirmdialog.setTextContent(getContext().getString(R.string.fastreply_confirm));
                    confirmdialog.setCancelLabel(getContext().getString(R.string.common_cancel));
                    confirmdialog.setConfirmLabel(getContext().getString(R.string.common_ok));
                    // Only the positive button removes the phrase; any other button just closes
                    // the confirmation.
                    confirmdialog.setOnDialogClickListener(which -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "quick_phrase_delete");
                            mPresenter.removeFastReply(fReply);
                        }
                    });
                    confirmdialog.show();
                }
            }
        });
        contextMenuDialog.show();
        return true;
    }

    /**
     * Presenter-driven counterpart of onItemClick, with the same empty check, insertion type and
     * tracking.
     */
    @Override
    public void onSelectReplyMessage(String messageContent) {
        if (!TextUtils.isEmpty(messageContent)) {
            getInputViewContext().setTextToInputText(messageContent, 0);
            BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "quick_phrases_select",
                new TrackMap("length", messageContent.length()));
        }
    }

    /**
     * When editing, editMsg must be non-null because its content fills the field. When adding, it
     * is ignored and the field starts empty.
     */
    public void showFastMsgInputDialog(final boolean isEdit, final FastReplyModel editMsg) {

        // Drops any earlier dialog so at most one is referenced.
        if (mInputDialog != null) {
            mInputDialog.dismiss();
            mInputDialog = null;
        }
        int titleStringId;
        String defaultValue;
        if (isEdit) {
            BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "quick_phrase_update");
            titleStringId = R.string.fastreply_edit_title;
            defaultValue = editMsg.getRealMessageContent(getContext());
        } else {
            BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "quick_phrases_add");

            titleStringId = R.string.messenger_chat_add_phrase_shortcut;
            defaultValue = "";
        }

        mInputDialog = new InputDialog(getContext()).title(titleStringId).input("", defaultValue, new InputDialog.InputCallback() {
            @Override
            public void onInput(CharSequence input) {
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.showToastMessage(getContext(), R.string.msg_cannot_empty, 0);
                }
                if (input.length() > 500) {
                    ToastUtil.showToastMessage(getContext(), R.string.fastreply_too_long, 0);
                }
                // Editing updates the existing model in place, resets its type to 0 and hands it
                // to the presenter; adding passes only the text.
                if (isEdit) {
                    editMsg.setFastReplyContent(input.toString());
                    editMsg.setType(0);
                    mPresenter.editFastReply(editMsg);
                } else {
                    mPresenter.saveFastReply(input.toString());
                }
            }
        }).inputRange(1, 500);
        mInputDialog.show();
        // Called after show, so the customizations apply to the dialog that is already displayed.
        adjustInputEffect();
    }

    @Override
    public void showFastReplyMessages(List<FastReplyModel> messages) {

        // mAdapter is null until initView runs. The list is copied into a new ArrayList, so later
        // additions or removals in the presenter's list do not change the adapter's data.
        if (mAdapter != null) {
            mAdapter.setArrayList(new ArrayList<FastReplyModel>(messages));
        }
    }

    @Override
    public Class<?> getViewKey() {
        return InputFastReplyView.class;
    }

    public InputFastReplyView(Context context, InputPluginViewHost inputViewContext) {
        super(context, inputViewContext);
    }
}
