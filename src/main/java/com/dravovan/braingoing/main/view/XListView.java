/*
 * Turns vertical drags on a ListView into two requests to an IXListViewListener: a refresh, and a
 * load of more rows. At the top of the list a downward drag grows a zero-height header row, and
 * letting go past pullDistance starts a refresh. An upward drag while the last row is visible is
 * counted, and the footer click or a long enough pull up calls startLoadMore. The refreshing and
 * loadingMore flags block repeat requests until stopRefresh or stopLoadMore clears them.
 */
package com.dravovan.braingoing.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh and load-more: pulling the top row down past the header's height
 * and letting go asks the listener to refresh; the footer (when enabled) or a pull up at the last
 * row asks it for more. The listener calls stopRefresh / stopLoadMore when its data is in.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final LinearLayout header;
	private final TextView headerHint, headerTime, footer;
	private final int pullDistance;
	private IXListViewListener listener;
	private boolean pullLoadEnable, refreshing, loadingMore;
	private float lastY = -1;
	private int pulledUp;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels, for example 120 px at density 2. It is the release threshold, the
		// height the header keeps while refreshing, and four times the footer's padding (30 px in
		// that example).
		pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerHint = new TextView(context);
		headerHint.setText("下拉刷新");
		headerTime = new TextView(context);
		header.addView(headerHint);
		header.addView(headerTime);
		// Height 0 keeps the header invisible until a drag. headerHeight and setHeaderHeight read
		// and write this same layout param.
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, pullDistance / 4, 0, pullDistance / 4);
		footer.setText("查看更多");
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** Shows or hides the load-more footer. */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** The text under the refresh hint, e.g. when the list was last refreshed. */
	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void stopRefresh() {
		refreshing = false;
		headerHint.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loadingMore = false;
		footer.setText("查看更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				pulledUp = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				// -1 means no DOWN has been seen since the last release, so the first MOVE becomes
				// the base and gives dy 0.
				if (lastY == -1) {
					lastY = ev.getRawY();
				}
				float dy = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// A downward drag at the top grows the header by dy / 1.8, so a 90 px drag adds 50
				// px. An upward drag shrinks it while it is still open. Returning true keeps the
				// list from scrolling at the same time.
				if (getFirstVisiblePosition() == 0 && !refreshing && (dy > 0 || headerHeight() > 0)) {
					setHeaderHeight(headerHeight() + (int) (dy / 1.8f));
					headerHint.setText(headerHeight() > pullDistance ? "松开刷新数据" : "下拉刷新");
					return true;
				}
				// dy is negative here, so pulledUp grows by the distance dragged upward at the end
				// of the list.
				if (getLastVisiblePosition() == getCount() - 1 && dy < 0) {
					pulledUp -= dy;
				}
				break;
			// UP, CANCEL and every other action land here.
			default:
				lastY = -1;
				// A release past pullDistance starts one refresh and holds the header at
				// pullDistance until stopRefresh. A shorter pull just closes it.
				if (headerHeight() > 0 && !refreshing) {
					if (headerHeight() > pullDistance) {
						refreshing = true;
						headerHint.setText("正在刷新...");
						setHeaderHeight(pullDistance);
						if (listener != null) {
							listener.onRefresh();
						}
					} else {
						setHeaderHeight(0);
					}
					return true;
				}
				// With pullDistance 120, a 150 px pull up at the last row asks for more rows.
				if (pulledUp > pullDistance) {
					startLoadMore();
				}
				pulledUp = 0;
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loadingMore && listener != null) {
			loadingMore = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	private int headerHeight() {
		return header.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Clamps negative heights, from shrinking drags, to 0.
		header.getLayoutParams().height = Math.max(height, 0);
		header.requestLayout();
	}
}
