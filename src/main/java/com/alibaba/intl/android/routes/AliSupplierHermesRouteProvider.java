/*
 * Registers the supplier chat screens with the router: 27 LeafRouteProviders for 30 route names.
 * Three of them use LeafRouteProvider.newInstance with a HashSet of two alias names each. Most
 * routes get a befores list from the private befores helper, naming classes such as
 * MemberSignInBefore that belong to that screen, and the rest pass null. The class keeps no state,
 * and each call builds every provider and list afresh.
 */
package com.alibaba.intl.android.routes;

import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.Router;

import android.alibaba.member.MemberSignInBefore;
import com.alibaba.hermes.im.ActivityMemberProfile;
import com.alibaba.hermes.im.ChatDocumentsActivity;
import com.alibaba.hermes.im.ChatEvaActivity;
import com.alibaba.hermes.im.ChatHistoryActivity;
import com.alibaba.hermes.im.ChatUserSettingsActivity;
import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.hermes.im.ChattingRecordActivity;
import com.alibaba.hermes.im.CloudFileDetailActivity;
import com.alibaba.hermes.im.CloudFileListActivity;
import com.alibaba.hermes.im.CloudImagePreviewBefore;
import com.alibaba.hermes.im.ForwardActivity;
import com.alibaba.hermes.im.ai.AIAutoReceptionSettingActivity;
import com.alibaba.hermes.im.aimode.ui.ProjectManagementDetailActivity;
import com.alibaba.hermes.im.aimode.ui.ProjectManagementListActivity;
import com.alibaba.hermes.im.aimode.ui.ProjectManagementMoveUserActivity;
import com.alibaba.hermes.im.aimode.ui.ProjectManagementProgressActivity;
import com.alibaba.hermes.im.cloud.QueryPersonCloudFileListParallel;
import com.alibaba.hermes.im.conversationlist.activity.ArchiveConversationActivity;
import com.alibaba.hermes.im.conversationlist.activity.CLBuyerTagManageActivity;
import com.alibaba.hermes.im.conversationlist.activity.CLTagManageActivity;
import com.alibaba.hermes.im.official.ChatAIModeActivity;
import com.alibaba.hermes.im.official.ChatOfficialBefore;
import com.alibaba.hermes.im.official.ChatPlatformActivity;
import com.alibaba.hermes.im.tribe.add.TribeAddActivity;
import com.alibaba.hermes.im.tribe.create.TribeCreateActivity;
import com.alibaba.hermes.im.tribe.memberlist.TribeMemberListActivity;
import com.alibaba.hermes.im.tribe.remove.TribeRemoveActivity;
import com.alibaba.hermes.im.tribe.setting.TribeSettingActivity;
import com.alibaba.hermes.im.ui.contactlist.ContactsActivity;
import com.alibaba.hermes.im.ui.filechooser.FileChooserActivity;
import com.alibaba.hermes.im.util.ChatHistorySellerBefore;
import com.alibaba.hermes.im.util.ChattingActivityV2Before;
import com.alibaba.hermes.im.util.MemberProfileBefore;
import com.alibaba.hermes.im.util.TribeInterceptorBefore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Routes of the supplier chat screens (com.alibaba.hermes), from their RouteScheme annotations.
 * Each route gets a list of its own, as LeafRouteProvider takes its observable befores out of
 * the list it is given.
 */
public final class AliSupplierHermesRouteProvider {

    /**
     * Each call builds new provider objects and new befores lists, so running it twice gives the
     * router a second, separate set for the same names.
     */
    public static final void registerRouteProvider(Router router) {
        // Both profile and sc-profile open ActivityMemberProfile; its list holds
        // MemberSignInBefore followed by MemberProfileBefore.
        router.registerRouteProvider(LeafRouteProvider.newInstance(
                new HashSet<>(Arrays.asList("profile", "sc-profile")), ActivityMemberProfile.class, befores(MemberSignInBefore.class, MemberProfileBefore.class)));
        // Two names for the documents screen, with null in place of a befores list.
        router.registerRouteProvider(LeafRouteProvider.newInstance(
                new HashSet<>(Arrays.asList("chatDocuments", "newCloudDiskChatFileList")), ChatDocumentsActivity.class, null));
        // atmChatEva has the same befores pair as chatAIMode and chatPlatform, MemberSignInBefore
        // then ChatOfficialBefore, yet each of the three gets its own list object.
        router.registerRouteProvider(new LeafRouteProvider("atmChatEva", ChatEvaActivity.class, befores(MemberSignInBefore.class, ChatOfficialBefore.class)));
        router.registerRouteProvider(new LeafRouteProvider("imhistory", ChatHistoryActivity.class, befores(MemberSignInBefore.class, ChatHistorySellerBefore.class)));
        // One of only two befores lists without MemberSignInBefore; the other belongs to
        // previewCloudFile.
        router.registerRouteProvider(new LeafRouteProvider("chatSingleSetting", ChatUserSettingsActivity.class, befores(TribeInterceptorBefore.class)));
        // im_chatting and atmTalking both lead to ChattingActivityV2 and share one provider with
        // two befores.
        router.registerRouteProvider(LeafRouteProvider.newInstance(
                new HashSet<>(Arrays.asList("im_chatting", "atmTalking")), ChattingActivityV2.class, befores(MemberSignInBefore.class, ChattingActivityV2Before.class)));
        router.registerRouteProvider(new LeafRouteProvider("im_record", ChattingRecordActivity.class, befores(MemberSignInBefore.class)));
        router.registerRouteProvider(new LeafRouteProvider("previewCloudFile", CloudFileDetailActivity.class, befores(CloudImagePreviewBefore.class)));
        // QueryPersonCloudFileListParallel goes into the befores list like the other classes,
        // after MemberSignInBefore.
        router.registerRouteProvider(new LeafRouteProvider("cloudDiskFileList", CloudFileListActivity.class, befores(MemberSignInBefore.class, QueryPersonCloudFileListParallel.class)));
        // forward, autoReceptionSettings, the three conversation-list screens, contacts and
        // FileChooser are all registered with null befores.
        router.registerRouteProvider(new LeafRouteProvider("forward", ForwardActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("autoReceptionSettings", AIAutoReceptionSettingActivity.class, null));
        // The four project-management routes each take only MemberSignInBefore, as do the five
        // native tribe routes below.
        router.registerRouteProvider(new LeafRouteProvider("imProjectDetail", ProjectManagementDetailActivity.class, befores(MemberSignInBefore.class)));
        router.registerRouteProvider(new LeafRouteProvider("imProjectList", ProjectManagementListActivity.class, befores(MemberSignInBefore.class)));
        router.registerRouteProvider(new LeafRouteProvider("imProjectMoveUser", ProjectManagementMoveUserActivity.class, befores(MemberSignInBefore.class)));
        router.registerRouteProvider(new LeafRouteProvider("imProjectProgress", ProjectManagementProgressActivity.class, befores(MemberSignInBefore.class)));
        router.registerRouteProvider(new LeafRouteProvider("archiveConversationNew", ArchiveConversationActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("tagManageNewBuyer", CLBuyerTagManageActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("tagManageNew", CLTagManageActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("chatAIMode", ChatAIModeActivity.class, befores(MemberSignInBefore.class, ChatOfficialBefore.class)));
        router.registerRouteProvider(new LeafRouteProvider("chatPlatform", ChatPlatformActivity.class, befores(MemberSignInBefore.class, ChatOfficialBefore.class)));
        router.registerRouteProvider(new LeafRouteProvider("chatTribeAddMembersNative", TribeAddActivity.class, befores(MemberSignInBefore.class)));
        router.registerRouteProvider(new LeafRouteProvider("chatTribeCreateNative", TribeCreateActivity.class, befores(MemberSignInBefore.class)));
        router.registerRouteProvider(new LeafRouteProvider("chatTribeMemberListNative", TribeMemberListActivity.class, befores(MemberSignInBefore.class)));
        router.registerRouteProvider(new LeafRouteProvider("chatTribeRemoveMembersNative", TribeRemoveActivity.class, befores(MemberSignInBefore.class)));
        router.registerRouteProvider(new LeafRouteProvider("chatTribeSettingNative", TribeSettingActivity.class, befores(MemberSignInBefore.class)));
        router.registerRouteProvider(new LeafRouteProvider("contacts", ContactsActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("FileChooser", FileChooserActivity.class, null));
    }

    /**
     * Copies the varargs into a new ArrayList, so every route gets a resizable list of its own;
     * Arrays.asList alone would give a fixed-size view backed by the varargs array.
     */
    private static List<Class> befores(Class... classes) {
        return new ArrayList<>(Arrays.asList(classes));
    }
}

