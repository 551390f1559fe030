/*
 * Shows a dialog centered on screen, with a width equal to the smaller screen dimension and a
 * short scale-and-fade animation on opening and closing. Each setContentView overload records the
 * content view so the animations can run on it. dismiss starts the closing animation instead of
 * closing, and the platform dismiss runs only when that animation ends; mIsAnimating makes calls
 * during that time return at once. Builder inflates a layout, sets it as content at full width and
 * wrapped height, and attaches an optional dismiss listener.
 */
package com.jallenex.dubbingtool.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.jallenex.dubbingtool.R;
import com.xuexiang.xui.logs.UILog;
import com.xuexiang.xui.utils.Utils;

public class CenterDialog  extends  Dialog implements View.OnClickListener {

    /**
     * Target of both animations; when it is null, neither animation runs.
     */
    private View mContentView;
    private ImageView btnClose;

    /**
     * 动画持续时间
     */
    private static final int ANIMATION_DURATION = 100;

    /**
     * 是否在执行动画
     */
    private boolean mIsAnimating = false;

    private OnCenterDialogShowListener mOnCenterDialogShowListener;

    /**
     * 居中弹窗
     * @param context
     */
    public CenterDialog(Context context) {
        super(context, R.style.BottomSheet);
    }

    /**
     *  设置弹窗显示监听器
     * @param l
     */
    public void setOnCenterDialogShowListener(CenterDialog.OnCenterDialogShowListener l) {
        this.mOnCenterDialogShowListener=l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the decor padding and makes the window background transparent, so only the
        // layout's own background is drawn and it reaches the window edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // The width is the smaller of the two screen sizes, so it stays the same in both
        // orientations: on a 1080 by 2340 screen it is 1080 whether the device is upright or
        // turned.
        lp.width =  Math.min(Utils.getScreenWidth(getContext()), Utils.getScreenHeight(getContext()));
        getWindow().setAttributes(lp);
        // Touches outside the window do not close the dialog.
        setCanceledOnTouchOutside(false);
    }



    @Override
    public void setContentView(int layoutResID) {
        // Inflates without a parent and keeps the inflated view in mContentView before handing it
        // to the platform.
        super.setContentView(mContentView=LayoutInflater.from(getContext()).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View contentView, ViewGroup.LayoutParams params) {
        this.mContentView = contentView;
        super.setContentView(contentView, params);
    }

    /**
     * 获取弹窗内容的View
     *
     * @return
     */
    public View getContentView() {
        return mContentView;
    }

    @Override
    public void setContentView(View contentView) {
        this.mContentView = contentView;
        super.setContentView(contentView);
    }

    /**
     * 打开动画
     */
    private void animateOpen() {
        if (mContentView == null) {
            return;
        }
        // Grows from zero to full size around the center of the parent while fading in, over 100
        // ms with a decelerating curve; fillAfter keeps the end state.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(ANIMATION_DURATION);
        animationSet.setFillAfter(true);
        mContentView.startAnimation(animationSet);
    }

    /**
     * 关闭动画
     */
    private void animateClose() {
        if (mContentView == null) {
            return;
        }

        // Mirror of the opening animation. fillAfter keeps the view shrunk and transparent until
        // the posted dismiss runs, so it does not reappear in between.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0f, 1.0f, 0.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(ANIMATION_DURATION);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimating = false;
                // Calls CenterDialog.super.dismiss rather than dismiss, since the override here
                // would only start another closing animation. Any exception is logged and not
                // rethrown.
                mContentView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CenterDialog.super.dismiss();
                        } catch (Exception e) {
                            UILog.w("dismiss error\n" + Log.getStackTraceString(e));
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContentView.startAnimation(animationSet);
    }

    @Override
    public void show() {
        try {
            // Exceptions from showing the window or from the listener are logged, not thrown, so
            // callers get no error.
            super.show();
            //打开窗口动画
            animateOpen();
            if (mOnCenterDialogShowListener != null) {
                // The listener runs right after the opening animation starts, not after it ends.
                mOnCenterDialogShowListener.onShow();
            }

        } catch (Exception e) {
            UILog.w("show error\n" + Log.getStackTraceString(e));
        }

    }

    @Override
    public void dismiss() {
        // Ignores calls while the closing animation is running. The dialog closes, and dismiss
        // listeners fire, only when that animation ends.
        if (mIsAnimating) {
            return;
        }
        //执行关闭窗口动画
        animateClose();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;

        }
    }

    /**
     * 弹窗显示监听器
     */
    public interface OnCenterDialogShowListener {
        //显示
        void onShow();
    }


    public static class Builder {
        private Context mContext;
        private DialogInterface.OnDismissListener mOnCenterDialogDismissListener;
        private CenterDialog mDialog;

        public Builder(Context context) {
            mContext = context;
        }


        /**
         * 设置弹窗消失监听器
         *
         * @param listener
         * @return
         */
        public Builder setOnCenterDialogDismissListener(DialogInterface.OnDismissListener listener) {
            mOnCenterDialogDismissListener = listener;
            return this;
        }

        /**
         * Creates a new dialog on every call; mDialog holds only the latest one.
         */
        public CenterDialog build(Integer dialogLayout) {

            mDialog = new CenterDialog(mContext);
            View contentView = buildViews(dialogLayout);
            mDialog.setContentView(contentView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Without a listener nothing is attached. With one, it runs once the closing animation
            // has finished and the platform dismiss has run.
            if (mOnCenterDialogDismissListener != null) {
                mDialog.setOnDismissListener(mOnCenterDialogDismissListener);
            }
            return mDialog;
        }

        private View buildViews(Integer dialogLayout) {
            return View.inflate(mContext, dialogLayout, null);
        }
    }

}
