/*
 * Describes one option of an SKU attribute: its name, id, display color or images, a type tag, and
 * two tri-state flags for selected and usable. isImage and isColor match the type string against
 * the constants, and the getSelected and getUsable overloads turn an unset flag into a
 * caller-chosen default. equals and hashCode cover all ten instance fields, so two options count
 * as the same only if every field matches, the flags included.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class SKUValue implements  Serializable{
    /**
     * The expected values of type. They are compared case-sensitively by String.equals, so "image"
     * does not match TYPE_IMAGE.
     */
    public final static String TYPE_IMAGE = "IMAGE";
    public final static String TYPE_COLOR = "COLOR";
    public final static String TYPE_TEXT = "TEXT";
	public String color;
	public String fileName;
	/**
	 * A boxed Long that may be null; equals and hashCode both handle that case.
	 */
	public Long id;
	public String largeImage;
	public String name;
	/**
	 * selected and usable are boxed so null can mean not given, and getSelected() and getUsable()
	 * return that null as is.
	 */
	public Boolean selected;
	public String smallImage;
    public String originImage;
    /**
     * IMAGE, COLOR,TEXT
     */
	public String type;
	public Boolean usable;

	public String getColor(){
		return color;
	}

	public void setColor(String color){
		this.color = color;
	}

	public String getFileName(){
		return fileName;
	}

	public void setFileName(String fileName){
		this.fileName = fileName;
	}

	public Long getId(){
		return id;
	}

	public void setId(Long id){
		this.id = id;
	}

	public String getLargeImage(){
		return largeImage;
	}

	public void setLargeImage(String largeImage){
		this.largeImage = largeImage;
	}

	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

	public Boolean getSelected(){
		return selected;
	}

	/**
	 * Example: with selected null and defaultVal true, the result is true; with selected FALSE,
	 * the result is false whatever the default. The null check runs before unboxing, so no
	 * NullPointerException is thrown.
	 */
	public boolean getSelected(boolean defaultVal){
		return selected != null ? selected : defaultVal;
	}

	public void setSelected(Boolean selected){
		this.selected = selected;
	}

	public String getSmallImage(){
		return smallImage;
	}

	public void setSmallImage(String smallImage){
		this.smallImage = smallImage;
	}

	public String getType(){
		return type;
	}

	public void setType(String type){
		this.type = type;
	}

	public Boolean getUsable(){
		return usable;
	}

	/**
	 * Same rule as getSelected(boolean): a null usable yields defaultVal, otherwise the stored
	 * value is unboxed.
	 */
	public boolean getUsable(boolean defaultVal){
		return usable != null ? usable : defaultVal;
	}

	public void setUsable(Boolean usable){
		this.usable = usable;
	}

	@Override
	public String toString(){
		return "SKUValue{" +
			"color='" + color + '\'' +
			", fileName='" + fileName + '\'' +
			", id=" + id +
			", largeImage='" + largeImage + '\'' +
			", name='" + name + '\'' +
			", selected=" + selected +
			", smallImage='" + smallImage + '\'' +
			", type='" + type + '\'' +
			", usable=" + usable +
			'}';
	}

    public String getOriginImage() {
        return originImage;
    }

    public void setOriginImage(String originImage) {
        this.originImage = originImage;
    }

    /**
     * Calls equals on the constant, so a null type returns false instead of throwing.
     */
    public boolean isImage(){
        return TYPE_IMAGE.equals(type);
    }

    public boolean isColor(){
        return TYPE_COLOR.equals(type);
    }

	@Override
	public boolean equals(Object o){
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;

		SKUValue skuValue = (SKUValue) o;

		if(color != null ? !color.equals(skuValue.color) : skuValue.color != null) return false;
		if(fileName != null ? !fileName.equals(skuValue.fileName) : skuValue.fileName != null) return false;
		if(id != null ? !id.equals(skuValue.id) : skuValue.id != null) return false;
		if(largeImage != null ? !largeImage.equals(skuValue.largeImage) : skuValue.largeImage != null) return false;
        if(originImage != null ? !originImage.equals(skuValue.originImage) : skuValue.originImage != null) return false;
		if(name != null ? !name.equals(skuValue.name) : skuValue.name != null) return false;
		if(selected != null ? !selected.equals(skuValue.selected) : skuValue.selected != null) return false;
		if(smallImage != null ? !smallImage.equals(skuValue.smallImage) : skuValue.smallImage != null) return false;
		if(type != null ? !type.equals(skuValue.type) : skuValue.type != null) return false;
		return usable != null ? usable.equals(skuValue.usable) : skuValue.usable == null;

	}

	@Override
	public int hashCode(){
		int result = color != null ? color.hashCode() : 0;
		result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
		result = 31 * result + (id != null ? id.hashCode() : 0);
		result = 31 * result + (largeImage != null ? largeImage.hashCode() : 0);
        result = 31 * result + (originImage != null ? originImage.hashCode() : 0);
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (selected != null ? selected.hashCode() : 0);
		result = 31 * result + (smallImage != null ? smallImage.hashCode() : 0);
		result = 31 * result + (type != null ? type.hashCode() : 0);
		result = 31 * result + (usable != null ? usable.hashCode() : 0);
		return result;
	}
}
