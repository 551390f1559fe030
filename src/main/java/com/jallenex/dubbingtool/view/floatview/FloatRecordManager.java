/*
 * A process-wide singleton that shows the recording ball and a transcript panel as overlay windows
 * and keeps the text recognised during a recording. showFloatBall adds the ball once.
 * FloatRecordIconView then calls move, moveAnimation and updateFloatIconView to drag the ball,
 * snap it to an edge and resize its window around the menu. closeFloatBall removes both windows
 * and stops InRecordService. Recognition text may arrive off the main thread; it is guarded by the
 * mResult lock and shown on the main thread. While the menu is expanded, the window origin sits
 * EXPAND_PADDING above and left of the ball.
 */
package com.jallenex.dubbingtool.view.floatview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallenex.dubbingtool.service.InRecordService;
import com.jallenex.dubbingtool.utils.Utils;

/**
 * 悬浮录音球管理：在 TYPE_APPLICATION_OVERLAY 窗口中显示 FloatRecordIconView（录音球）和
 * 实时识别结果窗，负责拖动、贴边、展开菜单时的窗口大小，以及累计识别文字
 */
public class FloatRecordManager {

    /**
     * True while the float ball is running; MainFragment mirrors it on its switch.
     */
    public static boolean IS_START_FROM_FLOAT_VIEW_IDLE = false;
    /**
     * Home-from-float-view flag; MainFragment resets it when the real-time entry is tapped.
     */
    public static boolean IS_GOHOME_FROM_FLOAT_VIEW_IDLE = false;

    /**
     * Room around the ball while the menu is expanded: the menu icons move 150px out.
     */
    private static final int EXPAND_PADDING = 170;
    /**
     * Length of the collapse animation in FloatRecordIconView.closeAnim (last icon starts at
     * 1500 ms and runs 1000 ms).
     */
    private static final long COLLAPSE_DURATION = 2600;

    /**
     * Created by the first getInstance call and never cleared by this class.
     */
    private static FloatRecordManager sInstance;

    private final Context mContext;
    private final WindowManager mWindowManager;
    /**
     * Main-thread handler for the delayed collapse and for text refreshes posted from other
     * threads.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private FloatRecordIconView mIconView;
    private WindowManager.LayoutParams mIconParams;
    /**
     * Whether the ball window currently carries EXPAND_PADDING on every side; this sets the offset
     * between the window origin and the ball.
     */
    private boolean mExpanded = false;

    private ScrollView mRetView;
    private TextView mRetText;
    private WindowManager.LayoutParams mRetParams;
    private boolean mRetShowing = false;

    /**
     * Final recognized sentences of the current recording, and the sentence being recognized.
     */
    private final StringBuilder mResult = new StringBuilder();
    /**
     * Guarded by the mResult lock, like mResult itself.
     */
    private String mReting = "";

    private FloatRecordManager(Context context) {
        // The application context keeps the singleton from holding on to whichever activity called
        // getInstance first; the given context is used only if there is none.
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized FloatRecordManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FloatRecordManager(context);
        }
        return sInstance;
    }

    /**
     * From Android O on, overlay windows must use TYPE_APPLICATION_OVERLAY; earlier versions use
     * TYPE_PHONE.
     */
    private static int overlayType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }

    private DisplayMetrics getScreen() {
        return mContext.getResources().getDisplayMetrics();
    }

    /**
     * 显示录音球（已显示时不重复创建），球放在屏幕右侧中部
     */
    public void showFloatBall(int resultCode, Intent data) {
        // The flag is set before the early return, so a second call while the ball exists still
        // marks the ball as running.
        IS_START_FROM_FLOAT_VIEW_IDLE = true;
        if (mIconView != null) {
            return;
        }
        mIconView = new FloatRecordIconView(resultCode, data, mContext, this);
        // Clipping is off so menu icons that move outside the ball stay visible within the padded
        // window.
        mIconView.setClipChildren(false);
        mIconView.setClipToPadding(false);
        if (mIconView.layoutContent != null) {
            mIconView.layoutContent.setClipChildren(false);
            mIconView.layoutContent.setClipToPadding(false);
        }
        mExpanded = false;

        mIconParams = new WindowManager.LayoutParams();
        mIconParams.type = overlayType();
        mIconParams.format = PixelFormat.RGBA_8888;
        // The ball never takes focus or the keyboard and passes touches outside itself to what
        // lies beneath; no-limits lets the padded window reach past the screen edge.
        mIconParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mIconParams.gravity = Gravity.LEFT | Gravity.TOP;
        mIconParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mIconParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        DisplayMetrics screen = getScreen();
        // The ball starts flush with the right edge, with its top at mid-height.
        mIconParams.x = screen.widthPixels - mIconView.getFloatViewWidth();
        mIconParams.y = screen.heightPixels / 2;
        try {
            mWindowManager.addView(mIconView, mIconParams);
        } catch (Exception e) {
            e.printStackTrace();
            mIconView = null;
            IS_START_FROM_FLOAT_VIEW_IDLE = false;
        }
    }

    /**
     * 关闭录音球和结果窗：已录的内容先保存，再停止录音服务
     */
    public void closeFloatBall() {
        IS_START_FROM_FLOAT_VIEW_IDLE = false;
        if (mIconView != null) {
            try {
                // stop() is guarded so a failure in it still lets the window be removed and the
                // service stopped.
                mIconView.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            removeView(mIconView);
            mIconView = null;
        }
        mExpanded = false;
        hideRetView();
        // The service is stopped even when no ball was showing.
        mContext.stopService(new Intent(mContext, InRecordService.class));
    }

    private void removeView(View view) {
        try {
            // Views that are not attached are skipped, so removing twice does nothing.
            if (view != null && view.isAttachedToWindow()) {
                mWindowManager.removeView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拖动：按位移移动窗口，球不出屏幕
     */
    public void move(FloatRecordIconView view, int dx, int dy) {
        if (view == null || mIconParams == null || view != mIconView) {
            return;
        }
        // The clamp applies to the ball's own position, not the window's. The offset converts the
        // window origin to the ball and back. Expanded, a window x of 530 is a ball x of 700; with
        // dx 400 on a 1080px screen and a 150px ball, the ball stops at 930 and the window at 760.
        int offset = mExpanded ? EXPAND_PADDING : 0;
        DisplayMetrics screen = getScreen();
        int ballX = clamp(mIconParams.x + offset + dx, 0, screen.widthPixels - view.getFloatViewWidth());
        int ballY = clamp(mIconParams.y + offset + dy, 0, screen.heightPixels - view.getFloatViewHeight());
        mIconParams.x = ballX - offset;
        mIconParams.y = ballY - offset;
        updateLayout(view);
    }

    /**
     * 松手后贴到较近的左/右边
     */
    public void moveAnimation(FloatRecordIconView view) {
        if (view == null || mIconParams == null || view != mIconView) {
            return;
        }
        view.isMoveToEdge = false;
        final int offset = mExpanded ? EXPAND_PADDING : 0;
        int ballWidth = view.getFloatViewWidth();
        int screenWidth = getScreen().widthPixels;
        int startX = mIconParams.x + offset;
        // The ball snaps left when its centre is in the left half: a ball at x 400 and 150px wide
        // on a 1080px screen has 475 < 540, so it animates to 0.
        int endX = startX + ballWidth / 2 < screenWidth / 2 ? 0 : screenWidth - ballWidth;
        ValueAnimator animator = ValueAnimator.ofInt(startX, endX);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animation stops if the ball was closed or replaced while it ran.
                if (mIconView != view) {
                    animation.cancel();
                    return;
                }
                // The offset is read on every frame, so the snap stays right if the menu expands
                // or collapses mid-animation.
                mIconParams.x = (int) animation.getAnimatedValue() - (mExpanded ? EXPAND_PADDING : 0);
                updateLayout(view);
            }
        });
        animator.start();
    }

    /**
     * 菜单展开前（true）给窗口四周留出图标移出的空间，收起（false）动画结束后还原
     */
    public void updateFloatIconView(boolean expand) {
        final FloatRecordIconView view = mIconView;
        if (view == null || mIconParams == null) {
            return;
        }
        if (expand) {
            if (!mExpanded) {
                mExpanded = true;
                // The padding grows the wrap_content window by EXPAND_PADDING on each side, and
                // moving the origin back by the same amount keeps the ball where it was on screen.
                view.setPadding(EXPAND_PADDING, EXPAND_PADDING, EXPAND_PADDING, EXPAND_PADDING);
                mIconParams.x -= EXPAND_PADDING;
                mIconParams.y -= EXPAND_PADDING;
                updateLayout(view);
            }
        } else {
            // The collapse waits COLLAPSE_DURATION so the icons finish closing inside the large
            // window before it shrinks.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skipped when the menu was opened again meanwhile.
                    if (mIconView == view && mExpanded && view.isNotExpand) {
                        mExpanded = false;
                        view.setPadding(0, 0, 0, 0);
                        mIconParams.x += EXPAND_PADDING;
                        mIconParams.y += EXPAND_PADDING;
                        updateLayout(view);
                    }
                }
            }, COLLAPSE_DURATION);
        }
    }

    private void updateLayout(View view) {
        try {
            if (view.isAttachedToWindow()) {
                // The view decides which params are used, so one helper serves both windows.
                mWindowManager.updateViewLayout(view, view == mRetView ? mRetParams : mIconParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int clamp(int v, int min, int max) {
        // When max is below min, as with a ball wider than the screen, min wins: clamp(50, 0, -20)
        // gives 0.
        return Math.max(min, Math.min(v, Math.max(min, max)));
    }

    /**
     * 识别结果窗：屏幕上方的半透明文字窗，显示已识别和正在识别的文字。未显示时显示出来，点按即隐藏
     */
    public View getFloatRetView() {
        // The panel views and params are built once and reused; later calls only refresh the text
        // and re-add the window if it was hidden.
        if (mRetView == null) {
            int pad = Utils.dip2px(10);
            mRetText = new TextView(mContext);
            mRetText.setTextColor(Color.WHITE);
            mRetText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mRetText.setPadding(pad, pad, pad, pad);
            mRetText.setHint("识别结果将显示在这里");
            mRetText.setHintTextColor(Color.parseColor("#99FFFFFF"));

            mRetView = new ScrollView(mContext);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#B3000000"));
            bg.setCornerRadius(Utils.dip2px(8));
            mRetView.setBackground(bg);
            mRetView.addView(mRetText);
            // Both the scroll container and the text hide the panel on a tap, because the text
            // covers most of the container and would otherwise take the tap.
            mRetView.setOnClickListener(v -> hideRetView());
            mRetText.setOnClickListener(v -> hideRetView());

            mRetParams = new WindowManager.LayoutParams();
            mRetParams.type = overlayType();
            mRetParams.format = PixelFormat.RGBA_8888;
            // Without the no-limits flag, the panel stays on screen: 16dp in from each side, since
            // it is centred at screen width minus 32dp, and 48dp down from the top.
            mRetParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mRetParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            mRetParams.width = getScreen().widthPixels - Utils.dip2px(32);
            mRetParams.height = Utils.dip2px(120);
            mRetParams.y = Utils.dip2px(48);
        }
        refreshRetText();
        // mRetShowing keeps the view from being added twice; on failure it stays false, so the
        // next call tries again.
        if (!mRetShowing) {
            try {
                mWindowManager.addView(mRetView, mRetParams);
                mRetShowing = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mRetView;
    }

    private void hideRetView() {
        if (mRetView != null && mRetShowing) {
            removeView(mRetView);
        }
        // The flag is reset even when nothing was removed, so it matches the window's real state.
        mRetShowing = false;
    }

    /**
     * 正在识别的一句（中间结果）
     */
    public void setFloatReting(String text) {
        synchronized (mResult) {
            // A null text clears the partial sentence instead of being stored.
            mReting = text == null ? "" : text;
        }
        postRefresh();
    }

    /**
     * 识别完成的一句，追加到结果
     */
    public void setFloatReted(String text) {
        synchronized (mResult) {
            if (text != null) {
                // A finished sentence replaces the partial one: appending it and clearing mReting
                // happen under one lock, so a refresh never shows that sentence twice.
                mResult.append(text);
            }
            mReting = "";
        }
        postRefresh();
    }

    /**
     * 本次录音已识别的全部文字
     */
    public String getResult() {
        synchronized (mResult) {
            return mResult.toString();
        }
    }

    public void clearResult() {
        synchronized (mResult) {
            mResult.setLength(0);
            mReting = "";
        }
        postRefresh();
    }

    /**
     * Translator callbacks arrive on other threads; the text view is updated on the main thread.
     */
    private void postRefresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            refreshRetText();
        } else {
            mHandler.post(this::refreshRetText);
        }
    }

    private void refreshRetText() {
        // Before the panel is first built there is nothing to update; the text stays in mResult
        // and is shown when the panel is created.
        if (mRetText == null) {
            return;
        }
        String text;
        synchronized (mResult) {
            // The text is read under the lock and set outside it, so recognition threads never
            // wait on view work; mResult "ab" with mReting "c" shows "abc".
            text = mResult.toString() + mReting;
        }
        mRetText.setText(text);
        // The scroll is posted so it runs after the new text is laid out, keeping the latest words
        // in view.
        mRetView.post(() -> mRetView.fullScroll(View.FOCUS_DOWN));
    }
}
