/*
 * Each overridden PPCInterface method here has an empty body, so init, startPPCService and the
 * save and submit calls for inquiry, install and launcher entries all return at once with no
 * effect on any state.
 */
package com.alibaba.icbu.app.seller.impl;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.intl.ppc.PPCInterface;

/**
 * <br> Description:PPC Interface
 *
 */
public class SellerPpcInterfaceImpl extends PPCInterface {

  @Override
  protected void init(Application application) {

  }

  @Override
  public void saveInquiryPPCEntry(String entry) {

  }

  @Override
  public void saveInstallPPCEntry(String entry) {

  }

  @Override
  public void saveLauncherPPCEntry(String entry) {

  }

  @Override
  public void startPPCService(Context context) {

  }

  @Override
  public void submitInquiryPPCEntry(String entry) {

  }

  @Override
  public void submitInstallPPCEntry(String entry) {

  }

  @Override
  public void submitLauncherPPCEntry(String entry) {

  }
}
