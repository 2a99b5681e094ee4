/*
 * Receives a broadcast carrying a plugin id and an employee id and passes both to
 * LocalEmployeeManager.updateEmployee.
 */
package com.alibaba.icbu.alisupplier.coreplugin.oa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PluginEmployeeBroadCast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives 0 for either value, and the int plugin id is converted to its
        // decimal string.
        int pluginId = intent.getIntExtra("broadcast_plugin_id", 0);
        long employeeId = intent.getLongExtra("broadcast_employee_id", 0);
        LocalEmployeeManager.getInstance().updateEmployee(pluginId + "", employeeId);

        Log.d("panda", "receiver" + pluginId + "  " + employeeId);

    }
}
