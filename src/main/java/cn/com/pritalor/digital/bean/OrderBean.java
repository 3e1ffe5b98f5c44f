/*
 * One subscription plan with an id, a Chinese name, a price and a product id, all strings;
 * OrderNewActivity hands a list of them to OrderAdapter for the card row.
 */
package cn.com.pritalor.digital.bean;

public class OrderBean {
	private String id;
	private String name_cn;
	private String price;
	private String product_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName_cn() {
		return name_cn;
	}

	public void setName_cn(String name_cn) {
		this.name_cn = name_cn;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
}
