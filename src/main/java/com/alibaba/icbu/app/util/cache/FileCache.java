/*
 * Stores byte arrays by int id in one data file split into 4096-byte pages, with an index file
 * listing each entry's expiry, size and page ids. An in-memory table maps ids to entries, and a
 * BitSet marks used pages. Both are rebuilt from the index file on construction, and the index
 * file is rewritten after each change. gc drops expired entries and compacts the data file through
 * a temp file, so live pages become 0..n-1. Methods that touch the table or bitmap synchronize on
 * the instance.
 */
package com.alibaba.icbu.app.util.cache;

import android.os.SystemClock;

import com.alibaba.icbu.app.util.AliIoUtil;
import com.alibaba.icbu.app.util.framework.ICache;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Iterator;

public class FileCache implements ICache {
    /**
     * A page id maps to byte offset id * PAGE_SIZE; for example, page 3 starts at byte 12288.
     */
    private static int PAGE_SIZE = 1024 * 4; // 页大小一定要是2的幂
    /**
     * BitSet(1024).size() is 1024, so the cache holds at most 1024 pages, 4 MB in all. Free space
     * is size() minus cardinality().
     */
    private static int MAX_PAGE_NUMBER = 1024; // bitset会给初始化为最大值

    private String dataFilePath;
    private String indexFilePath;
    private String tempDirectory;
    private long birthday;

    private Hashtable<Integer, CacheItemIndex> indexTable;
    private BitSet pageBitmap;

    FileCache(String path, String tempDirectory) {
        this.dataFilePath = path;
        this.indexFilePath = path + ".index";
        this.tempDirectory = tempDirectory;
        // Wall-clock time minus time since boot approximates the boot time. Entry ttls are
        // elapsedRealtime deadlines, which mean something only within the boot they were taken in,
        // so the index file carries this value to detect a reboot.
        birthday = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        readIndexFile(MAX_PAGE_NUMBER);
    }

    @Override
    public long getBirthday() {
        return birthday;
    }

    /**
     * 持久化缓存索引表（启动时会读取的数据）
     */
    private boolean writeIndexFile() {
        // The file layout is birthday as a long, the entry count as an int, then each entry as
        // written by CacheItemIndex.write.
        OutputStream c = null;
        File f = new File(indexFilePath);
        f.delete();
        // 索引为空时不再写索引文件
        if (indexTable.size() == 0) {
            return true;
        }
        try {
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        try {
            OutputStream os = c = new FileOutputStream(f);
            AliIoUtil.writeLong(birthday, os);
            AliIoUtil.writeInt(indexTable.size(), os); // 先写入index数目
            for (CacheItemIndex ii : indexTable.values()) {
                ii.write(os);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(c);
        }
        return true;
    }

    private void readIndexFile(int maxCapacity) {
        InputStream c = null;
        indexTable = new Hashtable<Integer, CacheItemIndex>();
        pageBitmap = new BitSet(maxCapacity);
        File f = new File(indexFilePath);
        try {
            InputStream is = c = new FileInputStream(f);

            // A stored birthday more than 5 s away from this one means another boot, so all data
            // is discarded. A missing or unreadable index file also ends in clean() through the
            // catch.
            if (!isLastGeneration(AliIoUtil.readLong(is))) {
                clean();
                return;
            }

            int num = AliIoUtil.readInt(is);
            for (int i = 0; i < num; ++i) {
                CacheItemIndex ii = CacheItemIndex.read(is);
                // 忽略超时数据
                if (ii.ttl <= SystemClock.elapsedRealtime()) {
                    continue;
                }
                indexTable.put(ii.id, ii);
                for (int pid : ii.pageIds) {
                    pageBitmap.set(pid);
                }
            }

            // Rewrites the data file so it holds only the entries just loaded, renumbered from
            // page 0.
            gc();
        } catch (Exception e) {
            clean();
            e.printStackTrace();
        } finally {
            close(c);
        }
    }

    /**
     * 更新fileCache的物理文件（在线Gc）
     * 1.调整索引里的页ID
     * 2.重写物理文件（这是最耗时的部分）
     * 3.写入索引文件
     */
    private boolean updateFile() {
        File tempFile = null;
        OutputStream c = null;
        RandomAccessFile raf = null;
        try {
            // 数据清空了做个删除索引文件的操作
            if (indexTable.size() <= 0) {
                clean();
                return true;
            }
            tempFile = File.createTempFile("data", null, new File(tempDirectory));
            OutputStream os = c = new FileOutputStream(tempFile);
            int pageId = 0;
            byte[] rb = new byte[PAGE_SIZE];
            raf = new RandomAccessFile(dataFilePath, "r");
            // Pages are copied in table iteration order and renumbered consecutively; for example,
            // entries on pages [5, 9] and [2] may become [0, 1] and [2]. A short last page reads
            // only the bytes present, but every copied page is written as 4096 bytes.
            for (CacheItemIndex ii : indexTable.values()) {
                for (int i = 0; i < ii.pageIds.size(); ++i) {
                    int offset = ii.pageIds.get(i) * PAGE_SIZE;
                    raf.seek(offset);
                    AliIoUtil.readByteArray(raf, rb, 0, Math.min(rb.length, (int) (raf.length() - offset)));
                    os.write(rb, 0, rb.length);
                    ii.pageIds.set(i, pageId++);
                }
            }
            close(raf);

            // 前pageId页已被占用，其余页全部清空
            pageBitmap.set(0, pageId);
            pageBitmap.clear(pageId, pageBitmap.size());
            // 用新数据文件与index文件替代之前的文件，注意这里还没保证两个文件的所有权原子性
            File dataFile = new File(dataFilePath);
            dataFile.delete();
            if (!tempFile.renameTo(dataFile) || !writeIndexFile()) {
                throw new IOException("Update File failed!");
            }
        } catch (IOException e) {
            // Any IO failure wipes both files and the whole table rather than keeping an index
            // whose page ids may not match the data file.
            clean();
            if (tempFile != null) {
                tempFile.delete();
            }
            e.printStackTrace();
            return false;
        } finally {
            close(raf);
            close(c);
        }
        return true;
    }

    private byte[] readData(CacheItemIndex ii) {
        byte[] ret;
        RandomAccessFile c = null;
        try {
            RandomAccessFile raf = c = new RandomAccessFile(dataFilePath, "r");
            // Pages are read in list order, and each read takes a full page except the last. For
            // example, 5000 bytes over two pages reads 4096 bytes, then 904.
            ret = new byte[ii.dataSize];
            int i = 0;
            for (int pageId : ii.pageIds) {
                raf.seek(pageId * PAGE_SIZE);
                AliIoUtil.readByteArray(raf, ret, i, Math.min(ret.length - i, PAGE_SIZE));
                i += PAGE_SIZE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        } finally {
            close(c);
        }
        return ret;
    }

    private boolean isLastGeneration(long birthday) {
        // Both birthdays are estimates built from two clocks, so up to 5 s of drift still counts
        // as the same boot.
        return Math.abs(this.birthday - birthday) < 5 * 1000;
    }

    /**
     * 关闭流资源
     */
    private void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void putData(int id, byte[] data, long ttl) {
        if (data == null || data.length == 0) {
            return;
        }
        // Long.MAX_VALUE means the entry never expires. Any other ttl is relative milliseconds and
        // becomes a deadline; for example, 30000 at uptime 1000 gives 31000.
        if (ttl != Long.MAX_VALUE) {
            ttl = SystemClock.elapsedRealtime() + ttl;
        }

        // Any old entry for this id is dropped first so its pages count as free. The index file is
        // written once at the end instead.
        remove(id, false);
        // 非空间不足且在线gc一遍也空间不足则抛异常
        int spaceNeeded = ((data.length - 1) / PAGE_SIZE) + 1;
        if (spaceNeeded > (pageBitmap.size() - pageBitmap.cardinality())) {
            gc();
            if (spaceNeeded > (pageBitmap.size() - pageBitmap.cardinality())) {
                throw new IllegalArgumentException("No enough space!");
            }
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(dataFilePath, "rwd");
            ArrayList<Integer> pageList = new ArrayList<Integer>();
            int offset = 0;
            // Pages are marked used only after the loop, so passing previous + 1 keeps each search
            // ahead of pages already written for this item, and the item's page ids strictly rise.
            int lastPageId = -1;
            while (offset < data.length) {
                int pageId = writeOnePage(data, offset, raf, lastPageId);
                pageList.add(pageId);
                offset += PAGE_SIZE;
                lastPageId = pageId + 1;
            }
            for (int pid : pageList) {
                pageBitmap.set(pid);
            }
            CacheItemIndex ii = new CacheItemIndex(id, ttl, data.length, pageList);
            indexTable.put(id, ii);
            writeIndexFile(); // 更新index文件
        } catch (Exception e) {
            // An exception while writing, such as running out of pages partway through an item, is
            // printed. The item is then left unindexed and its pages unmarked.
            e.printStackTrace();
        } finally {
            close(raf);
        }
    }

    private int writeOnePage(byte[] data, int offset, RandomAccessFile raf, int lastPageId) throws IOException {
        // 寻找空闲的页（用lastPageId加速空间利用率）
        int pageId;
        // The first page takes the lowest free page. Each later page takes the page right after
        // the previous one if it is free, else the next free page above it.
        if (lastPageId == -1) {
            pageId = pageBitmap.nextClearBit(0);
        } else if (pageBitmap.get(lastPageId)) {
            pageId = pageBitmap.nextClearBit(lastPageId);
        } else {
            pageId = lastPageId;
        }
        // nextClearBit returns size() when every page is set, which is the no-space case.
        if (pageId >= pageBitmap.size()) {
            throw new IllegalArgumentException("No enough space!");
        }
        raf.seek(pageId * PAGE_SIZE);
        raf.write(data, offset, Math.min(data.length - offset, PAGE_SIZE));
        return pageId;
    }

    @Override
    public byte[] getData(int id) {
        byte[] ret;
        synchronized (this) {
            CacheItemIndex ii = indexTable.get(id);
            if (ii == null) {
                ret = null;
            } else if (ii.ttl > SystemClock.elapsedRealtime()) {
                ret = readData(ii);
            } else {
                // An expired entry found on read is removed, and that also rewrites the index
                // file.
                remove(id);
                ret = null;
            }
        }
        return ret;
    }

    @Override
    public long remove(int id) {
        synchronized (this) {
            return remove(id, true);
        }
    }

    /**
     * Returns the removed entry's byte size, or 0 for an unknown id. The public remove passes true
     * to rewrite the index file; putData passes false and writes the index after storing.
     */
    private long remove(int id, boolean needLock) {
        long ret;
        CacheItemIndex ii = indexTable.remove(id);
        if (ii != null) {
            for (int pid : ii.pageIds) {
                pageBitmap.clear(pid);
            }
            if (needLock) { // 内部调用不用写文件直降低开销
                writeIndexFile();
            }
            ret = ii.dataSize;
        } else {
            ret = 0;
        }
        return ret;
    }

    @Override
    public long gc() {
        synchronized (this) {
            Iterator<CacheItemIndex> it = indexTable.values().iterator();
            // Entries expiring within the next 100 ms count as expired too, and the return value
            // sums their byte sizes.
            long maxTtl = SystemClock.elapsedRealtime() + 100;
            long freedMemorySize = 0;
            // 找出ttl过期的cacheItem从indexTable中删除，并释放其占用的页
            while (it.hasNext()) {
                CacheItemIndex ii = it.next();
                if (ii.ttl <= maxTtl) {
                    freedMemorySize += ii.dataSize;
                    it.remove();
                    for (int pid : ii.pageIds) {
                        pageBitmap.clear(pid);
                    }
                }
            }
            updateFile(); // 确保所有操作必达（indexTable中过期的cacheItem不再读取到）
            return freedMemorySize;
        }
    }

    @Override
    public long clean() {
        synchronized (this) {
            new File(indexFilePath).delete();
            new File(dataFilePath).delete();
            indexTable.clear();
            // BitSet.clear() unsets every bit but keeps size(), so capacity stays at 1024 pages.
            pageBitmap.clear();
            return 0;
        }
    }

    @Override
    public boolean isPermanent() {
        return true;
    }

    static class CacheItemIndex {
        int id;
        long ttl;
        int dataSize;
        ArrayList<Integer> pageIds;

        CacheItemIndex(int id, long ttl, int dataSize, ArrayList<Integer> pageIds) {
            this.id = id;
            this.ttl = ttl;
            this.dataSize = dataSize;
            this.pageIds = pageIds;
        }

        static CacheItemIndex read(InputStream is) throws IOException {
            // Reads fields in the same order write emits them: id, ttl, data size, page count,
            // then the page ids.
            int id = AliIoUtil.readInt(is);
            long ttl = AliIoUtil.readLong(is);
            int dataSize = AliIoUtil.readInt(is);
            int numPageIds = AliIoUtil.readInt(is);
            ArrayList<Integer> list = new ArrayList<Integer>(numPageIds);
            for (int i = 0; i < numPageIds; ++i) {
                list.add(AliIoUtil.readInt(is));
            }
            return new CacheItemIndex(id, ttl, dataSize, list);
        }

        void write(OutputStream os) throws IOException {
            AliIoUtil.writeInt(id, os);
            AliIoUtil.writeLong(ttl, os);
            AliIoUtil.writeInt(dataSize, os);
            // 先写入page数目，再逐个写入页ID
            AliIoUtil.writeInt(pageIds.size(), os);
            for (int pageId : pageIds) {
                AliIoUtil.writeInt(pageId, os);
            }
        }

        @Override
        public int hashCode() {
            return id;
        }

        @Override
        public boolean equals(Object o) {
            // Equality and hash use the id alone, matching the table's key.
            return o instanceof CacheItemIndex && id == ((CacheItemIndex) o).id;
        }
    }
}
