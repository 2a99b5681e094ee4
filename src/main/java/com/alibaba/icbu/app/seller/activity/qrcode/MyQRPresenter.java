/*
 * Loads and shows two QR code bitmaps, one built from the profile URL and one from the second URL
 * of a MinisiteURLBean. It shows the copy cached on disk first, then the copy from the server.
 * loadQrInfo starts GetLocalMinisiteTask, which reads the cached bean, renders its codes in the
 * background and passes them to the view. When it finishes, it starts GetMinisiteURLTask, which
 * fetches a fresh bean, renders it, writes it over the same cache file and refreshes the view
 * again. So onRefresh is called twice for each load, and any of its three arguments may be null.
 */
package com.alibaba.icbu.app.seller.activity.qrcode;

import android.alibaba.support.util.QrCodeUtils;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.sdk.biz.BizAppUtil;
import com.alibaba.icbu.app.seller.sdk.pojo.MinisiteURLBean;
import com.alibaba.icbu.app.util.AliIoUtil;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.io.File;

public class MyQRPresenter {
    /**
     * Suffix added to mPathName to form the cache file name, so each pathName prefix gets its own
     * file in the app files directory.
     */
    private static final String FILE_MY_QR = "_myqr.main";
    /**
     * May be null; every callback checks it before use, so the tasks can finish without a view.
     */
    IMyQRView mIMyQRView;
    private String mPathName;

    /**
     * Contract the tasks call back on; both bitmaps are null whenever their URL was empty or
     * rendering failed.
     */
    public interface IMyQRView {
        void onRefresh(MinisiteURLBean bean, Bitmap qrBMBitmap, Bitmap qrWPBitmap);

        void showLoading();

        void dismissLoading();
    }

    public MyQRPresenter(IMyQRView view, String pathName) {
        mIMyQRView = view;
        mPathName = pathName;
    }


    /**
     * Server stage; the bitmaps are written in doInBackground and read in onPostExecute, so they
     * carry the rendered codes across threads.
     */
    class GetMinisiteURLTask extends AsyncTask<Void, Void, MinisiteURLBean> {
        private Bitmap mQRBMBitmap;
        private Bitmap mQRWPBitmap;

        private GetMinisiteURLTask() {}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mIMyQRView != null) {
                mIMyQRView.showLoading();
            }
        }

        @Override
        protected MinisiteURLBean doInBackground(Void... params) {
            try {
                // Requests the minisite URL with argument 1 and parses the response body into the
                // bean.
                MinisiteURLBean result =
                        BizAppUtil.getInstance()
                                .getMinisiteURL(1)
                                .getBody(MinisiteURLBean.class);
                if (result != null) {

                    // A code is rendered only for a non-empty URL; otherwise that bitmap stays
                    // null and the view gets null for it.
                    if (!TextUtils.isEmpty(result.getAccountProfileUrl())) {
                        mQRBMBitmap = QrCodeUtils.generateQrCode(result.getAccountProfileUrl(), Color.BLACK, Color.WHITE, null);
                    }
                    if (!TextUtils.isEmpty(result.getUrl())) {
                        mQRWPBitmap = QrCodeUtils.generateQrCode(result.getUrl(), Color.BLACK, Color.WHITE, null);
                    }
                }
                // Writes the fetched bean over the cache so the next loadQrInfo can show it at
                // once; bitmaps are not stored and are re-rendered from the URLs.
                storeMiniBean(result);
                return result;
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(MinisiteURLBean o) {
            super.onPostExecute(o);
            // Loading is dismissed before the refresh; the bean passed on is null when the fetch
            // failed.
            if (mIMyQRView != null) {
                mIMyQRView.dismissLoading();
                mIMyQRView.onRefresh(o, this.mQRBMBitmap, mQRWPBitmap);
            }

            // One tracking event per code type, "success" when its bitmap exists and "failure"
            // otherwise; sent even when no view is attached.
            if (mQRBMBitmap != null) {
                MonitorTrackInterface.getInstance().sendCustomEvent("MyQRCode", new TrackMap("type", "BCQRCode")
                        .addMap("result", "success"));
            } else {
                MonitorTrackInterface.getInstance().sendCustomEvent("MyQRCode", new TrackMap("type", "BCQRCode")
                        .addMap("result", "failure"));
            }

            if (mQRWPBitmap != null) {
                MonitorTrackInterface.getInstance().sendCustomEvent("MyQRCode", new TrackMap("type", "MiniQRCode")
                        .addMap("result", "success"));
            } else {
                MonitorTrackInterface.getInstance().sendCustomEvent("MyQRCode", new TrackMap("type", "MiniQRCode")
                        .addMap("result", "failure"));
            }
        }
    }

    /**
     * Entry point; only starts the local stage, which in turn starts the server stage.
     */
    public void loadQrInfo() {
        // 1.先读取本地存储的信息，直接展示
        new GetLocalMinisiteTask().execute(1);
    }

    /**
     * Local stage; shows no loading indicator, because it only reads the cache.
     */
    class GetLocalMinisiteTask extends AsyncTask<Void, Void, MinisiteURLBean> {
        private Bitmap localBMBitmap;
        private Bitmap localWPBitmap;

        private GetLocalMinisiteTask() {}

        @Override
        protected MinisiteURLBean doInBackground(Void... params) {
            // Null when the cache file cannot be read as a MinisiteURLBean, and then no codes are
            // rendered.
            MinisiteURLBean bean = getLocalMiniBean();
            if (bean != null) {
                try {
                    if (!TextUtils.isEmpty(bean.getAccountProfileUrl())) {
                        localBMBitmap = QrCodeUtils.generateQrCode(bean.getAccountProfileUrl(), Color.BLACK, Color.WHITE, null);
                    }
                    if (!TextUtils.isEmpty(bean.getUrl())) {
                        localWPBitmap = QrCodeUtils.generateQrCode(bean.getUrl(), Color.BLACK, Color.WHITE, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return bean;
        }

        @Override
        protected void onPostExecute(MinisiteURLBean minisiteURLBean) {
            super.onPostExecute(minisiteURLBean);
            // The view is refreshed even with a null bean, and the server fetch always follows,
            // whether or not the cache had data.
            if (mIMyQRView != null) {
                mIMyQRView.onRefresh(minisiteURLBean, localBMBitmap, localWPBitmap);
            }
            // 2. 再获取服务端信息
            new GetMinisiteURLTask().execute(1);
        }
    }

    /**
     * Same file that getLocalMiniBean reads; the bean is written as it was returned from the
     * server.
     */
    private void storeMiniBean(MinisiteURLBean bean) {
        AliIoUtil.object2File(new File(AppContext.getInstance().getContext().getFilesDir(), mPathName + FILE_MY_QR), bean);
    }

    private MinisiteURLBean getLocalMiniBean() {
        Object tempObj = AliIoUtil.file2Object(new File(AppContext.getInstance().getContext().getFilesDir(), mPathName + FILE_MY_QR));
        // The instanceof check also turns a null or unexpected object from the file into null.
        return tempObj instanceof MinisiteURLBean ? (MinisiteURLBean) tempObj : null;
    }

}
