package com.caltaza.uyijia.info;

/**
 * 团购信息
 * GconProdoctInfo
 */
public class GconProdoctInfo {
    /**
     * Unlike the Bmz info classes, this class does not implement Serializable, so Java
     * serialization of it throws NotSerializableException. All fields are null until set.
     */
    private String ProductId;   //   团购ID                
    private String ProductName; //   产品名称                  
    /**
     * Both prices are text; parse them before comparing or computing a saving, and expect a parse
     * failure on an empty value.
     */
    private String ProductPrice;//   绿点价                   
    private String Vipprice;  //   VIP价                   
    private String Image;  //   图片                      
    private String SupplerName; 	// 商家名称                       
    private String Specification; 	// 规格型号                      
    /**
     * Stock and the two join counts are strings too, so zero and missing can look different: "0"
     * versus null or "".
     */
    private String Stock; 	//	库存                   
    /**
     * PictureView and Image are separate fields; setting one does not fill the other.
     */
    private String PictureView; 	//	 图名称                    
    private String Shelflife; // 保质期                  
    private String Rating; 	// 信用评级                      
    /**
     * The article number is a string, so leading zeros survive.
     */
    private String ArticleNumber; 	// 商品货号                     
    private String Collect;   //        收藏                   
    private String Brand;  //品牌                             
    private String ProductDescr; 	//	商品介绍                   
    /**
     * Start and end times are raw strings with no ordering check; nothing here ensures StartTime
     * comes before EndTime.
     */
    private String StartTime; 	//  开始时间                
    private String EndTime; 	//  结束时间
    private String CategoryId ; // 分类                         
    private String JoinCount; 	//	 参与成功人次                    
    private String JoinGroupCount; 	// 参与团友人数 

	public GconProdoctInfo() {
		super();
	}

	/**
	 * @return the productId
	 */
	public String getProductId() {
		return ProductId;
	}

	/**
	 * @param productId the productId to set
	 */
	public void setProductId(String productId) {
		ProductId = productId;
	}

	/**
	 * @return the productName
	 */
	public String getProductName() {
		return ProductName;
	}

	/**
	 * @param productName the productName to set
	 */
	public void setProductName(String productName) {
		ProductName = productName;
	}

	/**
	 * @return the productPrice
	 */
	public String getProductPrice() {
		return ProductPrice;
	}

	/**
	 * @param productPrice the productPrice to set
	 */
	public void setProductPrice(String productPrice) {
		ProductPrice = productPrice;
	}

	/**
	 * @return the vipprice
	 */
	public String getVipprice() {
		return Vipprice;
	}

	/**
	 * @param vipprice the vipprice to set
	 */
	public void setVipprice(String vipprice) {
		Vipprice = vipprice;
	}

	/**
	 * @return the image
	 */
	public String getImage() {
		return Image;
	}

	/**
	 * @param image the image to set
	 */
	public void setImage(String image) {
		Image = image;
	}

	/**
	 * @return the supplerName
	 */
	public String getSupplerName() {
		return SupplerName;
	}

	/**
	 * @param supplerName the supplerName to set
	 */
	public void setSupplerName(String supplerName) {
		SupplerName = supplerName;
	}

	/**
	 * @return the specification
	 */
	public String getSpecification() {
		return Specification;
	}

	/**
	 * @param specification the specification to set
	 */
	public void setSpecification(String specification) {
		Specification = specification;
	}

	/**
	 * @return the stock
	 */
	public String getStock() {
		return Stock;
	}

	/**
	 * @param stock the stock to set
	 */
	public void setStock(String stock) {
		Stock = stock;
	}

	/**
	 * @return the pictureView
	 */
	public String getPictureView() {
		return PictureView;
	}

	/**
	 * @param pictureView the pictureView to set
	 */
	public void setPictureView(String pictureView) {
		PictureView = pictureView;
	}

	/**
	 * @return the shelflife
	 */
	public String getShelflife() {
		return Shelflife;
	}

	/**
	 * @param shelflife the shelflife to set
	 */
	public void setShelflife(String shelflife) {
		Shelflife = shelflife;
	}

	/**
	 * @return the rating
	 */
	public String getRating() {
		return Rating;
	}

	/**
	 * @param rating the rating to set
	 */
	public void setRating(String rating) {
		Rating = rating;
	}

	/**
	 * @return the articleNumber
	 */
	public String getArticleNumber() {
		return ArticleNumber;
	}

	/**
	 * @param articleNumber the articleNumber to set
	 */
	public void setArticleNumber(String articleNumber) {
		ArticleNumber = articleNumber;
	}

	/**
	 * @return the collect
	 */
	public String getCollect() {
		return Collect;
	}

	/**
	 * @param collect the collect to set
	 */
	public void setCollect(String collect) {
		Collect = collect;
	}

	/**
	 * @return the brand
	 */
	public String getBrand() {
		return Brand;
	}

	/**
	 * @param brand the brand to set
	 */
	public void setBrand(String brand) {
		Brand = brand;
	}

	/**
	 * @return the productDescr
	 */
	public String getProductDescr() {
		return ProductDescr;
	}

	/**
	 * @param productDescr the productDescr to set
	 */
	public void setProductDescr(String productDescr) {
		ProductDescr = productDescr;
	}

	/**
	 * @return the startTime
	 */
	public String getStartTime() {
		return StartTime;
	}

	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	/**
	 * @return the endTime
	 */
	public String getEndTime() {
		return EndTime;
	}

	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	/**
	 * @return the categoryId
	 */
	public String getCategoryId() {
		return CategoryId;
	}

	/**
	 * @param categoryId the categoryId to set
	 */
	public void setCategoryId(String categoryId) {
		CategoryId = categoryId;
	}

	/**
	 * @return the joinCount
	 */
	public String getJoinCount() {
		return JoinCount;
	}

	/**
	 * @param joinCount the joinCount to set
	 */
	public void setJoinCount(String joinCount) {
		JoinCount = joinCount;
	}

	/**
	 * @return the joinGroupCount
	 */
	public String getJoinGroupCount() {
		return JoinGroupCount;
	}

	/**
	 * @param joinGroupCount the joinGroupCount to set
	 */
	public void setJoinGroupCount(String joinGroupCount) {
		JoinGroupCount = joinGroupCount;
	}
}
