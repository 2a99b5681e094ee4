package android.alibaba.products.searcher.sdk.pojo;

import java.io.Serializable;

/**
 * A province of a supplier country; the entry named "all" with id 0 stands for the whole country.
 */
public class Province implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
