/*
 * Matches typed chat text against a local set of expression images through the shared
 * LocalGifSearchManager singleton. When there is a match, it shows a small preview panel that
 * hides itself after 5 seconds. Tapping the preview sends the image as a chat message through the
 * chatting presenter and clears the input box. The panel comes from a ViewStub that is inflated
 * once, on the first match, and reused after that. hideView does nothing before then. A
 * main-thread Handler and one shared hideRunnable run the auto-hide timer.
 */
package com.alibaba.mobileim.kit.gifseach.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.chat.widget.ChattingReplayBar;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPkg;
import com.alibaba.wxlib.util.ut.UTWrapper;

import java.util.ArrayList;
import java.util.Set;

public class LocalGifSearchPresenter {
    private static final String TAG = "LocalGifSearchPresenter";
    private NormalChattingDetailPresenter mPresenter;
    private Context mContext;
    /**
     * Bound to the main looper, so the delayed hide touches views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private WXNetworkImageView mLocalGifIv;
    private ChattingReplayBar mChattingReplayBar;
    private View mGifLocalSearchLayout;

    public LocalGifSearchPresenter(NormalChattingDetailPresenter presenter, ChattingReplayBar chattingReplayBar) {
        this.mPresenter = presenter;
        this.mChattingReplayBar = chattingReplayBar;
    }

    /**
     * Hands the data to the process-wide singleton. Searches from any presenter see whatever was
     * loaded last.
     */
    public void init(String fileName, ArrayList<IXExpressionPkg> yxGifList) {
        LocalGifSearchManager.getInstance().init(fileName, yxGifList);
    }

    /**
     * The stub can be inflated only once, so later calls skip this and reuse mGifLocalSearchLayout
     * and mLocalGifIv.
     */
    private void initView(View v) {
        if (mGifLocalSearchLayout == null) {
            ViewStub stub = (ViewStub) v.findViewById(R.id.gif_local_search_stub);
            mGifLocalSearchLayout = stub.inflate();
            mLocalGifIv = (WXNetworkImageView) mGifLocalSearchLayout.findViewById(R.id.aliwx_local_gif_iv);
        }
    }

    /**
     * Safe to call before any match, because the layout is still null then and nothing happens.
     */
    public void hideView() {
        if (mGifLocalSearchLayout != null) {
            mGifLocalSearchLayout.setVisibility(View.GONE);
        }
    }

    private void showView() {
        if (mGifLocalSearchLayout != null) {
            mGifLocalSearchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty text returns early without hiding, so a panel that is already showing stays up until
     * its timer runs out.
     */
    public void searchLocalGif(Context ctx, View v, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mContext = ctx;
        // An empty result means no match, and the panel is hidden in the else branch.
        String result = LocalGifSearchManager.getInstance().searchLocalGif(text);
        if (!TextUtils.isEmpty(result)) {
            initView(v);
            WxLog.d(TAG, "searchLocalGif result:" + result);
            // Removing before posting restarts the 5000 ms countdown. Without it, a hide posted
            // for an earlier match could close this newer result early.
            mHandler.removeCallbacks(hideRunnable);
            mHandler.postDelayed(hideRunnable, 5000);
            mGifLocalSearchLayout.setVisibility(View.VISIBLE);
            mLocalGifIv.setDefaultImageResId(R.drawable.aliwx_default_image);
            // Replaced on every search. It only logs and does not change the panel.
            mLocalGifIv.setSuccListener(new BaseImageLoadFeature.LoadSuccListener() {
                @Override
                public void onSuccess(ImageView imageView, String url, Drawable drawable, boolean fromCache, Object[] otherParams) {
                    WxLog.d(TAG, "searchLocalGif onsuccess:" + url);
                }
            });
            try {
                // The result is read as a URI with suffix, width and height query parameters. For
                // example, suffix=gif&width=200&height=150 sends an animated 200x150 image. A
                // missing or non-numeric width or height throws in parseInt; the catch logs it
                // and hides the panel, and nothing below runs for this result.
                Uri gifUri = Uri.parse(result);
                final String suffix = gifUri.getQueryParameter("suffix");
                String w = gifUri.getQueryParameter("width");
                String h = gifUri.getQueryParameter("height");
                final int widthInt = Integer.parseInt(w);
                final int heightInt = Integer.parseInt(h);
                if ("gif".equals(suffix)) {//动图
                    mLocalGifIv.setImageUrl(new IMImageViewConfig(result).setImageType(2));
                } else {
                    mLocalGifIv.setImageUrl(new IMImageViewConfig(result).setImageType(1));
                }
                // A final copy so the click listener below sends the URI that was matched in this
                // search.
                final String imagePath = result;
                // Replaced on each search, so a tap always sends the latest match.
                mLocalGifIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the typed text that produced the match, so the text is not sent
                        // as well as the image.
                        if (mChattingReplayBar != null && mChattingReplayBar.getInputEditTextView() != null) {
                            mChattingReplayBar.getInputEditTextView().setText("");
                        }
                        // A gif suffix sends an animated GIF message. Anything else sends a "png"
                        // image message. Both use the width and height parsed above, show without
                        // a bubble and are tagged "TaoGif".
                        if ("gif".equals(suffix)) {//动图
                            YWMessage forwardMessage = YWMessageChannel.createGifImageMessage(imagePath, imagePath, widthInt, heightInt, 0);
                            ((Message) forwardMessage).setShowType(YWEnum.MessageShowType.WITHOUT_BUBBLE);
                            ((Message) forwardMessage).setLocalMessageFromType("TaoGif");
                            mPresenter.sendMessage(forwardMessage);
                        } else {
                            YWMessage forwardMessage = YWMessageChannel.createImageMessage(imagePath, imagePath, widthInt, heightInt, 0,"png");
                            ((Message) forwardMessage).setShowType(YWEnum.MessageShowType.WITHOUT_BUBBLE);
                            ((Message) forwardMessage).setLocalMessageFromType("TaoGif");
                            mPresenter.sendMessage(forwardMessage);
                        }
                        // The panel closes right after sending, and the tap is then reported as a
                        // click event.
                        hideView();
                        UTWrapper.controlClick("", "Expression_LocalAssocition");
                    }
                });
            } catch (Throwable e) {
                WxLog.e(TAG, e.getMessage(), e);
                hideView();
            }
        } else {
            // When there is no match, any panel from a previous search is hidden.
            hideView();
        }
    }

    public java.util.Set<String> getLocalGif(String text) {
        return LocalGifSearchManager.getInstance().getLocalGif(text);
    }

    /**
     * One shared instance, so removeCallbacks in searchLocalGif can find and cancel the pending
     * hide.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideView();
        }
    };
}
