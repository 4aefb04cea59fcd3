package evnotra.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment pager adapter that registers itself on the given pager when constructed.
 */
public final class ViewPagerFragmentAdapter extends FragmentPagerAdapter {
	
	public List<Fragment> fragments = new ArrayList<Fragment>();
	
	public ViewPager viewPager;
	
	private Fragment currentFragment;
	
	public ViewPagerFragmentAdapter(FragmentManager fm, ViewPager viewPager) {
		super(fm);
		this.viewPager = viewPager;
		this.viewPager.setAdapter(this);
	}
	
	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The fragment the pager last reported as its primary item.
		this.currentFragment = (Fragment) object;
	}
	
	// -2 recreates a page that left the list, an index keeps it at that place
	@Override
	public int getItemPosition(Object object) {
		// Returning -2 makes the pager recreate every page that is no longer in the data set
		// when the data set changes.
		int index = this.fragments.indexOf(object);
		return index >= 0 ? index : -2;
	}
	
	@Override
	public long getItemId(int position) {
		// Keyed by fragment identity so a new fragment at a position is not taken for the old one.
		return System.identityHashCode(this.fragments.get(position));
	}

}
