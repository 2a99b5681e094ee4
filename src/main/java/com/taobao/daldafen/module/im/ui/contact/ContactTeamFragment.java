/*
 * Reuses ContactFriendsFragment unchanged under its own type name.
 */
package com.taobao.daldafen.module.im.ui.contact;

public class ContactTeamFragment extends ContactFriendsFragment {
}
