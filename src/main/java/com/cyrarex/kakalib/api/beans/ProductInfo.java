/*
 * Product details for a barcode look-up, filled lazily from the card list inherited from
 * BarcodeResult. The picture, title, price and online-title getters each check their field, and
 * when it is empty they run parseCards. That method walks every card and sets fields by card
 * number: card 1 gives title and picture, card 4 the offline price, and cards 7 to 9 the online
 * price and title. Prices are stored as strings and parsed to float only when read.
 */
package com.cyrarex.kakalib.api.beans;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

public class ProductInfo extends BarcodeResult {

	private static final long serialVersionUID = -972301950771611348L;
	private String pic;
	private String title;
	private String offLinePrice;
	private String onLinePrice;
	private String onLineTitle;
	/** The server's code for the look-up: "0" found, "2" the app needs an update. */
	private String resultCode;

	static {
		ReportUtil.by(-26688958);
	}
	
	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getPic() {
		// While the picture stays empty, each call reparses every card, and each parse may also
		// overwrite fields that were already set, such as the title.
		if(TextUtils.isEmpty(pic)){
			parseCards();
		}
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTitle() {
		if(TextUtils.isEmpty(title)){
			parseCards();
		}
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	public boolean hasKeyWord(){
		return !TextUtils.isEmpty(getKeyword());
	}
	/**
	 * Each price defaults to -1, and any failure to read it is swallowed, so the result is true
	 * only when at least one price parses to a positive number. For example, offline "12.5" with
	 * no online price gives true, while "0" and "abc" give false.
	 */
	public boolean hasAnyPrice(){
		float offPrice = -1;
		try{
			offPrice = getOffLinePrice();
		} catch (Exception e){
			e.printStackTrace();
		}
		float onPrice = -1;
		try{
			onPrice = getOnLinePrice();
		}catch (Exception e){
			e.printStackTrace();
		}
		if(offPrice > 0 || onPrice > 0){
			return true;
		}
		return false;
	}
	/**
	 * A non-numeric or empty value ends in an Exception with message NoOffLinePrice, even after
	 * parseCards has run.
	 */
	public float getOffLinePrice() throws Exception {
		if(TextUtils.isEmpty(offLinePrice)){
			parseCards();
		}
		try{
			return Float.parseFloat(offLinePrice);
		}catch (NumberFormatException e){
			e.printStackTrace();
			throw new Exception("NoOffLinePrice");
		}
	}

	public void setOffLinePrice(String offLinePrice) {
		this.offLinePrice = offLinePrice;
	}

	public float getOnLinePrice() throws Exception {
		if(TextUtils.isEmpty(onLinePrice)){
			parseCards();
		}
		try{
			return Float.parseFloat(onLinePrice);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			throw new Exception("NoOnLinePrice");
		}

	}

	public void setOnLinePrice(String onLinePrice) {
		this.onLinePrice = onLinePrice;
	}

	public String getOnLineTitle() {
		if(TextUtils.isEmpty(onLineTitle)){
			parseCards();
		}
		return onLineTitle;
	}

	public void setOnLineTitle(String onLineTitle) {
		this.onLineTitle = onLineTitle;
	}

	public void parseCards() {
		// 获取卡片
		List<BaseCard> cardList = getCardList();
		// A null or empty card list leaves every field unchanged.
		if(cardList != null && cardList.size() > 0){
			for(BaseCard card : cardList){
				// A card number that is not an integer stays 0, so the default branch skips that
				// card.
				int cardNum = 0;
				try{
					cardNum = Integer.parseInt(card.getCardNo());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				switch (cardNum) {
				// 产品卡片
				case 1:
					// The cast requires every card numbered 1 to be a ProductCard, and likewise a
					// PriceCard under 4 and under 7 to 9.
					ProductCard productCard = (ProductCard) card;
					setTitle(productCard.getTitle());
					setPic(productCard.getPic());
					break;
				// 线下价格取第一条报价
				case 4:
					PriceCard priceCard2 = (PriceCard) card;
					List<Auction> auction2 = priceCard2.getAuctionList();
					if(auction2 != null && auction2.size() > 0){
						// With several number-4 cards, each one overwrites the offline price, so
						// the last card parsed wins.
						setOffLinePrice(auction2.get(0).getPrice());
					}
					break;
				// 价格比较
				case 7:
				case 8:
				case 9:
					PriceCard priceCard = (PriceCard) card;
					setLowest(priceCard.getAuctionList());
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 存储最低价
	 * @param auctionList
	 */
	private void setLowest(List<Auction> auctionList) {
		// Every entry flagged "1" overwrites the one before it, so with flags "0","1","1" the
		// third entry's price and title are kept.
		if(auctionList != null && auctionList.size() > 0){
			for(Auction auction : auctionList){
				if("1".equals(auction.getLowest())){
					setOnLinePrice(auction.getPrice());
					setOnLineTitle(auction.getTitle());
				}
			}
		}
	}

}
