/*
 * Channel editor that reads the saved "mine" and "more" channel lists and draws each as a column
 * of text views. Tapping a channel moves it to the other list. The two lists and the isChange flag
 * are public static, so other classes can read the edited lists, and whether anything moved, after
 * the view is gone.
 */
package itmo.news.com.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import itmo.news.com.R;
import itmo.news.com.model.ChannelItem;
import itmo.news.com.utils.CommonUtil;

/**
 * 栏目编辑: 点一个栏目即在"我的栏目"和"更多栏目"之间移动
 */
public class TagFragment extends Fragment {
	/** 本次编辑是否有改动 */
	public static boolean isChange = false;
	/** 我的栏目 */
	public static List<ChannelItem> tags;
	/** 更多栏目 */
	public static List<ChannelItem> tags2;
	private LinearLayout mine;
	private LinearLayout other;

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tag, container, false);
		mine = (LinearLayout) view.findViewById(R.id.tag_mine);
		other = (LinearLayout) view.findViewById(R.id.tag_other);
		// Reset each time the view is created, so the flag only reflects taps made in the current
		// editing session.
		isChange = false;
		tags = (List<ChannelItem>) CommonUtil.readObject("mainActivity");
		tags2 = (List<ChannelItem>) CommonUtil.readObject("mainTangNotAdd");
		if (tags2 == null) {
			tags2 = new ArrayList<ChannelItem>();
		}
		showTags();
		return view;
	}

	private void showTags() {
		fill(mine, tags, tags2);
		fill(other, tags2, tags);
	}

	private void fill(LinearLayout layout, final List<ChannelItem> from, final List<ChannelItem> to) {
		layout.removeAllViews();
		for (final ChannelItem item : from) {
			TextView tv = new TextView(getActivity());
			tv.setText(item.getName());
			tv.setPadding(30, 20, 30, 20);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					from.remove(item);
					to.add(item);
					// Both layouts are rebuilt after every move. The tapped item now sits in the
					// other list, so its new listener needs from and to swapped.
					isChange = true;
					showTags();
				}
			});
			layout.addView(tv);
		}
	}
}
