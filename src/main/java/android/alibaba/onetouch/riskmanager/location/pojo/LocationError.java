package android.alibaba.onetouch.riskmanager.location.pojo;

import java.io.Serializable;

public class LocationError implements Serializable {
}
