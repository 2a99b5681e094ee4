/*
 * A cache value that reports its own size as an int.
 */
package android.nirvana.core.cache.api;

/**
 * 能给出自身占用大小的缓存值
 */
public interface ISize {

    int getSize();
}
