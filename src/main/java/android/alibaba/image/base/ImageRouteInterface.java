package android.alibaba.image.base;

import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.image.sdk.pojo.CommonImagePickerModel;
import android.alibaba.image.sdk.pojo.GalleryBrowserParam;
import android.alibaba.image.sdk.pojo.ImageActionProvider;
import android.alibaba.image.sdk.pojo.ImageVideoItem;
import android.alibaba.image.sdk.pojo.VideoPickerModel;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Routing contract for image and video picking, browsing, editing and preview. Abstract methods
 * must be implemented. Methods with bodies are defaults that do nothing or return null, so callers
 * must handle a null result unless the implementation overrides them.
 */
public abstract class ImageRouteInterface extends BaseInterface {

    public static ImageRouteInterface getInstance() {
        // Resolves whichever implementation is registered for this class through BaseInterface.
        return getInterfaceInstance(ImageRouteInterface.class);
    }

    /**
     * 已经废弃，不建议使用，阿里标准多选，若需要使用，请使用build方法
     *
     * @param context    应用上下文，不可为null
     * @param selectList 已选择结果，可以为null
     * @param maxNums    最多选择的照片数,不能小于0,小于0则不做判断
     * @param jsonStr    许可视频缩略图补充信息，不为空则代表可以显示视频类型
     * @param edit       是否允许编辑
     * @param singleBack 是否选择完成后立即回调
     * @return Intent
     */
    @Deprecated
    public Intent buildMultiImagePicker(@NonNull Context context, ArrayList<String> selectList, int maxNums, boolean jsonStr, boolean edit, String singleBack) {
        // Deprecated default. All arguments are ignored and it returns null, so a caller that
        // starts this Intent without a null check fails unless it is overridden.
        return null;
    }

    /**
     * 构建-Intent-阿里标准多选
     *
     * @param context    应用上下文，不可为null
     * @param selectList 已选择结果，可以为null
     * @param maxNums    最多选择的照片数,不能小于0,小于0则不做判断
     * @return Intent
     */
    public abstract Intent buildMultiImagePicker(@NonNull Context context, ArrayList<String> selectList, int maxNums);

    /**
     * 构建-Intent-阿里标准多选
     *
     * @param context         应用上下文，不可为null
     * @param selectList      已选择结果，可以为null
     * @param maxNums         最多选择的照片数,不能小于0,小于0则不做判断
     * @param enableEditPhoto 是否允许编辑
     * @return Intent
     */
    public abstract Intent buildMultiImagePicker(@NonNull Context context, ArrayList<String> selectList, int maxNums, boolean enableEditPhoto);

    /**
     * 构建-Intent-阿里标准单选
     *
     * @param context    应用上下文，不可为null
     * @param selectList 已选择结果，可以为null
     * @return Intent
     */
    public Intent buildCommonImagePicker(@NonNull Context context, ArrayList<String> selectList, int maxSize, boolean enableBrowser) {
        // Default returns null. maxSize and enableBrowser only take effect in an override, so
        // callers must null-check the Intent.
        return null;
    }

    /**
     * 构建-Intent-阿里标准单选
     *
     * @param context       应用上下文，不可为null
     * @param selectList    已选择结果，可以为null
     * @param model 公共相册uptl
     * @return Intent
     */
    public Intent buildCommonImagePickerNew(@NonNull Context context, ArrayList<String> selectList, CommonImagePickerModel model) {
        // Default returns null. The fields of model are only read by an override.
        return null;
    }


    /**
     * 唤起阿里视频生成页面 阿里标准多选
     *
     * @param activity    当前界面
     * @param requestCode 选图请求码，图片选择回调时可区分返回类型
     * @param jsonStr     已选择结果
     * @param maxNums     最多选择的照片数,不能小于0,小于0则不做判断
     * @param video       许可视频缩略图补充信息，不为空则代表可以显示视频类型
     * @param edit        是否开开启编辑功能，单选时才有效
     * @param singleBack  是否选择完成后立即回调
     * @param browser     是否可以预览全部图片
     * @param jsonConfig  配置信息：
     *                    {"maxRatio":"16:9","minRatio":"1:1","minWidth":500,"minHeight":500,
     *                    "showAll":false,"hideCamera":true,"compress":{"enable":true,"format":"image/jpeg",
     *                    "quality":"60%","maxWidth":500}}
     *                    @see android.alibaba.image.sdk.pojo.PickerConfig
     */
    public void startMultiImagePicker(@NonNull Activity activity, int requestCode, ArrayList<String> jsonStr, int maxNums, boolean video, boolean edit, boolean singleBack, boolean browser, JSONObject jsonConfig) {
    }

    /**
     * 唤起阿里视频生成页面 阿里多选
     *
     * @param activity    当前界面
     * @param requestCode 选图请求码，图片选择回调时可区分返回类型
     * @param jsonStr     已选择的结果
     * @param maxNums     最多选择的照片数,不能小于0,小于0则不做判断
     */
    public abstract void startMultiImagePicker(@NonNull Activity activity, int requestCode, ArrayList<String> jsonStr, int maxNums);

    /**
     * 唤起阿里视频生成页面 阿里多选
     *
     * @param fragment    当前界面
     * @param requestCode 选图请求码，图片选择回调时可区分返回类型
     * @param jsonStr     已选择的结果
     * @param maxNums     最多选择的照片数,不能小于0,小于0则不做判断
     */
    public abstract void startMultiImagePicker(@NonNull Fragment fragment, int requestCode, ArrayList<String> jsonStr, int maxNums);

    /**
     * 获取阿里视频生成页面数据 阿里标准多选 如果需要使用 请自行判空 空指针注意！
     *
     * @param requestCode  选图请求码，图片选择回调时可区分返回类型
     * @param data         返回数据
     * @return 选图结果的集合
     */
    @Nullable
    public abstract ArrayList<String> getMultiImagePickerResult(int requestCode, Intent data);

    /**
     * 获取阿里视频生成页面数据 阿里标准多选 如果需要使用 请自行判空 空指针注意！
     *
     * @param requestCode  选图请求码，图片选择回调时可区分返回类型
     * @param data         返回数据
     * @return 根据原路径的表对应的修改过路径的集合的map
     * 如果用户修改后，返回的路径会在返回Map里面，否则不会出现，返回Map为null则用户未修改
     */
    @Nullable
    public Map<String,String> getEditedImagePathMap(int requestCode, Intent data) {
        // Default returns null. Per the Javadoc, null also means the user edited nothing, so
        // callers cannot tell "not implemented" apart from "no edits".
        return null;
    }

    /**
     * 获取是否是拍摄的结果
     * @param data         返回数据
     * @return 是否是拍摄的结果
     */
    public abstract boolean getMultiImagePickerIsFromCameraResult(int requestCode, Intent data);

    /**
     * 已经废弃，不建议使用，唤起阿里视频生成页面 阿里标准浏览
     *
     * @param activity    当前界面
     * @param requestCode 选图请求码，图片选择回调时可区分返回类型
     * @param images      原有的数据
     * @param position    进去的位置
     * @param edit        是否可编辑
     */
    @Deprecated
    public abstract void startGalleryBrowserExt(@NonNull Activity activity, int requestCode, ArrayList<CacheFile> images, int position, Boolean edit);

    /**
     * 已经废弃，不建议使用，唤起阿里视频生成页面 阿里标准浏览
     *
     * @param fragment    当前界面
     * @param requestCode 选图请求码，图片选择回调时可区分返回类型
     * @param images      原有的数据
     * @param position    进去的位置
     * @param edit        是否可编辑
     */
    @Deprecated
    public abstract void startGalleryBrowserExt(@NonNull Fragment fragment, int requestCode, ArrayList<CacheFile> images, int position, boolean edit);

    /**
     * 已经废弃，不建议使用，唤起阿里视频生成页面 阿里标准浏览
     *
     * @param context  当前界面
     * @param images   原有的数据
     * @param position 进去的位置
     * @param edit     是否可编辑
     */
    @Deprecated
    public abstract void startGalleryBrowserExt(@NonNull Context context, ArrayList<CacheFile> images, int position, @NonNull Boolean edit);

    /**
     * 已经废弃，不建议使用，唤起阿里视频生成页面 阿里标准浏览
     *
     * @param context         当前界面
     * @param images          原有的数据
     * @param actionProviders 操作图片的回调providers
     * @param position        进去的位置
     * @param edit            是否可编辑
     */
    @Deprecated
    public void startGalleryBrowserExt(@NonNull Context context, ArrayList<CacheFile> images,
                                       ArrayList<? extends ImageActionProvider> actionProviders, int position,
                                       @NonNull Boolean edit) {
    }

    /**
     * 已经废弃，不建议使用，唤起阿里视频生成页面 阿里标准浏览
     *
     * @param context  当前界面
     * @param images   原有的数据
     * @param actionProviders 操作图片的回调providers
     * @param position 进去的位置
     * @param edit     是否可编辑
     * @param source_page 来源页面
     */
    @Deprecated
    public void startGalleryBrowserExt(@NonNull Context context, ArrayList<CacheFile> images,
                                       ArrayList<? extends ImageActionProvider> actionProviders, int position,
                                       @NonNull Boolean edit, String source_page) {}

    /**
     * 已经废弃，不建议使用，唤起阿里视频生成页面 阿里标准浏览
     *
     * @param context  当前界面
     * @param images   原有的数据
     * @param position 进去的位置
     * @param edit     是否可编辑
     * @param source_page 来源页面
     * @param params 透传参数
     */
    @Deprecated
    public void startGalleryBrowserExt(@NonNull Context context, ArrayList<CacheFile> images,
                                       ArrayList<? extends ImageActionProvider> actionProviders, int position,
                                       boolean edit, String source_page, Map<String, String> params) {
    }

    /**
     * 唤起阿里中间件新版浏览器 带有操作图片的回调providers
     */
    public void startGalleryBrowserExt(Context context, ArrayList<CacheFile> images,
                                       ArrayList<? extends ImageActionProvider> actionProviders, GalleryBrowserParam param) {
    }

    /**
     * 唤起阿里视频生成页面 全屏浏览
     *
     * @param context  当前界面
     * @param images   原有的数据
     * @param position 进去的位置
     */
    public abstract void startGalleryBrowserAli(@NonNull Context context, ArrayList<CacheFile> images, int position, Boolean edit);

    /**
     * 唤起阿里视频生成页面 阿里标准选取浏览
     *
     * @param activity    当前界面
     * @param requestCode 图片编辑请求码，图片编辑完成后可区分回调
     * @param rows        原有的数据
     * @param position    进去的位置
     * @param showEdit    是否可编辑
     */
    public abstract void startPickGalleryBrowserAli(@NonNull Activity activity, int requestCode, ArrayList<CacheFile> rows, int position, Boolean showEdit);

    /**
     * 唤起阿里视频生成页面 阿里标准选取浏览
     *
     * @param fragment    当前界面
     * @param requestCode 图片编辑请求码，图片编辑完成后可区分回调
     * @param rows        原有的数据
     * @param position    进去的位置
     * @param showEdit    是否可编辑
     */
    public abstract void startPickGalleryBrowserAli(@NonNull Fragment fragment, int requestCode, ArrayList<CacheFile> rows, int position, Boolean showEdit);


    /**
     * 获取阿里标准单选结果
     *
     * @param requestCode 选择图片请求码，用于识别是哪个uri的请求
     * @param data        返回Intent，内包含得到的uri
     * @return 返回选择的uri
     */
    @Deprecated
    public abstract ArrayList<String> getImagePickerResult(int requestCode, Intent data);

    /**
     * 获取阿里浏览器返回的结果
     *
     * @param requestCode 图片列表请求码，用于识别是哪个uri的请求
     * @param data        返回Intent，内包含得到的uri
     * @return 返回选择的uri(选中是否为发送原图，现不建议使用该selectFull，走上层判断比较合理)
     */
    @Nullable
    public abstract ArrayList<String> getPickGalleryBrowserAliResult(int requestCode, Intent data);

    /**
     * 唤起阿里图片编辑页面
     * 建议所有的调用图片编辑页面之前 调用设置一遍来源 参考  setSourcePage 方法
     *
     * @param activity    当前界面
     * @param requestCode 证照编辑请求码，用于识别是哪个uri的请求
     * @param uri         图片的uri的数据
     * @param sign        阿里的标志x-oss-process=image/watermark,image_bG9nL3BpY19hbGlrZS5wbmc=,t_90,g_center,y_-10,x_-10
     */
    public abstract void startImageEdit(@NonNull Activity activity, int requestCode, String uri, String sign);

    /**
     * 唤起阿里图片编辑页面
     *
     * @param activity      当前界面
     * @param requestCode   证照编辑请求码，用于识别是哪个uri的请求
     * @param uri           图片的uri的数据
     * @param sign          阿里的标志x-oss-process=image/watermark,image_bG9nL3BpY19hbGlrZS5wbmc=,t_90,g_center,y_-10,x_-10
     * @param sourcePage    来源标记  ImageSourcePage IM/RFQ 2个标记
     */
    public abstract void startImageEdit(@NonNull Activity activity, int requestCode, String uri, String sign, String sourcePage);

    /**
     * 设置当前这个在跨进程中的来源 RFQ IM等，提供上层设置
     *
     * @param sourcePage    来源标记  ImageSourcePage IM/RFQ 2个标记
     */
    public abstract void setSourcePage(String sourcePage);


    /**
     * 唤起图片选择器
     */
    public abstract void startImagePicker(@NonNull Activity activity, int requestCode, String[] formatterArray, int maxSize);


    /**
     * 图片预览页
     */
    public abstract void startImagePreview(@NonNull Activity activity, int requestCode, String sourcePage, ArrayList<String> imageList, Integer position, Integer total);


    /**
     * This is the only Fragment-based preview every implementation must provide. The longer
     * overloads below have empty default bodies and do not forward here, so on an implementation
     * that does not override them they open nothing.
     */
    public abstract void startImagePreview(@NonNull Fragment fragment, int requestCode, String sourcePage, ArrayList<String> imageList, Integer position, Integer total);

    /**
     * Adds imageIdMap. The default body is empty.
     */
    public void startImagePreview(@NonNull Fragment fragment, int requestCode, String sourcePage,
                                  ArrayList<String> imageList, Map<String, String> imageIdMap, Integer position,
                                  Integer total) {

    }

    /**
     * Adds isTraditional. The default body is empty.
     */
    public void startImagePreview(@NonNull Fragment fragment, int requestCode, String sourcePage,
                                  ArrayList<String> imageList, Map<String, String> imageIdMap, Integer position,
                                  Integer total, boolean isTraditional) {

    }

    /**
     * Adds showEdit. The default body is empty.
     */
    public void startImagePreview(@NonNull Fragment fragment, int requestCode, String sourcePage,
                                  ArrayList<String> imageList, Map<String, String> imageIdMap, Integer position,
                                  Integer total, boolean isTraditional, boolean showEdit) {

    }

    /**
     * From this overload on, position and total are primitive int rather than Integer. bizModule
     * may be null. The default body is empty.
     */
    public void startImagePreview(@NonNull Fragment fragment, int requestCode, String sourcePage, ArrayList<String> imageList, Map<String, String> imageIdMap, int position, int total, boolean isTraditional, boolean showEdit, @Nullable String bizModule) {

    }

    /**
     * Adds enableAppContextLoading. The default body is empty.
     */
    public void startImagePreview(@NonNull Fragment fragment, int requestCode, String sourcePage,
                                  ArrayList<String> imageList, Map<String, String> imageIdMap, int position,
                                  int total, boolean isTraditional, boolean showEdit, @Nullable String bizModule, boolean enableAppContextLoading) {

    }

    /**
     * Widest overload, adding assetId. The default body is empty like the others.
     */
    public void startImagePreview(@NonNull Fragment fragment, int requestCode, String sourcePage,
                                  ArrayList<String> imageList, Map<String, String> imageIdMap, int position,
                                  int total, boolean isTraditional, boolean showEdit,
                                  @Nullable String bizModule, boolean enableAppContextLoading, long assetId) {

    }


    /**
     * 获取路径对应的视频或图片
     *
     * @param path 文件路径
     */
    public abstract ImageVideoItem getImageVideoItemByPath(String path);

    /**
     * 选择视频
     *
     * @param activity       请求result的activity
     * @param requestCode    请求吗，用于识别请求
     * @param videoPickerModel
     */
    public abstract void startVideoPicker(@NonNull Activity activity, int requestCode, VideoPickerModel videoPickerModel);

    /**
     * 选择视频
     *
     * @param fragment       请求result的canote
     * @param requestCode    请求吗，用于识别请求
     * @param videoPickerModel
     */
    public abstract void startVideoPicker(@NonNull Fragment fragment, int requestCode, VideoPickerModel videoPickerModel);

}
