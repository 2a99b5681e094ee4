/*
 * Abstract base for keyed caches that carry an id, a capacity and an optional expiry, and that can
 * write themselves whole into PersistentStore and be read back by that id. Subclasses supply put,
 * get and clear. commit serializes the current object under CacheConfig.PERSISTENT_PREFIX and its
 * own id, and load reads from the same prefix and key, so load finds nothing for an id until
 * commit has run for it. isTimeInvalid compares a record's creation time with the limit, and
 * ifClearable fires a value's onClear callback when a subclass drops it.
 */
package com.alibaba.mobileim.kit.weex;

import com.alibaba.mobileim.channel.IMChannel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Cache (String层面)
 * <p>
 * 需要元数据化（否则需要语法糖：Object字符串为真正的内容（XX对应的内容为Object的反序列化））
 * <p>
 * 如果实现Cleanable接口，除了根据Key删除外，回收时还可以删除（如果无其他强引用，数据回收了，但File无回收，那么文件得不到清除！（Cleanable为删除回调））
 *
 * @param <K>
 * @param <V>
 */
public abstract class Cache<K, V> implements Serializable
{
    private static final String TAG = "Cache";

    /**
     * Cache实现类唯一标志
     */
    protected String mKeyImpl;

    /**
     * 最大缓存个数
     */
    protected int mMaxCount = 32;
    /**
     * 过期时间
     *
     * <pre>
     * 小于0为永不过期
     * </pre>
     */
    protected long mTimeLimit = -1;

    /**
     * @param key       Cache的唯一标识
     * @param count     最大缓存个数
     * @param timeLimit 过期有效时间 小于0为永久有效
     */
    public Cache(String key, int count, long timeLimit)
    {
        super();
        this.mKeyImpl = key;
        // A count of zero or less falls back to 32, so new cache(k, 0) holds 32 entries. The time
        // limit is kept as given, and a negative value means never expire.
        this.mMaxCount = (count <= 0 ? 32 : count);
        this.mTimeLimit = timeLimit;
    }

    /**
     * @param key   Cache的唯一标识
     * @param count 最大缓存个数
     */
    public Cache(String key, int count)
    {
        // Passes -1, which isTimeInvalid treats as never expiring.
        this(key, count, -1);
    }

    /**
     * 获取不管是否过期的缓存数据
     *
     * @param key 缓存的唯一标识
     * @return 返回缓存的数据，如果缓存不存在过返回null.
     */
    public V getIgnoreState(K key)
    {
        // No expiry check is made in this class, so the result is exactly what the subclass's get
        // returns.
        return get(key);
    }

    /**
     * 获取Cache的唯一标识
     *
     * @return
     */
    public String getUniqueId()
    {
        return mKeyImpl;
    }

    /**
     * 获取Cache最大缓存个数
     *
     * @return
     */
    public int getMaxSize()
    {
        return mMaxCount;
    }

    /**
     * 获取缓存有效的时间差（ms）
     *
     * <pre>
     * 小于0为永久有效
     * </pre>
     *
     * @return
     */
    public long getTimeLimit()
    {
        return mTimeLimit;
    }

    /**
     * 将缓存放入缓存池中
     *
     * @param key   缓存的唯一标识
     * @param value 缓存的数据
     */
    public abstract void put(K key, V value);

    /**
     * 获取缓存的数据
     *
     * @param key 缓存的唯一标识
     * @return 返回缓存的数据，如果缓存不存在过返回null
     */
    public abstract V get(K key);

    /**
     * 清除缓存
     */
    public abstract void clear();

    /**
     * 从持久化存储中加载Cache
     *
     * @param key Cache 唯一标志
     * @return 返回Cache对象
     */
    @SuppressWarnings("rawtypes")
    public static Cache load(String key)
    {
        // Reads the bytes that commit stored under the same prefix and id. Null data means nothing
        // was stored, and the method returns null.
        byte[] data = PersistentStore.getInstance(IMChannel.getApplication()).load(CacheConfig.PERSISTENT_PREFIX, key);
        if (data != null)
        {
            ByteArrayInputStream inStream = new ByteArrayInputStream(data);
            try
            {
                ObjectInputStream in = new ObjectInputStream(inStream);
                // Any deserialization failure (a missing class or an I/O error) falls through to
                // return null, so callers cannot tell a cache that was never stored from one that
                // could not be read.
                return (Cache) in.readObject();
            } catch (ClassNotFoundException | IOException e)
            {

            }
        }
        return null;
    }

    /**
     * 将自身元数据化，并提交到持久化存储中
     */
    public final void commit()
    {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        boolean commit = false;
        // Serialization holds this object's monitor. FIFOCache also locks on this in put, get and
        // clear, so entries cannot change while they are being written.
        synchronized (this)
        {
            try
            {
                ObjectOutputStream out = new ObjectOutputStream(outStream);
                out.writeObject(this);
                // The flag is set only after writeObject has finished, so a partly written buffer
                // is never stored.
                commit = true;
            } catch (IOException | IllegalArgumentException e)
            {

            }

        }
        if (commit)
        {
            // Stored under the prefix and mKeyImpl, the same pair that load(key) reads.
            PersistentStore.getInstance(IMChannel.getApplication()).store(CacheConfig.PERSISTENT_PREFIX, mKeyImpl, outStream.toByteArray());
        }
    }

    /**
     * 判断时间是否失效
     *
     * @param createdTime 记录生成时间
     * @return
     */
    public boolean isTimeInvalid(long createdTime)
    {
        // With a limit of 5000, a record created 1000 ms ago gives 1000 >= 5000, which is false,
        // so it is still valid. One created 6000 ms ago is expired. A negative limit never expires
        // anything, and a limit of 0 expires every record that is not dated in the future.
        if (mTimeLimit >= 0 && (System.currentTimeMillis() - createdTime >= mTimeLimit))
        {
            return true;
        }
        return false;
    }

    /**
     * 判定对象是否有回收事件
     *
     * @param value
     * @return
     */
    public static boolean ifClearable(Object value)
    {
        // This is both a test and a trigger: onClear runs as a side effect before true is
        // returned.
        if (value instanceof Clearable)
        {
            ((Clearable) value).onClear();
            return true;
        }
        return false;
    }

    /**
     * 过期时间
     */
    public interface TimeTrackable extends Serializable
    {
        /**
         * isTimeInvalid subtracts the given time from System.currentTimeMillis, so a value meant
         * for it must be in epoch milliseconds.
         */
        long created();
    }
}
