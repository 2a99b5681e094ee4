/*
 * Tracks whether a contact's remark name, description or selected tags differ from the values
 * captured when editing began, and reports the combined result to one listener.
 * registerOriginNotesInformation must run first, because it snapshots the originals and attaches
 * the two text watchers, and dispatchTagsChange compares against the tag snapshot it stores. Each
 * text edit or tag dispatch updates only its own flag. The listener then receives the OR of all
 * three flags.
 */
package android.alibaba.hermes.im.ui.notesinformation.helper;

import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.businessfriends.model.ContactsTag;
import android.alibaba.support.vm.CheckableVM;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class NotesInformationEditChangedHelper {
    private OnNotesInformationEditChangedListener onNotesInformationEditChangedListener;

    public void setOnNotesInformationEditChangedListener(OnNotesInformationEditChangedListener onNotesInformationEditChangedListener) {
        this.onNotesInformationEditChangedListener = onNotesInformationEditChangedListener;
    }

    private String orginNoteName;
    private String orginDesc;
    private List<ContactsTag> orginTags;


    /**
     * All three flags start false, so nothing counts as changed until a watcher or a tag dispatch
     * sets one.
     */
    private boolean notesNameChanged;
    private boolean descChanged;
    private boolean tagsChanged;

    public void registerOriginNotesInformation(ContactsInfo contactsInfo, List<CheckableVM<ContactsTag>> originTag,
                                               EditText notesNameEdt, EditText descEdt) {
        orginNoteName = contactsInfo.getContactsBaseInfo().getRemark();
        orginDesc = contactsInfo.getContactsBaseInfo().getDescription();
        // Only checked, non-null wrappers that hold a non-null tag are kept, which gives the tags
        // that were selected before editing.
        List<ContactsTag> originSelectTags = new ArrayList<>(originTag.size());
        for (CheckableVM<ContactsTag> tagCheckableVM : originTag) {
            if (null != tagCheckableVM && tagCheckableVM.isChecked() && tagCheckableVM.getObj() != null) {
                originSelectTags.add(tagCheckableVM.getObj());
            }
        }
        orginTags = originSelectTags;
        // 备注名称修改监听
        notesNameEdt.addTextChangedListener(notesNameTw);
        // 描述信息修改监听
        descEdt.addTextChangedListener(descTw);
    }

    public void dispatchTagsChange(List<CheckableVM<ContactsTag>> adapterDatas1) {
        // A null or empty list leaves tagsChanged at its last value and sends no notification.
        if (null == adapterDatas1 || adapterDatas1.isEmpty()) {
            return;
        }
        List<ContactsTag> selectTags = new ArrayList<>(adapterDatas1.size());
        for (CheckableVM<ContactsTag> checkableTag : adapterDatas1) {
            if (null != checkableTag && checkableTag.isChecked() && checkableTag.getObj() != null) {
                selectTags.add(checkableTag.getObj());
            }
        }
        // Equal size plus containsAll compares the lists regardless of order and relies on
        // ContactsTag equality. For example, with originals [A, B], a selection of [B, A] leaves
        // tagsChanged false, while [A] sets it true.
        if (selectTags.size() == orginTags.size() && selectTags.containsAll(orginTags)) {
            tagsChanged = false;
        } else {
            tagsChanged = true;
        }
        notifyEditChangedStatus();
    }

    private void notifyEditChangedStatus() {
        // Runs after every keystroke and every tag dispatch, so the listener may receive the same
        // value many times in a row.
        if (null != onNotesInformationEditChangedListener) {
            onNotesInformationEditChangedListener.onNotesInformationEditChanged(isEditChanged());
        }
    }

    private TextWatcher notesNameTw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A null original and an empty field both become an empty string, so a field that had
            // no remark and is still empty does not count as changed.
            String orginNoteNameTemp = orginNoteName == null ? "" : orginNoteName;
            String noteNameTemp = s == null ? "" : s.toString();
            notesNameChanged = !TextUtils.equals(orginNoteNameTemp, noteNameTemp);
            notifyEditChangedStatus();
        }
    };

    private TextWatcher descTw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String orginDescTemp = orginDesc == null ? "" : orginDesc;
            String descTemp = s == null ? "" : s.toString();
            descChanged = !TextUtils.equals(orginDescTemp, descTemp);
            notifyEditChangedStatus();
        }
    };

    public boolean isEditChanged() {
        return notesNameChanged || descChanged || tagsChanged;
    }

    public interface OnNotesInformationEditChangedListener {
        void onNotesInformationEditChanged(boolean change);
    }
}
