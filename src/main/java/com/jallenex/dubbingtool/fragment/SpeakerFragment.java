/*
 * Shows one speaker's detail page. The id from the arguments is looked up through SpeakerHelper,
 * and the head photo, name, intro, mood count and sample text are filled in, with a grid of mood
 * entries below. Tapping a mood swaps the sample text, plays its audio and remembers its code. The
 * use button then hands back "id|mood" as the fragment result before leaving, while back only
 * leaves. If no speaker is found for a positive id, the page closes at once.
 */
package com.jallenex.dubbingtool.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.base.SpeakerRoleAdapter;
import com.jallenex.dubbingtool.adapter.entity.VoiceSpeaker;
import com.jallenex.dubbingtool.adapter.entity.VoiceSpeakerEmoji;
import com.jallenex.dubbingtool.core.BaseFragment;
import com.jallenex.dubbingtool.dao.SpeakerHelper;
import com.jallenex.dubbingtool.popup.adapter.EmojiAdapter;
import com.jallenex.dubbingtool.service.AudioPlayService;
import com.jallenex.dubbingtool.utils.SettingUtils;
import com.jallenex.dubbingtool.view.CsVoiceButton;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.resource.ResourceUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播音颜发音人音库详情
 */
@Page(anim = CoreAnim.none)
public class SpeakerFragment extends BaseFragment {

    @BindView(R.id.layout_root)
    LinearLayout root;

    @BindView(R.id.speaker_img_head)
    ImageButton imgHead;

    @BindView(R.id.speaker_txt_name)
    TextView txtName;

    @BindView(R.id.speaker_txt_emoji)
    TextView txtEmoji;

    @BindView(R.id.speaker_txt_intro)
    TextView txtIntro;

    @BindView(R.id.speaker_recyclerview_role)
    SwipeRecyclerView mSwipeRecyclerView;

    @BindView(R.id.speaker_txt_testtext)
    TextView txtTest;

    @BindView(R.id.speaker_info_btn_use)
    CsVoiceButton btnUse;

    @BindView(R.id.speaker_recyclerView_emoji)
    RecyclerView mRecyclerView;

    /**
     * Adapter for the mood grid; it is built in initRecyclerView, which runs only after mSpeaker
     * is loaded.
     */
    private EmojiAdapter mEmojiAdapter;
    /**
     * Loaded in initViews. It stays null when the id is missing, zero or unknown, and
     * onViewClicked then sends no result.
     */
    private VoiceSpeaker mSpeaker;
    private int id = 0;
    /**
     * Code of the last tapped mood. It stays empty until a mood is tapped, so the result is then
     * "id|" with nothing after the bar.
     */
    private String speakerMood = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_speaker;
    }

    @Override
    protected TitleBar initTitle(String title, View.OnClickListener onClickListener) {
        return null;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        // The button label is set before any check, so it is set even when no speaker loads.
        btnUse.setText("使用该播音员");
        if (bundle != null) {
            // getInt gives 0 when the key is absent, which the check below treats like no id: the
            // views stay unfilled and the page stays open.
            this.id = bundle.getInt("id");
            if (this.id > 0) {
                this.mSpeaker = SpeakerHelper.getById(this.id);
                if (this.mSpeaker != null) {

                    // Top padding equal to the status bar height keeps the content below the
                    // status bar.
                    int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
                    root.setPadding(0, statusBarHeight, 0, 0);

                    // The head photo path is an assets path. The stream is decoded to a bitmap and
                    // closed at once, and a failure to close is ignored.
                    InputStream inputStream = ResourceUtils.openAssetsFile(this.mSpeaker.getHeadPhoto());
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                    // The bitmap is already decoded, so Glide is told to skip both its memory and
                    // disk caches.
                    Glide.with(getContext()).load(bitmap).apply(
                                    new RequestOptions()
                                            .skipMemoryCache(true)
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            )
                            .into(imgHead);

                    txtName.setText(this.mSpeaker.getNickName());
                    // Sex 1 gives the male oval background and 2 the female one; any other value
                    // leaves the layout's own background.
                    if (this.mSpeaker.getSex() == 1) {
                        imgHead.setBackground(getContext().getDrawable(R.drawable.bg_speaker_oval_head_m));
                    } else if (this.mSpeaker.getSex() == 2) {
                        imgHead.setBackground(getContext().getDrawable(R.drawable.bg_speaker_oval_head_f));
                    }
                    txtIntro.setText(this.mSpeaker.getIntro());
                    // A null or empty mood list clears the count label; three moods, for example,
                    // show a count of 3.
                    if (this.mSpeaker.getEmojiList() != null && this.mSpeaker.getEmojiList().size() > 0) {
                        txtEmoji.setText("(" + this.mSpeaker.getEmojiList().size() + "种情绪)");
                    } else {
                        txtEmoji.setText("");
                    }
                    txtTest.setText(this.mSpeaker.getTestTxt());
                    // The mood grid reads mSpeaker, so it is built only once the speaker has
                    // loaded.
                    initRecyclerView();

                    // The use button shows only when the privacy agreement flag is 1.
                    if (SettingUtils.isAgreePrivacy() == 1) {
                        btnUse.setVisibility(View.VISIBLE);
                    } else {
                        btnUse.setVisibility(View.GONE);
                    }
                } else {
                    //数据加载失败，则返回
                    popToBack();
                }
            }
        }
    }

    /**
     * Lays the moods out five per row. Each tap on a mood updates speakerMood and the sample text,
     * and plays the mood's audio file when one is set.
     */
    private void initRecyclerView() {
        WidgetUtils.initGridRecyclerView(mRecyclerView, 5, 0);
        mEmojiAdapter = new EmojiAdapter(this.getContext(), mRecyclerView,null);
        mEmojiAdapter.setCheckClickListener(new RecyclerViewHolder.OnItemClickListener<VoiceSpeakerEmoji>() {
            @Override
            public void onItemClick(View itemView, VoiceSpeakerEmoji object, int position) {
                speakerMood = object.getEmojiCode();
                txtTest.setText(object.getTxtContext());
                if (!StringUtils.isEmpty(object.getAudioFile())) {
                    AudioPlayService.getInstance().playPath(object.getAudioFile());
                }
            }
        });
        mRecyclerView.setAdapter(mEmojiAdapter);
        // The grid is filled from the speaker's mood list.
        mEmojiAdapter.refresh(this.mSpeaker.getEmojiList());
    }

    private void initRoleRecyclerView() {
        mSwipeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        SpeakerRoleAdapter adapter = new SpeakerRoleAdapter(mSwipeRecyclerView);
        mSwipeRecyclerView.setAdapter(adapter);
        adapter.refresh(SpeakerHelper.getRoleByPlatform(mSpeaker.getSpeakerPlatform()));
    }

    /**
     * Both the use and back buttons route here through the view binding.
     */
    @OnClick({R.id.speaker_info_btn_use, R.id.speaker_img_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.speaker_info_btn_use:
                if (this.mSpeaker != null) {
                    Intent intent = new Intent();
                    // Speaker 12 with mood code "happy", for example, gives "12|happy";
                    // SpeakersFragment splits this on the bar when the result arrives.
                    intent.putExtra("params", String.valueOf(this.mSpeaker.getId()) + "|" + this.speakerMood);
                    // Result code 200. The receiving page only checks that data is present, not
                    // this code.
                    setFragmentResult(200, intent);
                }
                // The page closes even when no speaker was loaded, in which case no result is set.
                popToBack();
                break;
            case R.id.speaker_img_back:
                popToBack();
                break;
        }
    }
}
