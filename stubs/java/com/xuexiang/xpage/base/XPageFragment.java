// Stand-in for the XPage library: the page base class (an androidx Fragment with its own view binding).
package com.xuexiang.xpage.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xpage.utils.Utils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Page: onCreateView inflates getLayoutId(), binds ButterKnife to the page and runs initPage()
 * (initViews, then initListeners); the binding is released in onDestroyView.
 * <p>
 * Results: a page opened for result sets it with setFragmentResult. A page in a new container
 * activity passes it on as that activity's result (routed back to the opener page by the opener's
 * XPageActivity); a same-activity page hands it to the opener's onFragmentResult when it is
 * removed (popToBack or the back key). Without a result the opener gets RESULT_CANCELED and null.
 */
public abstract class XPageFragment extends Fragment {

    private View mRootView;
    private Unbinder mUnbinder;

    private Fragment mResultTarget;
    private int mRequestCode = -1;
    private int mResultCode = Activity.RESULT_CANCELED;
    private Intent mResultData;

    /**
     * 布局的资源id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 初始化监听
     */
    protected abstract void initListeners();

    /**
     * 初始化页面
     */
    protected void initPage() {
        initViews();
        initListeners();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, mRootView);
        initPage();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same-activity page: the result goes to the opener once the page is removed.
        if (mResultTarget != null && isRemoving()) {
            Fragment target = mResultTarget;
            mResultTarget = null;
            if (target instanceof XPageFragment && target.isAdded()) {
                ((XPageFragment) target).onFragmentResult(mRequestCode, mResultCode, mResultData);
            }
        }
    }

    /**
     * The page's name: its simple class name (the name it is registered under).
     */
    public String getPageTitle() {
        return getClass().getSimpleName();
    }

    /**
     * The view inflated from getLayoutId().
     */
    public View getRootView() {
        return mRootView;
    }

    /**
     * Closes this page: pops the back stack when this page was added on it, otherwise (the root
     * page of a container activity, or a page not on the back stack) finishes the activity.
     */
    public void popToBack() {
        hideCurrentPageSoftInput();
        FragmentActivity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        FragmentManager fm = getParentFragmentManager();
        if (!PageSwitcher.ROOT_TAG.equals(getTag()) && fm.getBackStackEntryCount() > 0
                && !fm.isStateSaved()) {
            fm.popBackStack();
        } else {
            activity.finish();
        }
    }

    /**
     * Sets the result the opener receives in onFragmentResult when this page closes.
     */
    public void setFragmentResult(int resultCode, Intent data) {
        mResultCode = resultCode;
        mResultData = data;
        if (PageSwitcher.ROOT_TAG.equals(getTag()) && getActivity() != null) {
            getActivity().setResult(resultCode, data);
        }
    }

    /**
     * Receives the result of a page opened with a request code.
     */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 打开页面并请求返回结果
     *
     * @param newActivity whether to open it in a new container activity
     * @param pageName    registered page name (the simple class name)
     * @return the page for a same-activity open, null for a new activity
     */
    public Fragment openPageForResult(boolean newActivity, String pageName, Bundle bundle,
                                      CoreAnim anim, int requestCode) {
        return PageSwitcher.open(getActivity(), this, null, pageName, bundle, anim, true,
                newActivity, requestCode, null);
    }

    /**
     * 隐藏当前页面的软键盘
     */
    protected void hideCurrentPageSoftInput() {
        if (getActivity() == null) {
            return;
        }
        View focus = getActivity().getCurrentFocus();
        Utils.hideSoftInputClearFocus(focus != null ? focus : mRootView);
    }

    void setResultTarget(Fragment target, int requestCode) {
        mResultTarget = target;
        mRequestCode = requestCode;
    }
}
