package android.alibaba.products.searcher.ad;

import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.taobao.orange.OrangeConfig;

/**
 * The advertisements of the search pages (the search tab, and the first and second slots of the
 * product result list). Each slot is set in the remote config namespace "search_ad" as
 * "slot_image", "slot_link", "slot_width", "slot_height"; a slot is shown only when its picture
 * and link are set.
 */
public final class SearchAdUtils {

    private static final String NAMESPACE = "search_ad";
    private static final String SLOT_SEARCH_TAB = "search_tab";
    private static final String SLOT_FIRST_LIST = "first_list";
    private static final String SLOT_SECOND_LIST = "second_list";

    private SearchAdUtils() {
    }

    public static boolean isSearchTabAdEnabled() {
        return getSearchTabAdInfo() != null;
    }

    public static SearchAdInfo getSearchTabAdInfo() {
        return readSlot(SLOT_SEARCH_TAB);
    }

    public static boolean isFirstSearchListAdEnabled() {
        return getFirstSearchListAdInfo() != null;
    }

    public static SearchAdInfo getFirstSearchListAdInfo() {
        return readSlot(SLOT_FIRST_LIST);
    }

    public static boolean isSecondSearchListAdEnabled() {
        return getSecondSearchListAdInfo() != null;
    }

    public static SearchAdInfo getSecondSearchListAdInfo() {
        return readSlot(SLOT_SECOND_LIST);
    }

    /**
     * Gives the view the full device width and the height that keeps the picture's aspect ratio.
     */
    public static void resizeLayout(Activity activity, LoadableImageView view, SearchAdInfo info) {
        if (activity == null || view == null || info == null || info.getWidth() <= 0 || info.getHeight() <= 0) {
            return;
        }
        int width = ScreenSizeUtil.getDeviceWidth(activity);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = width;
        params.height = (int) ((long) width * info.getHeight() / info.getWidth());
        view.setLayoutParams(params);
    }

    public static void loadImage(LoadableImageView view, SearchAdInfo info) {
        if (view != null && info != null && !TextUtils.isEmpty(info.getImageUrl())) {
            view.load(info.getImageUrl());
        }
    }

    private static SearchAdInfo readSlot(String slot) {
        OrangeConfig config = OrangeConfig.getInstance();
        String image = config.getConfig(NAMESPACE, slot + "_image", null);
        String link = config.getConfig(NAMESPACE, slot + "_link", null);
        if (TextUtils.isEmpty(image) || TextUtils.isEmpty(link)) {
            return null;
        }
        return new SearchAdInfo(image, link,
                parseInt(config.getConfig(NAMESPACE, slot + "_width", null)),
                parseInt(config.getConfig(NAMESPACE, slot + "_height", null)));
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
