package com.taobao.daldafen.module.im.ui.openim.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.alibaba.icbu.alisupplier.api.im.YWConnectionChangeEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.download.ECloundFileDownloadController;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudManager;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudResult;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomAudioModeAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingActivityResultAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBackgroundAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBubbleStyleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingCommonTips;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingDefaultHeadAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingMessageItemAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarItemAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarItemAdvice2;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingSystemTipsLayoutAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingTextColorAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingTitleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomFragmentLifeCycleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomImagePreviewTitleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageSendAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomDaldafenChattingUIAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomDaldafenMultiImageUIAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomTemplateMessageClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomerReplyBarSenderMessageAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnEmailClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnEventAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnNumberClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnUrlClickChattingAdvice;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.utility.custommsg.DeviceMsg;
import com.alibaba.mobileim.utility.custommsg.DeviceMsgPProcesser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.taobao.daldafen.module.im.biz.WWMyComputerMsgHelper;
import com.taobao.daldafen.module.im.controller.WWSettingController;
import com.taobao.daldafen.module.im.domain.WWConversationType;
import com.taobao.daldafen.module.im.domain.WWMyComputerMessage;
import com.taobao.daldafen.module.im.ui.chat.MyDeviceFileView;
import com.taobao.daldafen.module.im.ui.widget.CoDialogFragment;
import com.taobao.qui.component.CoAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;

/**
 * A single advice object serves all of these chat pointcuts. Most overrides return fixed values;
 * the real logic is limited to my-device file messages, number and email clicks, connection
 * events, resend upload and the inquiry dialog.
 */
public class ChatUIAdvice extends BaseAdvice implements CustomAudioModeAdvice,
        CustomChattingActivityResultAdvice,
        CustomChattingBackgroundAdvice,
        CustomChattingBubbleStyleAdvice,
        CustomChattingCommonTips,
        CustomChattingDefaultHeadAdvice,
        CustomChattingMessageItemAdvice,
        CustomChattingReplyBarAdvice,
        CustomChattingReplyBarItemAdvice,
        CustomChattingReplyBarItemAdvice2,
        CustomChattingSystemTipsLayoutAdvice,
        CustomChattingTextColorAdvice,
        CustomChattingTitleAdvice,
        CustomFragmentLifeCycleAdvice,
        CustomImagePreviewTitleAdvice,
        CustomMessageAdvice,
        CustomMessageClickAdvice,
        CustomMessageSendAdvice,
        CustomDaldafenChattingUIAdvice,
        CustomDaldafenMultiImageUIAdvice,
        CustomTemplateMessageClickAdvice,
        CustomerReplyBarSenderMessageAdvice,
        OnEmailClickAdvice,
        OnEventAdvice,
        OnNumberClickAdvice,
        OnUrlClickChattingAdvice,
        CoDialogFragment.OnQuickPhraseSelectedListener {


    /**
     * Gates the connection toast in onEventMainThread.
     */
    private boolean isResume = false;
    ECloudManager eCloudManager = ECloudManager.getInstance();
    /**
     * One download controller is shared by every MyDeviceFileView this advice creates, for
     * received and sent files alike.
     */
    ECloundFileDownloadController eCloundFileDownloadController = new ECloundFileDownloadController();
    WWSettingController wwSettingController = new WWSettingController();

    private boolean mIsMyComputerConv;

    protected DisplayImageOptions imageMsgOptionsLeft;
    protected DisplayImageOptions imageMsgOptionsRight;

    /**
     * 其它端文件传输
     */
    @Override
    public View getCustomView(Fragment fragment, final YWMessage message, View convertView, int position, YWContactHeadLoadHelper helper) {
        // The cast runs before any check, so a fragment that is not a ChattingFragment throws
        // ClassCastException even for ordinary messages.
        final ChattingFragment chattingFramgent = (ChattingFragment) fragment;
        if (DeviceMsgPProcesser.isDaldafenDeviceMsg(message)) {
            try {
                final WWMyComputerMessage wwMyComputerMessage = WWMyComputerMsgHelper.getInstance().parseMyComputerMessage(message);
                // Only device messages of type 3 are drawn here. For any other message the
                // incoming convertView is returned untouched, which may be null.
                if (wwMyComputerMessage.getType() == 3) {
                    ViewHolder holder = null;
                    if (wwMyComputerMessage.getFrom() == 1) {
                        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                            convertView = View.inflate(fragment.getContext(), R.layout.item_ww_msg_file_left, null);
                            holder = new ViewHolder(convertView);
                            convertView.setTag(holder);
                        } else {
                            holder = (ViewHolder) convertView.getTag();
                        }
                    } else if (wwMyComputerMessage.getFrom() == 2) {
                        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                            convertView = View.inflate(fragment.getContext(), R.layout.item_ww_msg_file_right, null);
                            holder = new ViewHolder(convertView);
                            convertView.setTag(holder);
                        } else {
                            holder = (ViewHolder) convertView.getTag();
                        }
                    }

                    holder.fileTitle.setText(wwMyComputerMessage.getContentTitle()); // 文件名
                    holder.fileSize.setText(FileTools.getReadableFilesize(wwMyComputerMessage.getContentLength())); // 文件大小
                    String imageFilePath = "";
                    if (StringUtils.isBlank(imageFilePath)) {
                        imageFilePath = wwMyComputerMessage.getContentThumb();
                        if (StringUtils.isBlank(imageFilePath)) {
                            imageFilePath = wwMyComputerMessage.getContentUrl();
                        }
                    }
                    if (!StringUtils.startsWithIgnoreCase(imageFilePath, "http://")) {
                        imageFilePath = "file://" + imageFilePath;
                    }
                    // The thumbnail is forced square: both sides come from the one dimension
                    // resource, and the view's own layout params are changed in place.
                    int widthHeight = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.ww_file_thumb_width);
                    ImageSize targetSize = new ImageSize(widthHeight, widthHeight);
                    ViewGroup.LayoutParams layoutParams = holder.fileThumb.getLayoutParams();
                    layoutParams.width = targetSize.getWidth();
                    layoutParams.height = targetSize.getHeight();

                    // The placeholder is set before loading so a recycled row never shows the
                    // previous message's thumbnail while the new one loads. The placeholder and
                    // options both follow the sender side.
                    if (wwMyComputerMessage.getFrom() == 2) {
                        holder.fileThumb.setImageDrawable(getDefaultDrawableRight(layoutParams.width, layoutParams.height));
                    } else {
                        holder.fileThumb.setImageDrawable(getDefaultDrawableLeft(layoutParams.width, layoutParams.height));
                    }
                    ImageLoader.getInstance().displayImage(
                            imageFilePath,
                            holder.fileThumb,
                            wwMyComputerMessage.getFrom() == 2 ? imageMsgOptionsRight : imageMsgOptionsLeft);
                    if (wwMyComputerMessage.getFrom() == 1) {
                        // 其它端发送的文件

                        if (holder.devieFileView == null) {
                            holder.devieFileView = new MyDeviceFileView(eCloundFileDownloadController, new MyDeviceFileView.Callback() {
                                @Override
                                public void notifyDataSetChanged() {
                                    chattingFramgent.refresh();
                                }
                            }, false);
                        }


                    } else if (wwMyComputerMessage.getFrom() == 2) {
                        // 通过千牛发送到其它端的文件
                        if (message.getHasSend() == YWMessageType.SendState.sending) {
                            holder.fileStatus.setText(R.string.device_file_sending);
                        } else {
                            holder.fileStatus.setText(R.string.device_file_sended);
                        }

                        if (holder.devieFileView == null) {
                            holder.devieFileView = new MyDeviceFileView(eCloundFileDownloadController, new MyDeviceFileView.Callback() {
                                @Override
                                public void notifyDataSetChanged() {
                                    chattingFramgent.refresh();
                                }
                            }, true);
                        }
                    }


                    // The listener is replaced on every bind so a recycled row always long-clicks
                    // the message it currently shows.
                    holder.messageBody.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ChatUIAdvice.this.onMessageLongClick(fragment, message);
                            return true;
                        }
                    });

                    // Binding happens last, after texts, thumbnail and listener, and needs the
                    // holder's file view created above.
                    holder.devieFileView.onBindView(holder.messageBody,
                            holder.fileStatus,
                            holder.fileDownStatus,
                            wwMyComputerMessage,
                            getUserId());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    /**
     * Views are looked up once per inflated row, so both file layouts must define all these ids.
     * devieFileView starts null and is filled lazily by getCustomView.
     */
    public static class ViewHolder {
        ImageView fileThumb;
        TextView fileTitle;
        TextView fileStatus;
        TextView fileDownStatus;
        TextView fileSize;
        View messageBody;
        MyDeviceFileView devieFileView;

        public ViewHolder(View view) {
            fileThumb = (ImageView) view.findViewById(R.id.file_image_thumb);
            fileTitle = (TextView) view.findViewById(R.id.file_title);
            fileStatus = (TextView) view.findViewById(R.id.file_status);
            fileDownStatus = (TextView) view.findViewById(R.id.file_download_status);
            fileSize = (TextView) view.findViewById(R.id.file_size);
            messageBody = view.findViewById(R.id.layout_message_body);
        }
    }




    /***
     * 文件消息显示方式
     */
    @Override
    public int getMessageShowAtLeftOrRight(Fragment fragment, YWMessage ywMessage, YWConversation conversation, String currentUserId) {
        // Only device messages in the my-computer conversation are placed by sender. A from value
        // of 1 or 2 is returned as is; anything else, a null unpacked message or a JSON failure
        // gives 0.
        if (mIsMyComputerConv && DeviceMsgPProcesser.isDaldafenDeviceMsg(ywMessage)) {
            try {
                DeviceMsg deviceMsg = DeviceMsgPProcesser.unpackDeviceMessage(ywMessage);
                if (deviceMsg != null) {
                    if (deviceMsg.getFrom() == 1) {
                        return 1;
                    } else if (deviceMsg.getFrom() == 2) {
                        return 2;
                    } else {
                        return 0;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }


    @Override
    public boolean onResendMessage(Fragment fragment, YWMessage message, YWConversation conversation) {
        if (DeviceMsgPProcesser.isDaldafenDeviceMsg(message)) {
            try {
                WWMyComputerMessage wwMyComputerMessage = WWMyComputerMsgHelper.getInstance().parseMyComputerMessage(message);
                if (wwMyComputerMessage != null) {
                    // Only type 2 messages whose content id is still zero or negative get uploaded
                    // on resend. Anything else, including an unparsable message, falls through to
                    // the same false return without touching the message.
                    if (wwMyComputerMessage.getType() == 2 && wwMyComputerMessage.getContentId() <= 0) {
                        List<String> files = new ArrayList<>();
                        files.add(wwMyComputerMessage.getContentUrl());
                        // The upload returns its result directly and runs on the calling thread.
                        // The file at the content URL goes into a folder named File.separator plus
                        // the localized my-device string. The extension gets a leading dot, so
                        // "pdf" is passed as ".pdf".
                        ECloudResult<List<RemoteFile>> ecloudResult = eCloudManager.uploadLocalFileToJanGoAndMyCloud(getAccountId(fragment), files, File.separator + AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_my_device), "." + wwMyComputerMessage.getExtension());
                        // Only the first remote file of a successful, non-empty result is used. A
                        // failed upload leaves the message exactly as it was.
                        if (ecloudResult != null && ecloudResult.isSuccess() && ecloudResult.getData() != null && !ecloudResult.getData().isEmpty()) {
                            RemoteFile fileInfoDetail = ecloudResult.getData().get(0);
                            if (fileInfoDetail != null) {
                                // This is the same object, not a copy. The setters below change
                                // only the parsed message, while the YWMessage itself changes only
                                // through setContent and setCustomMsgSubType.
                                WWMyComputerMessage fileSendMessage = wwMyComputerMessage;
                                message.setContent(WWMyComputerMsgHelper.getInstance().genFileMessageContent(fileInfoDetail, true));
                                message.setCustomMsgSubType(1);
                                fileSendMessage.setContentId(fileInfoDetail.getFileId());
                                fileSendMessage.setSpaceId(fileInfoDetail.getSpaceId());
                                fileSendMessage.setContentThumb(fileInfoDetail.getThumbnailPrefix());
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtil.e("ChatUIAdvice", "Can not parse my device message!", e);
            }
        }
        // Returns false in every case, whether or not an upload happened or succeeded.
        return false;
    }


    /**
     * Connection events are ignored unless the advice is resumed and the event belongs to the
     * current account.
     */
    public void onEventMainThread(YWConnectionChangeEvent event) {
        if (!isResume) {
            return;
        }

        if (!StringUtils.equals(event.accountId, getAccountId())) {
            return;
        }


        // Only state 1 with reason 2 triggers the login-success toast.
        if (event.state == 1 && event.why == 2) {
            if (isResume) {
                ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.login_success);
            }
        }

    }

    @Override
    public void onAudioStartPlay(Fragment chattingFragment, YWMessage message) {
        // The toast is shown only while the audio play mode setting reads true; playback itself is
        // not changed here.
        if (wwSettingController.readAudioPlayModeSet()) {
            ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.tips_audio_in_call);
        }
    }

    @Override
    public boolean onNumberClick(final Activity activity, final String clickString, final View widget, boolean isEmail) {
        // The send-SMS entry is added only when isEmail is true. The dial, save and copy entries
        // are always present, in that order.
        List<String> arrayList = new ArrayList<>();
        if (isEmail) {
            final String sendSMS = AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_send_sms);
            arrayList.add(sendSMS);
        }

        final String dialDirect = AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_direct_call);
        final String addNewContact = AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_save_to_contacts);
        final String copyClipBoard = AppContext.getInstance().getContext().getString(R.string.aliyw_common_copy) + clickString;
        arrayList.add(dialDirect);
        arrayList.add(addNewContact);
        arrayList.add(copyClipBoard);

        final String[] items = new String[arrayList.size()];
        arrayList.toArray(items);
        Dialog dialog = new WxAlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Taps are matched by label text, not by index, so the order of items may
                        // change but every label must stay distinct. The copy label is recomputed
                        // with clickString appended, e.g. the copy string followed by "123".
                        if (TextUtils.equals(items[which],
                                AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_send_sms))) {
                            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + clickString));
                            activity.startActivity(smsIntent);
                        } else if (TextUtils.equals(items[which],
                                AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_direct_call))) {
                            // ACTION_DIAL only opens the dialer with the number filled in; it does
                            // not place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + clickString));
                            activity.startActivity(intent);
                        } else if (TextUtils.equals(items[which],
                                AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_save_to_contacts))) {
                            try {
                                // Each setType replaces the previous one, so the intent is sent
                                // with the raw_contact type. Throwable is caught so that a missing
                                // contacts handler does not crash the click.
                                Intent addNewContactIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                                addNewContactIntent.setType("vnd.android.cursor.item/person");
                                addNewContactIntent.setType("vnd.android.cursor.item/contact");
                                addNewContactIntent.setType("vnd.android.cursor.item/raw_contact");
                                addNewContactIntent.putExtra("phone", clickString);
                                activity.startActivity(addNewContactIntent);

                            } catch (Throwable ignore) {
                            }
                        } else if (TextUtils.equals(items[which],
                                AppContext.getInstance().getContext().getString(R.string.aliyw_common_copy) + clickString)) {
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("daldafen", clickString);
                            clipboard.setPrimaryClip(clipData);
                        }
                    }
                }).create();

        // The dialog can be closed by back or an outside tap. On dismiss the clicked widget is
        // cast to TextView and redrawn, so widget must be a TextView.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                ((TextView) widget).invalidate();
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
        // Always reports the click as handled.
        return true;
    }

    @Override
    public boolean onEmailClick(final Activity activity, final String clickString, final View widget) {
        // Same text-matched menu as onNumberClick, with a send-email entry and a copy entry.
        List<String> arrayList = new ArrayList<>();
        final String addToContacts = AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_send_emails);
        final String copyClipBoard = AppContext.getInstance().getContext().getString(R.string.aliyw_common_copy) + clickString;
        arrayList.add(addToContacts);
        arrayList.add(copyClipBoard);

        final String[] items = new String[arrayList.size()];
        arrayList.toArray(items);
        Dialog dialog = new WxAlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (TextUtils.equals(items[which],
                                AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_send_emails))) {
                            Intent intent = new Intent(Intent.ACTION_SENDTO,
                                    Uri.parse("mailto:" + clickString));
                            // A chooser is shown so the user picks the mail client for the mailto:
                            // intent.
                            activity.startActivity(Intent.createChooser(intent, activity.getResources()
                                    .getString(R.string.aliwx_email_client_chooser)));
                        } else if (TextUtils.equals(items[which],
                                AppContext.getInstance().getContext().getString(R.string.aliyw_common_copy) + clickString)) {
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("daldafen", clickString);
                            clipboard.setPrimaryClip(clipData);
                        }
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                ((TextView) widget).invalidate();
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
        return true;
    }

    /**
     * A null or empty list gives false. Otherwise the result is true as soon as any plugin's
     * callback URL contains "ww_album", and the result is logged at error level on every call.
     */
    private boolean checkWWPluginGetSuccess(final List<Plugin> pluginList) {
        boolean isPluginGetSuccess = false;
        if (pluginList == null || pluginList.size() == 0) {
            return isPluginGetSuccess;
        } else {
            for (int i = 0; i < pluginList.size(); i++) {
                String urlFragment = pluginList.get(i).getCallbackUrl();
                if (!TextUtils.isEmpty(urlFragment) && urlFragment.contains("ww_album")) {
                    isPluginGetSuccess = true;
                    break;
                }
            }
        }

        WxLog.e("ChatUIAdvice", "checkWWPluginGetSuccess " + " flag " + isPluginGetSuccess);

        return isPluginGetSuccess;
    }

    /**
     * 询盘提示弹窗，每个会话只弹一次
     */
    private void showInquiryNotifyDialog(Context context, String conversationId) {
        // One flag per conversation: conversation "abc" uses key "sp_im_inquiry_notify_dialog" +
        // "abc". A null id turns into the literal "null" and shares one key.
        String spKey = "sp_im_inquiry_notify_dialog" + conversationId;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPreferences.getBoolean(spKey, false)) {
            return;
        }
        // The flag is written before the dialog is shown, so the dialog never comes back for that
        // conversation even if it is closed without pressing the button. apply() writes
        // asynchronously.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(spKey, true);
        editor.apply();
        new CoAlertDialog.Builder(context)
                .setTitle(R.string.im_chat_inquiry_alart_title)
                .setMessage(R.string.im_chat_inquiry_alart_content)
                .setPositiveButton(R.string.aliwx_i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }


    private void customActionBarStyle(final Fragment fragment, Context context, final WWConversationType type, final YWConversation conversation) {
    }


    @Override
    public void afterSendMessage(YWConversation conversation, YWMessage message) {

    }

    @Override
    public int getCustomLeftTextColorId() {
        return 0;
    }

    @Override
    public int getCustomTextColor(YWConversation conversation, boolean isSend, int defaultColor) {
        return 0;
    }

    @Override
    public boolean enableDoubleClickEnlargeMessageText(Fragment fragment) {
        return true;
    }

    @Override
    public ReplyBarItem getCustomPhotoReplyBarItem() {
        return null;
    }

    @Override
    public ReplyBarItem getCustomAlbumReplyBarItem() {
        return null;
    }

    @Override
    public View getCustomGeoMessageView(Fragment fragment, YWMessage message) {
        return null;
    }

    @Override
    public String getCustomTimeString(Fragment fragment, YWConversation conversation, long timestamp, String defaultTimeString) {
        return "";
    }

    @Override
    public int getDefaultHeadImageResId() {
        return 0;
    }

    @Override
    public int getExpandViewCheckedBgResId() {
        return 0;
    }

    @Override
    public int getExpandViewUnCheckedBgResId() {
        return 0;
    }

    @Override
    public int getFaceViewBgResId() {
        return 0;
    }

    @Override
    public int getGoneViewWhenSendBtnVisible() {
        return 3;
    }

    @Override
    public int getDefaultRoomHeadImageResId() {
        return 0;
    }

    @Override
    public int getDefaultTribeHeadImageResId() {
        return 0;
    }

    @Override
    public int getChattingBackgroundColorId() {
        return 0;
    }

    @Override
    public int getChattingBackgroundResId() {
        return 0;
    }

    @Override
    public int getCustomViewTypeCount() {
        // Kept at 2, the number of distinct file layouts getCustomView inflates.
        return 2;
    }

    @Override
    public int getCustomChattingReplyBarHeight() {
        return 0;
    }

    @Override
    public int getCustomChattingInputEditTextHeight() {
        return 0;
    }

    @Override
    public int getFastReplyResId(YWConversation conversation) {
        return 0;
    }

    @Override
    public View getCustomMessageView(Fragment fragment, YWMessage message) {
        return null;
    }

    /**
     * 气泡圆角弧度大小
     */
    @Override
    public int getBubbleRoundRadius() {
        return 10;
    }

    @Override
    public View getCustomReplyBarView(Fragment fragment, YWConversation conversation) {
        return null;
    }
}
