/*
 * Holds three text attributes of a factory (QA/QC, size, product lines), each available as a
 * public field and through a getter and setter; all are free-form Strings that are not parsed
 * here.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class FactoryInfo implements Serializable {

	public String qa_qc;
	public String factory_size;
	public String product_lines;
	public String getQa_qc() {
		return qa_qc;
	}
	public void setQa_qc(String qa_qc) {
		this.qa_qc = qa_qc;
	}
	public String getFactory_size() {
		return factory_size;
	}
	public void setFactory_size(String factory_size) {
		this.factory_size = factory_size;
	}
	public String getProduct_lines() {
		return product_lines;
	}
	public void setProduct_lines(String product_lines) {
		this.product_lines = product_lines;
	}	
}
