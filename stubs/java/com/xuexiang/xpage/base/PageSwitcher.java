// Stand-in for the XPage library: opens pages in the same activity or in a new container activity (internal helper).
package com.xuexiang.xpage.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xuexiang.xpage.PageConfig;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;

/**
 * Does the work behind XPageActivity.openPage, PageOption.open and
 * XPageFragment.openPageForResult.
 * <p>
 * Same activity: the page is added to the activity's page container (hiding the page below it)
 * and put on the back stack, or replaces the container's page when not added to the back stack.
 * New activity: the container activity is started with the page class, its Bundle and anim in
 * the intent, and shows the page as its root page; with a request code it is started for result
 * and the result is routed back to the opener page's onFragmentResult.
 */
public final class PageSwitcher {

    private static final String TAG = "XPage";

    static final String EXTRA_PAGE = "xpage.page";
    static final String EXTRA_BUNDLE = "xpage.bundle";
    static final String EXTRA_ANIM = "xpage.anim";
    /**
     * Fragment tag of the page a container activity was started for.
     */
    static final String ROOT_TAG = "xpage.root";

    private PageSwitcher() {
    }

    /**
     * @param pageClazz   the page, or null to look pageName up in PageConfig
     * @param anim        null for the page's @Page anim
     * @param requestCode negative for no result
     * @return the page for a same-activity open; null for a new activity or on failure
     */
    public static Fragment open(FragmentActivity activity, Fragment opener,
                                Class<? extends XPageFragment> pageClazz, String pageName,
                                Bundle bundle, CoreAnim anim, boolean addToBackStack,
                                boolean newActivity, int requestCode,
                                Class<? extends Activity> containClazz) {
        if (activity == null) {
            Log.e(TAG, "no activity to open the page from: " + (pageClazz != null ? pageClazz : pageName));
            return null;
        }
        Class<? extends XPageFragment> page = pageClazz != null ? pageClazz
                : PageConfig.getInstance().getPage(pageName);
        if (page == null) {
            return null;
        }
        if (anim == null) {
            Page annotation = page.getAnnotation(Page.class);
            anim = annotation != null ? annotation.anim() : CoreAnim.none;
        }

        if (newActivity) {
            Class<? extends Activity> container = containClazz != null ? containClazz
                    : PageConfig.getInstance().getContainActivityClazz();
            Intent intent = new Intent(activity, container);
            intent.putExtra(EXTRA_PAGE, page.getName());
            intent.putExtra(EXTRA_BUNDLE, bundle != null ? bundle : new Bundle());
            intent.putExtra(EXTRA_ANIM, anim.name());
            if (requestCode >= 0) {
                // Started by the activity (any int request code works there); the activity hands
                // the result to the opener page.
                if (opener != null && activity instanceof XPageActivity) {
                    ((XPageActivity) activity).addResultTarget(requestCode, opener);
                }
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            if (anim == CoreAnim.slide) {
                activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            } else {
                activity.overridePendingTransition(0, 0);
            }
            return null;
        }

        Fragment fragment = createPage(activity, page.getName(), bundle);
        if (fragment == null) {
            return null;
        }
        if (requestCode >= 0 && opener != null && fragment instanceof XPageFragment) {
            ((XPageFragment) fragment).setResultTarget(opener, requestCode);
        }
        int containerId = activity instanceof XPageActivity
                ? ((XPageActivity) activity).getContainerId() : android.R.id.content;
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (anim == CoreAnim.slide) {
            ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                    android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
        String tag = page.getSimpleName();
        if (addToBackStack) {
            Fragment current = fm.findFragmentById(containerId);
            if (current != null) {
                ft.hide(current);
            }
            ft.add(containerId, fragment, tag);
            ft.addToBackStack(tag);
        } else {
            ft.replace(containerId, fragment, tag);
        }
        ft.commitAllowingStateLoss();
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            // Called while the manager is executing: the commit runs right after.
            Log.w(TAG, "page transaction deferred: " + e.getMessage());
        }
        return fragment;
    }

    /**
     * Shows the page named in a container activity's intent as its root page.
     */
    static void showRootPage(XPageActivity activity, Intent intent) {
        String className = intent != null ? intent.getStringExtra(EXTRA_PAGE) : null;
        if (className == null) {
            return;
        }
        Fragment fragment = createPage(activity, className, intent.getBundleExtra(EXTRA_BUNDLE));
        if (fragment == null) {
            return;
        }
        activity.getSupportFragmentManager().beginTransaction()
                .add(activity.getContainerId(), fragment, ROOT_TAG)
                .commitNow();
    }

    private static Fragment createPage(FragmentActivity activity, String className, Bundle bundle) {
        try {
            Fragment fragment = activity.getSupportFragmentManager().getFragmentFactory()
                    .instantiate(activity.getClassLoader(), className);
            fragment.setArguments(bundle != null ? bundle : new Bundle());
            return fragment;
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot create page " + className, e);
            return null;
        }
    }
}
