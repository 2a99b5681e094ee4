/*
 * Finds a MAC address string by reading the kernel's sysfs address file for wlan0, then for eth0,
 * and only then asking WifiManager. getMacAddress drives this fallback chain, and
 * getAddressByInterface reads one file, returning null on any read error so the chain moves on to
 * the next source.
 */
package com.alibaba.intl.usergrowth.uga.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

class MacUtil {
    public static String getMacAddress(Context context){
        try{ 
            String address;
            address=getAddressByInterface("wlan0"); 
            if (address!=null)return address; 
            address=getAddressByInterface("eth0"); 
            if (address!=null)return address; 
            // The Wi-Fi service is queried only when ACCESS_WIFI_STATE is granted; without it the
            // method stops here with null rather than trying.
            if (!UgaUtil.checkPermission(context,"android.permission.ACCESS_WIFI_STATE")) return null; 
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String macAddress = info.getMacAddress();
            if (macAddress!=null) return macAddress; 
        }catch(Exception e){
        }
        // Reached when every source gave null or any step threw, such as a null WifiManager or
        // WifiInfo.
        return null;
    }

     private static String getAddressByInterface(String interfaceName){ 
        try{ 
            String filePath = "/sys/class/net/" +interfaceName+ "/address"; 
            StringBuilder fileData = new StringBuilder(1000); 
            BufferedReader reader = new BufferedReader(new FileReader(filePath),1024); 
            char[] buf = new char[1024]; 
            int numRead = 0; 
            while ((numRead = reader.read(buf)) != -1) {
                String readData = String.valueOf(buf, 0, numRead); 
                fileData.append(readData); 
            } 
            reader.close(); 
            // Strips every whitespace character, including the trailing newline, so
            // "xx:xx:xx:xx:xx:xx\n" becomes "xx:xx:xx:xx:xx:xx".
            return fileData.toString().replaceAll("\\s",""); 
        } catch(IOException e){ 
            return null; 
        } 
    }
}
