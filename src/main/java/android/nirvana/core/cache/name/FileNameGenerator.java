/*
 * Turns a cache key into a name usable as a file name.
 */
package android.nirvana.core.cache.name;

/**
 * 由缓存键生成可用作文件名的名字
 */
public interface FileNameGenerator {

    String generate(String key);
}
