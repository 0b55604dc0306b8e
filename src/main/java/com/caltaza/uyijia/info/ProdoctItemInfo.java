/*
 * Mutable bean for one product record, holding identity, price, supplier, stock, image and
 * food-detail fields, all as Strings. It does no parsing, checking or defaulting: each setter
 * stores its argument as given, including null, and each getter returns it unchanged.
 * Numeric-looking values such as price, stock and rating therefore need parsing by whoever reads
 * them. Unlike several other classes in this package, it does not implement Serializable.
 */
package com.caltaza.uyijia.info;

public class ProdoctItemInfo {
	/**
	 * Id and ProductId are two separate fields; setting one leaves the other untouched, so code
	 * that needs both must set both.
	 */
	private String Id;
	private String ProductId;
	private String ProductName;
	/**
	 * Kept as text, so a value like "12.50" must be parsed by the caller, and a null or
	 * non-numeric string would make that parsing fail.
	 */
	private String ProductPrice;
	
	private String SupplerName;
	private String Brand;
	private String Specification;
	/**
	 * Stock is text as well; comparing it as a string would rank "9" above "10", so compare it
	 * only after parsing.
	 */
	private String Stock;
	private String Image;
	private String Sell;
	private String PictureView;
	
	private String Collect ;
	private String ArticleNumber ;
	/**
	 * Rating is text too, and the class sets no range for it.
	 */
	private String Rating ;
	private String FoodCategory ;

	private String FoodAdditives ;
	private String Nutrients ;
	private String ApplicableUser ;
	private String Packing ; //包装规格
	private String EdibleMethod ;

	private String Storage;
	private String Shelflife;
	private String Country;
	private String ProductType ;

	/**
	 * The getters and setters below follow no particular field order, and each pair reads and
	 * writes only its own field.
	 */
	public String getProductType() {
		return ProductType;
	}
	public void setProductType(String productType) {
		ProductType = productType;
	}
	public String getCountry() {
		return Country;
	}
	public void setCountry(String country) {
		Country = country;
	}
	public String getShelflife() {
		return Shelflife;
	}
	public void setShelflife(String shelflife) {
		Shelflife = shelflife;
	}
	public String getStorage() {
		return Storage;
	}
	public void setStorage(String storage) {
		Storage = storage;
	}
	public String getEdibleMethod() {
		return EdibleMethod;
	}
	public void setEdibleMethod(String edibleMethod) {
		EdibleMethod = edibleMethod;
	}
	public String getPacking() {
		return Packing;
	}
	public void setPacking(String packing) {
		Packing = packing;
	}
	public String getApplicableUser() {
		return ApplicableUser;
	}
	public void setApplicableUser(String applicableUser) {
		ApplicableUser = applicableUser;
	}
	public String getNutrients() {
		return Nutrients;
	}
	public void setNutrients(String nutrients) {
		Nutrients = nutrients;
	}
	public String getFoodAdditives() {
		return FoodAdditives;
	}
	public void setFoodAdditives(String foodAdditives) {
		FoodAdditives = foodAdditives;
	}
	public String getFoodCategory() {
		return FoodCategory;
	}
	public void setFoodCategory(String foodCategory) {
		FoodCategory = foodCategory;
	}
	public String getRating() {
		return Rating;
	}
	public void setRating(String rating) {
		Rating = rating;
	}
	public String getArticleNumber() {
		return ArticleNumber;
	}
	public void setArticleNumber(String articleNumber) {
		ArticleNumber = articleNumber;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getProductId() {
		return ProductId;
	}
	public void setProductId(String productId) {
		ProductId = productId;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getProductPrice() {
		return ProductPrice;
	}
	public void setProductPrice(String productPrice) {
		ProductPrice = productPrice;
	}
	public String getSupplerName() {
		return SupplerName;
	}
	public void setSupplerName(String supplerName) {
		SupplerName = supplerName;
	}
	public String getBrand() {
		return Brand;
	}
	public void setBrand(String brand) {
		Brand = brand;
	}
	public String getSpecification() {
		return Specification;
	}
	public void setSpecification(String specification) {
		Specification = specification;
	}
	public String getStock() {
		return Stock;
	}
	public void setStock(String stock) {
		Stock = stock;
	}
	public String getImage() {
		return Image;
	}
	public void setImage(String image) {
		Image = image;
	}
	public String getSell() {
		return Sell;
	}
	public void setSell(String sell) {
		Sell = sell;
	}
	public String getPictureView() {
		return PictureView;
	}
	public void setPictureView(String pictureView) {
		PictureView = pictureView;
	}
	public String getCollect() {
		return Collect;
	}
	public void setCollect(String collect) {
		Collect = collect;
	}
	
	
}
