/*
 * Pager adapter for the home channel pages that can swap its whole page list. getItem records
 * every fragment it hands out in added. setFragments removes those fragments and executes the
 * removal at once, then installs the new list. POSITION_NONE makes the pager rebuild every page
 * after notifyDataSetChanged.
 */
package itmo.news.com.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页栏目页; 栏目改动后 setFragments 换上新的一组页面
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {
	private FragmentManager fm;
	private List<Fragment> fragments;
	/** 已经加进 FragmentManager 的页面 */
	private List<Fragment> added = new ArrayList<Fragment>();

	public MainFragmentAdapter(Context context, FragmentManager fm, List fragments) {
		super(fm);
		this.fm = fm;
		this.fragments = fragments;
	}

	public void setFragments(List fragments) {
		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment fragment : added) {
			ft.remove(fragment);
		}
		ft.commit();
		// Runs the removal now, so the old fragments are gone before the pager asks getItem for
		// the new ones.
		fm.executePendingTransactions();
		added.clear();
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = fragments.get(position);
		// Recorded so setFragments can remove it later. A fragment fetched twice is recorded
		// twice.
		added.add(fragment);
		return fragment;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 已移除的页面无需再分离
		if (((Fragment) object).isAdded()) {
			super.destroyItem(container, position, object);
		}
	}
}
