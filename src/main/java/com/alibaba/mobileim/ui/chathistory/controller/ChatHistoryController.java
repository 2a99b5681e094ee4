/*
 * Fetches chat history and inquiry period lists from remote mtop APIs and reports each outcome as
 * an event on MsgBus instead of returning it. Each public method hands a Runnable to submitJob.
 * The Runnable packs its arguments into a param object and wraps it in a fixed request envelope.
 * It then picks an account, calls MtopWrapper.syncRequestMtop, parses the data with fastjson and
 * posts a ChatHistoryEvent or ChatHistoryPeriodListEvt whose type is UPDATE_DATA, NO_DATA or
 * RESPONSE_ERROR. The period message, transfer reception and sub-account requests share
 * performMtopRequest and errorOccur. The deprecated history request and the period list request
 * build their envelopes inline.
 */
package com.alibaba.mobileim.ui.chathistory.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.ui.chathistory.event.ChatHistoryEvent;
import com.alibaba.mobileim.ui.chathistory.event.ChatHistoryPeriodListEvt;
import com.alibaba.mobileim.ui.chathistory.messagemodel.ChatHistoryItem;
import com.alibaba.mobileim.ui.chathistory.messagemodel.ChatHistoryList;
import com.alibaba.mobileim.ui.chathistory.messagemodel.ChatHistoryPeriodResult;
import com.alibaba.mobileim.ui.chathistory.messagemodel.YWMessageHelper2;
import com.alibaba.mobileim.ui.chathistory.request.DefaultRequester;
import com.alibaba.mobileim.ui.chathistory.request.SubAccountChatHistoryDataRequester;
import com.alibaba.mobileim.ui.chathistory.request.TransferReceptionChatDataRequester;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取聊天记录相关接口
 */
public class ChatHistoryController extends BaseController{

	/**
	 * 获取最近聊天记录
	 *
	 * @param contactId
	 * @param inquiryId 询盘id
	 * @param assignId 同一个询盘下的阶段标识，为空时不传
	 * @param pageSize
	 * @param currentPage
	 */
	@Deprecated
	public void doRequestHistoryMsg(final String contactId, final String inquiryId, final String assignId,
                                    final int pageSize, final int currentPage){
		// Submitted under the job name getChatHistory, the same name that doRequestPeriodList and
		// doRequestPeriodMsgList use.
		submitJob("getChatHistory", new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jo = new JSONObject();
					jo.put("api", "mtop.icbu.onepage.assignment.imchat.history.list");
					JSONObject paramJson = new JSONObject();
					paramJson.put("contactLoginId", contactId);
					paramJson.put("inquiryId", inquiryId);
                    // When StringUtils.isEmpty reports assignId empty, the assignId key is left
                    // out of the params entirely rather than being sent as an empty value.
                    if (!StringUtils.isEmpty(assignId)) {
                        paramJson.put("assignId", assignId);
                    }

					paramJson.put("pageSize", pageSize);
					paramJson.put("currentPage", currentPage);
					jo.put("param", paramJson);
					// These envelope fields are fixed strings, and performMtopRequest sets the
					// same set, so the requests differ only in api and param.
					jo.put("ecode", "0");
					jo.put("isHttps", "1");
					jo.put("isSec", "0");
					jo.put("post", "0");
					jo.put("v", "1.0");
					// This request always runs as the current account; the other requests first
					// try the account named by their accountId.
					MtopResponse response = MtopWrapper.syncRequestMtop((Account) CoreApiImpl.getInstance().
							getAccountBehalfImpl().getCurrentAccount(), jo, true, true);
					// Success needs all three: a response, the API success flag and a data object.
					// Anything else posts RESPONSE_ERROR for the requested page.
					if (response != null && response.isApiSuccess() && response.getDataJsonObject() != null) {
						ChatHistoryList chatHistoryList = JSON.parseObject(response.getDataJsonObject().toString(), ChatHistoryList.class);
						if (chatHistoryList != null) {
							List<YWMessage> list = new ArrayList<YWMessage>();
							if (chatHistoryList.object != null) {
								for (ChatHistoryItem chatHistoryItem : chatHistoryList.object.atmchatList) {
									YWMessage ywMessage = YWMessageHelper2.convertHistoryMessage(chatHistoryItem);
									list.add(ywMessage);
								}
							}
							// The converted messages are posted in reverse of the server's
							// atmchatList order: a server list [a, b, c] is posted as [c, b, a].
							// performMtopRequest does not reverse.
							Collections.reverse(list);
							// The type comes from the list size: an empty list gives NO_DATA, and
							// three messages give UPDATE_DATA. currentPage is echoed so
							// subscribers know which page this answers.
							MsgBus.postMsg(new ChatHistoryEvent(list, list.size() > 0 ? ChatHistoryEvent.UPDATE_DATA : ChatHistoryEvent.NO_DATA, currentPage));
						}
					} else {
						MsgBus.postMsg(new ChatHistoryEvent(null, ChatHistoryEvent.RESPONSE_ERROR, currentPage));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A JSONException while building the request is reported with the same
					// RESPONSE_ERROR event as a failed call, keeping the requested page.
					MsgBus.postMsg(new ChatHistoryEvent(null, ChatHistoryEvent.RESPONSE_ERROR, currentPage));
				}
			}
		});
	}

	/**
	 * Requests the stage list of an inquiry. An assignId of -1 means no stage filter, and
	 * accountId picks the account, falling back to the current one.
	 */
	public void doRequestPeriodList(final long inquiryId,final long assignId,final String accountId){
		submitJob("getChatHistory", new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jo = new JSONObject();
					jo.put("api", "mtop.alibaba.icbu.onepage.imchat.period.list");
					JSONObject paramJson = new JSONObject();
					paramJson.put("inquiryId", inquiryId);
                    // -1 is the sentinel for "no assignId"; any other value, including 0, is sent.
                    if (assignId != -1) {
                        paramJson.put("assignId", assignId);
                    }
					jo.put("param", paramJson);
					jo.put("ecode", "0");
					jo.put("isHttps", "1");
					jo.put("isSec", "0");
					jo.put("post", "0");
					jo.put("v", "1.0");
                    // getAccount may return null for an unknown accountId, and the ternary below
                    // then falls back to the current account.
                    Account account = (Account) CoreApiImpl.getInstance().
                            getAccountBehalfImpl().getAccount(accountId);
					MtopResponse response = MtopWrapper.syncRequestMtop(account==null?
                            (Account) CoreApiImpl.getInstance().
                                    getAccountBehalfImpl().getCurrentAccount():account, jo, true, true);
					if (response != null && response.isApiSuccess() && response.getDataJsonObject() != null) {
						ChatHistoryPeriodResult dataResult = JSON.parseObject(response.getDataJsonObject().toString(), ChatHistoryPeriodResult.class);
						if (dataResult != null && dataResult.getObject()!=null) {
							List<ChatHistoryPeriodResult.ObjectBean.ChatPeriodListBean> periodList = dataResult.getObject().getChatPeriodList();
							// This method takes no page argument, so the page reported in the
							// event is read from the response object.
							MsgBus.postMsg(new ChatHistoryPeriodListEvt(periodList , periodList.size() > 0 ?
                                    ChatHistoryPeriodListEvt.UPDATE_DATA : ChatHistoryPeriodListEvt.NO_DATA,
                                    Integer.valueOf(dataResult.getObject().getCurrentPage())));
						} else {
							// A reply that parses but has no object is NO_DATA with page -1.
							// RESPONSE_ERROR is kept for a failed call or a request-building
							// error.
							MsgBus.postMsg(new ChatHistoryPeriodListEvt(null, ChatHistoryPeriodListEvt.NO_DATA,-1));
						}
					} else {
						MsgBus.postMsg(new ChatHistoryPeriodListEvt(null, ChatHistoryPeriodListEvt.RESPONSE_ERROR,-1));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MsgBus.postMsg(new ChatHistoryPeriodListEvt(null, ChatHistoryPeriodListEvt.RESPONSE_ERROR,-1));
				}
			}
		});
	}

	/**
	 * Fetches one page of messages inside one period of an inquiry. The periodId is carried
	 * through to the posted event.
	 */
	public void doRequestPeriodMsgList(final DefaultRequester.RequestInfo requestInfo){
		submitJob("getChatHistory",new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject dataJsonObject = new JSONObject();
					dataJsonObject.put("periodId", requestInfo.periodId);
					dataJsonObject.put("inquiryId", requestInfo.loginQuiryId);
                    // Same -1 sentinel as doRequestPeriodList: the assignId key is sent only for
                    // other values.
                    if (requestInfo.longassignId!=-1) {
                        dataJsonObject.put("assignId", requestInfo.longassignId);
                    }
					dataJsonObject.put("pageSize", requestInfo.pageSize);
					dataJsonObject.put("currentPage", requestInfo.currentPage);

					// currentPage and periodId are passed separately from the params so that the
					// success event can echo them back.
					performMtopRequest("mtop.alibaba.icbu.onepage.imchat.periodmessage.list2", dataJsonObject, requestInfo.accountId, requestInfo.currentPage, requestInfo.periodId);

				} catch (JSONException e) {
					errorOccur(e);
				}

			}
		});
	}


	public void doRequestTransferReceptionMsgList(final TransferReceptionChatDataRequester.RequestInfo requestInfo) {
		submitJob("getTransferReceptionHistory", new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject dataJsonObject = new JSONObject();
					dataJsonObject.put("oldSellerLoginId", requestInfo.msgOldSellerLoginId);
					dataJsonObject.put("buyerLoginId", requestInfo.msgBuyerLoginId);
					dataJsonObject.put("pageSize", requestInfo.msgPageSize);
					dataJsonObject.put("timeStamp", requestInfo.msgTimeStamp);
					dataJsonObject.put("currentPage", requestInfo.msgCurrentPage);
					// This history is not period based, so 0 is passed as periodId, and success
					// events report period 0.
					performMtopRequest("mtop.alibaba.interaction.im.customer.trasfer.chatHistory", dataJsonObject, requestInfo.accountId, requestInfo.msgCurrentPage, 0);
				} catch (JSONException e) {
					errorOccur(e);
				}
			}
		});

	}

	public void doRequestSubAccountChatHistory(final SubAccountChatHistoryDataRequester.RequestInfo requestInfo) {
		submitJob("getSubAccountHistory", new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject dataJsonObject = new JSONObject();
					dataJsonObject.put("subLoginId", requestInfo.subLoginId);
					dataJsonObject.put("contactLoginId", requestInfo.contactLoginId);
					dataJsonObject.put("pageSize", requestInfo.pageSize);
					dataJsonObject.put("currentPage", requestInfo.currentPage);
					// Like the transfer request, the sub-account request tags its success events
					// with period 0.
					performMtopRequest("mtop.alibaba.icbu.im.manager.chatHistory", dataJsonObject, requestInfo.accountId, requestInfo.currentPage, 0);
				} catch (JSONException e) {
					errorOccur(e);
				}
			}
		});
	}

	/**
	 * Shared by the three newer requests. Declaring JSONException lets each caller send failures
	 * through errorOccur. Each ChatHistoryItem is converted by
	 * YWMessageHelper2.convertHistoryMessage, and the messages are posted in the server's order.
	 */
	private void performMtopRequest(String api, JSONObject data, String accountId, final int currentPage, long periodId) throws JSONException {
		final JSONObject requestJson = new JSONObject();
		requestJson.put("api", api);
		requestJson.put("param", data);
		requestJson.put("ecode", "0");
		requestJson.put("isHttps", "1");
		requestJson.put("isSec", "0");
		requestJson.put("post", "0");
		requestJson.put("v", "1.0");

		// An unknown accountId gives null here, and the call below then runs as the current
		// account.
		Account account = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
		MtopResponse response = MtopWrapper.syncRequestMtop(account == null ? (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount() : account, requestJson, true, true);
		if (response != null && response.isApiSuccess() && response.getDataJsonObject() != null) {
			ChatHistoryList chatHistoryList = JSON.parseObject(response.getDataJsonObject().toString(), ChatHistoryList.class);
			if (chatHistoryList != null) {
				List<YWMessage> list = new ArrayList<YWMessage>();
				if (chatHistoryList.object != null) {
					for (ChatHistoryItem chatHistoryItem : chatHistoryList.object.atmchatList) {
						YWMessage ywMessage = YWMessageHelper2.convertHistoryMessage(chatHistoryItem);
						list.add(ywMessage);
					}
				}

				ChatHistoryEvent chatHistoryEvent = new ChatHistoryEvent(list, list.size() > 0 ? ChatHistoryEvent.UPDATE_DATA : ChatHistoryEvent.NO_DATA, currentPage);
				// Set after construction because the three-argument constructor leaves periodId at
				// -1. A period request for 42 yields periodId 42, and a sub-account request yields
				// 0.
				chatHistoryEvent.setPeriodId(periodId);
				MsgBus.postMsg(chatHistoryEvent);
			}
		} else {
			// Error events from this path carry page 0 and period 0 rather than the request's own
			// values.
			MsgBus.postMsg(new ChatHistoryEvent(null, ChatHistoryEvent.RESPONSE_ERROR, 0, 0L));
		}
	}

	/**
	 * Prints the stack trace and posts the same RESPONSE_ERROR event that performMtopRequest posts
	 * for a failed call.
	 */
	private void errorOccur(Exception e) {
		e.printStackTrace();
		MsgBus.postMsg(new ChatHistoryEvent(null, ChatHistoryEvent.RESPONSE_ERROR, 0, 0L));
	}
}
