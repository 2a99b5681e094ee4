/*
 * Holds the tracking event names for project management screens: list items and menus, empty
 * states, progress detail, detail-page actions, the move-to-project modal, delete dialogs and the
 * paused banner. The class has only string constants, and each value is the literal event name.
 * Editing a value renames the reported event, while renaming a field changes only the code that
 * refers to it.
 */
package com.alibaba.hermes.im.aimode.util;

public class ProjectManagementTracker {
    /**
     * Create, rename and delete entries on a list item's menu, each defined as an expose and click
     * pair.
     */
    public static final String EVENT_PROJECT_ITEM_MENU_CREATE_CLICK = "project_item_menu_create_click";
    public static final String EVENT_PROJECT_ITEM_MENU_CREATE_EXPOSE = "project_item_menu_create_expose";
    public static final String EVENT_PROJECT_ITEM_RENAME_EXPOSE = "project_item_rename_expose";
    public static final String EVENT_PROJECT_ITEM_RENAME_CLICK = "project_item_rename_click";
    public static final String EVENT_PROJECT_ITEM_DELETE_EXPOSE = "project_item_delete_expose";
    public static final String EVENT_PROJECT_ITEM_DELETE_CLICK = "project_item_delete_click";

    /**
     * The field names say menu, but the strings name the project list's more button.
     */
    public static final String EVENT_PROJECT_MENU_MORE_EXPOSE = "project_list_more_button_expose";
    public static final String EVENT_PROJECT_MENU_MORE_CLICK = "project_list_more_button_click";

    /**
     * Click events for the move-to and multi-select dialogs on the detail page; no matching expose
     * events are defined in this class.
     */
    public static final String EVENT_PROJECT_DIALOG_CLICK_MOVE_TO = "project_detail_move_to_dialog_click";
    public static final String EVENT_PROJECT_DIALOG_CLICK_MULTI_SELECT = "project_detail_multi_select_dialog_click";

    /**
     * Empty-state events: one pair for the no-progress state and one for the create prompt.
     */
    public static final String EVENT_PROJECT_EMPTY_NO_PROGRESS_EXPOSE = "project_item_empty_no_progress_expose";
    public static final String EVENT_PROJECT_EMPTY_NO_PROGRESS_CLICK = "project_item_empty_no_progress_click";

    public static final String EVENT_PROJECT_EMPTY_CREATE_EXPOSE = "project_item_empty_create_expose";
    public static final String EVENT_PROJECT_EMPTY_CREATE_CLICK = "project_item_empty_create_click";

    /**
     * Progress detail page: a single page expose, then expose and click pairs for quotes and for
     * order messages.
     */
    public static final String EVENT_PROJECT_PROGRESS_DETAIL_EXPOSE = "project_progress_detail_expose";
    public static final String EVENT_PROJECT_PROGRESS_DETAIL_QUOTE_EXPOSE = "project_progress_detail_quote_expose";
    public static final String EVENT_PROJECT_PROGRESS_DETAIL_QUOTE_CLICK = "project_progress_detail_quote_click";
    public static final String EVENT_PROJECT_PROGRESS_DETAIL_ORDER_MESSAGE_EXPOSE = "project_progress_detail_order_message_expose";
    public static final String EVENT_PROJECT_PROGRESS_DETAIL_ORDER_MESSAGE_CLICK = "project_progress_detail_order_message_click";

    /**
     * Detail-page clicks for the remove dialog and for rename.
     */
    public static final String EVENT_PROJECT_REMOVE_DIALOG_CLICK = "project_detail_remove_dialog_click";
    public static final String EVENT_PROJECT_DETAIL_RENAME_CLICK = "project_detail_rename_click";

    public static final String EVENT_PROJECT_ORDER_BTN_EXPOSE = "project_detail_order_btn_expose";
    public static final String EVENT_PROJECT_ORDER_BTN_CLICK = "project_detail_order_btn_click";

    public static final String EVENT_PROJECT_NAME_CONTINUE_CLICK = "project_item_name_page_continue_click";
    public static final String EVENT_PROJECT_NAME_PAGE_EXPOSE = "project_item_name_page_expose";

    /**
     * Exposure and click of a row in the project list.
     */
    public static final String EVENT_PROJECT_LIST_ITEM_CLICK = "project_list_item_click";
    public static final String EVENT_PROJECT_LIST_ITEM_EXPOSE = "project_list_item_expose";

    public static final String EVENT_PROJECT_VIEW_ARCHIVED_PROJECT_CLICK = "project_view_archived_project_click";
    public static final String EVENT_PROJECT_VIEW_ARCHIVED_PROJECT_EXPOSE = "project_view_archived_project_expose";

    // 项目详情页
    public static final String EVENT_PROJECT_DETAIL_FULL_PROGRESS_CLICK = "project_detail_full_progress_click";
    /**
     * The more-progress expose string is project_detail_more_expose, without the word progress
     * that its click string has.
     */
    public static final String EVENT_PROJECT_DETAIL_FULL_PROGRESS_EXPOSE = "project_detail_full_progress_expose";
    public static final String EVENT_PROJECT_DETAIL_MORE_PROGRESS_CLICK = "project_detail_more_progress_click";
    public static final String EVENT_PROJECT_DETAIL_MORE_PROGRESS_EXPOSE = "project_detail_more_expose";

    //无数据上报事件
    public static final String EVENT_PROJECT_DETAIL_NO_DATA_MONITOR = "project_detail_no_data_monitor";

    /**
     * Move-to-other-project modal and its confirmation alert; the expose string uses mixed case,
     * unlike the snake-case strings around it, so it must be matched exactly as written.
     */
    public static final String MOVE_TO_OTHER_EXPOSE = "MoveToOtherProject_expose";
    public static final String MOVE_TO_OTHER_CONFIRM_CLICK = "project_move_modal_confirm_click";
    public static final String MOVE_TO_OTHER_ITEM_CLICK = "project_move_modal_select_click";
    public static final String MOVE_TO_OTHER_ALERT_EXPOSE = "project_move_alert_expose";
    public static final String MOVE_TO_OTHER_ALERT_CONFIRM_CLICK = "project_move_alert_yes_click";
    public static final String MOVE_TO_OTHER_ALERT_CANCEL_CLICK = "project_move_alert_no_click";

    /**
     * Expose and click of the project delete dialog.
     */
    public static final String EVENT_PROJECT_DELETE_DIALOG_EXPOSE = "project_delete_dialog_expose";
    public static final String EVENT_PROJECT_DELETE_DIALOG_CLICK = "project_delete_dialog_click";

    // 项目暂停横幅
    public static final String PROJECT_BUDGET_LIMITS_EXPOSE = "project_paused_banner_expose";
    /**
     * The constant names mention budget limits, while the strings refer to the paused banner and
     * its resume click.
     */
    public static final String PROJECT_BUDGET_LIMITS_CLICK = "project_paused_resume_click";

    /**
     * Long press on a list item; this string is also mixed case rather than snake case.
     */
    public static final String LIST_ITEM_LONG_CLICK = "ProjectsItemLongClickShow";

    public static final String EVENT_PROJECT_DETAIL_ACTION_CLICK = "project_detail_action_click";
    
    /**
     * Confirm event for user selection; unlike most values here, its string has no project prefix.
     */
    public static final String EVENT_PROJECT_SELECT_USER_SURE = "select_user_sure";
    
    // 详情操作菜单相关事件
    public static final String EVENT_PROJECT_DETAIL_ACTION_VIEW_EXPOSE = "project_detail_action_view_expose";
    /**
     * Clicks on the rename, add and delete entries of the detail action view, paired with the
     * expose event above.
     */
    public static final String EVENT_PROJECT_DETAIL_ACTION_VIEW_RENAME_CLICK = "project_detail_action_view_rename_click";
    public static final String EVENT_PROJECT_DETAIL_ACTION_VIEW_ADD_CLICK = "project_detail_action_view_add_click";
    public static final String EVENT_PROJECT_DETAIL_ACTION_VIEW_DELETE_CLICK = "project_detail_action_view_delete_click";

    /**
     * Exposure of the detail menu, kept separate from the action view events.
     */
    public static final String DETAIL_MENU_EXPOSE = "project_detail_menu_expose";
}
