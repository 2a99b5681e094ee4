/*
 * Loads account data for shop screens and writes shop details back through the account service.
 * Each method submits a Runnable to ThreadManager under the "eshop" name. The load methods report
 * their results by posting an event on MsgBus. The two simple load events carry their payload in
 * the generic obj field, while SelectAssetEvent has typed fields. submitUpdateShopTask posts no
 * event at all.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.eshop;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.coreapi.account.model.EmployeeAsset;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

public class ECommonShopController {

  private IAccountBehalf accountManager;

  static {
    ReportUtil.by(1285888673);
  }

  public ECommonShopController() {
    accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
  }

  public static class LoadShopEvent extends MsgRoot {
    static {
      ReportUtil.by(1271039515);
    }
  }

  /**
   * When hasShop is true it queries only the employee assets that have a shop; otherwise it
   * queries all employee assets. The list goes into the event's obj field.
   */
  public void loadShops(final boolean hasShop) {
    ThreadManager.getInstance().submit(new Runnable() {
      @Override
      public void run() {
        List<EmployeeAsset> assets;
        if (hasShop) {
          assets = accountManager.queryHasShopEmployeeAssets();
        } else {
          assets = accountManager.queryEmployeeAssets();
        }

        LoadShopEvent event = new LoadShopEvent();
        event.setObj(assets);
        MsgBus.postMsg(event);
      }
    }, "eshop", true);
  }

  public static class LoadEmployeEvent extends MsgRoot {
    static {
      ReportUtil.by(156296204);
    }
  }

  public void loadCurrentEmploye() {
    ThreadManager.getInstance().submit(new Runnable() {
      @Override
      public void run() {
        IAccount account = accountManager.getForeAccount();
        // When there is no foreground account, getEmployee is called with a null nick and whatever
        // it returns is posted.
        Employee employee = accountManager.getEmployee(account != null ? account.getLongNick() : null);

        LoadEmployeEvent event = new LoadEmployeEvent();
        event.setObj(employee);
        MsgBus.postMsg(event);
      }
    }, "eshop", true);
  }

  /**
   * 更新店铺信息
   * @param eProfileEntity
   */
  public void submitUpdateShopTask(final EProfileEntity eProfileEntity){
    // Calls updateAsset once for each shop post in each inner info. A null entity, a null info
    // list, or infos with no posts update nothing, and no completion event is sent.
    ThreadManager.getInstance().submit(new Runnable() {
      @Override
      public void run() {
        if(eProfileEntity != null && eProfileEntity.geteProfileInnerInfoList() != null){
          for(EProfileEntity.EProfileInnerInfo eProfileInnerInfo: eProfileEntity.geteProfileInnerInfoList()) {
            if(eProfileInnerInfo.getShopPosts() != null && eProfileInnerInfo.getShopPosts().size() > 0) {
              for (EProfileEntity.EProfileInnerInfo.ShopPost shopPost: eProfileInnerInfo.getShopPosts()) {
                EmployeeAsset instance = instanceByEProfileInnerInfo(shopPost);
                accountManager.updateAsset(instance);
              }
            }
          }
        }

      }
    }, "eshop", true);
  }

  /**
   * Copies the shop fields into a new EmployeeAsset; the post name is filled from the shop name as
   * well.
   */
  public EmployeeAsset instanceByEProfileInnerInfo(EProfileEntity.EProfileInnerInfo.ShopPost shopPost) {
    EmployeeAsset employeeAsset = new EmployeeAsset();
    employeeAsset.setShopId(shopPost.getId());
    employeeAsset.setShopLogo(shopPost.getShopLogoUrl());
    employeeAsset.setShopName(shopPost.getShopName());
    employeeAsset.setPostName(shopPost.getShopName());
    employeeAsset.setShopType(shopPost.getType());
    employeeAsset.setAccountId(shopPost.getAccountId());
    return employeeAsset;
  }

  public static class SelectAssetEvent extends MsgRoot {
    public List<EmployeeAsset> employeeAssets;
    public Employee employee;

    static {
      ReportUtil.by(425511785);
    }
  }

  /**
   * The event is posted when needEnterprise or needAsset is true.
   */
  public void submitLoadSelectTask(final boolean needEnterprise,final boolean needAsset,final boolean hasShop){
    ThreadManager.getInstance().submit(new Runnable() {
      @Override
      public void run() {
        // The employee and the asset list are filled independently, so a field stays null when its
        // flag was false.
        SelectAssetEvent event = new SelectAssetEvent();
        if (needEnterprise) {
          IAccount account = accountManager.getForeAccount();
          event.employee = accountManager.getEmployee(account != null ? account.getLongNick() : null);
        }

        if (needAsset) {
          if (hasShop) {
            event.employeeAssets = accountManager.queryHasShopEmployeeAssets();
          } else {
            event.employeeAssets = accountManager.queryEmployeeAssets();
          }
        }
        // With both flags false no event is posted, so a listener waiting for it receives nothing.
        if (needEnterprise || needAsset) {
          MsgBus.postMsg(event);
        }
      }
    }, "eshop", false);

  }


}
