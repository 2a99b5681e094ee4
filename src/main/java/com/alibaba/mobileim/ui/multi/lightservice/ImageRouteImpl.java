/*
 * Connects the image library's routing interface to this app's activities for browsing galleries
 * with action providers, previewing images from a fragment, building multi-image picker intents,
 * reading picker results and looking up a media item by path. The three buildMultiImagePicker
 * overloads chain down to the six-argument one, filling in defaults at each step. That overload
 * fills an Intent for MultiPickGalleryActivity with the count limit, a formatted limit message,
 * the foreground account's user context, preselected paths, the original-picture choice, a right
 * button title and the video flag. buildCommonImagePicker builds its intent through
 * ActivityMultiImagePicker instead, and getMultiImagePickerResult reads results through that same
 * class.
 */
package com.alibaba.mobileim.ui.multi.lightservice;

import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.image.sdk.pojo.ImageActionProvider;
import android.alibaba.image.sdk.pojo.VideoPickerModel;
import android.alibaba.support.base.activity.toolbox.ActivityGalleryBrowserExt;
import android.alibaba.support.base.activity.toolbox.ActivityImagePreview;
import android.alibaba.support.base.activity.toolbox.ActivityMultiImagePicker;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.UserContext;

import java.util.ArrayList;
import java.util.Map;

public class ImageRouteImpl extends ImageRouteInterface {
    @Override
    protected void init(Application application) {

    }

    @Override
    public void startImageEdit(Activity act, int requestCode, String path, String file) {

    }

    @Override
    public void startImageEdit(Activity activity, int requestCode, String editType, String path, String file) {
    }

    @Override
    public void setSourcePage(String sourcePage) {

    }

    @Override
    public void startImagePicker(Activity act, int requestCode, String[] filterTypes, int maxEdgeLength) {

    }


    @Override
    public void startMultiImagePicker(Activity act, int requestCode, ArrayList<String> selectedList, int maxCount) {

    }

    @Override
    public void startMultiImagePicker(Fragment fragment, int requestCode, ArrayList<String> selectedList, int maxCount) {

    }

    @Override
    public void startGalleryBrowserAli(Context context, ArrayList<CacheFile> infos, int initialIndex, Boolean needDeleted) {

    }

    @Override
    public void startGalleryBrowserExt(Context context, ArrayList<CacheFile> infos, ArrayList<? extends ImageActionProvider> providers, int initialIndex, Boolean needDeleted,String sourcePage) {
        // Forwards every argument unchanged, including the action providers and the source page.
        ActivityGalleryBrowserExt.start(context, infos, providers, initialIndex, needDeleted,sourcePage);
    }

    @Override
    public void startGalleryBrowserExt(Context context, ArrayList<CacheFile> infos, int initialIndex, Boolean needDeleted) {

    }

    @Override
    public void startGalleryBrowserExt(Fragment fragment, int requestCode, ArrayList<CacheFile> infos, int initialIndex, boolean needDeleted) {

    }

    @Override
    public void startGalleryBrowserExt(Activity activity, int requestCode, ArrayList<CacheFile> infos, int initialIndex, Boolean needDeleted) {

    }

    @Override
    public void startPickGalleryBrowserAli(Activity activity, int requestCode, ArrayList<CacheFile> infos, int initialIndex, Boolean deletable) {

    }

    @Override
    public void startPickGalleryBrowserAli(Fragment fragment, int requestCode, ArrayList<CacheFile> infos, int initialIndex, Boolean deletable) {

    }

    @Override
    public void startVideoPicker(Activity activity, int requestCode, VideoPickerModel model) {

    }

    @Override
    public void startVideoPicker(Fragment fragment, int requestCode, VideoPickerModel model) {

    }

    @Override
    public void startImagePreview(Fragment fragment, int requestCode, String sourcePage, ArrayList<String> imgArr,
                                  Map<String, String> extra, Integer index, Integer from, boolean showMoreActions, boolean isEditAble) {
        // A null index or from is passed on as 0, so a preview with no index given opens at the
        // first image.
        ActivityImagePreview.start(fragment, requestCode, sourcePage, imgArr, extra, index == null ? 0 : index,
                from == null ? 0 : from, showMoreActions, isEditAble);
    }

    @Override
    public void startImagePreview(Activity activity, int requestCode, String sourcePage, ArrayList<String> imgArr,
                                  Integer index, Integer from) {

    }

    @Override
    public void startImagePreview(Fragment fragment, int requestCode, String sourcePage, ArrayList<String> imgArr, Integer index, Integer from) {

    }

    @Override
    public boolean getMultiImagePickerIsFromCameraResult(int requestCode, Intent data) {
        return false;
    }

    @Override
    public Intent buildMultiImagePicker(Context context, ArrayList<String> selectedList, int maxCount) {
        // Picks video support false, then the next overload adds showOrigin false and a null
        // button name, so every call ends in the six-argument builder.
        return buildMultiImagePicker(context, selectedList, maxCount, false);
    }

    @Override
    public Intent buildMultiImagePicker(Context context, ArrayList<String> selectedList, int maxCount, boolean videoPickSupport) {
        return buildMultiImagePicker(context, selectedList, maxCount, videoPickSupport, false, null);
    }

    @Override
    public Intent buildCommonImagePicker(Context context, ArrayList<String> selectedList, int maxCount, boolean videoPickSupport) {
        return ActivityMultiImagePicker.buildMultiImagePicker(context, selectedList, maxCount, videoPickSupport);
    }

    @Override
    public Intent buildMultiImagePicker(Context context, ArrayList<String> selectedList, int maxCount, boolean videoPickSupport
            , boolean showOrigin, String rightBtnName) {
        Intent intent = new Intent(context, MultiPickGalleryActivity.class);
        // The picker reads the selection limit from the "maxCount" extra.
        intent.putExtra("maxCount", maxCount);
        // maxCount is the format argument for the limit message taken from a string resource
        // through the application context, so a limit of 9 puts 9 into that text.
        intent.putExtra("max_toast", String.format(context.getApplicationContext().getString(R.string.aliyw_chat_image_count_limit), maxCount));
        intent.putExtra("need_choose_original_pic", false);
        // With no foreground account the intent carries no "user_context" extra at all.
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        if (account != null) {
            String accountName = account.getLongNick();
            // Both the short user ID and the app key are derived from the account's long nick.
            UserContext userContext = new UserContext(AccountUtils.getShortUserID(accountName), AccountInfoTools.getAppkeyFromUserId(accountName));
            long userId = account.getUserId();
            // A negative user ID is replaced with 100 before it is stored; zero and positive IDs
            // pass through as they are.
            userContext.setUserIdForAmp(userId >= 0 ? userId : 100);
            intent.putExtra("user_context", userContext);
        }
        // A null or empty selection adds no "pre_checked_images" extra rather than an empty list.
        if (selectedList != null && selectedList.size() > 0) {
            intent.putStringArrayListExtra("pre_checked_images", selectedList);
        }
        // Writing the same key again replaces any earlier value, so showOrigin is what the
        // activity sees.
        intent.putExtra("need_choose_original_pic", showOrigin);
        // The right-hand title extra is only added for a non-empty button name.
        if (!StringUtils.isEmpty(rightBtnName)) {
            intent.putExtra("titleRightText", rightBtnName);
        }
        // Video choice is switched on or off through the "can_choose_video" extra.
        intent.putExtra("can_choose_video", videoPickSupport);
        return intent;
    }


    @Override
    public ArrayList<String> getMultiImagePickerResult(int requestCode, Intent data) {
        // Results are decoded by ActivityMultiImagePicker, which reads them from the returned
        // Intent for the given request code.
        return ActivityMultiImagePicker.getMultiImagePickerResult(requestCode, data);
    }

    @Override
    public ArrayList<String> getPickGalleryBrowserAliResult(int requestCode, Intent data) {
        return null;
    }

    @Override
    public ArrayList<String> getImagePickerResult(int requestCode, Intent data) {
        return null;
    }

    @Override
    public android.alibaba.image.sdk.pojo.ImageVideoItem getImageVideoItemByPath(String path) {
        // The lookup goes through the shared ImageVideoDetailDataSource instance, and its result
        // is returned as is.
        return android.alibaba.support.base.activity.toolbox.data.source.ImageVideoDetailDataSource.getInstance().queryImageVideoItemByPath(path);
    }
}
