// Stand-in for the analytics SDK's feature switches: reading the advertising id (OAID) is off, as
// no such service is on the device.
package com.ut.mini.extend;

public class UTExtendSwitch {

    public static boolean getOaidEnable() {
        return false;
    }
}
