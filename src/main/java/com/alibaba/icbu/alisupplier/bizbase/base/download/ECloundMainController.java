/*
 * Fetches cloud-drive file listings (folder browse, paged refresh, keyword search), keeps a set of
 * files the user has selected, and saves an image into the picture folder. Each fetch or save is
 * handed to submitJob, and its outcome comes back only as an event posted on MsgBus, never as a
 * return value. Callers therefore listen for EventQueryFileList, EventRequestFileList,
 * EventSearchFileList or EventSaveFile. The selection map is plain shared state on the controller
 * that the add, remove and query methods read and change directly.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.download;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudManager;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudResult;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.CameraImageHelper;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ECloundMainController extends BaseController {
  private IAccountBehalf accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();

  /**
   * Page size sent with every network list and search request, so each page holds at most 20
   * entries.
   */
  public static final int PAGE_LENGTH = 20;
  ECloudManager mECloudManager = ECloudManager.getInstance();
  /**
   * Keyed by the decimal string of the file id, so adding a file with the same id again replaces
   * the earlier entry instead of duplicating it.
   */
  private Map<String, RemoteFile> mSelectedItems;

  static {
    ReportUtil.by(938469733);
  }

  public ECloundMainController() {
    this.mSelectedItems = new ConcurrentHashMap<>();
  }


  /**
   * Result of queryFiles; isSuc stays false and list may stay null when the job throws before they
   * are set.
   */
  public static class EventQueryFileList extends MsgRoot {

    public List<RemoteFile> list;
    public int pageCount;
    public long folderId;
    public boolean isSuc;
    public int offset;

    static {
      ReportUtil.by(-1300562329);
    }
  }

  /**
   * Browses into a folder, trying local data first and falling back to the first network page. For
   * example, with type 0 and an empty local result, it requests offset 0 with PAGE_LENGTH 20 and
   * copies the page count and offset from the response.
   */
  public void queryFiles(RemoteFile remoteFile, final int type,
      long userId) {
    final long fileId = remoteFile.getFileId();
    // A missing space id is sent to the network layer as -1.
    final long spaceId = remoteFile.getSpaceId() == null ? -1 : remoteFile.getSpaceId();
    submitJob(new Runnable() {
      @Override
      public void run() {
        IAccount account = accountManager.getAccount(userId);
        EventQueryFileList queryFileList = new EventQueryFileList();
        queryFileList.folderId = fileId;
        try {
          // Only a type of zero or below reads the local store; a positive type always goes to the
          // network.
          if (type <= 0) {
            // 跟着目录进去的时候，优先从本地数据获取目录内的文件
            queryFileList.list = mECloudManager.queryMyCloudFileList(fileId, userId, type);
          }

          // 如果本地目录内没有数据，则去后台下载目录的文件列表
          if (queryFileList.list == null || queryFileList.list.size() == 0) {
            // 从网络获取目录列表数据
            ECloudResult<RemoteFile> result = mECloudManager.requestMyCloudFileList(fileId, spaceId, 0,
                PAGE_LENGTH, type, account);
            // Counts as a success only when a result came back and reports success; a null result
            // leaves isSuc false.
            queryFileList.isSuc = result != null && result.isSuccess() ? true : false;

            if (result != null && result.isSuccess() && result.getData() != null) {
              queryFileList.list = result.getData().getFiles();
              queryFileList.pageCount = result.getData().getPageCount();
              queryFileList.offset = result.getData().getOffset();
            }
          } else {
            // Local data carries no paging info, so pageCount is set to -1 and offset to 0 as
            // markers.
            queryFileList.isSuc = true;
            //因为从数据库拉取的时候，没有offset的信息
            queryFileList.pageCount = -1;
            queryFileList.offset = 0;
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          // Runs even after an exception, so listeners always get exactly one event per call.
          MsgBus.postMsg(queryFileList);
        }
      }
    });
  }


  public static class EventRequestFileList extends MsgRoot {

    public List<RemoteFile> list;
    public int pageCount;
    public long folderId;
    public boolean isSuc;
    public int offset;

    static {
      ReportUtil.by(-848960530);
    }
  }

  /**
   * 仅仅从网络获取文件列表信息（用于手动刷新和分页加载）
   */
  public void requestFiles(RemoteFile remoteFile, final int offset, final int type, Account Account) {
    // The given offset is passed through unchanged, so callers page by feeding back the offset
    // from the previous event.
    final Account fAccount = Account;
    final long fileId = remoteFile.getFileId();
    final long spaceId = remoteFile.getSpaceId() == null ? -1 : remoteFile.getSpaceId();
    submitJob(new Runnable() {
      @Override
      public void run() {
        EventRequestFileList requestFileList = new EventRequestFileList();
        requestFileList.folderId = fileId;
        try {
          ECloudResult<RemoteFile> result = mECloudManager.requestMyCloudFileList(fileId, spaceId, offset,
              PAGE_LENGTH, type, fAccount);
          requestFileList.isSuc = result != null && result.isSuccess() ? true : false;
          // Unlike queryFiles, the list is filled whenever data is present, even if isSuccess is
          // false.
          if (result != null && result.getData() != null) {
            requestFileList.list = result.getData().getFiles();
            requestFileList.pageCount = result.getData().getPageCount();
            requestFileList.offset = result.getData().getOffset();
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          MsgBus.postMsg(requestFileList);
        }
      }
    });
  }


  public static class EventSearchFileList extends MsgRoot {

    public List<RemoteFile> list;
    public int pageCount;
    public String key;
    public boolean isSuc;
    public int offset;

    static {
      ReportUtil.by(1194948957);
    }
  }

  /**
   * 仅仅从网络获取文件列表信息（用于手动刷新和分页加载）
   */
  public void searchFiles(final String key, final int offset, int type, Account Account) {
    final Account fAccount = Account;
    // The search key is copied into the event so a listener can match results to the query that
    // produced them.
    final int myType = type;
    submitJob(new Runnable() {
      @Override
      public void run() {
        EventSearchFileList searchFileList = new EventSearchFileList();
        searchFileList.key = key;
        try {
          ECloudResult<RemoteFile> result = mECloudManager.searchMyCloudFileList(key, offset,
              PAGE_LENGTH, myType, fAccount);
          searchFileList.isSuc = result != null && result.isSuccess() ? true : false;
          if (result != null && result.getData() != null) {
            searchFileList.list = result.getData().getFiles();
            searchFileList.pageCount = result.getData().getPageCount();
            searchFileList.offset = result.getData().getOffset();
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          // Posted in finally, so a failed search still delivers an event with isSuc false.
          MsgBus.postMsg(searchFileList);
        }
      }
    });
  }

  public void addItem(RemoteFile remoteFile) {
    mSelectedItems.put(String.valueOf(remoteFile.getFileId()), remoteFile);
  }

  /**
   * Looks the file up by its id string, so any RemoteFile with the same id removes the stored
   * entry.
   */
  public void removeItem(RemoteFile remoteFile) {
    if (mSelectedItems.containsKey(String.valueOf(remoteFile.getFileId()))) {
      mSelectedItems.remove(String.valueOf(remoteFile.getFileId()));
    }
  }

  public boolean isItemAdded(RemoteFile remoteFile) {
    return mSelectedItems.containsKey(String.valueOf(remoteFile.getFileId()));
  }

  /**
   * Returns null rather than an empty list when nothing is selected; the order follows map
   * iteration, not the order of selection.
   */
  public ArrayList<RemoteFile> getSelectedItems() {
    ArrayList<RemoteFile> result = null;
    if (mSelectedItems != null && mSelectedItems.size() != 0) {
      result = new ArrayList<>();
      for (String tKey : mSelectedItems.keySet()) {
        result.add(mSelectedItems.get(tKey));
      }
    }
    return result;
  }

  public int getSelectedItemCount() {
    return mSelectedItems == null ? 0 : mSelectedItems.size();
  }

  /**
   * Unlike getSelectedItemCount, this does not guard against a null map.
   */
  public boolean isSelectedItemsEmpty() {
    return mSelectedItems.size() == 0;
  }

  /**
   * Copies the image to a new file in the saved-picture folder, then broadcasts a media-scanner
   * request for that file so it shows up in the gallery.
   */
  public void saveImage(File imageFile) {

    final File tImageFile = imageFile;
    submitJob(new Runnable() {
      @Override
      public void run() {
        EventSaveFile eventSaveFile = new EventSaveFile();
        try {
          // The name comes from System.nanoTime, so each call normally gets a distinct file.
          File fileSave = new File(CameraImageHelper.getSavedPictureDir(),
              String.valueOf(System.nanoTime()) + ".jpg");
          if (fileSave.exists() && !fileSave.delete()) {
            // This return still runs the finally block, so an EventSaveFile with isSuc false is
            // posted.
            return;
          }
          eventSaveFile.isSuc = Utils.copyFile(tImageFile, fileSave);
          if (eventSaveFile.isSuc) {
            Uri uri = Uri.fromFile(fileSave);
            // The scan is requested only after a successful copy.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            AppContext.getInstance().getContext().sendBroadcast(intent);
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          MsgBus.postMsg(eventSaveFile);
        }
      }
    });
  }

  public static class EventSaveFile extends MsgRoot {

    public boolean isSuc;

    static {
      ReportUtil.by(1450074164);
    }
  }
}
