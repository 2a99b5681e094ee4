/*
 * Turns a template archive at a URL into recording settings. It downloads the zip, unpacks it into
 * a template_unzip_dir folder next to the download, and loads an MLT document. From the document's
 * last producer it takes the user video clips, audio track, sticker element and table filter
 * element. The music, sticker and filter are then fetched through the content catalog, each behind
 * its own loading flag. checkAndReturnTemplate reports a TemplateModel only when a callback is set
 * and no flag is raised. Load and unzip errors, a failed music fetch and a setData error code go
 * to templateParseFail instead.
 */
package com.taobao.taopai.business.module.topic;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.helper.FileFetcher;
import com.taobao.taopai.business.music.helper.UnZipManager;
import com.taobao.taopai.business.project.AssetProvider;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.template.ParameterizedVideo;
import com.taobao.taopai.business.template.TemplateLoader;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;
import com.taobao.taopai.business.template.mlt.MLTGLFaceFilterElement;
import com.taobao.taopai.business.template.mlt.MLTGLTableFilterElement;
import com.taobao.taopai.business.template.mlt.MLTProducer;
import com.taobao.taopai.business.template.mlt.impl.ParameterizedItemFinder;
import com.taobao.taopai.business.template.mlt.impl.VideoClip;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.tixel.api.content.FilterDocument2;
import com.taobao.tixel.api.content.StickerDocuments;
import com.taobao.tixel.dom.v1.AudioTrack;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 采集时，拍摄模板解析
 */

public class RecordTemplateParser {
    private String TAG = "TemplateRecordAction";
    private final Context context;
    private final DownloadableContentCatalog catalog;

    @Inject
    public RecordTemplateParser(Context context, DownloadableContentCatalog catalog) {
        this.context   = context;
        this.catalog   = catalog;
    }

    /**
     * Snapshot handed to templateParseReady; any part the template lacks or that failed to load
     * may be null.
     */
    public class TemplateModel{
        public MLTDocumentElement.RecordAttr recordAttr;
        public List<TaopaiParams.RecordingGuide> recordingGuides;
        public AudioTrack audioTrack;
        public PasterItemBean pasterItemBean;
        public FilterRes1 filterRes;
    }

    /**
     * Starts as the shared empty array and is reset to it at the start of every setData, so a
     * failed parse never keeps clips from an earlier template.
     */
    private VideoClip[] userVideoList = EMPTY_USER_VIDEO_ARRAY;

    private static final VideoClip[] EMPTY_USER_VIDEO_ARRAY = new VideoClip[0];
    private AudioTrack audioTrack;

    /**
     * Each flag is raised before its catalog request and cleared in that request's callback. While
     * any flag is set, checkAndReturnTemplate does nothing.
     */
    private boolean musicLoading;
    private boolean pasterLoading;

    /**
     * Replaced by a fresh bean when the template names a sticker. It is set to null when the
     * template names none or the sticker fetch fails.
     */
    private PasterItemBean pasterItemBean = new PasterItemBean();

    private MLTGLTableFilterElement mGLFilterElement;
    private FilterRes1 mFilterRes;

    private boolean mIsFilterLoading = false;

    /**
     * Called from the document callback and again from each finished fetch. It reports only when
     * none of the three flags is set at the moment of the call.
     */
    private void checkAndReturnTemplate() {
        if (callback != null
                && !musicLoading
                && !pasterLoading
                && !mIsFilterLoading) {
            TemplateModel model = new TemplateModel();
            model.recordingGuides = getRecordGuideList();
            //录制属性
            model.recordAttr = mltDoc != null ? mltDoc.getRecordAttr() : null;
            model.audioTrack = audioTrack;
            model.pasterItemBean = pasterItemBean;
            model.filterRes = mFilterRes;
            callback.templateParseReady(model);
        }
    }


    /**
     * Returns null rather than an empty list when the template has no user clips.
     */
    private ArrayList<TaopaiParams.RecordingGuide> getRecordGuideList() {
        final VideoClip[] list = this.userVideoList;
        if (list == null || list.length == 0) {
            return null;
        }
        final ArrayList<TaopaiParams.RecordingGuide> arrayList = new ArrayList<>();
        for (int i = 0; i < userVideoList.length; i++) {
            final TaopaiParams.RecordingGuide guide = new TaopaiParams.RecordingGuide();
            final ParameterizedVideo userVideo = userVideoList[i];

            // index is the clip's position in userVideoList, in the order the finder returned the
            // clips.
            guide.index = i;
            guide.duration = userVideo.getDuration();
            guide.path = userVideo.getSamplePath();
            guide.description = userVideo.getDescription();
            guide.guideImage = userVideo.getGuideImage();
            guide.title = userVideo.getTitle();

            arrayList.add(guide);
        }
        return arrayList;
    }


    private MLTDocumentElement mltDoc;

    /**
     * Returns 1, the value of ERROR_NOT_FOUND, for a null document or one without producers;
     * otherwise it returns ERROR_NONE's 0.
     */
    private int setData(MLTDocumentElement document) {
        this.userVideoList = EMPTY_USER_VIDEO_ARRAY;

        if (document == null || document.mlt.length == 0) {
            return 1;
        }

        // Only the last producer of the document is searched for user clips and elements.
        MLTProducer producer = document.mlt[document.mlt.length - 1];
        AssetProvider resClass = new AssetProvider(context.getAssets());
        ParameterizedItemFinder finder = new ParameterizedItemFinder(resClass);
        this.userVideoList = finder.find(document, producer);
        this.audioTrack = finder.getAudioTrack();
        this.pasterElement = finder.getPasterElement();//贴纸

        //滤镜
        this.mGLFilterElement = finder.getGLTableFilterElement();

        return 0;
    }

    private void templateFail(String message) {
        if (callback != null) {
            callback.templateParseFail(message);
        }
    }

    private final FileFetcher.FetchListener templateDetailFetchListener = new FileFetcher.FetchListener() {
        @Override
        public void onFetchSuccess(final FileFetcher.FetchEvent fe) {
            // With no file in the event, nothing is reported: neither ready nor fail.
            if (fe.file != null) {

                // Unpacked beside the downloaded zip, into a folder that is created if it does not
                // exist.
                final File parentDirectory = new File(fe.file.getParentFile(), "template_unzip_dir");

                if (!parentDirectory.exists()) {
                    parentDirectory.mkdirs();
                }
                UnZipManager.getInstance(context).unZipFile(fe, parentDirectory, new UnZipManager.UnZipListener() {
                    @Override
                    public void UnZipSuccess(UnZipManager.UnZipEvent unZipEvent) {
                        new StringBuilder().append("UnZipSuccess:")
                                .append("path= ").append(unZipEvent.targetDir.getAbsolutePath());

                        // The loader reads from the directory the zip was extracted to.
                        final TemplateLoader templateLoader = new TemplateLoader(unZipEvent.targetDir.getAbsolutePath());

                        templateLoader.readModel2Async(new Consumer<MLTDocumentElement>() {
                            @Override
                            public void accept(MLTDocumentElement document) {
                                // A null document is reported with the generic load-error string.
                                if (document == null) {
                                    templateFail(context.getString(R.string.taopai_template_load_error));
                                } else {
                                    mltDoc = document;
                                    int errorCode = setData(document);
                                    if (errorCode != ERROR_NONE) {
                                        // The numeric code becomes the message, for example "1"
                                        // when the document had no producers.
                                        templateFail(errorCode + "");
                                        return;
                                    }

                                    // Music is fetched only when the track has an id. Otherwise
                                    // musicLoading stays clear and the track is passed on as
                                    // parsed.
                                    final String trackTid = ProjectCompat.getTrackTid(audioTrack);
                                    if (!TextUtils.isEmpty(trackTid)) {
                                        musicLoading = true;
                                        catalog.addMusic(trackTid, ProjectCompat.getAudioTypeId(audioTrack))
                                                .subscribe((file, throwable) -> {
                                                    // On success the track is pointed at the downloaded
                                                    // file before checking. A failed fetch is reported
                                                    // as a failure and skips checkAndReturnTemplate.
                                                    musicLoading = false;
                                                    if (file != null) {
                                                        ProjectCompat.setPath(audioTrack, file.getAbsolutePath());
                                                        checkAndReturnTemplate();
                                                    } else {
                                                        templateFail(throwable.getMessage());
                                                    }
                                                });
                                    }

                                    // The sticker bean starts with only its tid; its zip fields
                                    // are filled when the catalog returns the sticker.
                                    if (pasterElement != null && pasterElement.getResourceId() != null) {
                                        pasterLoading = true;
                                        pasterItemBean = new PasterItemBean();
                                        pasterItemBean.tid = pasterElement.getResourceId();
                                        catalog.addSticker(pasterElement.getResourceId())
                                                .subscribe((paster, throwable) -> {
                                                    if (paster != null) {
                                                        pasterItemBean.zipUrl = paster.zipUrl;
                                                        pasterItemBean.materialType = "9";
                                                        pasterItemBean.zipPath = paster.zipPath;
                                                    } else {
                                                        // A failed sticker fetch drops the sticker but still
                                                        // lets the template complete.
                                                        pasterItemBean = null;
                                                    }
                                                    pasterLoading = false;
                                                    checkAndReturnTemplate();
                                                });
                                    } else {
                                        pasterItemBean = null;
                                    }

                                    // The downloaded filter zip is parsed for its display name and
                                    // wrapped in a FilterRes1 before it reaches the subscriber.
                                    if (mGLFilterElement != null && mGLFilterElement.getResourceId() != null) {
                                        mIsFilterLoading = true;
                                        catalog.addFilter(mGLFilterElement.getResourceId())
                                                .map(zippedfile -> {
                                                    FilterDocument2 doc = StickerDocuments.parseFilter(zippedfile);
                                                    FilterRes1 filterRes1 = new FilterRes1();
                                                    filterRes1.tid = mGLFilterElement.getResourceId();
                                                    filterRes1.status = 1;
                                                    filterRes1.name = StickerDocuments.getName(doc);
                                                    return filterRes1;
                                                })
                                                .subscribe((filterRes2, throwable) -> {
                                                    // The flag is cleared in both branches, so a failed
                                                    // filter still lets the template complete, with
                                                    // filterRes null.
                                                    if (filterRes2 != null) {
                                                        mIsFilterLoading = false;
                                                        mFilterRes = filterRes2;
                                                    } else {
                                                        mIsFilterLoading = false;
                                                        mFilterRes = null;
                                                    }

                                                    checkAndReturnTemplate();
                                                });
                                    }

                                    // Handles a template that needs no downloads: with no flag
                                    // raised, the result is reported here. Otherwise a later fetch
                                    // callback reports it.
                                    checkAndReturnTemplate();

                                }
                            }
                        });
                    }

                    @Override
                    public void UnZipFailure(UnZipManager.UnZipEvent unZipFailed) {
                        // Reported with a fixed English message rather than the load-error
                        // resource used elsewhere.
                        templateFail("template parse fail");
                    }
                });
            }
        }

        @Override
        public void onFetchFailure(FileFetcher.FetchEvent ffe) {
            templateFail(context.getString(R.string.taopai_template_load_error));
        }

        // Progress and start events are not passed on to the callback.
        @Override
        public void onFetchProgress(int progress) {

        }

        @Override
        public void onDownloadStart() {

        }
    };

    /**
     * Set by downloadTemplateData and read on every completion path; while it is null, results and
     * failures are dropped.
     */
    private TopicMediaAction.TopicCallback callback;

    public void downloadTemplateData(String url, TopicMediaAction.TopicCallback callback){
        // Same as the three-argument form, with a null cookie.
        downloadTemplateData(url, callback,null);
    }

    public void downloadTemplateData(String url, TopicMediaAction.TopicCallback callback,Object cookie){
        // Stored before the fetch starts, because the fetch listener reports through this field. A
        // second call replaces the callback for any download still running.
        this.callback = callback;
        FileFetcher.getTemplateInstace(context).fetchFileByUrl(url, templateDetailFetchListener,true,".zip",cookie);
    }

    /**
     * Set by setData from the finder; a non-null resource id starts the sticker fetch.
     */
    private MLTGLFaceFilterElement pasterElement;
    /**
     * Codes returned by setData.
     */
    public static final int ERROR_NONE = 0;
    public static final int ERROR_NOT_FOUND = 1;
    public static final int UN_DOWNLOAD = 0;
    public static final int DOWNLOADED = 1;
}
