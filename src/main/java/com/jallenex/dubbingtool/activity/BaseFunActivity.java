/*
 * Hosts the speakers list: onCreate places a new SpeakersFragment into fragment_container of the
 * layout returned by getLayoutId, with a commit that is still accepted after the activity's state
 * has been saved.
 */
package com.jallenex.dubbingtool.activity;

import android.os.Bundle;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.core.BaseActivity;
import com.jallenex.dubbingtool.fragment.SpeakersFragment;

public class BaseFunActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new SpeakersFragment())
                .commitAllowingStateLoss();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_fun;
    }
}
