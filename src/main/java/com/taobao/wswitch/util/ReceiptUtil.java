/*
 * Keeps a short list of receipt records in memory and mirrors it to a file in app-private storage.
 * init must run first: it fixes the directory name from the env suffix and loads any existing
 * file, and every other public method does nothing until then. addReceipt appends a record and
 * drops the oldest past ten, and clear empties the list; both rewrite the whole file through
 * encode and write. getAndClearReceiptInfoListInJson returns the list as JSON and then clears it.
 * All public methods and write are synchronized on the class, so list and file updates do not
 * interleave.
 */
package com.taobao.wswitch.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.model.ReceiptInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ReceiptUtil {
    //在内部存储中目录所在
    private static String DIR = "wswitch3";
    //在内部存储中路径所在
    private static String FILE = "/receipt.d";
    /**
     * Set once by init and checked by every public method and by write, so calls made before init
     * are silent no-ops.
     */
    private static boolean inited = false;
    /**
     * Stays null until init opens an existing file or the first addReceipt creates it; entries are
     * kept in insertion order with the oldest at index 0.
     */
    private static List<ReceiptInfo> receiptInfoList;
    private final static int MAX_NUM = 10;

    /**
     * 添加回执,达到最大条数后移除最早的一条
     *
     */
    public synchronized static void addReceipt(ReceiptInfo receiptInfo) {
        if (!inited) {
            return;
        }

        if (null != receiptInfo) {
            if (receiptInfoList == null) {
                receiptInfoList = new ArrayList<ReceiptInfo>();
            }
            // Evicting before adding keeps a full list at MAX_NUM: ten entries plus one new one
            // removes index 0 and ends at ten.
            if (receiptInfoList.size() >= MAX_NUM) {
                receiptInfoList.remove(0);
            }
            receiptInfoList.add(receiptInfo);
            // The whole list is re-encoded and the file overwritten on every add; nothing is
            // appended.
            write(encode(receiptInfoList));//存储本地
        }
    }

    /**
     * 清除回执列表
     *
     */
    public synchronized static void clear() {
        if (!inited || receiptInfoList == null || receiptInfoList.isEmpty()) {
            return;
        }
        receiptInfoList.clear();
        // encode returns null for the now-empty list and write turns that into an empty string, so
        // the file is truncated to zero bytes.
        write(encode(receiptInfoList));//clear log
    }
    /**
     * 编码
     */
    private static String encode(List<ReceiptInfo> infos) {
        // Null for null or empty input; write stores it as an empty file.
        if (infos == null || infos.isEmpty()) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Caps output at MAX_NUM lines, counting only non-null entries, taken from the start of
        // the list.
        int writeNum = MAX_NUM;

        for (ReceiptInfo info:infos) {
            if (writeNum <= 0) {
                break;
            }
            if (info != null) {
                if (stringBuilder.length() > 0) {//加上换行
                    stringBuilder.append("\n");
                }
                // Each line holds the five getter values in a fixed order joined by '|', the same
                // order init reads them back; a null value is written as the text null.
                stringBuilder.append(info.getG()).append("|").append(info.getV()).
                        append("|").append(info.getT()).append("|").append(info.getI()).
                        append("|").append(info.getE());//add each receipt info
                writeNum--;
            }
        }

        return stringBuilder.toString();
    }

    /**
     * 得到并且清除回执列表json
     *
     */
    public synchronized static String getAndClearReceiptInfoListInJson() {
        String result = null;

        if (!inited || receiptInfoList == null || receiptInfoList.isEmpty()) {
            return result;
        }

        try {
            // Serialized before clear() so the returned text still has the entries; if
            // toJSONString throws, clear is skipped, the list is kept and null is returned.
            String json = JSON.toJSONString(receiptInfoList);
            // clear synchronizes on the same class lock the current thread already holds, so this
            // nested call does not block.
            clear();
            result = json;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * ReceiptInfo encode file String must
     * only inited once，
     *
     * @param context Context
     */
    public synchronized static void init(Context context, String env) {
        if (inited) {
            return;
        }
        // Set before any I/O, so init runs only once even if the directory or file steps below
        // fail.
        inited = true;
        try {
            // Changes the static name in place, e.g. env "pre" gives "wswitch3_pre"; the inited
            // guard keeps the suffix from being added twice.
            DIR += "_" + env;
            File dir = context.getDir(DIR, Context.MODE_PRIVATE);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // FILE becomes the directory's absolute path followed by /receipt.d; if the block
            // throws before this line, FILE keeps its relative value.
            FILE = dir.getAbsolutePath() + FILE;
        } catch (Exception e) {
            LogUtil.Logw("ConfigContainer", "mkdir " + DIR + " failed ", e);
        }

        FileInputStream in = null;
        try {
            in = new FileInputStream(FILE);
            // Reached only when the file opened; a missing file throws FileNotFoundException
            // first, leaving the list null until addReceipt creates it.
            receiptInfoList = new ArrayList<ReceiptInfo>();
            String info = "";
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            // Limits the loop to 200 lines read, blank and malformed ones included.
            int num = 200;//最多解析如此多行
            try {
                while (reader.ready() && null != info) {
                    if (num-- <= 0) {
                        break;
                    }
                    info = reader.readLine();
                    if (StringUtils.isBlank(info)) {
                        continue;
                    }
                    // split drops trailing empty strings, so "g|1|2|3|" yields four parts and is
                    // skipped, while parts past the fifth are ignored.
                    String[] values = info.split("\\|");
                    if (values.length >= 5) {
                        ReceiptInfo receiptInfo = new ReceiptInfo();
                        receiptInfo.setG(values[0]);
                        receiptInfo.setV(EntityHelper.toLong(values[1], null));
                        receiptInfo.setT(EntityHelper.toLong(values[2], null));
                        receiptInfo.setI(EntityHelper.toLong(values[3], null));
                        receiptInfo.setE(values[4]);
                        receiptInfoList.add(receiptInfo);
                    }
                }
            } catch (Exception e) {
                LogUtil.Logw("ConfigContainer", "decode file " + FILE + " failed ", e);
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            LogUtil.Loge("ConfigContainer", e.getMessage());
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * 写入文件
     *
     * @param value 回执列表编码后的字符串
     */
    private synchronized static void write(String value) {
        if (!inited) {
            return;
        }
        if (value == null) {
            value = "";
        }
        FileOutputStream out = null;
        try {
            // Opened without append mode, so each write replaces the previous contents.
            out = new FileOutputStream(FILE);
            out.write(value.getBytes("UTF-8"));
            out.flush();
        } catch (Exception e) {
            LogUtil.Loge("ConfigContainer", "save file " + FILE + " failed ", e);
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
