package com.alibaba.icbu.app.seller.api.response.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The details of one quotation: the quote itself, the product's attributes as name/value pairs
 * and the names of its SKUs.
 */
public class QuotationDetailEntity implements Serializable {

    private QuoteDTOBean quoteDTO;

    private List<BaseKeyValueBean> productDTO;

    private List<String> skuNames;

    public QuoteDTOBean getQuoteDTO() {
        return quoteDTO;
    }

    public void setQuoteDTO(QuoteDTOBean quoteDTO) {
        this.quoteDTO = quoteDTO;
    }

    public List<BaseKeyValueBean> getProductDTO() {
        return productDTO;
    }

    public void setProductDTO(List<BaseKeyValueBean> productDTO) {
        this.productDTO = productDTO;
    }

    public List<String> getSkuNames() {
        return skuNames;
    }

    public void setSkuNames(List<String> skuNames) {
        this.skuNames = skuNames;
    }
}
