/*
 * Rewrites image URLs so they request a given square size. URLs are only changed when they contain
 * the checked host substrings. changeURLToSize parses a trailing size suffix with parseImageUrl,
 * swapping in the new size, or else appends a fresh suffix; fullURL then rebuilds the string. The
 * Xz and Xc entry points first divert URLs containing ".webp" to getWebpPicUrl, which only trims
 * the URL and never resizes it.
 */
package android.taobao.util;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUrlHelper {
    /**
     * These values match the cjmode argument of changeURLToSize: 1 adds the "xz" suffix, 2 adds
     * "xc", and any other value adds nothing.
     */
    public static final int NO_CJ = 0;
    public static final int XC = 2;
    public static final int XZ = 1;

    static {
        ReportUtil.by(1746592238);
    }

    public static class ImageUrlInfo {
        public String baseurl;
        /**
         * Defaults to empty so that fullURL emits no suffix for URLs that parseImageUrl filled in.
         */
        public String cj = "";
        public String ext;
        public int height;
        public String quality;
        public int width;

        static {
            ReportUtil.by(-1438416904);
        }
    }

    /**
     * Returns null unchanged. Other URLs lacking the substrings are returned as given.
     */
    public static String picUrlProcess(String url, int size) {
        if (url == null) {
            return url;
        }
        if (url.contains("taobao") || url.contains("alicdn")) {
            // The trim happens only when '|' is past index 0, so a URL starting with '|' keeps it.
            int endindex = url.indexOf('|');
            if (endindex > 0) {
                url = url.substring(0, endindex);
            }
            String endString = url.replace(" ", "");
            // Flag 2 is Pattern.CASE_INSENSITIVE. With size 120, "a_60x60.jpg" becomes
            // "a_120x120.jpg" via replaceAll (every match), while "a.png" becomes
            // "a.png_120x120.jpg" by appending.
            Pattern p = Pattern.compile("_\\d+x\\d+\\.jpg", 2);
            StringBuilder stringBuilder = new StringBuilder("_");
            stringBuilder.append(size);
            stringBuilder.append("x");
            stringBuilder.append(size);
            stringBuilder.append(".jpg");
            Matcher matcher = p.matcher(endString);
            if (matcher.find()) {
                return matcher.replaceAll(stringBuilder.toString());
            } else {
                return String.valueOf(endString) + stringBuilder.toString();
            }
        }
        return url;
    }

    public static String picUrlProcessXz(String url, int size) {
        // A webp URL is only trimmed at its separator, so the size argument is ignored for it.
        if (hasWebpUrl(url)) {
            return getWebpPicUrl(url);
        }
        return changeURLToSize(url, size, 1);
    }

    public static String picUrlProcessXc(String url, int size) {
        if (hasWebpUrl(url)) {
            return getWebpPicUrl(url);
        }
        return changeURLToSize(url, size, 2);
    }

    public static boolean hasWebpUrl(String picUrl) {
        if (picUrl == null) {
            TaoLog.Loge("WEBP", "url is empty, sure?");
            return false;
        }
        if (picUrl == null || -1 == picUrl.lastIndexOf(".webp")) {
            return false;
        }
        return true;
    }

    public static String getWebpPicUrl(String picUrl) {
        if (picUrl == null) {
            TaoLog.Loge("WEBP", "url is empty, sure?");
            return "";
        } else if (picUrl.indexOf("taobao") == -1) {
            return picUrl;
        } else {
            int webpSuffixIndex = picUrl.lastIndexOf(".webp");
            if (-1 == webpSuffixIndex) {
                TaoLog.Logv("WEBP", "Can not find the webp info. url is " + picUrl);
                return picUrl;
            }
            // The search runs backwards from the ".webp" position. For "p.jpg|q.webp" it returns
            // "p.jpg".
            int separatorIndex = picUrl.lastIndexOf("|", webpSuffixIndex);
            if (-1 == separatorIndex) {
                TaoLog.Loge("WEBP", "Can not find the separator. url is " + picUrl);
                return picUrl;
            }
            try {
                return picUrl.substring(0, separatorIndex);
            } catch (IndexOutOfBoundsException e) {
                TaoLog.Loge("WEBP", "Webp not support. Url format is error. url is " + picUrl);
                return "";
            }
        }
    }

    // Splits a url of the form <base>_<width>x<height><ext>; returns null if it does not match
    public static ImageUrlInfo parseImageUrl(String url) {
        // Does not check for null, so url must be non-null. Each index is searched only to the
        // left of the previous one.
        int dotIndex = url.lastIndexOf(46);
        if (dotIndex < 0) {
            return null;
        }
        ImageUrlInfo info = new ImageUrlInfo();
        info.ext = url.substring(dotIndex);
        int xIndex = url.lastIndexOf(120, dotIndex - 1);
        if (xIndex < 0) {
            return null;
        }
        int h = 0;
        // Reads decimal digits directly after xIndex until the first non-digit, so "100abc" gives
        // 100. No digits leaves h at 0 and the parse fails.
        for (int k = xIndex + 1; k < dotIndex; k++) {
            char c = url.charAt(k);
            if (c < '0' || c > '9') {
                break;
            }
            h = ((h * 10) + c) - 48;
        }
        if (h <= 0) {
            return null;
        }
        int underscoreIndex = url.lastIndexOf(95, xIndex - 1);
        if (underscoreIndex < 0) {
            return null;
        }
        // For "a_100x200.jpg" this yields baseurl "a", width 100, height 200 and ext ".jpg".
        info.baseurl = url.substring(0, underscoreIndex);
        int pos = underscoreIndex + 1;
        int w = 0;
        while (pos < xIndex) {
            char c = url.charAt(pos);
            if (c < '0' || c > '9') {
                break;
            }
            w = ((w * 10) + c) - 48;
            pos++;
        }
        if (w <= 0) {
            return null;
        }
        info.width = w;
        info.height = h;
        return info;
    }

    /**
     * A size of -1 leaves the URL untouched.
     */
    public static String changeURLToSize(String url, int size, int cjmode) {
        if (-1 == size) {
            return url;
        }
        if (url == null || url.indexOf("taobao") == -1) {
            return url;
        }
        url = url.replace(" ", "");
        ImageUrlInfo imageinfo = parseImageUrl(url);
        // Fallback for URLs without a parsable suffix. A URL lacking the character dotIndex
        // searches for is returned unchanged. Otherwise the suffix is appended, so "a.png" with
        // size 300 and mode 1 becomes "a.png_300x300xz.jpg".
        if (imageinfo == null) {
            imageinfo = new ImageUrlInfo();
            if (url.lastIndexOf(46) < 0) {
                return url;
            }
            imageinfo.ext = ".jpg";
            imageinfo.baseurl = url;
            imageinfo.width = size;
            imageinfo.height = size;
            if (cjmode == 1) {
                imageinfo.cj = "xz";
            } else if (cjmode == 2) {
                imageinfo.cj = "xc";
            } else {
                imageinfo.cj = "";
            }
        } else {
            // Only the size is replaced. cj stays empty, so cjmode has no effect on URLs that
            // already carry a size.
            imageinfo.height = size;
            imageinfo.width = size;
        }
        return fullURL(imageinfo);
    }

    /**
     * Normalises a null cj to empty before concatenating. baseurl and ext are appended as they
     * are, so a null field shows up as "null" in the result.
     */
    public static String fullURL(ImageUrlInfo info) {
        if (info.cj == null) {
            info.cj = "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(info.baseurl);
        sb.append("_");
        sb.append(info.width);
        sb.append("x");
        sb.append(info.height);
        sb.append(info.cj);
        sb.append(info.ext);
        return sb.toString();
    }
}
