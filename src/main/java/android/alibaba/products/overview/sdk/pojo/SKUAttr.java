/*
 * Describes one SKU attribute, an id and name with its list of SKUValue options, and gives it
 * value-based equals and hashCode so attributes can be compared or used as hash keys.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;
import java.util.List;

public class SKUAttr implements Serializable {

	public int id;
	public String name;
	public List<SKUValue> values;

	public int getId(){
		return id;
	}

	public void setId(int id){
		this.id = id;
	}

	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

	public List<SKUValue> getValues(){
		return values;
	}

	public void setValues(List<SKUValue> values){
		this.values = values;
	}

	@Override
	public String toString(){
		return "SKUAttr{" +
			"id=" + id +
			", name='" + name + '\'' +
			", values=" + values +
			'}';
	}

	@Override
	public boolean equals(Object o){
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;

		SKUAttr skuAttr = (SKUAttr) o;

		if(id != skuAttr.id) return false;
		if(name != null ? !name.equals(skuAttr.name) : skuAttr.name != null) return false;
		return values != null ? values.equals(skuAttr.values) : skuAttr.values == null;

	}

	@Override
	public int hashCode(){
		int result = id;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (values != null ? values.hashCode() : 0);
		return result;
	}
}
