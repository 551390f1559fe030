// Stand-in for the XPage library: chained page-open options with the page's Bundle.
package com.xuexiang.xpage.core;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.xuexiang.xpage.base.XPageActivity;
import com.xuexiang.xpage.base.XPageFragment;
import com.xuexiang.xpage.enums.CoreAnim;

import java.io.Serializable;

/**
 * Page open options: by class, or by registered name (the simple class name, see PageConfig).
 */
public class PageOption {

    private final CoreSwitchBean mBean;
    private final Bundle mBundle = new Bundle();

    public <T extends XPageFragment> PageOption(Class<T> clazz) {
        mBean = new CoreSwitchBean(clazz);
    }

    public PageOption(String pageName) {
        mBean = new CoreSwitchBean(pageName);
    }

    public PageOption setNewActivity(boolean newActivity) {
        mBean.mNewActivity = newActivity;
        return this;
    }

    public PageOption setAddToBackStack(boolean addToBackStack) {
        mBean.mAddToBackStack = addToBackStack;
        return this;
    }

    public PageOption setAnim(CoreAnim anim) {
        mBean.mAnim = anim;
        return this;
    }

    public PageOption setRequestCode(int requestCode) {
        mBean.mRequestCode = requestCode;
        return this;
    }

    public PageOption setContainActivityClazz(Class<? extends XPageActivity> clazz) {
        mBean.mContainActivityClazz = clazz;
        return this;
    }

    public PageOption putInt(String key, int value) {
        mBundle.putInt(key, value);
        return this;
    }

    public PageOption putFloat(String key, float value) {
        mBundle.putFloat(key, value);
        return this;
    }

    public PageOption putString(String key, String value) {
        mBundle.putString(key, value);
        return this;
    }

    public PageOption putBoolean(String key, boolean value) {
        mBundle.putBoolean(key, value);
        return this;
    }

    public PageOption putLong(String key, long value) {
        mBundle.putLong(key, value);
        return this;
    }

    public PageOption putDouble(String key, double value) {
        mBundle.putDouble(key, value);
        return this;
    }

    public PageOption putParcelable(String key, Parcelable value) {
        mBundle.putParcelable(key, value);
        return this;
    }

    public PageOption putSerializable(String key, Serializable value) {
        mBundle.putSerializable(key, value);
        return this;
    }

    /**
     * Opens from a page; a result (request code set) comes back to its onFragmentResult.
     *
     * @return the page for a same-activity open, null for a new activity
     */
    public Fragment open(XPageFragment fragment) {
        mBean.mBundle = mBundle;
        return mBean.openFrom(fragment.getActivity(), fragment);
    }

    /**
     * Opens from an activity; a new-activity result comes back to its onActivityResult.
     *
     * @return the page for a same-activity open, null for a new activity
     */
    public Fragment open(XPageActivity activity) {
        mBean.mBundle = mBundle;
        return activity.openPage(mBean);
    }
}
