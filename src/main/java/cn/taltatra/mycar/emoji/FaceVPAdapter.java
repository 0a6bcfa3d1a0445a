/*
 * PagerAdapter over a fixed list of prebuilt page views. instantiateItem adds the view at the
 * position to the pager and returns that view as the page key, so isViewFromObject is an identity
 * check. destroyItem removes the view again. A null list counts as zero pages, and no state is
 * saved.
 */
package cn.taltatra.mycar.emoji;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class FaceVPAdapter extends PagerAdapter {
	private List<View> pageViews;

	public FaceVPAdapter(List<View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public void destroyItem(View view, int position, Object object){
		((ViewPager) view).removeView(pageViews.get(position));
	}

	@Override
	public void finishUpdate(View view) {
	}

	@Override
	public int getCount() {
		return (pageViews != null) ? pageViews.size() : 0;
	}

	@Override
	public Object instantiateItem(View view, int position) {
		((ViewPager) view).addView(pageViews.get(position), 0);
		return pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View view) {
	}
	
}
