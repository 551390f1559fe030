// Stand-in for the XPage library: the page registry (name -> page class) and the default container activity.
package com.xuexiang.xpage;

import android.util.Log;

import com.xuexiang.xpage.base.XPageActivity;
import com.xuexiang.xpage.base.XPageFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Pages are registered under their simple class name, e.g. "AudioToTxtFragment". New-activity
 * pages are hosted in the container activity set here (XPageActivity itself when unset).
 */
public class PageConfig {

    private static final String TAG = "XPage";

    private static final PageConfig INSTANCE = new PageConfig();

    private final Map<String, Class<? extends XPageFragment>> mPages = new HashMap<>();

    private Class<? extends XPageActivity> mContainActivityClazz = XPageActivity.class;

    private PageConfig() {
    }

    public static PageConfig getInstance() {
        return INSTANCE;
    }

    /**
     * 设置默认的容器Activity
     */
    public PageConfig setContainActivityClazz(Class<? extends XPageActivity> clazz) {
        mContainActivityClazz = clazz != null ? clazz : XPageActivity.class;
        return this;
    }

    public Class<? extends XPageActivity> getContainActivityClazz() {
        return mContainActivityClazz;
    }

    /**
     * Registers page classes under their simple names. Classes that are not XPageFragment
     * subclasses (e.g. activities carrying @Page) are skipped.
     */
    @SuppressWarnings("unchecked")
    public PageConfig registerPages(Class<?>... pages) {
        if (pages == null) {
            return this;
        }
        synchronized (mPages) {
            for (Class<?> page : pages) {
                if (page != null && XPageFragment.class.isAssignableFrom(page)) {
                    mPages.put(page.getSimpleName(), (Class<? extends XPageFragment>) page);
                }
            }
        }
        return this;
    }

    /**
     * The page registered under that name, or null (logged) when none is.
     */
    public Class<? extends XPageFragment> getPage(String pageName) {
        Class<? extends XPageFragment> page;
        synchronized (mPages) {
            page = mPages.get(pageName);
        }
        if (page == null) {
            Log.e(TAG, "page not registered: " + pageName);
        }
        return page;
    }
}
