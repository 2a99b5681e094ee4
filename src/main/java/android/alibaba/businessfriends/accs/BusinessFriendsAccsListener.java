/*
 * Receives pushes, reassembles messages split across several deliveries, and hands each full body
 * to a background task. That task decodes the body as UTF-8 JSON into AccsPushData and passes it
 * to the dispatcher. Split pieces carry a tag of the form key:total:index and are buffered by key.
 * Once as many distinct pieces as the total have arrived, they are joined in index order starting
 * from 1. Any other tag, or no tag, sends the body straight through.
 */
package android.alibaba.businessfriends.accs;

import android.alibaba.businessfriends.sdk.biz.BizAccs;
import android.alibaba.businessfriends.sdk.pojo.AccsPushData;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.intl.accs.interfaces.AccsTagListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.intl.android.graphics.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ACCS监听类
 * 
 */
public class BusinessFriendsAccsListener implements AccsTagListener {

    //出现分包的消息，先放到part里面，之后再取
    private Map<String, AccsSeparatePackage> part = new HashMap<>();

    @Override
    public void onAccsDataArrived(Context context, String dataId, Object tag, String aid, byte[] body) {
        boolean hasSeparateKey = false;

        if (tag instanceof String) { //先检查是否是分包的ACCS下发，分包的tag格式为 key:总包数:当前包序号

            String strTag = (String) tag;

            if (!TextUtils.isEmpty(strTag)) {
                String[] keyCount = strTag.split(":");

                // Example: tag "k1:3:2" gives key k1, total 3 and piece 2; fields after the third
                // are ignored.
                if (keyCount.length >= 3) {
                    String separateKey = keyCount[0];
                    String totalCount = keyCount[1];
                    String currentSeparatePackage = keyCount[2];

                    if (!TextUtils.isEmpty(separateKey) && !TextUtils.isEmpty(totalCount)) {

                        if (!TextUtils.isEmpty(currentSeparatePackage)) {

                            hasSeparateKey = true;

                            Map<Integer, byte[]> separatePackage = new HashMap<>();

                            //找到以前分包的内容，加入本次的内容
                            AccsSeparatePackage accsSeparatePackage = part.get(separateKey);
                            if (accsSeparatePackage == null) {
                                accsSeparatePackage = new AccsSeparatePackage();
                                accsSeparatePackage.setSeparateKey(separateKey);
                                // The total is taken only from the first piece seen for a key. A
                                // non-numeric count or index throws NumberFormatException out of
                                // this callback.
                                accsSeparatePackage.setTotalCount(Integer.parseInt(totalCount));
                                accsSeparatePackage.setSeparatePackage(separatePackage);
                            } else {
                                separatePackage = accsSeparatePackage.getSeparatePackage();
                            }

                            // A repeated index overwrites the earlier bytes, so a duplicate piece
                            // does not count twice toward the total.
                            separatePackage.put(Integer.parseInt(currentSeparatePackage), body);

                            // Stores a newly created package; for an existing one this puts the
                            // same object back.
                            part.put(separateKey, accsSeparatePackage);

                            //检查是否可以将完整的包体拼起来
                            if (separatePackage.size() == accsSeparatePackage.getTotalCount()) {
                                List<byte[]> separatePackageList = new ArrayList<>();
                                for (int i = 0; i < separatePackage.keySet().size(); i++) {
                                    //之前包是以1开始的
                                    byte[] separatePackBytes = separatePackage.get(i + 1);
                                    if (separatePackBytes == null || separatePackBytes.length == 0) {
                                        return;
                                    } else {
                                        separatePackageList.add(separatePackBytes);
                                    }
                                }
                                // From here on, the joined body is handled exactly like an unsplit
                                // one.
                                byte[] buffer = concatAll(separatePackageList);
                                new AccsServiceAsyncTask(buffer).execute(1);
                                part.remove(separateKey);
                            }
                        }
                    }
                }
            }
        }

        // Reached for untagged pushes and for tags that are not a usable key:total:index triple; a
        // completed split message was already queued above.
        if (!hasSeparateKey) {
            new AccsServiceAsyncTask(body).execute(1);
        }
    }

    /**
     * Sizes the output from the sum of all lengths, then copies each array at the running offset.
     * Example: lengths 4 and 2 give a 6-byte buffer with the second array starting at offset 4.
     */
    private static byte[] concatAll(Collection<byte[]> bytes) {
        int totalLen = 0;
        for (byte[] buf : bytes) {
            totalLen += buf.length;
        }
        byte[] buf = new byte[totalLen];
        int pos = 0;
        for (byte[] array : bytes) {
            System.arraycopy(array, 0, buf, pos, array.length);
            pos += array.length;
        }
        return buf;
    }

    /**
     * Static, so it keeps no reference to the listener; all of its work happens in doInBackground,
     * and it produces no result.
     */
    static class AccsServiceAsyncTask extends AsyncTask<Void, Void, Void> {

        byte[] mBytes;

        public AccsServiceAsyncTask(byte[] body) {
            this.mBytes = body;
        }

        @Override
        protected Void doInBackground(Void... params) {
            String accsDataJsonStr = null;
            try {
                // If decoding fails the string stays null. It is still passed to the file save,
                // but nothing is parsed or dispatched.
                accsDataJsonStr = new String(mBytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
                //已捕获
            }
            // 收到的ACCS消息要立刻存本地。
            BizAccs.getInstance().saveAccsData2File("accsPush", accsDataJsonStr);

            if (!TextUtils.isEmpty(accsDataJsonStr)) {
                // fastjson maps the JSON fields onto AccsPushData; the dispatcher then applies its
                // own null and field checks.
                final AccsPushData accsPushData = JSON.parseObject(accsDataJsonStr, AccsPushData.class);
                //分发数据到各联系人，公司，开发者模块
                AccsDispatcher.getInstance().onAccsDataReceive(accsPushData);
            }
            return null;
        }

    }
}
