/*
 * Watches one-to-one pushes from a single target contact, picks out plain messages that contain an
 * item link, fetches that item's JSON over HTTP on a private background thread, and hands its
 * name, price and picture URL to a listener. init creates the IM core, registers mPushListener and
 * starts the handler thread. recycle clears the target, context and listener, unregisters the push
 * listener and quits the thread. The push callback reads mTargetUid, mUserContext and mHandler,
 * which init sets, so init must run before pushes are expected; after recycle, the null target
 * makes the callback return at once.
 */
package com.alibaba.mobileim.vchat.presenter;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.UserContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
* onPushMessage 解析消息，添加视频聊天商品卡片
*/
@Deprecated
public class VideoChatGoodsPresenter {
    private static final String TAG = "VideoChatGoodsPresenter";
    private Handler mHandler;
    private HandlerThread mThread;
    private String mTargetUid;
    private UserContext mUserContext;
    private VideoChatGoodsListener mVideoChatGoodsListener;
    /**
     * Eagerly created single instance, so every caller shares these fields; a second init replaces
     * the target, context and listener from the first.
     */
    private static VideoChatGoodsPresenter instance = new VideoChatGoodsPresenter();
    private YWIMCore mIMcore;
  /**
   * Shared matcher that turns message text into a request URL; the callback skips any message for
   * which it returns null or an empty string.
   */
  public static TaobaoItemUrlMatch sTaobaoItemUrlMatch=new TaobaoItemUrlMatch();;

 private VideoChatGoodsPresenter() {
  }

    public static VideoChatGoodsPresenter getInstance() {
        return instance;
    }

    public void init(String targetUid, UserContext userContext, VideoChatGoodsListener listener) {
        this.mTargetUid = targetUid;
        mUserContext = userContext;
        // If createIMCore returns null, no push listener is registered and nothing arrives, but
        // the handler thread below is still started.
        mIMcore = YWAPI.createIMCore(mUserContext.getShortUserId(), mUserContext.getAppkey());
        if(mIMcore != null) {
            mIMcore.getConversationService().addP2PPushListener(mPushListener);
        }
        mVideoChatGoodsListener = listener;
        // A dedicated looper thread keeps the blocking HTTP call off the push callback's thread;
        // each matched link becomes one task, run in arrival order.
        mThread = new HandlerThread("VideoChatGoodsThread");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    public void recycle() {
        mTargetUid = null;
        mUserContext = null;
        mVideoChatGoodsListener = null;
        if (mIMcore != null) {
            mIMcore.getConversationService().removeP2PPushListener(mPushListener);
        }
        if(mThread != null && mThread.isAlive()) {
            // quitSafely lets tasks already due finish before the looper stops; those tasks skip
            // the listener call because the field is now null.
            mThread.quitSafely();
        }
    }

  /**
   * Returns the body lines joined with no separators and decoded as GBK. It returns an empty
   * string when the status is not 200, and null when anything throws, including create. The
   * finally block runs even after the return inside try, disconnecting and closing the stream and
   * reader on every path. Callers test with TextUtils.isEmpty, so empty and null are handled
   * alike.
   */
  private static String httpRequest(String url) {
    BufferedReader br = null;
    InputStream responseStream = null;
    HttpURLConnection con = null;
    try{
      con = create(new URL(url));
      con.setConnectTimeout(5000);
      //读取返回的状态码，200为成功
        String result ="";
              if (200 == con.getResponseCode()) {
                  responseStream = con.getInputStream();
                  //下面代码是将返回信息转换
                  br = new BufferedReader(new InputStreamReader(responseStream, "GBK"));
                  String line;
                  while((line = br.readLine()) != null){
                    result+=line;
                  }
              }
          return result;
      }catch (Exception e) {
        e.printStackTrace();
      }
      finally {
        if(con != null) {
          try {
            con.disconnect();
          } catch (Exception e) {
          }
        }
        if(responseStream !=null) {
          try {
            responseStream.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        if (br !=null) {
          try {
            br.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
      return null;
  }


  /**
   * Opens the connection without connecting. For https URLs it installs a socket factory from a
   * TLS context initialised with null managers and randomness, which makes it use the platform's
   * default key managers, trust store and random source. Other protocols get the plain connection.
   * Checked exceptions propagate to the caller.
   */
  public static HttpURLConnection create(URL url) throws NoSuchAlgorithmException, KeyManagementException, IOException {

    //https请求
    if (url.getProtocol().startsWith("https")) {
      SSLContext sslContext;
      sslContext = SSLContext.getInstance("TLS");

      //使用系统默认的证书校验
      sslContext.init(null, null, null);
      HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
      HttpsURLConnection httpsurlconnection = connection;
      httpsurlconnection.setSSLSocketFactory(sslContext.getSocketFactory());
      return httpsurlconnection;
    }else {
      return (HttpURLConnection) url.openConnection();
    }
  }

    private IYWP2PPushListener mPushListener = new IYWP2PPushListener() {
        @Override
        public void onPushMessage(final IYWContact iywContact, List<YWMessage> list) {
            // Drops the batch when the contact or message list is missing or empty, or when the
            // target is unset because init has not run or recycle cleared it.
            if (iywContact == null || list == null || list.size() <= 0 || mTargetUid == null) {
                return;
            }
            // Both IDs are passed through AccountUtils.getMainAccouintId before comparing, so the
            // test is on those results rather than on the raw IDs; pushes from any other contact
            // are ignored.
            if (!AccountUtils.getMainAccouintId(mTargetUid).equals(AccountUtils.getMainAccouintId(iywContact.getUserId()))) {
                return;
            }
            for (YWMessage msg : list) {
                // Only subtype 0 messages are examined; every other subtype is skipped.
                if (msg.getSubType() == 0) {
                    // Kept final so the queued task can pass the original text back to the
                    // listener alongside the item data.
                    final String msgContent = msg.getContent();
                    final String requestUrl = sTaobaoItemUrlMatch.matchItemUrl(mUserContext,msgContent);
                    if (!TextUtils.isEmpty(requestUrl)) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String json = httpRequest(requestUrl);
                                if (!TextUtils.isEmpty(json)) {
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(json);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (jsonObject == null) {
                                        return;
                                    }
                                    // org.json's optString yields an empty string for missing
                                    // keys, so itemName and picUrl are never null here.
                                    String itemName = jsonObject.optString("name");
                                    String itemPrice = jsonObject.optString("pricingAsString");
                                    // An empty pricingAsString is normalised to "0.00", so both
                                    // empty and "0.00" fall through to priceAsString. For example,
                                    // pricingAsString "0.00" with priceAsString "12.50" reports
                                    // 12.50; if priceAsString is also missing, the price ends up
                                    // empty.
                                    if (TextUtils.isEmpty(itemPrice)) {
                                        itemPrice = "0.00";
                                    }

                                    if ("0.00".equals(itemPrice)) {
                                        itemPrice = jsonObject.optString("priceAsString");
                                    }

									String picUrl = jsonObject.optString("picUrl");
                                    // Rewrites only pictures on the two CDN hosts. Example:
                                    // "…/pic_120x120.png" has postfix "120x120.png", which matches
                                    // the first pattern, so the URL becomes "…/pic_120x120.jpg".
                                    // The second test still uses the old postfix, which matches,
                                    // so nothing is appended. "…/shop_pic.jpg" has postfix
                                    // "pic.jpg", which matches neither pattern, so
                                    // "_130x130q90.jpg" is appended. URLs without "_" or ending in
                                    // "sum.jpg" keep their original form.
                                    if (picUrl.contains("taobaocdn.com") || picUrl.contains("taobaocdn.net")) {
                                        int index = picUrl.lastIndexOf("_");
                                        String postfix = picUrl.substring(index + 1);

                                        if (index != -1 && Pattern.compile("^\\d+x\\d+.(png|gif)$").matcher(postfix).find()) {
                                            picUrl = picUrl.substring(0, picUrl.lastIndexOf(".")) + ".jpg";
                                        }

                                        if (index != -1 && !Pattern.compile("^\\d+x\\d+.(png|gif|jpg)$").matcher(postfix).find()
                                                && !picUrl.endsWith("sum.jpg")) {
                                            picUrl = picUrl + "_130x130q90.jpg";
                                        }
                                    }

									// Read into a local so that the null check and the call use
									// the same reference, even if recycle clears the field on
									// another thread meanwhile.
									VideoChatGoodsListener listener = mVideoChatGoodsListener;
									if (listener != null) {
                                        listener.onGoodsUpdate(itemName, itemPrice, picUrl, msgContent);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    };

}
