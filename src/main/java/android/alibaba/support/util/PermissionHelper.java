/*
 * Turns Android permission strings into text for permission prompts: a short group name for each
 * permission, a rationale sentence, and a tip for each permission. Names and tips come from string
 * resources, except a few group names that are fixed English text. Both the rationale and the tips
 * swap a fixed phrase in the resource text for the current app's name, and the name is chosen by
 * whether the runtime context reports a buyer app.
 */
package android.alibaba.support.util;

import android.Manifest;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;

public class PermissionHelper {

    public static String getPermissionDisplayName(Context context, String value) {
        // Null or empty input returns "" before the context is used.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String displayName = "";
        // Related permissions fall through to one shared name; for example, WRITE_EXTERNAL_STORAGE
        // and READ_EXTERNAL_STORAGE both give the storage string.
        switch (value) {
            //Camera
            case Manifest.permission.CAMERA:
                displayName = context.getString(R.string.permission_display_name_camera);
                break;

            //Mic
            case Manifest.permission.RECORD_AUDIO:
                displayName = context.getString(R.string.permission_display_name_microphone);
                break;

            // Storage
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                displayName = context.getString(R.string.permission_display_name_storage);
                break;
            case Manifest.permission.READ_MEDIA_IMAGES:
                displayName = context.getString(R.string.permission_display_name_media_images);
                break;
            case Manifest.permission.READ_MEDIA_AUDIO:
                displayName = context.getString(R.string.permission_display_name_media_audio);
                break;
            case Manifest.permission.READ_MEDIA_VIDEO:
                displayName = context.getString(R.string.permission_display_name_media_video);
                break;

            //Location
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                displayName = context.getString(R.string.permission_display_name_location);
                break;

            //Calendar
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                // Calendar, sensors and SMS use fixed English names and not resources, so these
                // names stay the same in every locale.
                displayName = "Calendar";
                break;

            //Contacts
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
            case Manifest.permission.READ_CONTACTS:
                displayName = context.getString(R.string.permission_display_name_contacts);
                break;

            //Phone
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
            // The voicemail permission is matched by its literal string and not by a Manifest
            // constant.
            case "com.android.voicemail.permission.ADD_VOICEMAIL":
                displayName = context.getString(R.string.permission_display_name_phone);
                break;

            //Sensors
            case Manifest.permission.BODY_SENSORS:
                displayName = "Sensors";
                break;

            //SMS
            case Manifest.permission.SEND_SMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_WAP_PUSH:
            case Manifest.permission.RECEIVE_MMS:
                displayName = "SMS";
                break;

            //Notification
            case Manifest.permission.POST_NOTIFICATIONS:
                displayName = context.getString(R.string.permission_display_name_post_notification);
                break;

            // System
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                displayName = context.getString(R.string.permission_display_name_alert_window);
                break;

            case Manifest.permission.BLUETOOTH_CONNECT:
                displayName = context.getString(R.string.permission_display_name_bluetooth_connect);
                break;

            // Leaves displayName as "" and skips the unknown-permission report in the default
            // branch.
            case Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED:
                // 无显示名称
                break;

            default:
                // Any permission not listed above is sent as a custom monitor event carrying the
                // permission string on every call, and is then shown as "Unknown permission".
                MonitorTrackInterface.getInstance().sendCustomEvent(
                        "PermissionDisplayNameUnknownMonitor",
                        new TrackMap("permission", value)
                );
                displayName = "Unknown permission";
                break;
        }
        return displayName;
    }

    public static String getPermissionRationaleContent() {
        // Uses the application context, so it can be called without an Activity.
        Context context = SourcingBase.getInstance().getApplicationContext();
        String permissionName = context.getString(R.string.permission_rationale_content);
        // The app-name resource depends on whether the runtime context reports a buyer app; that
        // name replaces every occurrence of a fixed phrase in the rationale resource.
        int appName = SourcingBase.getInstance().getRuntimeContext().isBuyerApp()?
                R.string.app_name : R.string.app_daldafen;
        String alibabaSupplier = context.getString(appName);
        // When the resource text is empty, no replacement is made and the text is returned as it
        // is.
        if(!TextUtils.isEmpty(permissionName)){
            permissionName = permissionName.replace("Alibaba.com",alibabaSupplier);
        }
        return permissionName;
    }

    public static String getPermissionTip(Context context, String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String tip = "";
        // Only the permissions listed below have tips; any other value, such as BODY_SENSORS,
        // returns "".
        switch (value) {
            case Manifest.permission.READ_MEDIA_AUDIO:
                tip = context.getString(R.string.permission_tip_media_audio);
                break;
            case Manifest.permission.READ_MEDIA_VIDEO:
                tip = context.getString(R.string.permission_tip_media_video);
                break;
            case Manifest.permission.READ_MEDIA_IMAGES:
                tip = context.getString(R.string.permission_tip_media_images);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                tip = context.getString(R.string.permission_tip_storage);
                break;

            case Manifest.permission.CAMERA:
                tip = context.getString(R.string.permission_tip_camera);
                break;

            case Manifest.permission.RECORD_AUDIO:
                tip = context.getString(R.string.permission_tip_record_audio);
                break;

            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                tip = context.getString(R.string.permission_tip_location);
                break;

            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
            case Manifest.permission.READ_CONTACTS:
                tip = context.getString(R.string.permission_tip_contacts);
                break;

            case Manifest.permission.WRITE_CALENDAR:
            case Manifest.permission.READ_CALENDAR:
                tip = context.getString(R.string.permission_tip_calendar);
                break;

            case Manifest.permission.POST_NOTIFICATIONS:
                tip = context.getString(R.string.permission_tip_post_notification);
                break;

            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                tip = context.getString(R.string.permission_tip_system_alert_window);
                break;

            case Manifest.permission.BLUETOOTH_CONNECT:
                tip = context.getString(R.string.permission_tip_bluetooth_connect);
                break;

            default:
                break;
        }
        // Unlike the rationale, the phrase that gets replaced depends on the app: a buyer app
        // replaces one fixed phrase with app_name, and any other app replaces a different phrase
        // with app_daldafen. A tip that holds only the other app's phrase is left unchanged.
        if (!TextUtils.isEmpty(tip)) {
            if (SourcingBase.getInstance().getRuntimeContext().isBuyerApp()) {
                tip = tip.replace("Alibaba.com", context.getString(R.string.app_name));
            } else {
                tip = tip.replace("Alibaba Supplier", context.getString(R.string.app_daldafen));
            }
        }
        return tip;
    }
}
