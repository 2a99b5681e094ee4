package android.alibaba.products.searcher.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A supplier country of the refine search; China carries its provinces.
 */
public class Location implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Key of the "all countries" choice. */
    public static final String KEY_ALL = "All";

    public String key;
    public String name;
    public String province;
    public ArrayList<Province> provinces;

    /** The "all countries" location that the refine page starts with. */
    public static Location getDefaultLocation() {
        Location location = new Location();
        location.key = KEY_ALL;
        location.name = KEY_ALL;
        return location;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public ArrayList<Province> getProvinces() {
        return provinces;
    }

    public void setProvinces(ArrayList<Province> provinces) {
        this.provinces = provinces;
    }
}
