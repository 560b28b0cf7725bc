/*
 * Pages through banner image views, marks the current one with a dot, and can advance on a timer.
 * setCycle must come before setData, because setData uses it to count the dots, pick the first
 * page and map pages to banners. setWheel and setTime start and restart the timer. The page
 * listener, the click listeners and the wheel runnable all read the shared imageViews, infos and
 * isCycle fields, so a new setData changes what they act on.
 */
package com.dravovan.braingoing.utils.cycleviewpager;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner carousel: a ViewPager of images with a row of dots. In cycle mode the caller pads the
 * views with a copy of the last image in front and of the first at the end, and paging onto a copy
 * jumps to the image it copies, so positions 1..n are the banners. With the wheel on it moves on
 * one page every {@link #setTime} milliseconds.
 */
public class CycleViewPager extends FrameLayout {

	/**
	 * Receives the ADInfo at the tapped view's banner index, together with the tapped view itself.
	 */
	public interface ImageCycleViewListener {
		/** position is the pager's position: 1-based in cycle mode. */
		void onImageClick(ADInfo info, int position, View imageView);
	}

	private final ViewPager viewPager;
	private final LinearLayout indicatorLayout;
	/**
	 * The views given to setData, copies included; the pager shows them by index and reuses the
	 * same instances.
	 */
	private final List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * One dot per real banner, so in cycle mode there are two fewer dots than imageViews.
	 */
	private final List<View> indicators = new ArrayList<View>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private ImageCycleViewListener listener;
	private boolean isCycle;
	private boolean isWheel;
	private int time = 5000;
	private final CycleViewPagerHandler handler;

	/**
	 * Moves on one page and posts itself again after time milliseconds; it stops rescheduling once
	 * the wheel is off or there is at most one view. Outside cycle mode the modulo wraps the last
	 * page back to 0. In cycle mode the trailing copy is reached first, and the page listener then
	 * jumps to page 1.
	 */
	private final Runnable wheel = new Runnable() {
		@Override
		public void run() {
			if (isWheel && imageViews.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size(), true);
				handler.postDelayed(this, time);
			}
		}
	};

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new CycleViewPagerHandler(context);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT);
		// Margins are in pixels, not dp.
		params.setMargins(0, 0, 16, 16);
		addView(indicatorLayout, params);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Example: banners A, B, C are padded as C, A, B, C, A, so last is 4. Page 0 jumps
				// to 3, page 4 jumps to 1, and pages 1 to 3 light dots 0 to 2. The condition last
				// > 1 needs at least three views: one banner plus its two copies.
				int last = imageViews.size() - 1;
				if (isCycle && position == 0 && last > 1) {
					// Switching without animation selects the target page again, and that second
					// call marks its dot.
					viewPager.setCurrentItem(last - 1, false);
				} else if (isCycle && position == last && last > 1) {
					viewPager.setCurrentItem(1, false);
				} else {
					markIndicator(isCycle ? position - 1 : position);
				}
			}
		});
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
		this.listener = listener;
		infos = list;
		imageViews.clear();
		imageViews.addAll(views);
		for (int i = 0; i < imageViews.size(); i++) {
			final int position = i;
			imageViews.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shifts to a banner index; the range check drops taps that map outside infos,
					// such as the copies in cycle mode or views without a matching ADInfo.
					int index = isCycle ? position - 1 : position;
					if (CycleViewPager.this.listener != null && index >= 0 && index < infos.size()) {
						CycleViewPager.this.listener.onImageClick(infos.get(index), position, v);
					}
				}
			});
		}
		indicatorLayout.removeAllViews();
		indicators.clear();
		// Example: five views in cycle mode give three dots; fewer than two views give none.
		int dots = isCycle ? Math.max(imageViews.size() - 2, 0) : imageViews.size();
		for (int i = 0; i < dots; i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
			params.setMargins(6, 0, 6, 0);
			indicatorLayout.addView(dot, params);
			indicators.add(dot);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = imageViews.get(position);
				// Adding a view that already has a parent throws, so a view that is still attached
				// is returned as it is.
				if (view.getParent() == null) {
					container.addView(view);
				}
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// In cycle mode with at least three views, the first real banner is page 1, which lights
		// dot 0. Otherwise the pager starts at page 0, which in cycle mode marks index -1,
		// lighting no dot.
		int first = isCycle && imageViews.size() > 2 ? 1 : 0;
		viewPager.setCurrentItem(first, false);
		markIndicator(isCycle ? first - 1 : first);
	}

	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		// Removing the pending run first keeps repeated calls from stacking several timers.
		handler.removeCallbacks(wheel);
		if (isWheel) {
			handler.postDelayed(wheel, time);
		}
	}

	public void setTime(int time) {
		this.time = time;
		// Re-arms the timer so the new period counts from now.
		setWheel(isWheel);
	}

	public void setIndicatorCenter() {
		LayoutParams params = (LayoutParams) indicatorLayout.getLayoutParams();
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		indicatorLayout.setLayoutParams(params);
	}

	private void markIndicator(int selected) {
		for (int i = 0; i < indicators.size(); i++) {
			// An index outside the dots, such as -1, leaves every dot grey.
			indicators.get(i).setBackgroundColor(i == selected ? Color.WHITE : Color.GRAY);
		}
	}
}
