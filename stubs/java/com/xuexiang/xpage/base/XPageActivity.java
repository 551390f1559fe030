// Stand-in for the XPage library: the activity that hosts pages (androidx Fragments).
package com.xuexiang.xpage.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.xuexiang.xpage.core.CoreSwitchBean;

/**
 * Page host. onCreate sets getLayoutId() as the content view, or, when that gives 0, a page
 * container of its own (id R.id.fragment_container when the app defines it). Same-activity pages
 * go into the view with id fragment_container when there is one, else into android.R.id.content.
 * Started as a container (intent from PageSwitcher) it shows the named page as its root page.
 */
public class XPageActivity extends AppCompatActivity {

    /**
     * Id of the self-made container when the app has no fragment_container id.
     */
    private static final int DEFAULT_CONTAINER_ID = 0x00fa9e01;
    private static final String STATE_RESULT_CODES = "xpage.result_codes";
    private static final String STATE_RESULT_TAGS = "xpage.result_tags";

    private int mContainerId = android.R.id.content;
    private boolean mReleased;

    /**
     * Opener pages of pages started in a new activity for result, by request code.
     */
    private final SparseArray<Fragment> mResultTargets = new SparseArray<>();
    private final SparseArray<String> mResultTargetTags = new SparseArray<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int namedId = getResources().getIdentifier("fragment_container", "id", getPackageName());
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
            mContainerId = namedId != 0 && findViewById(namedId) != null ? namedId : android.R.id.content;
        } else {
            FrameLayout container = new FrameLayout(this);
            container.setId(namedId != 0 ? namedId : DEFAULT_CONTAINER_ID);
            setContentView(container, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mContainerId = container.getId();
        }
        if (savedInstanceState == null) {
            PageSwitcher.showRootPage(this, getIntent());
        } else {
            int[] codes = savedInstanceState.getIntArray(STATE_RESULT_CODES);
            String[] tags = savedInstanceState.getStringArray(STATE_RESULT_TAGS);
            if (codes != null && tags != null) {
                for (int i = 0; i < codes.length && i < tags.length; i++) {
                    mResultTargetTags.put(codes[i], tags[i]);
                }
            }
        }
    }

    /**
     * 获取页面布局id; 0 = no layout, the activity makes its own page container.
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Called once when the activity finishes.
     */
    protected void onRelease() {
    }

    /**
     * 打开页面
     *
     * @return the page for a same-activity open, null for a new activity
     */
    public Fragment openPage(CoreSwitchBean page) {
        return page.openFrom(this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment target = takeResultTarget(requestCode);
        if (target instanceof XPageFragment) {
            ((XPageFragment) target).onFragmentResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        int size = mResultTargetTags.size();
        int[] codes = new int[size];
        String[] tags = new String[size];
        for (int i = 0; i < size; i++) {
            codes[i] = mResultTargetTags.keyAt(i);
            tags[i] = mResultTargetTags.valueAt(i);
        }
        outState.putIntArray(STATE_RESULT_CODES, codes);
        outState.putStringArray(STATE_RESULT_TAGS, tags);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing()) {
            release();
        }
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            release();
        }
        super.onDestroy();
    }

    private void release() {
        if (!mReleased) {
            mReleased = true;
            onRelease();
        }
    }

    int getContainerId() {
        return mContainerId;
    }

    void addResultTarget(int requestCode, Fragment opener) {
        mResultTargets.put(requestCode, opener);
        if (opener.getTag() != null) {
            mResultTargetTags.put(requestCode, opener.getTag());
        } else {
            mResultTargetTags.remove(requestCode);
        }
    }

    private Fragment takeResultTarget(int requestCode) {
        Fragment target = mResultTargets.get(requestCode);
        String tag = mResultTargetTags.get(requestCode);
        mResultTargets.remove(requestCode);
        mResultTargetTags.remove(requestCode);
        if ((target == null || !target.isAdded()) && tag != null) {
            target = findByTag(getSupportFragmentManager(), tag);
        }
        return target;
    }

    private static Fragment findByTag(FragmentManager fm, String tag) {
        Fragment found = fm.findFragmentByTag(tag);
        if (found != null) {
            return found;
        }
        for (Fragment fragment : fm.getFragments()) {
            if (fragment.isAdded()) {
                found = findByTag(fragment.getChildFragmentManager(), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
