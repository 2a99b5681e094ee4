/*
 * Stress-tests a FileCache against an in-memory model by running random adds, deletes, gets and
 * reopens against both. Every delete or get checks the cache's answer against the model. Model
 * entries hold absolute expiry times, like the cache's own.
 */
package com.alibaba.icbu.app.util.cache;

import android.os.SystemClock;

import com.alibaba.icbu.app.util.framework.ICache;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;

/**
 * 放置对缓存（内存/文件）的测试工具类
 * 方法都没有synchronized，调用时需要确保没有并发存取同一个缓存。
 */
public class CacheTestUtil {
    static Hashtable<Integer, CacheItem> standard;
    static Action[] actions = {Action.ADD, Action.DELETE, Action.GET};

    /**
     * 这个函数是要多跑若干次（当然你肯定要修改下里面的测试中的参数（文件路径 执行动作次数）来适应modali的环境）
     * 测试过程是这样的：
     * 1.再验证阶段，每次添加的记录是唯一的，不用管理file_cache中重复的问题
     * 2.随机生成一些操作（添加／修改／删除）跑起来
     * 3.在测试过程中自动检查数据的正确性
     * 4.若干次测试后停下来看有没有问题 （停下来不会打印Log，这个处理上还要再想下）
     *
     * @param path 随便新建一个空目录，相当于sd卡上的只有自己写入的一个空目录
     */
    public static void testFileCache(String path) {
        CacheFactory.init(path + "/FileCache");
        ICache fc = CacheFactory.getInstance().createFileCache("XXX");
        standard = new Hashtable<Integer, CacheItem>();

        Random rand = new Random();
        // 测试时给10W次操作
        for (int i = 0; i < 100000; ++i) {
            // Of the 50 values, 49 reopens (2%), 0–4 delete (10%), 5–19 get (30%) and 20–48 add
            // (58%). A failed delete falls through to a get and a failed get to an add, and the
            // loop stops only when an add reports failure.
            int n = rand.nextInt(50); // 0-49
            // 前一个操作失败时依次尝试后面的操作，全部失败才结束测试
            if (n == 49) { // 模拟关机
                fc = handleReopen();
            } else if (n < 5 && handleDelete(fc)) { // 随机删除一个cacheItem
                continue;
            } else if (n < 20 && handleGet(fc)) { // 随机选择一个cacheItem获取数据
                continue;
            } else if (!handleAdd(fc)) { // 添加一个cacheItem（绝大部分情况用添加代替了修改操作）
                break;
            }
        }
    }

    private static boolean handleAdd(ICache fc) {
        CacheItem item = CacheItem.randGenerate();
        try {
            fc.putData(item.id, item.data, item.ttl);
            // The cache was given a relative ttl; converting it after the put gives the model
            // roughly the same deadline the cache stored.
            item.ttl += SystemClock.elapsedRealtime();
            standard.put(item.id, item);
            gcStandard();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // TODO: 再次验证再标记测试失败
        }
        return true;
    }

    private static boolean handleDelete(ICache fc) {
        CacheItem item = randPickupFromStandard();
        if (item != null) {
            standard.remove(item.id);
            // The cache's remove returns the stored byte size, so any other count, including 0 for
            // an entry the cache lacks, is a failure.
            if (fc.remove(item.id) != item.data.length) {
                return false;
            }
        }
        return true;
    }

    private static boolean handleGet(ICache fc) {
        CacheItem item = randPickupFromStandard();
        if (item != null) {
            byte[] data = fc.getData(item.id);
            // An entry that expired more than 500 ms ago may be gone. Anything else must come back
            // byte for byte, and null against stored data fails.
            if (item.ttl + 500 < SystemClock.elapsedRealtime() && data == null) {
                return true; // 已经超时的数据从缓存中访问不到应该可以接受
            } else if (!Arrays.equals(data, item.data)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 模拟关机
     */
    private static ICache handleReopen() {
        // A new FileCache over the same files rebuilds its table from the index file, as it would
        // after a restart.
        return CacheFactory.getInstance().createFileCache("XXX");
    }

    private static CacheItem randPickupFromStandard() {
        if (standard.size() == 0) {
            return null;
        }
        Random rand = new Random();
        int n = rand.nextInt(standard.size());
        return (CacheItem) standard.values().toArray()[n];
    }

    /**
     * 模拟fileCache中的在线GC
     */
    private static void gcStandard() {
        Iterator<CacheItem> it = standard.values().iterator();
        // Model entries expiring within 200 ms are dropped; FileCache.gc uses a 100 ms margin.
        long maxLiveTime = SystemClock.elapsedRealtime() + 200;
        while (it.hasNext()) {
            if (it.next().ttl < maxLiveTime) {
                it.remove();
            }
        }
    }

    /**
     * 由ID要获得data的每个字节需要填充的值
     */
    private static byte generateValueById(int i) {
        return (byte) (i * 17);
    }

    private static Action getNextAction() {
        Random rand = new Random();
        return actions[rand.nextInt(actions.length)];
    }

    enum Action {
        ADD, DELETE, GET
    }

    static class CacheItem {
        int id;
        long ttl;
        byte[] data;

        static CacheItem randGenerate() {
            Random rand = new Random();
            CacheItem item = new CacheItem();
            item.id = rand.nextInt();
            // ttl is 30,000–59,999 ms and data is 10 to 102,409 bytes, which is 1 to 26 pages of
            // 4096 bytes. Every byte equals generateValueById(id); for example, id 3 fills with
            // 51.
            item.ttl = rand.nextInt(30 * 1000) + 30 * 1000;
            item.data = new byte[rand.nextInt(100 * 1024) + 10]; // 小于100K
            Arrays.fill(item.data, generateValueById(item.id));
            return item;
        }
    }
}
