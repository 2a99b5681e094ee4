package com.alibaba.icbu.alisupplier.multi;

import com.alibaba.icbu.app.seller.slidemenu.controller.MainSlideMenuController;

/**
 * Account work of the account manager page: the foreground and background accounts, their
 * unread counts, deleting an account. The slide menu's controller already does all of it.
 */
public class MultiAccountController extends MainSlideMenuController {
}
