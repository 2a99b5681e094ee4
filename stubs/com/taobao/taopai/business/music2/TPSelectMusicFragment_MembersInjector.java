/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.music2): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.music2;

public class TPSelectMusicFragment_MembersInjector {
}
