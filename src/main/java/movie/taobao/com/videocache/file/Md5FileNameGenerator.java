package movie.taobao.com.videocache.file;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import movie.taobao.com.videocache.ProxyCacheUtils;

/**
 * {@link FileNameGenerator} that uses MD5 for generating file names.
 * Files extensions also supported.
 *
 */
public class Md5FileNameGenerator implements FileNameGenerator {

    private static final int MAX_EXTENSION_LENGTH = 4;
    // 缓存url与文件名的映射
    private Map<String, String> cacheMap = new ConcurrentHashMap<>();

    @Override
    public String generate(String url) {
        if(TextUtils.isEmpty(url)){
            return null;
        }
        // The lookup uses the url as passed in, before the ykfile_id suffix is cut off below.
        String name = cacheMap.get(url);
        if(!TextUtils.isEmpty(name)){
            return name;
        }
        // Only a match after position 0 is cut, so a url that starts with this marker is hashed
        // whole.
        int index = url.lastIndexOf("?ykfile_id=");
        if(index > 0){
            url = url.substring(0, index);
        }
        String extension = getExtension(url);
        // Drops "&timestamp=digits" and "&sign=alphanumerics" so that re-signed links to the same
        // video hash to the same file name.
        String fileUrl = url.replaceAll("(&timestamp=([0-9]+))|(&sign=([a-zA-Z0-9]+))", "");
        name = ProxyCacheUtils.computeMD5(fileUrl);
        if (!TextUtils.isEmpty(extension)) {
            name = name + "." + extension;
        }
        cacheMap.put(url, name);
        return name;
    }

    private String getExtension(String url) {
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        // The extension is kept only if it follows the last slash and has at most 4 characters.
        // "a/b.m3u8" (dot 3, length 8, 9 > 8) gives "m3u8"; "a/b.abcde" (9 > 9 fails) gives "".
        return dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length() ?
                url.substring(dotIndex + 1, url.length()) : "";
    }
}
