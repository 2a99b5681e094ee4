package android.alibaba.openatm.openim.service;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImInputStatusChangedListener;
import android.alibaba.openatm.callback.WxInputStatusChangeListener;
import android.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.openim.OpenImCore;
import android.alibaba.openatm.openim.factory.WxIMConversationFactory;
import android.alibaba.openatm.service.ConversationService;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.openatm.util.ImUtils;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.cloud.YWCloudManager;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationDraft;
import com.alibaba.mobileim.conversation.YWCustomConversationUpdateModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 会话服务
 *
 */
public class ConversationServiceImpl extends AbstractBaseImService implements ConversationService {

	/**
	 * 会话事件对应分发集合
	 */
	private final Set<ImCallback> mConversationListenerSet = new HashSet<ImCallback>();

	/**
	 * Keyed by conversation id after tribe ids are normalized. Holds one wrapper per id, so a
	 * second add for the same id detaches and replaces the stored wrapper, and only the latest one
	 * can later be removed.
	 */
	private final Map<String, WxInputStatusChangeListener> mInputChangeListenerMap = new HashMap<String, WxInputStatusChangeListener>();

	/**
	 * 旺信IM会话事件回调
	 */
	private IYWConversationListener mConversationListener;

	/**
	 * All IM core access goes through the shared OpenImCore context. Every method looks up the
	 * core again on each call, and most treat a null core as a failure or an empty result.
	 */
	public ConversationServiceImpl(OpenImCore openImCore) {
		super(openImCore);
	}

	@Override
	public List<ImConversation> listAllConversations(int which,
			ImCallback<List<ImConversation>> imCallback) {
		// Returns null, not an empty list, when the core is missing. The result comes back
		// directly, and imCallback is not called here.
		YWIMCore imCore = getOpenImContext().getImCore();
		if (null == imCore) {
			return null;
		}
		List<YWConversation> conversationList = imCore
				.getConversationService().getConversationList();
		if (ImLog.debug()) {
			ImLog.eConv("ConversationService", "listAllConversations wx. type="+ which + ",size=" + (conversationList==null?0:conversationList.size()));
		}
		List<ImConversation> imConversationList = null;
		imConversationList = WxIMConversationFactory.createImConversation(
				conversationList, which);
		return imConversationList;

	}

	@Override
	public void deleteConversation(String id, final ImCallback imCallback) {

		// Local failures report code -1. Failures from the SDK keep the SDK's own code.
		YWIMCore imCore = getOpenImContext().getImCore();
		if (null == imCore) {
			if (imCallback != null) {
				imCallback.onError(new ImException(-1, "YWIMCore is null"),
						"YWIMCore is null");
			}
			return;
		}
		IYWConversationService conversationService = imCore
				.getConversationService();
		YWConversation conversation = conversationService
				.getConversationByConversationId(id);
		if (null == conversation) {
			if (imCallback != null) {
				imCallback.onError(new ImException(-1, "YWConversation null"),
						"YWConversation null");
			}
			return;
		}
		// Success is reported as soon as the delete call returns, without waiting on any SDK
		// callback.
		conversationService.deleteConversation(conversation);
		if (imCallback != null) {
			imCallback.onSuccess(null);
		}
	}

	@Override
	public void deleteAllConversations(final ImCallback imCallback) {

		YWIMCore imCore = getOpenImContext().getImCore();
		if (null == imCore) {
			if (imCallback != null) {
				imCallback.onError(new ImException(-1, "YWIMCore is null"),
						"YWIMCore is null");
			}
			return;
		}
		IYWConversationService conversationService = imCore
				.getConversationService();
		conversationService.deleteAllConversation();
		if (imCallback != null) {
			imCallback.onSuccess(null);
		}
	}

	@Override
	public int getUnreadNum(ImConversation imConversation) {
		// A missing core or conversation yields 0, the same as a conversation with nothing unread.
		YWIMCore imCore = getOpenImContext().getImCore();
		if (null == imCore) {
			return 0;
		}
		IYWConversationService conversationService = imCore
				.getConversationService();
		YWConversation conversation = conversationService
				.getConversationByConversationId(imConversation.getId());
		if (null == conversation) {
			return 0;
		}
		return conversation.getUnreadCount();
	}

	@Override
	public int getUnreadNum(String conversationId) {
		YWIMCore imCore = getOpenImContext().getImCore();
		if (null == imCore) {
			return 0;
		}
		IYWConversationService conversationService = imCore
				.getConversationService();
		YWConversation conversation = conversationService
				.getConversationByConversationId(conversationId);
		if (null == conversation) {
			return 0;
		}
		return conversation.getUnreadCount();
	}

	@Override
	public void markReaded(String conversationId) {
		YWIMCore imCore = getOpenImContext().getImCore();
		if (null == imCore) {
			return;
		}
		IYWConversationService conversationService = imCore
				.getConversationService();
		conversationService.markReaded(conversationService
				.getConversationByConversationId(conversationId));
	}

	/**
	 * 添加会话监听器
	 * 
	 * @param imCallback
	 */
	@Override
	public void addConversationListener(final ImCallback imCallback) {
		// One SDK listener is created lazily and shared by every registered callback. Each
		// callback gets onSuccess(null) whenever the SDK reports an item update.
		if (null == mConversationListener) {
			mConversationListener = new IYWConversationListener() {

				@Override
				public void onItemUpdated() {
					// IM通道数据变化
					Iterator<ImCallback> it = mConversationListenerSet
							.iterator();
					while (it.hasNext()) {
						ImCallback callback = it.next();
						if (null != callback)
							callback.onSuccess(null);
					}
				}
			};
		}

		// If the core is missing, the callback is still stored but no SDK listener is attached, so
		// it fires only after a later add finds a core.
		YWIMCore imCore = getOpenImContext().getImCore();
		if (null != imCore) {
			IYWConversationService conversationService = imCore
					.getConversationService();

			conversationService.addConversationListener(mConversationListener);
		}

		// Being a HashSet, the same callback added twice is notified once. Removing it only drops
		// it from the set; the shared SDK listener stays attached.
		if (null != imCallback) {
			// 保存并分发
			mConversationListenerSet.add(imCallback);
		}
	}

	/**
	 * 删除会话监听器
	 */
	@Override
	public void removeConversationListener(ImCallback imCallback) {
		// 从Set删除
		mConversationListenerSet.remove(imCallback);
	}

	@Override
	public void addInputStatusChangeListener(String conversationId,
			ImInputStatusChangedListener imInputStatusChangedListener) {
		if (null == imInputStatusChangedListener) {
			return;
		}
		YWIMCore imCore = getOpenImContext().getImCore();
		if (null == imCore) {
			return;
		}
		IYWConversationService conversationService = imCore
				.getConversationService();
		// Tribe ids are converted before both the lookup and the map key. This lets add and remove
		// agree on the same key.
		if (ImUtils.isTribe(conversationId)) {
			conversationId = ImUtils.getTribeConversationId(conversationId);
		}
		YWConversation conversation = conversationService
				.getConversationByConversationId(conversationId);
		if (null == conversation) {
			return;
		}

		WxInputStatusChangeListener previousListener = mInputChangeListenerMap.get(conversationId);
		if (null != previousListener) {
			conversation.getMessageLoader().removeMessageListener(previousListener);
		}
		WxInputStatusChangeListener inputStatusChangeListener = new WxInputStatusChangeListener(
				imInputStatusChangedListener);
		conversation.getMessageLoader().addMessageListener(
				inputStatusChangeListener);

		// The wrapper is stored so remove can detach the exact instance that was attached to the
		// message loader.
		mInputChangeListenerMap.put(conversationId, inputStatusChangeListener);
	}

	@Override
	public void removeInputStatusChangeListener(String conversationId,
			ImInputStatusChangedListener imInputStatusChangedListener) {
		YWIMCore imCore = getOpenImContext().getImCore();
		if (null == imCore) {
			return;
		}
		IYWConversationService conversationService = imCore
				.getConversationService();
		// The same tribe conversion as in add must run here, or the map lookup misses the stored
		// wrapper.
		if (ImUtils.isTribe(conversationId)) {
			conversationId = ImUtils.getTribeConversationId(conversationId);
		}
		YWConversation conversation = conversationService
				.getConversationByConversationId(conversationId);
		if (null == conversation) {
			return;
		}
		// The listener argument is not consulted. Whatever wrapper is stored for this id is
		// detached and dropped.
		conversation.getMessageLoader().removeMessageListener(
				mInputChangeListenerMap.get(conversationId));
		mInputChangeListenerMap.remove(conversationId);
	}

	@Override
	public void createConversation(String longId, ImCallback imCallback) {
		YWIMCore imCore = getOpenImContext().getImCore();
		if (null == imCore) {
			if (imCallback != null) {
				imCallback.onError(new Exception("ImCore Null"), "ImCore Null");
			}
			return;
		}
		// longId is passed to the contact lookup as given, with no login id conversion, unlike
		// mute.
		IYWContact contact = imCore.getContactService().getWXIMContact(longId);
		YWConversation conversation = imCore.getConversationService()
				.getConversationCreater()
				.createConversationIfNotExist(contact);
		ImConversation imConversation = WxIMConversationFactory
				.createImConversation(conversation);
		if (imCallback != null) {
			imCallback.onSuccess(imConversation);
		}
	}

	@Override
	public ImConversation createCustomConversation(String conversationIdentity) {
		YWIMCore imCore = getOpenImContext().getImCore();
		// ywConversation stays null when the core is missing or the update reports failure. The
		// factory is then called with null.
		boolean isSuccess = false;
		YWConversation ywConversation = null;
		if (null != imCore) {
			YWCustomConversationUpdateModel model = new YWCustomConversationUpdateModel();
			// Only the identity is set, so this creates the custom conversation without content,
			// time or unread count.
			model.setIdentity(conversationIdentity);
			isSuccess = imCore.getConversationService()
					.updateOrCreateCustomConversation(model);
			if (isSuccess) {
				ywConversation = imCore.getConversationService()
						.getCustomConversationByConversationId(
								conversationIdentity);
			}
		}
		ImConversation imConversation = WxIMConversationFactory
				.createImConversation(ywConversation);

		return imConversation;
	}

	@Override
	public boolean updateCustomConversation(String conversationIdentity,
			int unreadCount, String latestContentInfo, String timeStamp) {
		YWIMCore imCore = getOpenImContext().getImCore();
		boolean isSuccess = false;
		if (null != imCore) {
			YWCustomConversationUpdateModel model = new YWCustomConversationUpdateModel();
			model.setIdentity(conversationIdentity);
			model.setContent(latestContentInfo);
			// timeStamp must be a decimal long in text form. Otherwise Long.parseLong throws
			// NumberFormatException before the update runs.
			model.setLastestTime(Long.parseLong(timeStamp));
			model.setUnreadCount(unreadCount);
			isSuccess = imCore.getConversationService()
					.updateOrCreateCustomConversation(model);
		}
		return isSuccess;
	}

	@Override
	public void getConversationByConversationId(String conversationId,
			ImCallback<ImConversation> callback) {
		YWIMCore imCore = getOpenImContext().getImCore();
		YWConversation conversation = null;
		if (null != imCore) {
			conversation = imCore.getConversationService()
					.getConversationByConversationId(conversationId);
		}
		// callback must be non-null here. A missing core or conversation is passed to the factory
		// as null and still goes to onSuccess.
		callback.onSuccess(WxIMConversationFactory
				.createImConversation(conversation));
	}

	@Override
	public void setConversationTop(String conversationId, final ImCallback callback) {
		YWIMCore imCore = getOpenImContext().getImCore();
		if (null == imCore) {
			if (callback != null) {
				callback.onError(new ImException(-1, "YWIMCore is null"),
						"YWIMCore is null");
			}
			return;
		}
		IYWConversationService conversationService = imCore
				.getConversationService();
		YWConversation conversation = conversationService
				.getConversationByConversationId(conversationId);
		// When no conversation matches the id, neither onSuccess nor onError is called.
		if (conversation != null) {
			conversationService.setTopConversation(conversation, true,
					new IWxCallback() {

						@Override
						public void onSuccess(Object... results) {
							if (callback != null) {
								callback.onSuccess(results);
							}
						}

						@Override
						public void onProgress(int progress) {

						}

						@Override
						public void onError(int errCode, String description) {
							if (callback != null) {
								callback.onError(
										new ImException(errCode, description), description);
							}
						}
					});
		}
	}

	@Override
	public void cancelConversationTop(String conversationId, final ImCallback callback) {
		YWIMCore imCore = getOpenImContext().getImCore();
		if (null == imCore) {
			if (callback != null) {
				callback.onError(new ImException(-1, "YWIMCore is null"),
						"YWIMCore is null");
			}
			return;
		}
		IYWConversationService conversationService = imCore
				.getConversationService();
		YWConversation conversation = conversationService
				.getConversationByConversationId(conversationId);
		// Same as setConversationTop with the flag false. A missing conversation also produces no
		// callback.
		if (conversation != null) {
			conversationService.setTopConversation(conversation, false,
					new IWxCallback() {

						@Override
						public void onSuccess(Object... results) {
							if (callback != null) {
								callback.onSuccess(results);
							}
						}

						@Override
						public void onProgress(int progress) {

						}

						@Override
						public void onError(int errCode, String description) {
							if (callback != null) {
								callback.onError(
										new ImException(errCode, description), description);
							}
						}
					});
		}
	}


    @Override
    public void listPaasConversation(String longId, ImCallback<Conversation> imCallback) {
    }

	@Override
	public void createConversationDraft(String conversationId, String content, ImCallback<String> callback) {
		// With no conversation, the method returns without calling the callback.
		YWConversation conversation = getYWConversation(conversationId);
		if (conversation == null) {
			return;
		}

		// The draft is stamped with the current wall-clock time in milliseconds and then saved.
		conversation.createDraft(content, System.currentTimeMillis());
		conversation.saveDraft();

		if (callback != null) {
			callback.onSuccess(content);
		}
	}

	@Override
	public void getConversationDraft(String conversationId, ImCallback<String> callback) {
		YWConversation conversation = getYWConversation(conversationId);
		if (conversation == null) {
			// callback must be non-null. A missing conversation and a missing draft both report
			// null, so the caller cannot tell them apart.
			callback.onSuccess(null);
			return;
		}
		YWConversationDraft draft = conversation.getConversationDraft();
		if (draft != null) {
			callback.onSuccess(draft.getContent());
		} else {
			callback.onSuccess(null);
		}
	}

	@Override
	public void deleteConversationDraft(String conversationId, ImCallback callback) {
		YWConversation conversation = getYWConversation(conversationId);
		if (conversation == null) {
			return;
		}

		// The draft is emptied to "" and saved rather than removed. Success is reported even when
		// no draft existed.
		YWConversationDraft draft = conversation.getConversationDraft();
		if (draft != null) {
			//清空草稿内容并保存
			draft.setContent("");
			conversation.saveDraft();
		}

		if (callback != null) {
			callback.onSuccess(null);
		}
	}

	/**
	 *  开启消息同步
	 * @param enabled true是开启，false是关闭
	 */
	@Override
	public void setCloudSyncState(boolean enabled, final ImCallback imCallback) {
		YWIMCore imCore=getOpenImContext().getImCore();
		if(null==imCore){
			if (imCallback != null) {
				imCallback.onError(new ImException(-1, "YWIMCore is null"),
						"YWIMCore is null");
			}
			return;
		}
		YWCloudManager wxManager=imCore.getCloudManager();
		// With no cloud manager, the method returns without calling either callback. Progress
		// events are ignored.
		if(wxManager!=null){
			wxManager.setCloudState(enabled, new IWxCallback() {
				@Override
				public void onSuccess(Object... results) {
					if (imCallback != null) {
						imCallback.onSuccess(results);
					}
				}

				@Override
				public void onProgress(int progress) {

				}

				@Override
				public void onError(int errCode, String description) {
					if (imCallback != null) {
						imCallback.onError(
								new ImException(errCode, description), description);
					}
				}
			});
		}
	}

	/**
	 * 获取当前消息云同步状态
     */
	@Override
	public void getCloudSyncState(final ImCallback imCallback) {
		YWIMCore imCore=getOpenImContext().getImCore();
		if(null==imCore){
			if (imCallback != null) {
				imCallback.onError(new ImException(-1, "YWIMCore is null"),
						"YWIMCore is null");
			}
			return;
		}
		YWCloudManager wxManager=imCore.getCloudManager();
		// Same rule as setCloudSyncState: no cloud manager means no callback. The SDK's result
		// arguments are passed through unchanged.
		if(wxManager!=null){
			wxManager.getCloudState(new IWxCallback() {
				@Override
				public void onSuccess(Object... results) {
					if (imCallback != null) {
						imCallback.onSuccess(results);
					}
				}

				@Override
				public void onProgress(int progress) {

				}

				@Override
				public void onError(int errCode, String description) {
					if (imCallback != null) {
						imCallback.onError(
								new ImException(errCode, description), description);
					}
				}
			});
		}
	}

	@Override
	public void mute(String longId, ImCallback imCallback) {
		YWIMCore imCore = getOpenImContext().getImCore();
		if (null == imCore) {
			if (imCallback != null) {
				imCallback.onError(new Exception("ImCore Null"), "ImCore Null");
			}
			return;
		}
		// longId is converted to a login id before the contact lookup. An unknown contact reports
		// an error instead of changing settings.
		String loginId = ImUtils.getLoginIdByLongId(longId);
		IYWContact contact = imCore.getContactService().getWXIMContact(loginId);
		if (contact == null) {
			if (imCallback != null) {
				imCallback.onError(new Exception("Contact Null"), "Contact Null");
			}
			return;
		}
		// 1: 接收但不提醒
		imCore.getContactService().setContactMsgRecType(contact,
				1, 10, new IWxCallback() {
					@Override
					public void onSuccess(Object... results) {
						if (imCallback != null) {
							imCallback.onSuccess(null);
						}
					}

					@Override
					public void onProgress(int progress) {

					}

					@Override
					public void onError(int errCode, String description) {
						if (imCallback != null) {
							imCallback.onError(new ImException(errCode, description), description);
						}
					}
				});
	}

	@Override
	public void unmute(String longId, ImCallback imCallback) {
		YWIMCore imCore = getOpenImContext().getImCore();
		if (null == imCore) {
			if (imCallback != null) {
				imCallback.onError(new Exception("ImCore Null"), "ImCore Null");
			}
			return;
		}
		// Same lookup as mute. Only the receive type differs, 2 here against 1 in mute.
		String loginId = ImUtils.getLoginIdByLongId(longId);
		IYWContact contact = imCore.getContactService().getWXIMContact(loginId);
		if (contact == null) {
			if (imCallback != null) {
				imCallback.onError(new Exception("Contact Null"), "Contact Null");
			}
			return;
		}
		// 2: 接收并提醒
		imCore.getContactService().setContactMsgRecType(contact,
				2, 10, new IWxCallback() {
					@Override
					public void onSuccess(Object... results) {
						if (imCallback != null) {
							imCallback.onSuccess(null);
						}
					}

					@Override
					public void onProgress(int progress) {

					}

					@Override
					public void onError(int errCode, String description) {
						if (imCallback != null) {
							imCallback.onError(new ImException(errCode, description), description);
						}
					}
				});
	}

	@Override
	public void isMute(String longId, ImCallback imCallback) {
		YWIMCore imCore = getOpenImContext().getImCore();
		if (null == imCore) {
			if (imCallback != null) {
				imCallback.onError(new Exception("ImCore Null"), "ImCore Null");
			}
			return;
		}
		String loginId = ImUtils.getLoginIdByLongId(longId);
		IYWContact contact = imCore.getContactService().getWXIMContact(loginId);
		if (contact == null) {
			if (imCallback != null) {
				imCallback.onError(new Exception("Contact Null"), "Contact Null");
			}
			return;
		}
		// Muted means the flag equals 1, the value mute writes. Any other value, including the 2
		// set by unmute, reads as not muted.
		boolean isMute = imCore.getContactService().getMsgRecFlagForContact(contact) == 1;
		if (imCallback != null) {
			imCallback.onSuccess(isMute);
		}
	}

	/**
	 * Returns null for a missing core or an unknown id. Callers treat both cases the same way.
	 */
	private YWConversation getYWConversation(String conversationId) {
		YWIMCore imCore = getOpenImContext().getImCore();
		if (null == imCore) {
			return null;
		}

		IYWConversationService conversationService = imCore
				.getConversationService();
		YWConversation conversation = conversationService
				.getConversationByConversationId(conversationId);
		return conversation;
	}

}
