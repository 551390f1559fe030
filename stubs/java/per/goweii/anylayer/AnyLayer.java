// Stand-in for the AnyLayer library: a full-screen dialog layer around an inflated content view.
package per.goweii.anylayer;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer is a Dialog whose window fills the screen with the background colour; the content
 * layout sits in the middle. Touches on the background and the back key dismiss it only when
 * allowed.
 */
public class AnyLayer {

    public interface IDataBinder {
        void bind(AnyLayer anyLayer);
    }

    public interface OnLayerClickListener {
        void onClick(AnyLayer anyLayer, View view);
    }

    private final Context context;

    private int layoutRes;

    private int backgroundColorRes;

    private boolean cancelableOnTouchOutside = true;

    private boolean cancelableOnClickKeyBack = true;

    private final List<IDataBinder> binders = new ArrayList<>();

    private final List<Object[]> clickToDismiss = new ArrayList<>();

    private Dialog dialog;

    private View content;

    private AnyLayer(Context context) {
        this.context = context;
    }

    public static AnyLayer with(Context context) {
        return new AnyLayer(context);
    }

    public AnyLayer contentView(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public AnyLayer backgroundColorRes(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    public AnyLayer cancelableOnTouchOutside(boolean cancelable) {
        this.cancelableOnTouchOutside = cancelable;
        return this;
    }

    public AnyLayer cancelableOnClickKeyBack(boolean cancelable) {
        this.cancelableOnClickKeyBack = cancelable;
        return this;
    }

    /**
     * Called at show, once the content view exists, so getView works inside.
     */
    public AnyLayer bindData(IDataBinder binder) {
        binders.add(binder);
        return this;
    }

    /**
     * A click on any of these views dismisses the layer, then calls the listener.
     */
    public AnyLayer onClickToDismiss(OnLayerClickListener listener, int... viewIds) {
        clickToDismiss.add(new Object[]{listener, viewIds});
        return this;
    }

    public void show() {
        if (dialog != null && dialog.isShowing()) return;
        FrameLayout root = new FrameLayout(context);
        if (backgroundColorRes != 0) {
            root.setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes));
        }
        content = LayoutInflater.from(context).inflate(layoutRes, root, false);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        FrameLayout.LayoutParams flp = lp instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) lp
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (flp.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) flp.gravity = Gravity.CENTER;
        root.addView(content, flp);
        // Clicks on the content must not reach the background.
        content.setClickable(true);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelableOnTouchOutside) dismiss();
            }
        });
        for (Object[] entry : clickToDismiss) {
            final OnLayerClickListener listener = (OnLayerClickListener) entry[0];
            for (int id : (int[]) entry[1]) {
                View view = content.findViewById(id);
                if (view == null) continue;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) listener.onClick(AnyLayer.this, v);
                    }
                });
            }
        }
        for (IDataBinder binder : binders) binder.bind(this);

        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(root);
        dialog.setCancelable(cancelableOnClickKeyBack);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /**
     * A view of the content layout, null before show.
     */
    public View getView(int id) {
        return content == null ? null : content.findViewById(id);
    }
}
