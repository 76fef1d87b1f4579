/*
 * A static initializer builds the default list of nine home channels, numbered 1 to 9. Only the
 * last entry carries content, a web address; the others carry an empty string.
 */
package itmo.news.com.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认栏目
 */
public class ChannelManage {
	public static List<ChannelItem> defaultMainChannel = new ArrayList<ChannelItem>();

	static {
		defaultMainChannel.add(new ChannelItem("推荐", 1, ""));
		defaultMainChannel.add(new ChannelItem("礼包", 2, ""));
		defaultMainChannel.add(new ChannelItem("攻略", 3, ""));
		defaultMainChannel.add(new ChannelItem("新游", 4, ""));
		defaultMainChannel.add(new ChannelItem("行业", 5, ""));
		defaultMainChannel.add(new ChannelItem("评测", 6, ""));
		defaultMainChannel.add(new ChannelItem("视频", 7, ""));
		defaultMainChannel.add(new ChannelItem("福利", 8, ""));
		defaultMainChannel.add(new ChannelItem("论坛", 9, "http://bbs.news-app.example"));
	}
}
