/*
 * Loads a topic's media by id and, depending on the topic's material type, prepares a music track,
 * a face sticker or a record template, reporting results through a TopicCallback.
 * requestTopicMedia fetches the TopicModel from DataService and hands it to onTopicMediaResult.
 * That method stores the model and tid in fields and dispatches on materialType. Music and sticker
 * files are fetched through the DownloadableContentCatalog and its cache, and the filled MusicInfo
 * or PasterItemBean is then passed to the callback. Template topics go to a RecordTemplateParser,
 * which reports to the same callback.
 */
package com.taobao.taopai.business.module.topic;

import android.content.Context;

import com.taobao.taopai.business.BusinessModule;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.request.topic.TopicModel;
import com.taobao.taopai.business.ut.MediaModuleTracker;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCatalog;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Provider;

public class TopicMediaAction {

    private static final String TAG = "TopicMediaAction";

    /**
     * Asked for a parser only when a template topic arrives.
     */
    private final Provider<RecordTemplateParser> templateParser;
    private final DownloadableContentCatalog catalog;
    private final DataService dataService;

    public interface TopicCallback {
        void onMusicSucess(MusicInfo musicItemBean);

        void onFacePasterSucess(PasterItemBean pasterItemBean);

        void templateParseReady(RecordTemplateParser.TemplateModel templateModel);

        void templateParseFail(String message);

    }

    private final TopicCallback topicCallback;

    /**
     * Created by getMusicInfo and finished by updateMusicInfo after the audio file is cached, so
     * both must see the same instance.
     */
    private MusicInfo topicMusicItem;

    private String tid = "";
    private TopicModel topicModel;
    /**
     * One instance reused by every sticker request and passed to the callback as is, so each
     * request overwrites its fields.
     */
    private PasterItemBean pasterItemBean = new PasterItemBean();

    @Inject
    public TopicMediaAction(TopicCallback topicCallback,
                            Provider<RecordTemplateParser> templateParser,
                            DataService dataService,
                            DownloadableContentCatalog catalog) {
        this.topicCallback = topicCallback;
        this.dataService = dataService;
        this.templateParser = templateParser;
        this.catalog = catalog;
    }

    /**
     * Builds a fresh MusicInfo from the topic; with a null topic or null extraInfo the matching
     * fields keep their defaults.
     */
    private void getMusicInfo(TopicModel topicModel) {
        topicMusicItem = new MusicInfo();
        //假地址。
        if (topicModel != null) {
            // Overwritten by updateMusicInfo with the cached file's path once the download
            // succeeds.
            topicMusicItem.filePath = "0123456";
            topicMusicItem.logo = topicModel.logoUrl;
            topicMusicItem.name = topicModel.name;
            if (topicModel.extraInfo != null) {
                topicMusicItem.duration = topicModel.extraInfo.duration;
                topicMusicItem.url = topicModel.extraInfo.downloadUrl;
            }
        }
    }

    @Deprecated
    public static TopicMediaAction newInstance(Context context, TopicCallback callback) {
        DownloadableContentCache cache = BusinessModule.getDownloadableContentCache(context);
        DataService dataService = DataService.newInstance();
        DownloadableContentCatalog catalog = new DownloadableContentCatalog(context, dataService, cache, 0, -1L, null);
        // Each get() builds a new parser sharing this catalog.
        Provider<RecordTemplateParser> templateParser = ()->new RecordTemplateParser(context, catalog);
        return new TopicMediaAction(callback, templateParser, dataService, catalog);
    }

    public void requestTopicMedia(String topicId) {
        dataService
                .getTopicMedia(topicId)
                .subscribe(this::onTopicMediaResult);
    }

    /**
     * Receives either a model or an error; any result without a model, including an error, is
     * reported as templateParseFail whatever the requested type.
     */
    private void onTopicMediaResult(TopicModel topicModel, Throwable error) {
        if (topicModel != null) {
            this.topicModel = topicModel;
            String type = topicModel.materialType;
            tid = topicModel.tid;
            String downloadUrl = topicModel.extraInfo != null ? topicModel.extraInfo.downloadUrl : null;
            switch (type) {
                //音乐
                case "7":
                    // Must run before the download so updateMusicInfo has a MusicInfo to fill.
                    getMusicInfo(topicModel);
                    requestMusicDetaiData(tid, downloadUrl);
                    break;
                //贴纸
                case "5":
                    requestFaceDetailData(tid, downloadUrl);
                    break;
                //模板
                case "13":
                    templateParser.get().downloadTemplateData(downloadUrl, topicCallback, topicModel);
                    break;
                // Other types are ignored and no callback fires.
                default:
                    break;
            }
        } else {
            if (topicCallback != null) {
                topicCallback.templateParseFail("资源加载失败");
            }
        }
    }

    /**
     * zipUrl is set before the download starts; the rest is filled only after the catalog yields
     * the sticker's zip path.
     */
    private void requestFaceDetailData(String tid, String downloadUrl) {
        pasterItemBean.zipUrl = downloadUrl;
        catalog.addSticker(tid, downloadUrl)
                .subscribe((v, e) -> {
                    if (v != null) {
                        pasterItemBean.tid = tid;
                        pasterItemBean.status = 1;
                        pasterItemBean.zipPath = v.zipPath;
                        pasterItemBean.url = downloadUrl;
                        // Reads the topicModel field stored by onTopicMediaResult before this
                        // request.
                        pasterItemBean.coverUrl = topicModel.logoUrl;
                        topicCallback.onFacePasterSucess(pasterItemBean);
                    } else {
                        // Failures go only to the tracker; topicCallback is not told.
                        MediaModuleTracker.TRACKER.onContentDownloadFailure(9, tid, downloadUrl, e);
                    }
                });
    }

    private void requestMusicDetaiData( String tid, String downloadUrl) {
        catalog.getCache().addFileToCache(7,tid,downloadUrl).subscribe(this::updateMusicInfo,e -> {
            MediaModuleTracker.TRACKER.onContentDownloadFailure(7, tid,downloadUrl,e);
        });
    }

    /**
     * Completes the MusicInfo from getMusicInfo with the cached file's path and passes it on.
     */
    private void updateMusicInfo(File file) {
        topicMusicItem.filePath = file.getAbsolutePath();
        topicMusicItem.state = 0;
        topicCallback.onMusicSucess(topicMusicItem);
    }

    public void destory() {

    }

}
