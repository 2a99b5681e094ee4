/*
 * Holds a single available total quantity, given through the constructor or the setter.
 */
package android.alibaba.products.overview.sdk.pojo;

public class SKUInventory {

	public int availableTotalQ;

	/**
	 * The no-argument form leaves availableTotalQ at 0.
	 */
	public SKUInventory(){

	}

	public SKUInventory(int availableTotalQ){
		this.availableTotalQ = availableTotalQ;
	}

	public int getAvailableTotalQ(){
		return availableTotalQ;
	}

	public void setAvailableTotalQ(int availableTotalQ){
		this.availableTotalQ = availableTotalQ;
	}

	@Override
	public String toString(){
		return "SKUInventory{" +
			", availableTotalQ=" + availableTotalQ +
			'}';
	}
}
