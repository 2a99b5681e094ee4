package android.nirvana.core.cache;

import android.nirvana.core.cache.core.disk.SimpleDiskLruCache;
import android.nirvana.core.cache.name.FileNameGenerator;
import android.nirvana.core.cache.name.MD5Generator;
import android.nirvana.core.cache.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * "管理本地文件缓存"
 * 此类主要提供本地存储、获取、删除文件的实例方法
 * 注意：操作本地文件的方法禁止在UI线程中调用
 */
public class DiskManager {

    //文件存储的基本目录
    private File baseDir = null;

    //默认使用MD5处理命名
    private FileNameGenerator defaultFileNameGenerator = new MD5Generator();

    /**
     * 存储每种文件类型及其相关字段
     */
    private HashMap<String, SimpleDiskLruCacheInfo> fileTypeMap = new HashMap<>();


    /**
     * 套用的获取singleton的静态类
     */
    public static class SingletonHolder {
        private static final DiskManager INSTANCE = new DiskManager();

        private SingletonHolder() {
        }
    }

    private DiskManager() {
        //nothing
    }

    /**
     * getInstance().
     *
     * @return 获取DiskManager的单例.
     */
    public static DiskManager getInstance() {
        return DiskManager.SingletonHolder.INSTANCE;
    }

    /**
     * setBaseDir.
     *
     * @param path String、本地保存文件的基础路径，其会读取fileTypeMap中的文件子路由名
     */
    public void setBaseDir(String path) {
        // An existing directory is kept as is. A plain file at path is deleted and replaced by a
        // directory. A failed delete throws IllegalArgumentException, and a failed mkdirs throws
        // IllegalAccessError.
        baseDir = new File(path);
        boolean isSuccess = true;
        if (baseDir.exists()) {
            if (!baseDir.isDirectory()) {
                // 存在同名文件，先删除再创建目录
                isSuccess = baseDir.delete();
                if (!isSuccess) {
                    throw new IllegalArgumentException(path + " must be a directory");
                } else {
                    isSuccess = baseDir.mkdirs();
                    if (!isSuccess) {
                        throw new IllegalAccessError("cannot create directory at " + path);
                    }
                }
            }
        } else {
            isSuccess = baseDir.mkdirs();
            if (!isSuccess) {
                throw new IllegalAccessError("cannot create directory at " + path);
            }
        }
        baseDir = new File(path);

    }


    /**
     * 注册一个文件类型, 如sounds
     * 对应的SimpleDiskLruCache在首次使用时才会打开
     *
     * @param fileType String, 注册文件类型
     * @param maxSize  int, 该种文件类型的规定最大存储大小
     * @throws IOException 声明的IO异常
     */
    public void registerFileType(String fileType, int maxSize) throws IOException {
        // Registration only records the type and size. The cache opens lazily in
        // getSimpleDiskLruCache under baseDir/fileType, so setBaseDir must run before first use.
        // Registering a type again replaces its record.
        SimpleDiskLruCacheInfo simpleDiskLruCacheInfo =
                new SimpleDiskLruCacheInfo(null, fileType, maxSize);
        //file type map save the simpleDiskLruCacheInfo for the future read
        fileTypeMap.put(fileType, simpleDiskLruCacheInfo);
    }


    /**
     * 此方法能够使本地缓存的文件同步
     * HashMap is not thread safe
     *
     * @param fileType 文件类型, 如sounds
     * @return 文件对应的SimpleDiskLruCache
     * @throws IOException 当访问DiskLruCache时, 可能发生IO异常
     */
    private synchronized SimpleDiskLruCache getSimpleDiskLruCache(String fileType)
            throws IOException {
        // Synchronized because the map entry and its lazily opened cache are shared between
        // callers. An unregistered type yields null instead of an exception.
        SimpleDiskLruCacheInfo simpleDiskLruCacheInfo = fileTypeMap.get(fileType);

        if (simpleDiskLruCacheInfo == null) {
            return null;
        }

        // The cache is opened once and reused. delete sets it back to null so that the next access
        // reopens it.
        if (simpleDiskLruCacheInfo.mDiskLruCache == null) {
            simpleDiskLruCacheInfo.mDiskLruCache =
                    SimpleDiskLruCache.open(new File(baseDir, fileType), 1, 1,
                            simpleDiskLruCacheInfo.mMaxSize);
        }

        return simpleDiskLruCacheInfo.mDiskLruCache;
    }


    /**
     * Drops everything from the first "(n)" marker onward and appends the new counter. For
     * example, "photo(1)" with count 2 gives "photo(2)", and "a(3)b" with count 4 gives "a(4)".
     */
    private String sustainableName(String originName, int count) {
        StringBuilder builder = new StringBuilder();
        builder.append('(');
        builder.append(count);
        builder.append(')');
        return originName.split("\\(\\d+\\)")[0] + builder.toString();
    }

    /**
     * Returns originName unchanged when keepOriginName is set, or when dir is null or a regular
     * file. Otherwise it picks the first unused name. With "a.mp3" and "a(1).mp3" present, it
     * yields "a(2).mp3".
     */
    private String generateKey(File dir, String originName, boolean keepOriginName) {
        if (keepOriginName || dir == null) {
            return originName;
        }
        if (dir.isFile()) {
            return originName;
        }
        File file = new File(dir, originName);
        int count = 1;
        while (file.exists()) {
            String newName;
            // Uses the last dot, so only the final extension is preserved: "x.tar.gz" becomes
            // "x.tar(1).gz". A name without a dot gets the counter at the end.
            int index = file.getName().lastIndexOf(".");
            if (index == -1) {
                newName = sustainableName(file.getName(), count);
            } else {
                String prefix = file.getName().substring(0, index);
                String after = file.getName().substring(index);
                prefix = sustainableName(prefix, count);
                newName = prefix + after;
            }
            file = new File(dir, newName);
            count += 1;
        }
        return file.getName();
    }

    /**
     * 获取缓存目录下对应key的文件
     *
     * @param fileType      注册的文件类型
     * @param cacheKey      缓存的key
     * @param whetherDelete 为true时返回以MD5命名并带".0"后缀的文件
     * @return 对应的文件, 文件类型未注册时返回null
     */
    private File getFile(String fileType, String cacheKey, boolean whetherDelete) {
        SimpleDiskLruCache simpleDiskLruCache = null;
        try {
            simpleDiskLruCache = getSimpleDiskLruCache(fileType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (simpleDiskLruCache == null) {
            return null;
        }
        String name;
        // A key the cache would not accept is hashed with MD5. A legal key is used directly as the
        // file name.
        if (!SimpleDiskLruCache.LEGAL_KEY_PATTERN.matcher(cacheKey).matches()) {
            name = defaultFileNameGenerator.generate(cacheKey);
        } else {
            name = cacheKey;
        }

        // In this mode the chosen name is discarded, and the result is always the MD5 of cacheKey
        // with ".0" appended.
        if (whetherDelete) {
            name = defaultFileNameGenerator.generate(cacheKey) + ".0";
        }

        return new File(simpleDiskLruCache.getDirectory(), name);
    }


    /**
     * 此方法为获取本地文件, 适时可能需要处理IO异常
     *
     * @param fileType 注册的文件类型
     * @param cacheKey 需要获取文件的key, 其映射了文件的绝对路径
     * @return 映射为同key名的file对象
     */
    public File getFile(String fileType, String cacheKey) {
        // Returns null for an unregistered type, or when its cache cannot be opened.
        File file = this.getFile(fileType, cacheKey, false);
        return file == null ? this.getFile(fileType, cacheKey, true) : file;
    }


    /**
     * 创建本地文件
     *
     * @param fileType 文件类型, 如sounds
     * @param cacheKey 缓存的key, 映射文件的绝对路径的名称
     * @param iStream  输入流
     * @return File
     * @throws Throwable file not found exception, io exception
     */
    public File createFile(String fileType, String cacheKey, InputStream iStream)
            throws Throwable {
        // A null literal resolves to the Callback overload, which keeps the original name.
        return createFile(fileType, cacheKey, iStream, (Callback) null);
    }


    /**
     * 创建本地文件
     *
     * @param fileType  文件类型, 如sounds
     * @param cacheKey  缓存的key, 映射文件的绝对路径的名称
     * @param iStream   输入流
     * @param keepName  是否保持原始文件名
     * @return File
     * @throws Throwable file not found exception, io exception
     */
    public File createFile(String fileType, String cacheKey, InputStream iStream,
                           boolean keepName)
            throws Throwable {
        return createFile(fileType, cacheKey, iStream, null, keepName);
    }


    /**
     * The local file whose name the generator makes from cacheKey; null for an unregistered type.
     */
    public File getFile(String fileType, String cacheKey, FileNameGenerator generator) {
        return getFile(fileType, generator == null ? cacheKey : generator.generate(cacheKey));
    }

    /**
     * Creates the local file whose name the generator makes from cacheKey, so that
     * {@link #getFile(String, String, FileNameGenerator)} finds it again.
     */
    public File createFile(String fileType, String cacheKey, InputStream iStream, FileNameGenerator generator)
            throws IOException {
        return createFile(fileType, generator == null ? cacheKey : generator.generate(cacheKey), iStream,
                (Callback) null, true);
    }

    /**
     * 创建本地文件
     *
     * @param fileType 文件类型, 如sounds
     * @param cacheKey 缓存的key, 映射文件的绝对路径的名称
     * @param iStream  输入流
     * @return File
     */
    public File createFile(String fileType, String cacheKey, InputStream iStream, Callback callback)
            throws IOException {
        // keepName is true, so no "(n)" renaming is applied.
        return this.createFile(fileType, cacheKey, iStream, callback, true);
    }


    /**
     * 创建本地文件, 并获取update的回调
     *
     * @param fileType 文件类型
     * @param cacheKey 缓存的key
     * @param iStream  输入流
     * @param callback 回掉
     * @return file
     * @throws IOException IOException
     */
    public File createFile(String fileType, String cacheKey, InputStream iStream,
                           Callback callback, boolean keepName)
            throws IOException {
        SimpleDiskLruCache simpleDiskLruCache = getSimpleDiskLruCache(fileType);
        if (simpleDiskLruCache == null) {
            return null;
        }
        // Without keepName, the stored key can differ from cacheKey. The callback and the returned
        // File both use this key.
        String key = this.generateKey(simpleDiskLruCache.getDirectory(), cacheKey, keepName);
        SimpleDiskLruCache.Editor editor = simpleDiskLruCache.edit(key);
        OutputStream oStream = editor.newOutputStream();
        long completeCount = 0;
        int ch = 0;
        byte data[] = new byte[8192];
        BufferedInputStream bInputStream = null;
        BufferedOutputStream bOutputStream = null;
        try {
            bInputStream = new BufferedInputStream(iStream);
            bOutputStream = new BufferedOutputStream(oStream);

            // The callback receives the running total. For example, reads of 8192, 8192 and 100
            // bytes report 8192, 16384 and 16484.
            while ((ch = bInputStream.read(data)) > 0) {
                bOutputStream.write(data, 0, ch);
                completeCount += ch;
                if (callback != null) {
                    callback.onUpdate(this, key, completeCount);
                }
            }

            // Flushes before commit so that buffered bytes reach the editor's stream before the
            // entry is committed.
            bOutputStream.flush();
            editor.commit();
            //return the file to the caller
            return this.getFile(fileType, key);
        } catch (IOException e) {
            // Aborts so that no partial entry remains, and wraps the exception with cacheKey. The
            // finally block closes both buffered streams, which also closes the caller's iStream.
            editor.abort();
            throw new IOException("create file failed for " + cacheKey, e);
        } finally {
            IOUtils.closeStream(bOutputStream);
            IOUtils.closeStream(bInputStream);
        }
    }


    /**
     * delete(String fileType).
     *
     * @param fileType String、文件类型，如sounds
     * @throws IOException 删除缓存时可能发生IO异常
     */
    public synchronized void delete(String fileType) throws IOException {
        // An unregistered type, or a type whose cache was never opened, is a no-op. The
        // registration itself is kept.
        SimpleDiskLruCacheInfo simpleDiskLruCacheInfo = fileTypeMap.get(fileType);

        if (simpleDiskLruCacheInfo == null) {
            return;
        }

        SimpleDiskLruCache simpleDiskLruCache = simpleDiskLruCacheInfo.mDiskLruCache;

        if (simpleDiskLruCache == null) {
            return;
        }

        simpleDiskLruCache.delete();
        simpleDiskLruCacheInfo.mDiskLruCache = null;
        fileTypeMap.put(fileType, simpleDiskLruCacheInfo);
    }


    /**
     * getFilePath.
     *
     * @param fileType String、文件类型，如sounds
     * @param cacheKey String、缓存的key映射文件的绝对路径名
     * @return String 调用getFile返回的抽象路径名
     */
    public String getFilePath(String fileType, String cacheKey) {
        // fileType must be registered and its cache openable. Otherwise getFile returns null and
        // this line dereferences it.
        return getFile(fileType, cacheKey).getAbsolutePath();
    }


    /**
     * 关闭所有文件类型的缓存.
     */
    public synchronized void close() {
        // Closes every opened cache and clears the references so that the next access reopens it.
        // A type that was never opened holds null here.
        Iterator<SimpleDiskLruCacheInfo> iterator = fileTypeMap.values().iterator();
        while (iterator.hasNext()) {
            SimpleDiskLruCacheInfo simpleDiskLruCacheInfo = iterator.next();
            IOUtils.closeStream(simpleDiskLruCacheInfo.mDiskLruCache);
            simpleDiskLruCacheInfo.mDiskLruCache = null;
        }
    }


    /**
     * registedFileType.
     *
     * @return ArrayList 所有注册的文件类型
     */
    public List<String> getRegistedFileType() {
        return new ArrayList<String>(fileTypeMap.keySet());
    }


    /**
     * interface Callback.
     */
    public interface Callback {

        /**
         * 当用输出流写数据时, 进行回调.
         *
         * @param diskManager 文件管理类
         * @param id          当前写入文件的key
         * @param writeSize   当前写入文件的大小(单位:byte)
         */
        void onUpdate(DiskManager diskManager, String id, long writeSize);
    }


    /**
     * class SimpleDiskLruCacheInfo.
     */
    public static class SimpleDiskLruCacheInfo {

        SimpleDiskLruCache mDiskLruCache;
        String mFileType;
        int mMaxSize;

        public SimpleDiskLruCacheInfo(SimpleDiskLruCache diskLruCache, String fileType,
                                      int maxsize) {
            mDiskLruCache = diskLruCache;
            mFileType = fileType;
            mMaxSize = maxsize;
        }
    }
}
