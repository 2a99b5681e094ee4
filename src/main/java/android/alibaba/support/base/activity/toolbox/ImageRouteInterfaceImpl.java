/*
 * Implements the image routing interface by passing its calls on to the toolbox screens:
 * ActivityMultiImagePicker for image and video picking, ActivityGalleryBrowserAli and
 * ActivityGalleryBrowserExt for browsing, ActivityImagePreview for previews and ImageEditActivity
 * for editing. The start methods launch those screens from an Activity, Fragment or Context, and
 * the build methods return an Intent for the caller to launch. The get...Result methods read the
 * returned Intent back through ImageToolboxRouter, so the result extra keys are defined there, not
 * here. Nullable boxed options are turned into primitives before forwarding, with false or 0 as
 * defaults. The class keeps no state: the source page goes to ActivityMultiImagePicker, and media
 * lookups go to the ImageVideoDetailDataSource singleton.
 */
package android.alibaba.support.base.activity.toolbox;

import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.image.sdk.pojo.CommonImagePickerModel;
import android.alibaba.image.sdk.pojo.GalleryBrowserParam;
import android.alibaba.image.sdk.pojo.ImageActionProvider;
import android.alibaba.image.sdk.pojo.ImageVideoItem;
import android.alibaba.image.sdk.pojo.VideoPickerModel;
import android.alibaba.support.base.activity.toolbox.data.source.ImageVideoDetailDataSource;
import android.alibaba.support.imaging.ImageEditActivity;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class ImageRouteInterfaceImpl extends ImageRouteInterface {

    /**
     * The class keeps no fields, so there is nothing to set up and the body is empty.
     */
    @Override
    public void init(Application application) {

    }

    /**
     * Hands the picker model to ActivityMultiImagePicker unchanged; the Fragment overload below
     * differs only in the caller it passes along.
     */
    @Override
    public void startVideoPicker(@NonNull Activity activity, int requestCode, VideoPickerModel videoPickerModel) {
        ActivityMultiImagePicker.startVideoPicker(activity, requestCode, videoPickerModel);
    }

    @Override
    public void startVideoPicker(@NonNull Fragment fragment, int requestCode, VideoPickerModel videoPickerModel) {
        ActivityMultiImagePicker.startVideoPicker(fragment, requestCode, videoPickerModel);
    }

    /**
     * The ternary yields a primitive boolean, so a null needOriginal becomes false instead of
     * failing on unboxing; e.g. null gives false and Boolean.TRUE gives true.
     */
    @Override
    public void startPickGalleryBrowserAli(
            @NonNull Activity activity,
            int requestCode,
            ArrayList<CacheFile> paths,
            int position,
            Boolean needOriginal) {
        ActivityGalleryBrowserAli.start(activity, requestCode, paths, position, needOriginal == null ? false : needOriginal);
    }

    /**
     * Applies the same null-to-false rule as the Activity overload, for a fragment caller.
     */
    @Override
    public void startPickGalleryBrowserAli(
            @NonNull Fragment fragment,
            int requestCode,
            ArrayList<CacheFile> paths,
            int position,
            Boolean needOriginal) {
        ActivityGalleryBrowserAli.start(fragment, requestCode, paths, position, needOriginal == null ? false : needOriginal);
    }

    /**
     * A null tip type or position is sent as 0; e.g. (null, 3) is forwarded as (0, 3).
     */
    @Override
    public void startImagePreview(@NonNull Fragment fragment, int requestCode, String currentPhotoPath, ArrayList<String> data, Integer currentPathTipType, Integer currentPosition) {
        ActivityImagePreview.start(fragment, requestCode, currentPhotoPath, data, currentPathTipType == null ? 0 : currentPathTipType, currentPosition == null ? 0 : currentPosition);
    }

    /**
     * Unlike the Activity and Fragment variants, this one takes no request code; a null
     * needOriginal still becomes false.
     */
    @Override
    public void startGalleryBrowserAli(
            @NonNull Context context,
            ArrayList<CacheFile> paths,
            int posi,
            Boolean needOriginal) {
        ActivityGalleryBrowserAli.start(context, paths, posi, needOriginal == null ? false : needOriginal);
    }

    @Override
    @Deprecated
    public void startGalleryBrowserExt(@NonNull Activity activity, int requestCode, ArrayList<CacheFile> paths, int position, Boolean needOriginal) {
        ActivityGalleryBrowserExt.start(activity, requestCode, paths, position, needOriginal == null ? false : needOriginal);
    }

    /**
     * needOriginal is already a primitive here, so it is forwarded without a null check.
     */
    @Override
    @Deprecated
    public void startGalleryBrowserExt(@NonNull Fragment fragment, int requestCode, ArrayList<CacheFile> paths, int position, boolean needOriginal) {
        ActivityGalleryBrowserExt.start(fragment, requestCode, paths, position, needOriginal);
    }

    @Override
    @Deprecated
    public void startGalleryBrowserExt(@NonNull Context context, ArrayList<CacheFile> paths, int position, @NonNull Boolean needOriginal) {
        ActivityGalleryBrowserExt.start(context, paths, position, needOriginal == null ? false : needOriginal);
    }

    @Override
    public void startImagePicker(@NonNull Activity activity, int requestCode, String[] providerName, int cropmode) {
        ActivityImagePicker.start(activity, requestCode, providerName, cropmode);
    }

    /**
     * Delegates to ImageToolboxRouter.getImagePickedResult, which returns null in the cases it
     * checks, including a null Intent and a missing or empty picked list.
     */
    @Override
    @Nullable
    public ArrayList<String> getPickGalleryBrowserAliResult(int requestCode, Intent data) {
        return ImageToolboxRouter.getImagePickedResult(requestCode, data);
    }

    /**
     * Passes an empty source page, so the edit screen always receives a source extra.
     */
    @Override
    public void startImageEdit(@NonNull Activity activity, int requestCode, String sorcePath, String savePath) {
        startImageEdit(activity, requestCode, sorcePath, savePath, "");
    }

    /**
     * Builds the edit Intent inline, using the same IMAGE_SOURCE_PATH and IMAGE_SAVE_PATH keys as
     * ImageToolboxRouter.getImageEditIntent. Unlike that helper, it puts the save path even when
     * it is empty and also adds a source extra. The outcome comes back to the activity's
     * onActivityResult under requestCode.
     */
    @Override
    public void startImageEdit(@NonNull Activity activity, int requestCode, String sorcePath, String savePath, String sourcePage) {
        Intent intent = new Intent(activity, ImageEditActivity.class);
        intent.putExtra("IMAGE_SOURCE_PATH", sorcePath);
        intent.putExtra("IMAGE_SAVE_PATH", savePath);
        intent.putExtra("source", sourcePage);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the SerializableMap that ImageToolboxRouter stores under _edited_image_map, and
     * returns null when there is no Intent or no map.
     */
    @Override
    @Nullable
    public Map<String, String> getEditedImagePathMap(int requestCode, Intent data) {
        return ImageToolboxRouter.getEditedImagePathMap(requestCode, data);
    }

    /**
     * Activity counterpart of the Fragment preview; a null tip type or tab type is sent as 0.
     */
    @Override
    public void startImagePreview(@NonNull Activity activity, int requestCode, String path, ArrayList<String> paths, Integer currentPathTipType, Integer tabType) {
        ActivityImagePreview.start(activity, requestCode, path, paths, currentPathTipType == null ? 0 : currentPathTipType, tabType == null ? 0 : tabType);
    }

    /**
     * Shortcut for the four-argument overload below, with isEdit set to false.
     */
    @Override
    public Intent buildMultiImagePicker(@NonNull Context activity, ArrayList<String> galleryPickImages, int selectType) {
        return ActivityMultiImagePicker.buildMultiImagePicker(activity, galleryPickImages, selectType, false);
    }

    @Override
    public Intent buildMultiImagePicker(@NonNull Context activity, ArrayList<String> galleryPickImages, int selectType, boolean isEdit) {
        return ActivityMultiImagePicker.buildMultiImagePicker(activity, galleryPickImages, selectType, isEdit);
    }

    /**
     * Packs selectType, isEdit and source into a CommonImagePickerModel and uses the model-based
     * builder, the same one buildCommonImagePickerNew calls.
     */
    @Override
    public Intent buildMultiImagePicker(@NonNull Context activity, ArrayList<String> galleryPickImages, int selectType, boolean isEdit, boolean isCamera, String source) {
        return ActivityMultiImagePicker.buildMultiImagePicker(activity, galleryPickImages, new CommonImagePickerModel(selectType, isEdit, source));
    }

    /**
     * Reads the same _name_image_picked extra as getPickGalleryBrowserAliResult and
     * getMultiImagePickerResult, so all three return the same list for one Intent.
     */
    @Override
    public ArrayList<String> getImagePickerResult(int requestCode, Intent data) {
        return ImageToolboxRouter.getImagePickedResult(requestCode, data);
    }

    /**
     * Returns false when the Intent is null or has no _name_image_is_camera extra, among the cases
     * ImageToolboxRouter checks; otherwise it returns the flag written by getImagePickedIntent.
     */
    @Override
    public boolean getMultiImagePickerIsFromCameraResult(int requestCode, Intent data) {
        return ImageToolboxRouter.getImagePickerIsFromCameraResult(requestCode, data);
    }

    /**
     * Plain picker start that takes only a preselection and a limit; the nine-argument overload
     * below adds camera, editing, video and extra JSON options.
     */
    @Override
    public void startMultiImagePicker(
            @NonNull Activity activity, int requestCode, ArrayList<String> selectPaths, int maxChooseCount
    ) {
        ActivityMultiImagePicker.startMultiImagePicker(activity, requestCode, selectPaths, maxChooseCount);
    }

    @Override
    public void startMultiImagePicker(
            @NonNull Fragment fragment, int requestCode, ArrayList<String> selectPaths, int maxChooseCount
    ) {
        ActivityMultiImagePicker.startMultiImagePicker(fragment, requestCode, selectPaths, maxChooseCount);
    }

    @Override
    public void startMultiImagePicker(
            @NonNull Activity activity, int requestCode, ArrayList<String> selectPaths, int maxChooseCount,
            boolean isCamera, boolean imageEditAble, boolean chooseVideo, boolean editImage,
            JSONObject extraObj
    ) {
        ActivityMultiImagePicker.startMultiImagePicker(activity, requestCode, selectPaths, maxChooseCount, isCamera, imageEditAble, chooseVideo, editImage, extraObj);
    }

    @Override
    @Nullable
    public ArrayList<String> getMultiImagePickerResult(int requestCode, Intent data) {
        return ImageToolboxRouter.getImagePickedResult(requestCode, data);
    }

    /**
     * The non-deprecated browser entry: options travel in a GalleryBrowserParam instead of as
     * separate position and needOriginal arguments.
     */
    @Override
    public void startGalleryBrowserExt(Context context, ArrayList<CacheFile> paths, ArrayList<? extends ImageActionProvider> imageActionProviders, GalleryBrowserParam param) {
        ActivityGalleryBrowserExt.start(context, paths, imageActionProviders, param);
    }

    @Override
    @Deprecated
    public void startGalleryBrowserExt(@NonNull Context context, ArrayList<CacheFile> paths, ArrayList<? extends ImageActionProvider> imageActionProviders, int position, @NonNull Boolean needOriginal) {
        ActivityGalleryBrowserExt.start(context, paths, imageActionProviders, position, needOriginal);
    }

    /**
     * This overload adds a source tag, and the next one also adds a selectData map; both are
     * passed straight to ActivityGalleryBrowserExt.
     */
    @Override
    @Deprecated
    public void startGalleryBrowserExt(@NonNull Context context, ArrayList<CacheFile> paths, ArrayList<? extends ImageActionProvider> imageActionProviders, int position, @NonNull Boolean needOriginal, String source) {
        ActivityGalleryBrowserExt.start(context, paths, imageActionProviders, position, needOriginal, source);
    }

    @Override
    @Deprecated
    public void startGalleryBrowserExt(@NonNull Context context, ArrayList<CacheFile> paths, ArrayList<? extends ImageActionProvider> imageActionProviders, int position, boolean needOriginal, String source, Map<String, String> selectData) {
        ActivityGalleryBrowserExt.start(context, paths, imageActionProviders, position, needOriginal, source, selectData);
    }

    /**
     * Adds a selectData map to the fragment preview; a boxed tip type or tab type still defaults
     * to 0 when null.
     */
    @Override
    public void startImagePreview(@NonNull Fragment fragment, int requestCode, String path, ArrayList<String> paths, Map<String, String> selectData, Integer currentPathTipType, Integer tabType) {
        ActivityImagePreview.start(fragment, requestCode, path, paths, selectData, currentPathTipType == null ? 0 : currentPathTipType, tabType == null ? 0 : tabType);
    }

    /**
     * Fills needOriginal with false; the overload below lets the caller choose it.
     */
    @Override
    public void startImagePreview(@NonNull Fragment fragment, int requestCode, String path, ArrayList<String> paths, Map<String, String> selectData, Integer currentPathTipType, Integer tabType, boolean selected) {
        ActivityImagePreview.start(fragment, requestCode, path, paths, selectData, currentPathTipType == null ? 0 : currentPathTipType, tabType == null ? 0 : tabType, selected, false);
    }

    @Override
    public void startImagePreview(@NonNull Fragment fragment, int requestCode, String path, ArrayList<String> paths, Map<String, String> selectData, Integer currentPathTipType, Integer tabType, boolean selected, boolean needOriginal) {
        ActivityImagePreview.start(fragment, requestCode, path, paths, selectData, currentPathTipType == null ? 0 : currentPathTipType, tabType == null ? 0 : tabType, selected, needOriginal);
    }

    /**
     * From this overload on, the tip type and tab type are primitives, so no null defaults are
     * applied.
     */
    @Override
    public void startImagePreview(@NonNull Fragment fragment, int requestCode, String data, ArrayList<String> paths, Map<String, String> selectData, int currentPathTipType, int tabType, boolean selected, boolean needOriginal, String source) {
        ActivityImagePreview.start(fragment, requestCode, data, paths, selectData, currentPathTipType, tabType, selected, needOriginal, source);
    }

    /**
     * Delegates to the twelve-argument overload with previewExpoDelayTime set to 0L.
     */
    @Override
    public void startImagePreview(@NonNull Fragment fragment, int requestCode, String data, ArrayList<String> paths, Map<String, String> selectData, int currentPathTipType, int tabType, boolean selected, boolean needOriginal, String source, boolean isSaveButtonVisible) {
        startImagePreview(fragment, requestCode, data, paths, selectData, currentPathTipType, tabType, selected, needOriginal, source, isSaveButtonVisible, 0L);
    }

    @Override
    public void startImagePreview(@NonNull Fragment fragment, int requestCode, String data, ArrayList<String> paths, Map<String, String> selectData, int currentPathTipType, int tabType, boolean selected, boolean needOriginal, String source, boolean isSaveButtonVisible, long previewExpoDelayTime) {
        ActivityImagePreview.start(fragment, requestCode, data, paths, selectData, currentPathTipType, tabType, selected, needOriginal, source, isSaveButtonVisible, previewExpoDelayTime);
    }

    /**
     * Uses the same four-argument ActivityMultiImagePicker builder as buildMultiImagePicker above,
     * passing maxChooseCount and isCamera in its int and boolean positions.
     */
    @Override
    public Intent buildCommonImagePicker(@NonNull Context context, ArrayList<String> selectPaths, int maxChooseCount, boolean isCamera) {
        return ActivityMultiImagePicker.buildMultiImagePicker(context, selectPaths, maxChooseCount, isCamera);
    }

    /**
     * Model-based variant: the caller builds the CommonImagePickerModel itself.
     */
    @Override
    public Intent buildCommonImagePickerNew(@NonNull Context context, ArrayList<String> selectPaths, CommonImagePickerModel model) {
        return ActivityMultiImagePicker.buildMultiImagePicker(context, selectPaths, model);
    }

    /**
     * The source page is not kept here; it goes to ActivityMultiImagePicker's static setter.
     */
    @Override
    public void setSourcePage(String sourcePage) {
        ActivityMultiImagePicker.setSourcPage(sourcePage);
    }

    /**
     * Looks up the item by path in the shared ImageVideoDetailDataSource instance.
     */
    @Override
    public ImageVideoItem getImageVideoItemByPath(String path) {
        return ImageVideoDetailDataSource.getInstance().queryImageVideoItemByPath(path);
    }
}
