/*
 * Stand-in for the push notification SDK (agoo): the push channel service of agoo messages; it
 * adds nothing to TaoBaseService.
 */
package org.android.agoo.accs;

import com.taobao.accs.base.TaoBaseService;

public class AgooService extends TaoBaseService {
}
