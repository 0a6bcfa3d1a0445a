/*
 * Pages through a fixed list of prebuilt views. instantiateItem adds the view for a position to
 * the container at full size and returns that same view as the page key. This makes
 * isViewFromObject an identity check, and destroyItem removes that view again.
 */
package cn.taltatra.mycar.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public class ShowImagesAdapter extends PagerAdapter {

	private List<View> views;

	public ShowImagesAdapter(List<View> views) {
		super();
		this.views = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position), FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
