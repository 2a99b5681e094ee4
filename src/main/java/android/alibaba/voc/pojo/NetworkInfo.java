/*
 * Network type, IP and speed as strings; VocUserDeviceInfoUtil never sets networkSpeed.
 */
package android.alibaba.voc.pojo;

public class NetworkInfo {

    public String accessType;    //网络类型

    public String ip;

    public String networkSpeed;
}
