/*
 * Fetches the real media addresses for OSS image or video messages that don't yet have a usable
 * local image path, stores them in the message element's extra info and posts an update event for
 * the given Weex instance. A parse task resolves the card info. On success its URLs are gathered
 * into a map, along with the preview bitmap's size for images, applied to the element in one
 * putAll, and then the event is posted. The static linker map holds each task under the message
 * identity from just before load is called until success or failure removes it.
 */
package com.alibaba.icbu.tango.im.control;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.graphics.Bitmap;

import com.alibaba.icbu.tango.module.im.event.DTMessageEventPoster;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.mobileim.kit.card.pojo.BusinessCardInfo;
import com.alibaba.mobileim.kit.chat.tango.model.TangoMessageImpl;
import com.alibaba.mobileim.kit.chat.tango.utils.MessageTool;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.kit.imageviewer.OssMessageLoadHelper;
import com.alibaba.mobileim.kit.imageviewer.OssMessageLoadTask;
import com.alibaba.mobileim.kit.imageviewer.OssParseCallback;
import com.alibaba.mobileim.kit.weex.FileUtil;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncMessageLoader {
    private static final String TAG = "AsycnMessageLoader";

    /**
     * Shared by every call and by the parse callbacks, so a ConcurrentHashMap lets entries be
     * added and removed without extra locking.
     */
    private static Map<String, OssMessageLoadTask> linker = new ConcurrentHashMap<>();

    public static void parseOssMessageIfNeed(final ImMessage message, final String identifier, final WXSDKInstance instance) {
        if (!OssMessageLoadHelper.isOssVideoMessage(message) && !OssMessageLoadHelper.isOssImageMessage(message)) {
            return;
        }

        final ImMessageElement element = message.getMessageElement();
        String imgPath = element.getExtraInfo().get("localFakeImgPath");
        // A path that is an existing file or starts with "http" (which also covers https) means
        // the message can already be shown, so no parse is started.
        if (FileUtil.isFileExists(imgPath) || (imgPath != null && imgPath.startsWith("http"))) {
            return;
        }
        // The same message always maps to the same key, so a second call while a task is pending
        // replaces the earlier map entry with the new task.
        final String key = MessageTool.getMessageIdentity(message);
        OssMessageLoadTask task = OssMessageLoadHelper.makeOssParseTask(TangoMessageImpl.obtain(message), identifier, new OssParseCallback() {
            @Override
            public void onParseSuccess(BusinessCardInfo card) {
                // Without extraData there are no URLs to store, so the task is just dropped and no
                // event is posted.
                if (card == null || card.extraData == null) {
                    linker.remove(key);
                    return;
                }
                // 2 save info
                final ImMessageElement e = message.getMessageElement();
                // Entries are collected here and copied into the element only after the sizes are
                // known, so the UI never sees URLs without dimensions for an image.
                final Map<String, String> extraInfo = new HashMap<>();
                extraInfo.put("localFakeImgPath", card.extraData.bigImageUrl);
                extraInfo.put("localFakeVideoPath", card.extraData.downloadUrl);
                if (OssMessageLoadHelper.isOssImageMessage(message)) {
                    ScrawlerManager.loadBitmap(card.extraData.previewUrl, new IImageLoader.FetchedListener() {
                        @Override
                        public void onSuccess(BasicImageLoaderParams param, Bitmap bmp) {
                            // The width and height are stored as decimal strings, like the other
                            // extra info values.
                            extraInfo.put("localFakeImgWidth", String.valueOf(bmp.getWidth()));
                            extraInfo.put("localFakeImgHeight", String.valueOf(bmp.getHeight()));
                            e.getExtraInfo().putAll(extraInfo);

                            // 3 trigger UpdateEvent
                            DTMessageEventPoster.postOnOssMessageUrlParsed(instance, message);
                        }

                        @Override
                        public void onFailed(BasicImageLoaderParams param, String errorInfo, Throwable throwable) {
                            // When the preview can't be fetched, a square of the default size
                            // stands in, e.g. width and height both set to that one value.
                            int defaultWidth = IMUtility.getDefaultImgSolidSize();
                            extraInfo.put("localFakeImgWidth", String.valueOf(defaultWidth));
                            extraInfo.put("localFakeImgHeight", String.valueOf(defaultWidth));
                            e.getExtraInfo().putAll(extraInfo);

                            // 3 trigger UpdateEvent
                            DTMessageEventPoster.postOnOssMessageUrlParsed(instance, message);
                        }
                    });
                }
                if (OssMessageLoadHelper.isOssVideoMessage(message)) {
                    e.getExtraInfo().putAll(extraInfo);

                    // 3 trigger UpdateEvent
                    DTMessageEventPoster.postOnOssMessageUrlParsed(instance, message);
                }
                // 4 remove task
                linker.remove(key);
            }

            @Override
            public void onParseFailed() {
                // remove task
                linker.remove(key);
            }
        });
        // save task
        linker.put(key, task);
        // 1 get message fake url
        task.load();
    }
}
