/*
 * Shows a popup with a four-column grid of text sources: audio, video, txt/Word and image
 * extraction. Tapping an entry hands its MakeTxtItem to the caller and dismisses the window. The
 * down arrow also dismisses it, as does a touch released above the main layout. The item list is
 * fixed in code and loaded once when the window is built.
 */
package com.jallenex.dubbingtool.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.popup.adapter.MakeTxtAdapter;
import com.jallenex.dubbingtool.popup.entity.MakeTxtItem;
import com.jallenex.dubbingtool.utils.Utils;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

public class MakeTxtWindow extends PopupWindow {

    private View mPopView;
    private RecyclerView mRecyclerView;
    private ImageView mDownArrow;

    private Activity mContext;
    private MakeTxtAdapter mMakeTxtAdapter;
    private MakeTxtWindowCallback mMakeTxtWindowCallback;
    /**
     * This class never changes it, so the window is 180 dp tall.
     */
    private int height = Utils.dip2px(180);

    public MakeTxtWindow(Activity context, MakeTxtWindowCallback mMakeTxtWindowCallback) {
        super(context);
        this.mContext = context;
        this.mMakeTxtWindowCallback = mMakeTxtWindowCallback;
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        init(context);
    }

    private void init(final Context context) {
        mPopView = LayoutInflater.from(context).inflate(R.layout.popup_maketxt, null);
        mDownArrow = mPopView.findViewById(R.id.popup_img_maketxt_down);
        mDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setPopupWindow();
        initRecyclerView();
    }

    private void setPopupWindow() {
        this.setContentView(this.mPopView);// 设置View
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗口的宽
        this.setHeight(height);// 设置弹出窗口的高
        this.setFocusable(true);// 设置弹出窗口可获取焦点
        this.setAnimationStyle(R.style.popwindow_anim_style);// 设置动画
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置背景色
        // mPopView即为PopupWindow的布局
        // 触摸点位于主布局上方时才关闭弹窗，以免误触发取消事件
        mPopView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The main layout's top is in the root view's coordinates, and the event's Y uses
                // the same root view, since the listener is attached to it.
                int mainTop = mPopView.findViewById(R.id.popup_layout_maketxt_main).getTop();
                int y = (int) event.getY();
                // Only the release counts, so a drag that starts above the main layout and ends
                // inside it does not close the window.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < mainTop) {
                        dismiss();
                    }
                }
                // Every touch that reaches the root is consumed, including touches inside the main
                // area that no child handled.
                return true;
            }
        });
    }

    private void initRecyclerView(){
        mRecyclerView = mPopView.findViewById(R.id.popup_recyclerView_maketxt);
        // Four columns, so the four items fill a single row.
        WidgetUtils.initGridRecyclerView(mRecyclerView,4, 0);
        // Created without data; the items are supplied by refresh below.
        mMakeTxtAdapter = new MakeTxtAdapter(null, mContext);
        mMakeTxtAdapter.setCheckClickListener(new RecyclerViewHolder.OnItemClickListener<MakeTxtItem>() {
            @Override
            public void onItemClick(View view, MakeTxtItem makeTxtItem, int position) {
                // The chosen item goes to the caller before dismissal; without a callback, the tap
                // only closes the window.
                if(mMakeTxtWindowCallback != null){
                    mMakeTxtWindowCallback.callBack(makeTxtItem);
                }
                dismiss();
            }
        });
        mRecyclerView.setAdapter(mMakeTxtAdapter);

        List<MakeTxtItem> lstMakeTxtItem = new ArrayList<>();
        // Ids 1 to 4 identify the source for the caller, in the same order as the grid.
        lstMakeTxtItem.add(new MakeTxtItem(1, R.drawable.ic_text_dialog_audio, "音频提取"));
        lstMakeTxtItem.add(new MakeTxtItem(2, R.drawable.ic_text_dialog_video, "视频提取"));
        lstMakeTxtItem.add(new MakeTxtItem(3, R.drawable.ic_text_dialog_txt, "txt/Word"));
        lstMakeTxtItem.add(new MakeTxtItem(4, R.drawable.ic_text_dialog_img, "图片提取"));
        mMakeTxtAdapter.refresh(lstMakeTxtItem);
    }

    /**
     * Receives the tapped item, whose id tells which extraction source was chosen.
     */
    public interface MakeTxtWindowCallback {
        void callBack(MakeTxtItem mMakeTxtItem);
    }

}
