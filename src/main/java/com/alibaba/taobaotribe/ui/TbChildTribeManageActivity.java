package com.alibaba.taobaotribe.ui;

/**
 * Manage screen of a child tribe (the members' circle of a main tribe). It is opened the same way
 * as the main tribe's screen, with the tribe's "group_ccode" and the "user_context", and shows the
 * tribe that the ccode names with the main screen's views and actions.
 */
public class TbChildTribeManageActivity extends TbMainTribeManageActivity {
}
