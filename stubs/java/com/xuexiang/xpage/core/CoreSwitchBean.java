// Stand-in for the XPage library: what to open (page, bundle, anim, back stack, new activity, request code).
package com.xuexiang.xpage.core;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.xuexiang.xpage.base.PageSwitcher;
import com.xuexiang.xpage.base.XPageFragment;
import com.xuexiang.xpage.enums.CoreAnim;

/**
 * Page switch request, passed to XPageActivity.openPage. Added to the back stack and opened in
 * the same activity unless told otherwise.
 */
public class CoreSwitchBean {

    Class<? extends XPageFragment> mPageClazz;
    String mPageName;
    Bundle mBundle;
    CoreAnim mAnim;
    boolean mAddToBackStack = true;
    boolean mNewActivity = false;
    int mRequestCode = -1;
    Class<? extends Activity> mContainActivityClazz;

    public <T extends XPageFragment> CoreSwitchBean(Class<T> clazz) {
        mPageClazz = clazz;
    }

    CoreSwitchBean(String pageName) {
        mPageName = pageName;
    }

    public CoreSwitchBean setAddToBackStack(boolean addToBackStack) {
        mAddToBackStack = addToBackStack;
        return this;
    }

    public CoreSwitchBean setNewActivity(boolean newActivity) {
        mNewActivity = newActivity;
        return this;
    }

    /**
     * Opens the page from the activity (opener null) or from a page, whose onFragmentResult then
     * receives the result when a request code is set. Used by XPageActivity and PageOption.
     */
    public Fragment openFrom(FragmentActivity activity, Fragment opener) {
        return PageSwitcher.open(activity, opener, mPageClazz, mPageName, mBundle, mAnim,
                mAddToBackStack, mNewActivity, mRequestCode, mContainActivityClazz);
    }
}
