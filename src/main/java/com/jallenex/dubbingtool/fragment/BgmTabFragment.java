/*
 * Shows one category of background music, fetched from the server by its type id, and passes the
 * track a user chooses, or a login tap, to the callback given when the tab was made. onResume
 * chooses between the list and a login button. getLoadBgm builds the adapter once per view and
 * posts one list request, and the answer fills the shared bgms list only if that list is still
 * current. onDestroyView unbinds the views and drops the list, so the next view starts over.
 */
package com.jallenex.dubbingtool.fragment;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jallenex.dubbingtool.Constants;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.base.BgmAdapter;
import com.jallenex.dubbingtool.adapter.entity.Bgm;
import com.jallenex.dubbingtool.core.http.ApiService;
import com.jallenex.dubbingtool.core.http.HttpCallBack;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.progress.loading.MiniLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BgmTabFragment extends Fragment {
    private static final String TAG = "BgmTabFragment";
    /**
     * Arguments key for the type id, which is the only value kept in the arguments.
     */
    private static final String KEY_TAB_ID = "TabId";
    int typeId;
    /**
     * The type id sent as fileType in the list request; 0 is the tab that needs a signed-in user,
     * and it is also the default when the argument is absent.
     */
    private int currTypeId = 0;

    /**
     * Each tab's own, so picks reach the window or page that made it.
     */
    private BgmSelectCallback mBgmSelectCallback;

    private Unbinder mUnbinder;

    @BindView(R.id.tab_bgm_loading)
    MiniLoadingView loadingView;
    @BindView(R.id.tab_bgm_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tab_bgm_btn_login)
    RoundButton btnLogin;

    private BgmAdapter mBgmAdapter;

    /**
     * The callback is set straight on the field and is not put in the arguments, so a tab built
     * any other way has none; every use checks for null.
     */
    public static BgmTabFragment newInstance(int typeId, BgmSelectCallback callback) {
        BgmTabFragment fragment = new BgmTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TAB_ID, typeId);
        fragment.setArguments(bundle);
        fragment.mBgmSelectCallback = callback;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currTypeId = getArguments().getInt(KEY_TAB_ID, 0);
        Log.i(TAG, "currTypeId=" + currTypeId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bgm_tab, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // The login tap goes to the tab's callback; nothing happens if none was set.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBgmSelectCallback != null) {
                    mBgmSelectCallback.onLogin();
                }
            }
        });

        return view;
    }

    /**
     * Sets up the list and an adapter whose use action forwards the track to the tab's callback;
     * it runs only while bgms is null, so once per view.
     */
    private void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setItemViewCacheSize(10);
        mBgmAdapter = new BgmAdapter(mRecyclerView, getContext(),0);
        mBgmAdapter.setBgmCallback(new BgmAdapter.BgmCallback() {
            @Override
            public void onUse(Bgm bgm) {
                if (mBgmSelectCallback != null) {
                    mBgmSelectCallback.onCallback(bgm);
                }
            }
        });
        mRecyclerView.setAdapter(mBgmAdapter);
    }

    /**
     * Null until the first load of the current view, and null again after the view ends. Each load
     * that goes to the server gets a fresh list, and the identity of that list tells an answer
     * whether it is still current.
     */
    private List<Bgm> bgms;

    /**
     * With reload false, a tab that already has its list only hides the spinner and keeps what it
     * shows; with reload true it drops the list and asks again.
     */
    public void getLoadBgm(Boolean reload) {
        // A tab without a view has nothing to show into; it loads when its view is made again.
        if (getView() == null) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        if (bgms == null) {
            bgms = new ArrayList<>();
            initView();
        } else {
            if (reload) {
                bgms = new ArrayList<>();
            } else {
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                }
                return;
            }

        }

        Map<String, Object> info = new HashMap<>();
        info.put("isApp", true);
        info.put("url", "/api/app/file/list");
        info.put("method", "post");
        try {
            JSONObject infoData = new JSONObject();
            infoData.put("fileType", currTypeId);
            info.put("data", infoData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: two reloads in a row create lists A and then B; A's answer arrives after bgms
        // has become B and is dropped, so only B's items are shown.
        final List<Bgm> list = bgms;
        ApiService.request(info, new HttpCallBack() {
            @Override
            public void onResult(Message msg) {
                // A later load or the end of the view has replaced the list: this answer is stale.
                if (list != bgms) {
                    return;
                }
                Log.e(TAG, "/api/app/file/list================" + msg.obj.toString());
                // The body is parsed as a JSON object whose data array holds one object per track;
                // each item becomes a Bgm added to the list, and the whole list is then shown.
                com.alibaba.fastjson.JSONObject data = JSON.parseObject(msg.obj.toString());
                JSONArray jsonArray = data.getJSONArray("data");
                for (int i = 0; i < jsonArray.size(); i++) {
                    com.alibaba.fastjson.JSONObject item = jsonArray.getJSONObject(i);
                    int id = item.getInteger("id");
                    String fileName = item.getString("fileName");
                    String fileUrl = item.getString("fileUrl");
                    int playTime = item.getInteger("playTime");
                    int fileType = item.getInteger("fileType");
                    int fileSize = item.getInteger("fileSize");
                    bgms.add(new Bgm(id, fileType, playTime, fileName, fileUrl, fileSize));
                }

                mBgmAdapter.refresh(bgms);
                loadingView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "显示" + currTypeId);
        boolean display = true;
        // Example: on tab 0 with loginUser null, the login button shows and no request is made;
        // once the user is signed in, the next resume finds bgms still null and loads.
        if (currTypeId == 0 && Constants.loginUser == null) {
            display = false;
        }
        if (display) {
            btnLogin.setVisibility(View.GONE);
            getLoadBgm(false);
        } else {
            btnLogin.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the bound views, so nothing may touch them after this. The list goes
        // with them, so a new view gets its adapter and loads again.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        bgms = null;
        super.onDestroyView();
        Log.e("BgmTabFragment", "onDestroyView:" + typeId);
    }

    /**
     * Implemented by whoever makes the tab: onCallback receives the track chosen through the
     * adapter's use action, and onLogin receives the tap on the login button.
     */
    public interface BgmSelectCallback {
        void onCallback(Bgm bgm);

        void onLogin();
    }
}
