/*
 * Serializable home channel entry holding a name, an order number and content, with no setters.
 * Whole lists of these are saved and read back, as TagFragment does through CommonUtil.
 */
package itmo.news.com.model;

import java.io.Serializable;

/**
 * 首页栏目: 名称, 编号 (决定栏目页), 内容 (网页栏目的地址)
 */
public class ChannelItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private int orderId;
	private String content;

	public ChannelItem(String name, int orderId, String content) {
		this.name = name;
		this.orderId = orderId;
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public int getOrderId() {
		return orderId;
	}

	public String getContent() {
		return content;
	}
}
