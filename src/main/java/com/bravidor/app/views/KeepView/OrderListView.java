/*
 * A ListView that adds a pull-down-to-refresh header and a load-more footer, and passes each row
 * gesture to the swipeable ListViewLayout inside the touched row. The header is hidden by a
 * negative top padding equal to its measured height. onTouchEvent moves that padding by half the
 * drag distance and steps through a small state machine (done, pulling, ready, refreshing, loading
 * more), and updateHeader and updateFooter redraw both views for the current state. Animated
 * header movement runs through a Scroller whose position computeScroll writes back as padding on
 * each frame. Callers get events through PullRefreshListener and call finishRefresh or
 * finishLoadMore to return the state to done.
 */
package com.bravidor.app.views.KeepView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.bravidor.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderListView extends ListView implements AbsListView.OnScrollListener {
	private LinearLayout headerView;
	private RelativeLayout footerView;

	private ImageView headerArrowImageView;
	private ProgressBar footerProgressBar, headerProgressBar;
	private TextView headerTipsView, lastUpdatedView, loadMoreTextView;

	private PullRefreshListener pullRefreshListener;

	private RotateAnimation flipUpAnimation, flipDownAnimation;

	private boolean canLoadMore; // 是否可以加载更多
	private boolean canRefresh; // 是否可以刷新
	private boolean arrowFlipped; // 记录箭头是否已经旋转过
	private boolean pullStarted; // 是否开始往下拉（防止第一次滑动时获得的pullStartY不准确）

	private Scroller scroller; // 自动回滚到关闭时候位置的滑动器

	private int headerHeight; // 头布局的高度
	private int footerHeight; // 脚布局的高度
	/**
	 * Y of the touch where the current pull began; currentY minus this, halved, drives the header
	 * padding.
	 */
	private int pullStartY;
	/**
	 * Last first-visible index reported by onScroll; a pull can only begin while it is 0, when the
	 * header row is at the top.
	 */
	private int firstVisibleItem;

	/**
	 * Swipe layout of the row hit by the last ACTION_DOWN that landed on a row; the rest of that
	 * gesture is forwarded to it.
	 */
	private ListViewLayout touchedItemLayout;
	/**
	 * Down position used by onInterceptTouchEvent to compare horizontal and vertical movement.
	 */
	private float touchDownX;
	private float touchDownY;

	/**
	 * 下拉距离已足够，松开即可刷新
	 */
	private final int stateReadyToRefresh = 0;
	/**
	 * 下拉中
	 */
	private final int statePulling = 1;
	/**
	 * 下拉刷新中
	 */
	private final int stateRefreshing = 2;
	/**
	 * 下拉刷新完成
	 */
	private final int stateDone = 3;
	/**
	 * While in this state, move and release handling of the pull is skipped.
	 */
	private final int stateReleased = 4;
	/**
	 * 上拉加载中
	 */
	private final int stateLoadingMore = 5;

	private int state = stateDone;

	/**
	 * 是否自动加载更多
	 */
	private boolean scrollAutoLoadMore = true;
	
	/**
	 * 自动回滚的时长（毫秒）
	 */
	private final int scrollDuration = 400;

	public OrderListView(Context context) {
		super(context);
		initView(context);
	}

	public OrderListView(Context context, AttributeSet set) {
		super(context, set);
		initView(context);
	}

	/**
	 * Header and footer are inflated and measured before they are added, so their heights are
	 * known for the padding math. The header starts collapsed, and pulling stays off until
	 * setCanRefresh(true).
	 */
	private void initView(Context context) {
		setCacheColorHint(Color.TRANSPARENT);
		LayoutInflater inflater = LayoutInflater.from(context);

		// 初始化回滚滑动器
		scroller = new Scroller(context, new DecelerateInterpolator());

		headerView = (LinearLayout) inflater.inflate(R.layout.framework_pull_refresh_head, this, false);
		// A click listener that does nothing, so taps on the header are handled by the header
		// itself.
		headerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		headerArrowImageView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		headerArrowImageView.setMinimumWidth(70);
		headerArrowImageView.setMinimumHeight(50);
		headerProgressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		headerTipsView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);

		// Measured by hand because the view has not been laid out yet, so its height would still
		// be 0.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		addHeaderView(headerView, null, true);
		updateHeader(false);
		setOnScrollListener(this);

		// 设置箭头逆时针旋转180度的动画效果
		flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);
		flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);

		state = stateDone;
		canRefresh = false;

		footerView = (RelativeLayout) inflater.inflate(R.layout.framework_pull_refresh_load_more, this, false);
		// Tapping the footer asks for more data, subject to the checks in startLoadMore.
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerProgressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);
		loadMoreTextView = (TextView) footerView.findViewById(R.id.prompt_textView);

		measureView(footerView);
		footerHeight = footerView.getMeasuredHeight();
		addFooterView(footerView, null, true);
		updateFooter();
	}

	/**
	 * Measures a view that has no parent yet. Width comes from its layout params against a zero
	 * parent size. Height is exact when the params give a positive height, and unspecified
	 * otherwise, so wrap_content reports its natural height. Missing params default to full width
	 * and wrap-content height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int lpHeight = params.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * In the refreshing and done states, animation true scrolls the header padding through the
	 * scroller: to 0 to show the whole header, or to -headerHeight to hide it. With animation
	 * false the padding is set at once. The ready and pulling states leave padding to
	 * onTouchEvent.
	 */
	private void updateHeader(boolean animation) {
		boolean shouldScroll = false;
		int endScroll = 0;
		switch (state) {
		// 松开即可刷新，箭头向上翻转
		case stateReadyToRefresh:
			headerArrowImageView.setVisibility(View.VISIBLE);
			headerProgressBar.setVisibility(View.GONE);
			headerTipsView.setVisibility(View.VISIBLE);
			lastUpdatedView.setVisibility(View.VISIBLE);
			headerArrowImageView.clearAnimation();
			headerArrowImageView.startAnimation(flipUpAnimation);
			headerTipsView.setText(R.string.pull_to_refresh_header_hint_ready);
			break;
		// 下拉中，必要时将箭头翻转回向下
		case statePulling:
			headerProgressBar.setVisibility(View.GONE);
			headerTipsView.setVisibility(View.VISIBLE);
			lastUpdatedView.setVisibility(View.VISIBLE);

			headerArrowImageView.clearAnimation();
			headerArrowImageView.setVisibility(View.VISIBLE);

			// arrowFlipped is set when the state becomes stateReadyToRefresh. Going back to pulling
			// rotates the arrow down again only in that case.
			if (arrowFlipped) {
				arrowFlipped = false;
				headerArrowImageView.clearAnimation();
				headerArrowImageView.startAnimation(flipDownAnimation);
				headerTipsView.setText(R.string.pushmsg_center_pull_down_text);
			} else {
				headerTipsView.setText(R.string.pushmsg_center_pull_down_text);
			}
			break;
		// 刷新中，显示进度条
		case stateRefreshing:
			if (animation) {
				shouldScroll = true;
				endScroll = 0;
			} else {
				headerView.setPadding(0, 0, 0, 0);
			}

			headerProgressBar.setVisibility(View.VISIBLE);
			headerArrowImageView.clearAnimation();
			headerArrowImageView.setVisibility(View.GONE);

			headerTipsView.setText(R.string.framework_pull_refresh_refreshing);

			lastUpdatedView.setVisibility(View.VISIBLE);
			break;
		// 收起头布局
		case stateDone:
		default:
			if (animation) {
				shouldScroll = true;
				endScroll = headerHeight * -1;
			} else {
				headerView.setPadding(0, headerHeight * -1, 0, 0); // 收起状态时，头不显示
			}

			headerProgressBar.setVisibility(View.GONE);
			headerArrowImageView.clearAnimation();
			headerArrowImageView.setImageResource(R.drawable.xsearch_msg_pull_arrow_down);
			headerTipsView.setText(R.string.pushmsg_center_pull_down_text);
			lastUpdatedView.setVisibility(View.VISIBLE);
			break;
		}

		// Example with headerHeight 80, current padding 30 and state done: the scroll starts at 30
		// with a delta of -110 and ends at -80 after scrollDuration ms. forceFinished first stops
		// an earlier scroll from still writing padding.
		if (animation && shouldScroll) {
			int paddingTop = headerView.getPaddingTop();
			scroller.forceFinished(true);
			scroller.startScroll(0, paddingTop, 0, endScroll - paddingTop, scrollDuration);
		}

		headerView.invalidate();
	}

	private void resetViews(boolean animation) {
		updateFooter();
		updateHeader(animation);
	}

	/**
	 * Outside loading, the footer is shown with padding 0 when more data can be loaded, and pushed
	 * out of sight with padding -footerHeight when it cannot.
	 */
	private void updateFooter() {
		if (state == stateLoadingMore) { // Layout for Loading More
			headerView.setPadding(0, -headerHeight, 0, 0);
			footerProgressBar.setVisibility(View.VISIBLE);
			loadMoreTextView.setText(R.string.pushmsg_center_load_more_ongoing_text);
		} else {
			if (canLoadMore) { // Layout for Can Load More
				footerView.setPadding(0, 0, 0, 0);
				footerProgressBar.setVisibility(View.GONE);
				loadMoreTextView.setText(R.string.framework_pull_refresh_load_more);
			} else { // Layout for No More Data
				footerView.setPadding(0, -footerHeight, 0, 0);
				footerProgressBar.setVisibility(View.GONE);
			}
		}
		footerView.invalidate();
	}

	// 委托出下拉刷新事件
	private void notifyRefresh() {
		if (pullRefreshListener != null) {
			pullRefreshListener.onRefresh();
		}
	}

	// 开始下拉刷新
	private void startRefresh() {
		// The state is set before the listener runs, so a finishRefresh called synchronously from
		// onRefresh still finds stateRefreshing and takes effect.
		state = stateRefreshing;
		updateHeader(true);
		notifyRefresh();
		// Jumps the list to its top so the expanded header is visible.
		setSelection(0);
	}

	// 完成上拉加载
	public void finishLoadMore() {
		// Only acts while loading, so extra calls are ignored.
		if (state == stateLoadingMore) {
			state = stateDone;
			resetViews(true);
		}
	}

	// 完成下拉刷新
	public void finishRefresh(Date refreshTime) {
		// The time text is updated even when no refresh is running; null keeps the current text.
		if (refreshTime != null) {
			setRefreshTime(refreshTime);
		}

		if (state == stateRefreshing) {
			state = stateDone;
			resetViews(true);
		}
	}

	// 开始上拉加载
	public void startLoadMore() {
		// Runs only from the done state with a listener set. This stops a footer tap and an idle
		// scroll from starting a second load while one is running.
		if (canLoadMore && state == stateDone && pullRefreshListener != null) {
			state = stateLoadingMore;
			resetViews(false);
			pullRefreshListener.onLoadMore();
		}
	}

	@Override
	public void computeScroll() {
		// While the scroller is running, each step it computes becomes the header's top padding.
		if (scroller.computeScrollOffset()) {
			headerView.setPadding(0, scroller.getCurrY(), 0, 0);
		}
		super.computeScroll();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = ev.getX();
			touchDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向位移大于纵向位移时不拦截，交给子项处理

			float moveDeltaX = ev.getX() - touchDownX;
			float moveDeltaY = ev.getY() - touchDownY;

			// A move that is more horizontal than vertical is not intercepted, so the row keeps
			// the swipe. Example: dx 30, dy 5 gives false. When there is some vertical motion,
			// super still sees the event so the list's own tracking stays current, but its result
			// is ignored.
			if (Math.abs(moveDeltaX) > Math.abs(moveDeltaY)) {
				if (Math.abs(moveDeltaY) > 0) {
					super.onInterceptTouchEvent(ev);
				}
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollAutoLoadMore) { // 自动加载更多
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) { // 已停止滚动
				// getAdapter here counts the header and footer too, so with 10 orders the count is
				// 12 and last position 11 is the footer row.
				if (canLoadMore && getLastVisiblePosition() == (getAdapter().getCount() - 1)) {
					startLoadMore();
				} else if (getLastVisiblePosition() == (getAdapter().getCount() - 1)) { // 已滚动到底部
					if (pullRefreshListener != null) {
						pullRefreshListener.onBottomReached();
					}
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();

		// Any touch stops a running header animation, so the finger controls the padding again.
		if (!scroller.isFinished()) {
			scroller.forceFinished(true);
		}

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition(x, y);
			if (position != ListView.INVALID_POSITION) {
				// 通过postion得到当前界面上的item, 拿到其中的ListViewLayout对象
				touchedItemLayout = findItemLayout(getChildAt(position - getFirstVisiblePosition()));
			}
		}

		if (canRefresh) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// 列表在顶部时记录下拉起点
				if (firstVisibleItem == 0 && pullStarted == false) {
					pullStarted = true;
					pullStartY = (int) ev.getY();
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				int currentY = (int) ev.getY();

				// If the list reaches its top part-way through a drag, the pull starts counting
				// from the current point.
				if (!pullStarted && firstVisibleItem == 0) {
					pullStarted = true;
					pullStartY = currentY;
				}

				// With d = currentY - pullStartY, the header shows d/2 pixels, and the state
				// becomes ready once d/2 >= headerHeight. Example with headerHeight 80: d = 100
				// means pulling with padding -80 + 50 = -30; d = 170 gives 85, which is ready with
				// padding 5. The checks are plain ifs in sequence, so a single move can go from
				// done to pulling and set the padding.
				if (state != stateRefreshing && pullStarted) {
					if (state != stateLoadingMore && state != stateReleased) {
						// Pull state parsing
						if (state == stateReadyToRefresh) {
							// Keeps the list pinned at its top while the header is being pulled.
							setSelection(0);
							if ((currentY - pullStartY) / 2 < headerHeight && (currentY - pullStartY) > 0) {
								state = statePulling;
								updateHeader(false);
							} else if (currentY - pullStartY <= 0) {
								state = stateDone;
								updateHeader(false);
							}
						}

						if (state == statePulling) {
							setSelection(0);
							if ((currentY - pullStartY) / 2 >= headerHeight) {
								state = stateReadyToRefresh;
								arrowFlipped = true;
								updateHeader(false);
							} else if (currentY - pullStartY <= 0) {
								state = stateDone;
								updateHeader(false);
							}
						}

						if (state == stateDone) {
							if (currentY - pullStartY > 0) {
								state = statePulling;
								updateHeader(false);
							}
						}
						// pull

						if (state == statePulling) {
							headerView.setPadding(0, -1 * headerHeight + (currentY - pullStartY) / 2, 0, 0);
						}

						if (state == stateReadyToRefresh) {
							headerView.setPadding(0, (currentY - pullStartY) / 2 - headerHeight, 0, 0);
						}
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// On release, ready starts a refresh, pulling collapses with animation, and done
				// animates the collapse again.
				if (state != stateRefreshing && state != stateLoadingMore && state != stateReleased) {
					if (state == stateDone) {
						updateHeader(true);
					}
					if (state == statePulling) {
						state = stateDone;
						updateHeader(true);
					}
					if (state == stateReadyToRefresh) {
						startRefresh();
					}
				}
				pullStarted = false; // 放手后，pullStarted复位
				arrowFlipped = false; // 释放后，箭头复位
				break;
			default:
				break;
			}
		}

		// Forwarded after the pull handling and before the list's own handling, so the row swipe
		// and the list scroll both see the event.
		if (touchedItemLayout != null) {
			touchedItemLayout.handleTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}

	/** The swipe row inside a list row, whatever adapter made it; null for the header and footer. */
	private static ListViewLayout findItemLayout(View view) {
		// Depth-first search; the first match in child order is returned.
		if (view instanceof ListViewLayout) {
			return (ListViewLayout) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListViewLayout row = findItemLayout(((ViewGroup) view).getChildAt(i));
				if (row != null) {
					return row;
				}
			}
		}
		return null;
	}

	/**
	 * This overload takes a BaseAdapter, so it only runs for arguments of that static type; it
	 * also clears the last-updated text.
	 */
	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
		setRefreshTime(null);
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		// Redraws the footer at once for the new flag.
		updateFooter();
	}

	public void setCanRefresh(boolean canRefresh) {
		// Only affects touch events that come later; a refresh already running is not changed.
		this.canRefresh = canRefresh;
	}

	public void setPullRefreshListener(PullRefreshListener pullRefreshListener) {
		this.pullRefreshListener = pullRefreshListener;
	}

	public void setRefreshTime(Date date) {
		if (date != null) {
			// The formatted date is passed to String.format with the string resource as the
			// format, so that resource needs a placeholder for it.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateString = dateFormat.format(date);
			String prefixString = getContext().getString(R.string.framework_pull_refresh_last_updated);
			lastUpdatedView.setText(String.format(prefixString, dateString));
		} else {
			lastUpdatedView.setText(null);
		}
	}

	public void setScrollAutoLoadMore(boolean scrollAutoLoadMore) {
		// When false, an idle scroll neither loads more nor reports the bottom; tapping the footer
		// still loads.
		this.scrollAutoLoadMore = scrollAutoLoadMore;
	}

	/**
	 * onRefresh fires after a release past the threshold. onLoadMore fires from startLoadMore.
	 * onBottomReached fires when scrolling stops at the last row while load more is off.
	 */
	public interface PullRefreshListener {
		void onRefresh();

		void onLoadMore();

		void onBottomReached();
	}
}
