/*
 * Screen for editing a contact's note name, description and custom tags, with the contact's
 * business tags shown alongside. The contact arrives serialized in the launching intent, and the
 * screen finishes at once without it. The presenter loads custom tags asynchronously and fills
 * business tags straight from the contact's own tags. Once custom tags arrive, the edit-change
 * helper records the starting state and then drives whether the save menu item is enabled. Saving
 * writes the edit fields back into the same contact object and hands it and the checked tags to
 * the presenter. Pressing back with pending changes asks whether to save or discard.
 */
package android.alibaba.hermes.im.ui.notesinformation;

import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.businessfriends.model.ContactsTag;
import android.alibaba.hermes.im.ui.notesinformation.adapter.BusinessTagsAdapter;
import android.alibaba.hermes.im.ui.notesinformation.adapter.CustomTagsAdapter;
import android.alibaba.hermes.im.ui.notesinformation.helper.NotesInformationEditChangedHelper;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.vm.CheckableVM;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.WorkaroundAppCompatEditText;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.graphics.flexbox.FlexboxView;

import java.util.ArrayList;
import java.util.List;

public class NotesInformationActivity extends ParentSecondaryActivity implements
        BusinessTagsAdapter.OnBusinessTagsAdapterListener,
        CustomTagsAdapter.OnCustomTagsAdapterListener,
        NotesInformationEditChangedHelper.OnNotesInformationEditChangedListener {

    // 传进来的联系人信息
    public static final String INTENT_RECEIVE_CONTACT_MODEL = "INTENT_RECEIVE_CONTACT_MODEL";
    // 备注名输入框
    private WorkaroundAppCompatEditText noteNameEt;
    // 描述信息输入框
    private WorkaroundAppCompatEditText descInfoEt;

    private CustomTagsAdapter mCustomTagsAdapter;
    private BusinessTagsAdapter mBusinessTagsAdapter;

    private NotesInformationPresenter mPresenter;

    /**
     * The same object is changed in place by executeSave and later by the presenter, so the
     * caller's copy and this one differ after deserialization.
     */
    private ContactsInfo mContactModel;

    private NotesInformationEditChangedHelper editChangedHelper;

    /**
     * Stays null until onCreateOptionsMenu runs, which is why onNotesInformationEditChanged checks
     * it.
     */
    private MenuItem saveMenuItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created before the contact check, so a missing contact still finishes
        // cleanly with no load started.
        mPresenter = new NotesInformationPresenter(this);

        mContactModel = (ContactsInfo) getIntent().getSerializableExtra(INTENT_RECEIVE_CONTACT_MODEL);
        // Returning after finish keeps the rest of setup from dereferencing a null contact.
        if (mContactModel == null) {
            finish();
            return;
        }

        setActivityNavTitle(getString(R.string.profile_notes_information_title));

        editChangedHelper = new NotesInformationEditChangedHelper();
        editChangedHelper.setOnNotesInformationEditChangedListener(this);

        noteNameEt = findViewById(R.id.activity_notes_information_note_name_et);
        descInfoEt = findViewById(R.id.activity_notes_information_note_desc_info_et);
        FlexboxView customTagsFbv = findViewById(R.id.activity_notes_information_custom_tags_fbv);
        FlexboxView businessTagsFbv = findViewById(R.id.activity_notes_information_business_tags_fbv);

        // Caps the note name at 64 and the description at 1024 characters; setFilters replaces any
        // filters the layout already set.
        noteNameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
        descInfoEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1024)});

        String remark = mContactModel.getContactsBaseInfo().getRemark();
        if (remark != null) {
            noteNameEt.setText(remark);
            // Puts the cursor at the end of the prefilled note name.
            noteNameEt.setSelection(noteNameEt.getText().length());
        }
        String description = mContactModel.getContactsBaseInfo().getDescription();
        if (description != null) {
            descInfoEt.setText(description);
        }

        mCustomTagsAdapter = new CustomTagsAdapter(this);
        mCustomTagsAdapter.setOnCustomTagsAdapterListener(this);

        customTagsFbv.setAdapter(mCustomTagsAdapter);

        mBusinessTagsAdapter = new BusinessTagsAdapter(this);
        mBusinessTagsAdapter.setOnBusinessTagsAdapterListener(this);

        businessTagsFbv.setAdapter(mBusinessTagsAdapter);

        // Custom tags come back later through onRequestCustomTags, while queryBusinessTags calls
        // onQueryBusinessTags before this method returns.
        mPresenter.requestCustomTags(mContactModel);
        mPresenter.queryBusinessTags(mContactModel);


    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_notes_information;
    }

    public void onRequestCustomTags(List<CheckableVM<ContactsTag>> list) {
        mCustomTagsAdapter.setList(list);
        mCustomTagsAdapter.notifyDataChanged();

        // The baseline for change detection is taken here, after the tag list exists, from the
        // contact, the loaded tags and the current field contents.
        editChangedHelper.registerOriginNotesInformation(mContactModel, list, noteNameEt, descInfoEt);
    }

    public void onQueryBusinessTags(List<ContactsTag> list) {
        mBusinessTagsAdapter.setList(list);
        mBusinessTagsAdapter.notifyDataChanged();
    }

    /**
     * Business tags are display-only; clicks on them are ignored.
     */
    @Override
    public void onBusinessTagClick(ContactsTag vm, int position) {

    }

    @Override
    public void onCustomTagClick(CheckableVM<ContactsTag> vm, int position) {
        // Toggles the tag, redraws only that position, then gives the whole list to the change
        // helper.
        vm.setChecked(!vm.isChecked());

        mCustomTagsAdapter.notifyItemChanged(position);

        editChangedHelper.dispatchTagsChange(mCustomTagsAdapter.getList());
    }

    /**
     * Called from the presenter's success callback whatever Boolean the server returned, and
     * closes the screen with RESULT_OK.
     */
    public void onUpdateBaseInfo() {
        setResult(Activity.RESULT_OK);
        finishActivity();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notes_information, menu);
        saveMenuItem = menu.findItem(R.id.menu_notes_information_save);
        // Save starts disabled and is enabled only through onNotesInformationEditChanged.
        saveMenuItem.setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int res = item.getItemId();
        if (res == R.id.menu_notes_information_save) {
            executeSave();
        }
        // The save case still falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only checked tags with a non-null object are sent. The contact model is overwritten before
     * the server answers, so it holds the edited values even if the update fails.
     */
    private void executeSave() {
        final List<CheckableVM<ContactsTag>> checkedTagModels = new ArrayList<>();
        for(CheckableVM<ContactsTag> cTagVM : mCustomTagsAdapter.getList()){
            if(cTagVM.isChecked() && cTagVM.getObj() != null){
                checkedTagModels.add(cTagVM);
            }
        }

        // edit中的信息覆写到 联系人记录里
        Editable noteNameEditable = noteNameEt.getText();
        Editable descInfoEditable = descInfoEt.getText();
        // A null Editable is stored as an empty description rather than left unchanged.
        mContactModel.getContactsBaseInfo().setDescription(
                descInfoEditable == null ? "" : descInfoEditable.toString());
        // getRemark falls back to the ATM note name when the note name is empty, so both are set
        // and a cleared name is sent as cleared.
        String noteName = noteNameEditable == null ? "" : noteNameEditable.toString();
        mContactModel.getContactsBaseInfo().setNoteName(noteName);
        mContactModel.getContactsBaseInfo().setAtmNoteName(noteName);

        mPresenter.updateBaseInfo(mContactModel, checkedTagModels);

        trackSaveAction(checkedTagModels);
    }

    /**
     * Joins the checked tag keys with commas, for example keys a and b give "a,b", and logs them
     * with the login id and the just-saved remark and description.
     */
    private void trackSaveAction(List<CheckableVM<ContactsTag>> checkedTagModels) {
        if (checkedTagModels == null) {
            return;
        }

        StringBuilder tagKeysBuilder = new StringBuilder();
        for (CheckableVM<ContactsTag> checkedTagModel : checkedTagModels) {
            if (checkedTagModel != null && checkedTagModel.getObj() != null) {
                tagKeysBuilder.append(checkedTagModel.getObj().getTagMcmsKey());
                tagKeysBuilder.append(",");
            }
        }
        // Drops the trailing comma only when at least one key was appended, so no tags yields an
        // empty string.
        if (tagKeysBuilder.length() > 0) {
            tagKeysBuilder.deleteCharAt(tagKeysBuilder.length() - 1);
        }

        TrackMap trackMap = new TrackMap("tagKeys", tagKeysBuilder.toString());
        trackMap.put("loginId", mContactModel.getLongId());
        trackMap.put("noteName", mContactModel.getContactsBaseInfo().getRemark());
        trackMap.put("description", mContactModel.getContactsBaseInfo().getDescription());

        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo().getPageName(), "save", trackMap);
    }

    @Override
    public void onBackPressed() {
        // Negative discards and closes; positive saves, and the screen closes only once the
        // presenter's update succeeds, while an error leaves it open with a toast.
        if (editChangedHelper.isEditChanged()) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "notes_edit_no");
                        finishActivity();
                    } else if (which == DialogInterface.BUTTON_POSITIVE) {
                        executeSave();
                        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "notes_edit_yes");
                    }
                }
            });

            confirmDialog.setConfirmLabel(getString(R.string.common_yes));
            confirmDialog.setCancelLabel(getString(R.string.common_no));
            confirmDialog.setTextContent(getString(R.string.profile_add_notes_savechanges));
            confirmDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the presenter from this activity before the activity is torn down.
        mPresenter.onViewerDestroy();
        super.onDestroy();
    }

    @Override
    public void onNotesInformationEditChanged(boolean isChanged) {
        if(saveMenuItem != null){
            saveMenuItem.setEnabled(isChanged);
        }
    }

    /**
     * Page info named "EditNotes" with Behavix turned off is created on first use and then reused.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("EditNotes");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }
}
