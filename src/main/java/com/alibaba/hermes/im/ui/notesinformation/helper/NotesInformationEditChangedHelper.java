/*
 * Tracks whether a contact's remark name, remark description or checked tags differ from their
 * starting values. registerOriginNotesInformation stores the original name and description and
 * attaches two text watchers. registerOriginTags stores the tags that were checked at the start.
 * Each watcher, and each dispatchTagsChange call, recomputes one of three flags and reports their
 * OR to the listener, so after every edit the listener learns whether anything at all differs.
 * registerOriginTags must run before dispatchTagsChange, because dispatchTagsChange reads the
 * stored tag list.
 */
package com.alibaba.hermes.im.ui.notesinformation.helper;

import android.alibaba.support.vm.CheckableVM;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.alibaba.businessfriends.model.ContactsTag;
import com.alibaba.newcontact.db.dao.NContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：备注信息变更监控方法
 */
public class NotesInformationEditChangedHelper {

    //备注姓名是否变更
    private boolean notesNameChanged;
    //备注描述是否变更
    private boolean descChanged;
    //标签是否变更
    private boolean tagsChanged;

    //原始备注姓名
    private String orginNoteName;
    //原始备注描述
    private String orginDesc;
    //原始备注标签
    private List<ContactsTag> orginTags;

    //备注信息编辑变更监听器
    private OnNotesInformationEditChangedListener onNotesInformationEditChangedListener;

    /**
     * 备注姓名变更监听
     */
    private TextWatcher notesNameTw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A null original counts as empty text, so leaving a field empty when its original was
            // null is not a change.
            String oldNotesName = orginNoteName == null ? "" : orginNoteName;
            String newNotesName = s != null ? s.toString() : "";
            // The text is compared with the original, not with the previous text: typing "a" and
            // then deleting it sets the flag back to false.
            notesNameChanged = !TextUtils.equals(oldNotesName, newNotesName);
            notifyEditChangedStatus();
        }
    };

    /**
     * 备注描述变更监听
     */
    private TextWatcher descTw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String oldDesc = orginDesc == null ? "" : orginDesc;
            String newDesc = s != null ? s.toString() : "";
            descChanged = !TextUtils.equals(oldDesc, newDesc);
            notifyEditChangedStatus();
        }
    };

    /**
     * 通知编辑变更状态,用于外部接口回调
     */
    private void notifyEditChangedStatus(){
        if( null != onNotesInformationEditChangedListener ){
            onNotesInformationEditChangedListener.onNotesInformationEditChanged(isEditChanged());
        }
    }

    /**
     * 将新传过来的标签和原始标签进行比对
     */
    public void dispatchTagsChange(List<CheckableVM<ContactsTag>> setNewTags){

        // A null or empty list is ignored, so the flag and the listener stay as they were.
        if( null != setNewTags && !setNewTags.isEmpty()){

            //1. 新标签
            List<ContactsTag> newTags = new ArrayList<>(setNewTags.size());
            for (CheckableVM<ContactsTag> newTagVM : setNewTags){
                // Only non-null, checked wrappers that hold a tag are counted, the same filter
                // registerOriginTags uses for the original list.
                if(null != newTagVM && newTagVM.isChecked() && null != newTagVM.getObj()){
                    newTags.add(newTagVM.getObj());
                }
            }

            //2. 新的变更标签和原标签进行比较
            if( newTags.size() == orginTags.size() && newTags.containsAll(orginTags)){
                tagsChanged = false;
            } else {
                tagsChanged = true;
            }

            notifyEditChangedStatus();

        }

    }

    /**
     * 注册原始备注姓名、关联的备注姓名/备注描述
     */
    public void registerOriginNotesInformation(NContact contact, EditText bindNotesNametv, EditText bindDesctv){
        //注册全局的原始备注姓名
        if( null != contact.getRelation() ) {
            // Without a relation both originals stay null, and the watchers then compare against
            // empty text.
            orginNoteName = contact.getRelation().getRemarkName();
            orginDesc = contact.getRelation().getRemarkInfo();
        }
        //绑定输入框的变更监听
        bindNotesNametv.addTextChangedListener(notesNameTw);
        // The watchers fire only on later edits, so both text flags stay false until a field is
        // changed.
        bindDesctv.addTextChangedListener(descTw);
    }

    /**
     * 注册原始标签信息
     */
    public void registerOriginTags(List<CheckableVM<ContactsTag>> originBusinessTags){
        // originBusinessTags must be non-null; its size only presizes the filtered list.
        List<ContactsTag> orginTagList = new ArrayList<>(originBusinessTags.size());
        for ( CheckableVM<ContactsTag> orginBusinessTag : originBusinessTags ){
            if(null != orginBusinessTag && orginBusinessTag.isChecked() && null != orginBusinessTag.getObj()){
                orginTagList.add(orginBusinessTag.getObj());
            }
        }
        // Replacing the list does not recompute tagsChanged; the new list is used from the next
        // dispatchTagsChange onward.
        orginTags = orginTagList;
    }

    /**
     * 判断备注信息对象（备注姓名、描述、标签）是否进行了修改
     * @return true->任一一个发生了变更
     *         false->没有发生变更
     */
    public boolean isEditChanged(){
        // All three flags start false, so this reports no change before any edit.
        return notesNameChanged || descChanged || tagsChanged;
    }

    public void setOnNotesInformationEditChangedListener(OnNotesInformationEditChangedListener onNotesInformationEditChangedListener) {
        this.onNotesInformationEditChangedListener = onNotesInformationEditChangedListener;
    }

    /**
     * 备注信息编辑变更监听器
     */
    public interface OnNotesInformationEditChangedListener {
        /**
         * 编辑时状态变更
         */
        void onNotesInformationEditChanged(boolean hasChanged);
    }

}
