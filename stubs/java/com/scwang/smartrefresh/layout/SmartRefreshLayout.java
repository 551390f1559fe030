// Stand-in for the SmartRefreshLayout library (1.x names): pull-down refresh and load-more around one content view.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps its content child (from XML or addView) between a text header and footer built in code.
 * Pulling down past the header height while the content is at its top refreshes; pulling up at
 * the end, or scrolling the content to its end, loads more (once a load-more listener is set and
 * until finishLoadMoreWithNoMoreData).
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    /**
     * The header and footer are plain text labels; the library's classic header and footer also
     * show an arrow and progress icon, and the header a last-updated time.
     */
    private final TextView header;

    private final TextView footer;

    private final int touchSlop;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnRefreshListener refreshListener;

    private OnLoadMoreListener loadMoreListener;

    private int state = IDLE;

    private boolean noMoreData;

    private int offset;

    private float downY;

    private boolean dragging;

    private ValueAnimator animator;

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View content = content();
            // Reaching the end by scrolling loads more, as the library's auto load-more does.
            if (content != null && !dragging && canLoadMore() && canScroll(content, -1) && !canScroll(content, 1)) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = label(context);
        footer = label(context);
        addView(header);
        addView(footer);
        updateTexts();
    }

    private TextView label(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
        view.setPadding(0, pad, 0, pad);
        return view;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (state != IDLE) return false;
        state = REFRESHING;
        updateTexts();
        animateTo(header.getMeasuredHeight());
        // The listener runs after the caller's current work, as after the library's animation.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With no refresh listener, nothing but finishRefresh ends this refresh here; the
                // library finishes such a refresh by itself after three seconds.
                if (state == REFRESHING && refreshListener != null) refreshListener.onRefresh(SmartRefreshLayout.this);
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // The header slides away at once with no finished message; the library's finishRefresh
        // keeps it open a moment showing that the refresh completed.
        if (state == REFRESHING) {
            state = IDLE;
            updateTexts();
            animateTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        noMoreData = false;
        endLoading();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        endLoading();
        return this;
    }

    private void endLoading() {
        if (state == LOADING) {
            state = IDLE;
            animateTo(0);
        }
        updateTexts();
    }

    private boolean canLoadMore() {
        return state == IDLE && loadMoreListener != null && !noMoreData;
    }

    private void startRefresh() {
        state = REFRESHING;
        updateTexts();
        animateTo(header.getMeasuredHeight());
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        state = LOADING;
        updateTexts();
        animateTo(-footer.getMeasuredHeight());
        loadMoreListener.onLoadMore(this);
    }

    private void updateTexts() {
        if (state == REFRESHING) {
            header.setText("正在刷新...");
        } else {
            header.setText(offset >= header.getMeasuredHeight() && header.getMeasuredHeight() > 0 ? "释放立即刷新" : "下拉可以刷新");
        }
        if (noMoreData) {
            footer.setText("没有更多数据了");
        } else if (state == LOADING) {
            footer.setText("正在加载...");
        } else {
            footer.setText(-offset >= footer.getMeasuredHeight() && footer.getMeasuredHeight() > 0 ? "释放立即加载" : "上拉加载更多");
        }
    }

    // ---- offset ----

    private void setOffset(int value) {
        if (offset == value) return;
        offset = value;
        requestLayout();
        invalidate();
    }

    private void animateTo(int target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        View content = content();
        if (content != null && content.getVisibility() != GONE) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            width = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        width = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int labelWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int labelHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(labelWidth, labelHeight);
        footer.measure(labelWidth, labelHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        int bottom = b - t - getPaddingBottom() + offset;
        View content = content();
        if (content != null && content.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int ct = top + lp.topMargin;
            content.layout(left + lp.leftMargin, ct, left + lp.leftMargin + content.getMeasuredWidth(), ct + content.getMeasuredHeight());
        }
        header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        handler.removeCallbacksAndMessages(null);
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }

    // ---- touch ----

    /**
     * Whether the view, or a visible scrolling view inside it, can still scroll that way
     * (-1 up, 1 down).
     */
    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) return false;
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) return true;
            }
        }
        return false;
    }

    /**
     * Follows a gesture until it becomes a pull: down while the content is at its top, or up
     * while it is at its end. True once pulling.
     */
    private boolean detect(MotionEvent ev) {
        View content = content();
        if (content == null || state != IDLE) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A pull-down starts only when a refresh listener is set here, while the library
                // lets the header be pulled whenever refresh is enabled, which is its default.
                if (dy > touchSlop && refreshListener != null && !canScroll(content, -1)) {
                    dragging = true;
                    downY += touchSlop;
                } else if (dy < -touchSlop && loadMoreListener != null && !canScroll(content, 1)) {
                    dragging = true;
                    downY -= touchSlop;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return detect(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reached when nothing inside took the gesture, or once pulling.
        if (!dragging) {
            return detect(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN && state == IDLE && content() != null;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - downY) / 2f;
                // The pull is capped at twice the taller label's height; the library's default
                // limit is two and a half header heights.
                int max = 2 * Math.max(header.getMeasuredHeight(), footer.getMeasuredHeight());
                int value = (int) Math.max(-max, Math.min(max, dy));
                if (value > 0 && refreshListener == null) value = 0;
                if (value < 0 && loadMoreListener == null) value = 0;
                setOffset(value);
                updateTexts();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= header.getMeasuredHeight() && offset > 0) {
                    startRefresh();
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && -offset >= footer.getMeasuredHeight()
                        && offset < 0 && canLoadMore()) {
                    startLoadMore();
                } else {
                    animateTo(0);
                    updateTexts();
                }
                return true;
            default:
                return true;
        }
    }
}
