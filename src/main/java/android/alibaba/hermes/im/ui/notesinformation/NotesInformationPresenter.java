/*
 * Loads tag data for the notes screen and saves a contact's edited notes. Custom tags are fetched
 * on the network queue and marked checked when the contact already carries them, while business
 * tags are picked synchronously from the contact's own tags. Saving first sends the remark through
 * the IM contact service, then sends the AliId, remark, serialized tag keys and description to the
 * server. When the server returns true, it rewrites the contact's cached tag list.
 */
package android.alibaba.hermes.im.ui.notesinformation;

import android.alibaba.businessfriends.BusinessFriendsManager;
import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.businessfriends.model.ContactsTag;
import android.alibaba.businessfriends.sdk.biz.BizBusinessFriends;
import android.alibaba.im.common.ImEngine;
import android.alibaba.support.util.CollectionUtil;
import android.alibaba.support.vm.CheckableVM;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;
import java.util.List;

public class NotesInformationPresenter {

    private NotesInformationActivity mViewer;

    public NotesInformationPresenter(NotesInformationActivity mViewer) {
        this.mViewer = mViewer;
    }

    /**
     * Shows loading, fetches the full custom tag list, hides loading in complete, and builds the
     * checkable list on success.
     */
    public void requestCustomTags(final ContactsInfo contactsInfo) {

        mViewer.showDialogLoading();

        Async.on(mViewer, () -> BizBusinessFriends.getInstance().requestListTagInfo())
                .complete(() -> {
                    mViewer.dismissDialogLoading();
                })
                .success(list -> fetchLocalCustomTags(contactsInfo.getAllTags(), list))
                .fire(Queues.obtainNetworkQueue());
    }

    /**
     * Keeps the server's order and checks each tag the contact already has as CUSTOM, using
     * ContactsTag equality. For example, server tags A, B, C and contact tags A (custom) and D
     * (business) give A checked, B and C unchecked, and D ignored.
     */
    private void fetchLocalCustomTags(List<ContactsTag> allTags, List<ContactsTag> customTags) {
        List<CheckableVM<ContactsTag>> vmList = new ArrayList<>(customTags.size());

        // 查询出 联系人信息中 自定义的标签
        List<ContactsTag> localCustomTags = CollectionUtil.pick(allTags,
                object -> TextUtils.equals("CUSTOM", object.getTagType()));

        for (ContactsTag customTag : customTags) {
            CheckableVM<ContactsTag> vm = new CheckableVM<>(customTag, localCustomTags.contains(customTag));
            vmList.add(vm);
        }
        mViewer.onRequestCustomTags(vmList);
    }


    /**
     * Synchronous: only tags of type "BUSINESS" from the contact are passed to the viewer.
     */
    public void queryBusinessTags(final ContactsInfo contactsInfo) {
        ArrayList<ContactsTag> businessTagList = CollectionUtil.pick(
                contactsInfo.getAllTags(), object -> TextUtils.equals("BUSINESS", object.getTagType()));
        mViewer.onQueryBusinessTags(businessTagList);
    }

    public void updateBaseInfo(final ContactsInfo contactModel, final List<CheckableVM<ContactsTag>> customCheckedTagVMs) {
        // The IM remark change is issued before the server job and does not depend on its result.
        mViewer.showDialogLoading();

        // 修改备注名, 调用IM api
        ImEngine.with().getImContactService().changeContactRemark(contactModel.getLoginId(), "enaliint", contactModel.getContactsBaseInfo().getRemark(), null);

        Async.on(mViewer, new Job<Boolean>() {
            @Override
            public Boolean doJob() throws Exception {
                // Tag keys keep the order of the checked list and are serialized with
                // JsonMapper.getJsonString before sending.
                List<String> tagKeys = new ArrayList<>(customCheckedTagVMs.size());

                for(CheckableVM<ContactsTag> taVM : customCheckedTagVMs){
                    tagKeys.add(taVM.getObj().getTagMcmsKey());
                }

                String intelligentTagKeyString = JsonMapper.getJsonString(tagKeys);

                return BizBusinessFriends.getInstance()
                        .updateBaseInfo(contactModel.getAliId(),
                                contactModel.getContactsBaseInfo().getRemark(),
                                intelligentTagKeyString,
                                contactModel.getContactsBaseInfo().getDescription());
            }
        })
                .error(new android.nirvana.core.async.contracts.Error() {
                    @Override
                    public void error(Exception e) {
                        mViewer.dismissDialogLoading();
                        mViewer.showToastMessage(e.getMessage(), Toast.LENGTH_SHORT);
                    }
                })
                .success(new Success<Boolean>() {
                    @Override
                    public void result(Boolean isSuccess) {
                        mViewer.dismissDialogLoading();
                        // The screen closes on any success callback; the local contact cache is
                        // updated only when the result is true.
                        mViewer.onUpdateBaseInfo();

                        if(isSuccess != null && isSuccess){
                            updateBaseInfoIntel(customCheckedTagVMs, contactModel);
                        }

                    }
                }).fire(Queues.obtainNetworkQueue());

    }

    /**
     * Rebuilds the contact's tags as its existing business tags followed by the checked custom
     * tags, dropping old custom tags. For example, business D, old custom A and checked B become
     * [D, B], which is then pushed to the contacts manager.
     */
    private void updateBaseInfoIntel(List<CheckableVM<ContactsTag>> customCheckedTagVMs, ContactsInfo contactModel) {
        List<ContactsTag> businessTagList
                = CollectionUtil.pick(contactModel.getAllTags(), object
                -> TextUtils.equals("BUSINESS", object.getTagType()));

        for (CheckableVM<ContactsTag> taVM : customCheckedTagVMs) {
            businessTagList.add(taVM.getObj());
        }
        contactModel.setAllTags(businessTagList);
        BusinessFriendsManager.getInstance().getContactsManager().updateContactsInfo(contactModel);
    }

    public void onViewerDestroy() {
        mViewer = null;
    }
}
