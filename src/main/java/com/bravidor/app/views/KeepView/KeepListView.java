package com.bravidor.app.views.KeepView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.bravidor.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The favourites list: OrderListView's pull-down header and load-more footer, with touches passed
 * on to the ListViewLayout of the touched row.
 */
public class KeepListView extends ListView implements AbsListView.OnScrollListener {
    private View headerView, footerView;
    private ImageView headerArrowImageView;
    private ProgressBar footerProgressBar, headerProgressBar;
    private TextView headerTipsView, lastUpdatedView, loadMoreTextView;
    private RotateAnimation flipUpAnimation, flipDownAnimation;
    private Scroller scroller;
    private PullRefreshListener pullRefreshListener;

    private boolean canLoadMore, canRefresh, arrowFlipped, pullStarted;
    private int headerHeight, footerHeight, pullStartY, firstVisibleItem;
    private ListViewLayout touchedItemLayout;
    private float touchDownX, touchDownY;

    private static final int STATE_READY = 0, STATE_PULLING = 1, STATE_REFRESHING = 2, STATE_DONE = 3,
            STATE_LOADING_MORE = 5;
    private int state = STATE_DONE;

    public KeepListView(Context context, AttributeSet set) {
        super(context, set);
        setCacheColorHint(0x00000000);
        LayoutInflater inflater = LayoutInflater.from(context);
        scroller = new Scroller(context, new DecelerateInterpolator());

        headerView = inflater.inflate(R.layout.framework_pull_refresh_head, this, false);
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        headerArrowImageView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
        headerProgressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
        headerTipsView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        lastUpdatedView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);
        headerHeight = measureHeight(headerView);
        addHeaderView(headerView, null, true);
        updateHeader(false);
        setOnScrollListener(this);

        flipUpAnimation = flipAnimation(0, -180, 250);
        flipDownAnimation = flipAnimation(-180, 0, 200);

        footerView = inflater.inflate(R.layout.framework_pull_refresh_load_more, this, false);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);
        loadMoreTextView = (TextView) footerView.findViewById(R.id.prompt_textView);
        footerHeight = measureHeight(footerView);
        addFooterView(footerView, null, true);
        updateFooter();
    }

    private static RotateAnimation flipAnimation(float from, float to, long duration) {
        RotateAnimation animation = new RotateAnimation(from, to, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(duration);
        animation.setFillAfter(true);
        return animation;
    }

    private static int measureHeight(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        int height = p != null && p.height > 0 ? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(ViewGroup.getChildMeasureSpec(0, 0, ViewGroup.LayoutParams.MATCH_PARENT), height);
        return child.getMeasuredHeight();
    }

    private void updateHeader(boolean animation) {
        int endScroll = 0;
        headerProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        headerArrowImageView.clearAnimation();
        headerArrowImageView.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
        switch (state) {
        case STATE_READY:
            headerArrowImageView.startAnimation(flipUpAnimation);
            headerTipsView.setText(R.string.pull_to_refresh_header_hint_ready);
            break;
        case STATE_PULLING:
            if (arrowFlipped) {
                arrowFlipped = false;
                headerArrowImageView.startAnimation(flipDownAnimation);
            }
            headerTipsView.setText(R.string.pushmsg_center_pull_down_text);
            break;
        case STATE_REFRESHING:
            headerTipsView.setText(R.string.framework_pull_refresh_refreshing);
            break;
        default:
            endScroll = -headerHeight;
            headerArrowImageView.setImageResource(R.drawable.xsearch_msg_pull_arrow_down);
            headerTipsView.setText(R.string.pushmsg_center_pull_down_text);
            break;
        }
        if (state == STATE_REFRESHING || state == STATE_DONE) {
            if (animation) {
                int paddingTop = headerView.getPaddingTop();
                scroller.forceFinished(true);
                scroller.startScroll(0, paddingTop, 0, endScroll - paddingTop, 400);
            } else {
                headerView.setPadding(0, endScroll, 0, 0);
            }
        }
        headerView.invalidate();
    }

    private void updateFooter() {
        if (state == STATE_LOADING_MORE) {
            headerView.setPadding(0, -headerHeight, 0, 0);
            footerProgressBar.setVisibility(View.VISIBLE);
            loadMoreTextView.setText(R.string.pushmsg_center_load_more_ongoing_text);
        } else {
            footerView.setPadding(0, canLoadMore ? 0 : -footerHeight, 0, 0);
            footerProgressBar.setVisibility(View.GONE);
            if (canLoadMore) {
                loadMoreTextView.setText(R.string.framework_pull_refresh_load_more);
            }
        }
        footerView.invalidate();
    }

    private void resetViews(boolean animation) {
        updateFooter();
        updateHeader(animation);
    }

    private void startRefresh() {
        state = STATE_REFRESHING;
        updateHeader(true);
        if (pullRefreshListener != null) {
            pullRefreshListener.onRefresh();
        }
        setSelection(0);
    }

    private void startLoadMore() {
        if (canLoadMore && state == STATE_DONE && pullRefreshListener != null) {
            state = STATE_LOADING_MORE;
            resetViews(false);
            pullRefreshListener.onLoadMore();
        }
    }

    /** Ends a running refresh or load-more. */
    public void onRefreshComplete() {
        if (state == STATE_REFRESHING || state == STATE_LOADING_MORE) {
            state = STATE_DONE;
            resetViews(true);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            headerView.setPadding(0, scroller.getCurrY(), 0, 0);
        }
        super.computeScroll();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = ev.getX();
            touchDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float moveDeltaX = ev.getX() - touchDownX;
            float moveDeltaY = ev.getY() - touchDownY;
            if (Math.abs(moveDeltaX) > Math.abs(moveDeltaY)) {
                if (Math.abs(moveDeltaY) > 0) {
                    super.onInterceptTouchEvent(ev);
                }
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getAdapter().getCount() - 1) {
            if (canLoadMore) {
                startLoadMore();
            } else if (pullRefreshListener != null) {
                pullRefreshListener.onLoadMoreEnd();
            }
        }
    }

    private static ListViewLayout findRow(View view) {
        if (view instanceof ListViewLayout) {
            return (ListViewLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListViewLayout row = findRow(((ViewGroup) view).getChildAt(i));
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        int y = (int) ev.getY();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            int position = pointToPosition((int) ev.getX(), y);
            touchedItemLayout = position == INVALID_POSITION ? null
                    : findRow(getChildAt(position - getFirstVisiblePosition()));
            if (canRefresh && firstVisibleItem == 0 && !pullStarted) {
                pullStarted = true;
                pullStartY = y;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (!canRefresh) {
                break;
            }
            if (!pullStarted && firstVisibleItem == 0) {
                pullStarted = true;
                pullStartY = y;
            }
            int pulled = y - pullStartY;
            if (pullStarted && state != STATE_REFRESHING && state != STATE_LOADING_MORE) {
                if (state == STATE_READY) {
                    setSelection(0);
                    if (pulled / 2 < headerHeight && pulled > 0) {
                        state = STATE_PULLING;
                        updateHeader(false);
                    } else if (pulled <= 0) {
                        state = STATE_DONE;
                        updateHeader(false);
                    }
                } else if (state == STATE_PULLING) {
                    setSelection(0);
                    if (pulled / 2 >= headerHeight) {
                        state = STATE_READY;
                        arrowFlipped = true;
                        updateHeader(false);
                    } else if (pulled <= 0) {
                        state = STATE_DONE;
                        updateHeader(false);
                    }
                } else if (state == STATE_DONE && pulled > 0) {
                    state = STATE_PULLING;
                    updateHeader(false);
                }
                if (state == STATE_PULLING || state == STATE_READY) {
                    headerView.setPadding(0, pulled / 2 - headerHeight, 0, 0);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (canRefresh && state != STATE_REFRESHING && state != STATE_LOADING_MORE) {
                if (state == STATE_READY) {
                    startRefresh();
                } else {
                    state = STATE_DONE;
                    updateHeader(true);
                }
            }
            pullStarted = false;
            arrowFlipped = false;
            break;
        }
        if (touchedItemLayout != null) {
            touchedItemLayout.handleTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        updateFooter();
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setPullRefreshListener(PullRefreshListener pullRefreshListener) {
        this.pullRefreshListener = pullRefreshListener;
    }

    public void setRefreshTime(Date date) {
        lastUpdatedView.setText(date == null ? null : String.format(
                getContext().getString(R.string.framework_pull_refresh_last_updated),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)));
    }

    public interface PullRefreshListener {
        void onRefresh();

        void onLoadMore();

        void onLoadMoreEnd();
    }
}
