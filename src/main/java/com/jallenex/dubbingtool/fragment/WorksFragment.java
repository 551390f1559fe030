/*
 * Shows saved Audio records as a paged list with the highest ids first, and lets the user rename,
 * reuse, open the text of, or delete each one. initViews builds the adapter and loads page 0
 * directly. After that, the refresh layout's refresh and load-more callbacks call loadData, which
 * reads one page from LitePal, passes it to the adapter and shows the total count; doRefresh then
 * turns the resulting Status into the layout's load-more state. pageIndex is shared across loads:
 * a refresh resets it to 0 and each load-more raises it by one. The adapter actions change files
 * and database rows directly and then update the adapter or reload the list.
 */
package com.jallenex.dubbingtool.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.activity.MainActivity;
import com.jallenex.dubbingtool.adapter.base.WorksAdapter;
import com.jallenex.dubbingtool.core.BaseFragment;
import com.jallenex.dubbingtool.dao.Audio;
import com.jallenex.dubbingtool.dialog.InputDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xutil.common.logger.Logger;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

@Page(anim = CoreAnim.none)
public class WorksFragment extends BaseFragment {
    private static final String TAG = WorksFragment.class.getSimpleName();

    /**
     * Zero-based index of the last page loaded. With pageSize 10, page 2 covers rows at offsets 20
     * to 29.
     */
    private int pageIndex = 0;
    private int pageSize = 10;

    @BindView(R.id.works_refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.works_recycler)
    SwipeRecyclerView recyclerView;

    @BindView(R.id.works_count_tv)
    TextView mListCount;

    @BindView(R.id.works_scroll)
    NestedScrollView scrollView;
    private WorksAdapter mAdapter;
    private Map<Integer, Audio> checkedItems;

    private WorksAdapter.AdapterListener mAdapterListener = new WorksAdapter.AdapterListener() {
        @Override
        public void onEditClicked(Audio model) {
            // The dialog opens with the current title already filled in. If the user leaves it
            // unchanged, no file or database work is done, but the dialog is dismissed either way.
            new InputDialog(getContext(), "请输入作品名称", model.getFileTitle(), dialog -> {
                String title = dialog.getInput().getText().toString();
                if (!title.equals(model.getFileTitle())) {
                    model.setFileTitle(title);
                    File file = new File(model.getFilePath());
                    if (file.exists()) {
                        // This takes the name and extension from the path. Example: for
                        // "/a/b/old.mp3" and the title "new", it gets "old" and "mp3", rebuilds
                        // "old.mp3" and "new.mp3", and replaces one with the other to give
                        // "/a/b/new.mp3".
                        String oldFileName = model.getFilePath().substring(model.getFilePath().lastIndexOf("/") + 1, model.getFilePath().lastIndexOf("."));
                        String ext = model.getFilePath().substring(model.getFilePath().lastIndexOf(".") + 1);
                        oldFileName = oldFileName + "." + ext;
                        title = title + "." + ext;
                        String newPath = model.getFilePath().replace(oldFileName, title);
                        // The stored path changes only if the rename on disk succeeds. The new
                        // title is stored in every case.
                        if (file.renameTo(new File(newPath))) {
                            model.setFilePath(newPath);
                        }
                    }
                    // This writes the record back to its own row by id, including the title and
                    // any new path. notifyDataSetChanged then redraws the list without reloading
                    // it.
                    model.update(model.getId());
                    showToastLong("修改成功！");
                    mAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }).show();
        }

        @Override
        public void onCopyClicked(Audio model) {
            // A speaker id of 0 sends only the dubbing text to MainActivity.goMake. Any other
            // value sends the whole record.
            if (model.getSpeakerId() == 0) {
                ((MainActivity) getActivity()).goMake(model.getDubbingContent());
            } else {
                ((MainActivity) getActivity()).goMake(model);
            }
        }

        @Override
        public void onTextClicked(Audio audio) {
            // The record id goes under the key "id" to VideoToTxtFragment, which opens for a
            // result with MAIN_VIDEO_REQUEST_CODE.
            Bundle bundle = new Bundle();
            bundle.putInt("id",audio.getId());
            openPageForResult(true, "VideoToTxtFragment",bundle,CoreAnim.slide,MAIN_VIDEO_REQUEST_CODE);
        }

        @Override
        public void onDeleteClicked(Audio model) {
            DialogLoader.getInstance().showConfirmDialog(getContext(),
                    "您确定要删除吗？",
                    getResources().getString(R.string.lab_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The file is deleted only if it exists, but the database row is
                            // deleted either way.
                            File file = new File(model.getFilePath());
                            if (file.exists()) {
                                file.delete();
                            }
                            LitePal.delete(Audio.class, model.getId());
                            // autoRefresh runs the refresh callback, which reloads from page 0, so
                            // the list and the count no longer include the deleted row.
                            mRefreshLayout.autoRefresh();
                            showToastLong("文件已删除");
                        }
                    }, getResources().getString(R.string.lab_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

        }

    };

    @Override
    protected TitleBar initTitle(String title, View.OnClickListener onClickListener) {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_works;
    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new WorksAdapter(getContext(), recyclerView);
        mAdapter.setIndexRecyclerAdapterListener(mAdapterListener);
        recyclerView.setAdapter(mAdapter);

        // Page 0 is loaded at setup without going through the refresh layout. doRefresh still
        // marks no-more-data if that first page is short.
        doRefresh(loadData(true));
    }

    /**
     * SUCCESS ends the current load-more and allows another. EMPTY also tells the layout there is
     * no more data, which stops further load-more calls. ERROR leaves the layout's state as it is.
     */
    private void doRefresh(Status status) {
        switch (status) {
            case SUCCESS:
                mRefreshLayout.finishLoadMore();
                break;
            case EMPTY:
                mRefreshLayout.finishLoadMoreWithNoMoreData();
                break;
            case ERROR:
            default:
                break;
        }
    }

    /**
     * The index is moved before the query runs, so a load-more reads the next page. Example with
     * 23 rows: a refresh reads 10 (SUCCESS), load-more page 1 reads 10 (SUCCESS), and page 2 reads
     * 3 (EMPTY). With exactly 20 rows, page 1 still reports SUCCESS, and only the next load-more,
     * which returns 0 rows, reports EMPTY. Any exception gives ERROR.
     */
    private Status loadData(boolean isRefresh) {
        Status status;
        List<Audio> headerModels;
        try {
            pageIndex = isRefresh ? 0 : pageIndex + 1;
            headerModels = LitePal.order("id desc").limit(pageSize).offset(pageIndex * pageSize).find(Audio.class);
            // This counts every Audio row, not just the page, so the number shown is the total.
            int count = LitePal.count(Audio.class);
            if (isRefresh) {
                mAdapter.refresh(headerModels);
            } else {
                mAdapter.loadMore(headerModels);
            }
            mListCount.setText("(" + count + ")");
            // A page shorter than pageSize is taken to be the last one.
            if (headerModels.size() == 0 || headerModels.size() < pageSize) {
                status = Status.EMPTY;
                Logger.iTag(TAG, "loadData==EMPTY");
            } else {
                status = Status.SUCCESS;
                Logger.iTag(TAG, "loadData==SUCCESS");
            }
        } catch (Exception e) {
            status = Status.ERROR;
            Logger.eTag(TAG, e);
        }
        return status;
    }

    /**
     * Lets other code reload the list from page 0. autoRefresh goes through the same refresh
     * callback that a pull-down gesture uses.
     */
    public void mRefresh() {
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected void initListeners() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Status status = loadData(true);
                // The refresh is marked finished first, and then doRefresh sets the load-more
                // state from the page that was just loaded.
                refreshLayout.finishRefresh();
                doRefresh(status);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                Status status = loadData(false);
                doRefresh(status);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The outcome of one loadData call, which doRefresh turns into the layout's load-more state.
     */
    private enum Status {
        SUCCESS, EMPTY, ERROR
    }


}
