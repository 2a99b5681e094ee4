/*
 * Reply body of the app info report; only isSuccess is read.
 */
package com.alibaba.icbu.app.seller.network.sccommon;

import java.io.Serializable;

public class CollectAppInfoResult implements Serializable {
  public boolean isSuccess;
}
