/*
 * Lets the user pick an emotion, a strength value and a role for one speaker in a bottom popup,
 * then reports all three through EmojiCallback when OK is tapped. The constructor finds the
 * starting emotion in the speaker's emotion list by code. init then inflates the layout, fills the
 * header, seeds the slider and builds two lists. On every tap the role list and the emotion grid
 * write into shared fields (role, roleCode, mVoiceSpeakerEmoji, moodCode, moodName), and OK reads
 * these together with the slider's current number. The callback must be set before OK is tapped
 * for the choice to be delivered.
 */
package com.jallenex.dubbingtool.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.adapter.base.SpeakerRoleAdapter;
import com.jallenex.dubbingtool.adapter.entity.VoiceSpeaker;
import com.jallenex.dubbingtool.adapter.entity.VoiceSpeakerEmoji;
import com.jallenex.dubbingtool.adapter.entity.VoiceSpeakerRole;
import com.jallenex.dubbingtool.dao.SpeakerHelper;
import com.jallenex.dubbingtool.popup.adapter.EmojiAdapter;
import com.jallenex.dubbingtool.translate.TranslatorPlatform;
import com.jallenex.dubbingtool.utils.Utils;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.picker.XSeekBar;
import com.xuexiang.xutil.resource.ResourceUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SpeakerEmojiWindow extends PopupWindow {
    private Activity mContext;
    private View mPopView;
    private ImageButton imgSpeaker;
    private ImageView mDownArrow;


    private TextView txtNickname;
    private TextView txtCounts;

    private int height = Utils.dip2px(180);
    private RecyclerView mRecyclerView;//情绪列表
    private SwipeRecyclerView mSwipeRecyclerView;//角色

    private EmojiAdapter mEmojiAdapter;
    private XSeekBar seekBar;
    private RoundButton btnOk;

    private VoiceSpeakerEmoji mVoiceSpeakerEmoji;

    private VoiceSpeaker mSpeaker;
    private String roleCode = "";
    private VoiceSpeakerRole role;

    private String moodCode;
    private String moodName;

    private int emojiVal;

    private EmojiCallback mEmojiCallback;

    public SpeakerEmojiWindow(Activity context, VoiceSpeaker speaker, String emojiCode, String roleCode, int emojiVal) {
        super(context);
        this.mContext = context;
        // Window height is 60 percent of the screen, replacing the field's initial value: 2400 px
        // gives 1440 px.
        this.height = context.getResources().getDisplayMetrics().heightPixels * 6 / 10;
        this.mSpeaker = speaker;
        this.moodCode = emojiCode;
        this.emojiVal = emojiVal;
        this.roleCode = roleCode;
        // moodName and the emotion OK reports stay null when the list is null or empty, or when no
        // entry matches. A null emojiCode matches nothing, but every entry must have a non-null
        // code.
        if (mSpeaker.getEmojiList() != null && mSpeaker.getEmojiList().size() > 0) {
            for (VoiceSpeakerEmoji mood : mSpeaker.getEmojiList()) {
                if (mood.getEmojiCode().equals(emojiCode)) {
                    this.moodName = mood.getEmojiName();
                    this.mVoiceSpeakerEmoji = mood;
                    break;
                }
            }
        }
        init(context);
    }

    private void init(Context context) {
        // 获取布局文件
        mPopView = LayoutInflater.from(context).inflate(
                R.layout.popup_speaker_emoji, null);
        imgSpeaker = mPopView.findViewById(R.id.make_img_speaker);
        txtNickname = mPopView.findViewById(R.id.make_txt_speaker_nickname);
        txtCounts = mPopView.findViewById(R.id.popup_emoji_counts);
        seekBar = mPopView.findViewById(R.id.popup_seekbar_speaker_emoji);
        // The first role comes from the code passed in; a tap in the role list replaces it before
        // OK reads it.
        role = SpeakerHelper.getRoleByCode(this.roleCode);
        mDownArrow = mPopView.findViewById(R.id.popup_img_maketxt_down);
        mDownArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        btnOk = mPopView.findViewById(R.id.popup_speaker_btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // mVoiceSpeakerEmoji starts as the emotion moodCode named and follows each tap, so
                // confirming without a tap keeps it. Without a callback the choice is dropped, but
                // the window still closes.
                if (mEmojiCallback != null) {
                    mEmojiCallback.onCallback(mVoiceSpeakerEmoji, seekBar.getSelectedNumber(), role);
                }
                dismiss();
            }
        });
        //获取图片
        InputStream is = ResourceUtils.openAssetsFile(mSpeaker.getHeadPhoto());
        Bitmap bm = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
        }
        RequestOptions options = new RequestOptions()
                //缓存图片
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        Glide.with(mContext).load(bm).apply(options).into(imgSpeaker);
        // Sex values 1 and 2 pick the male and female oval backgrounds; any other value keeps the
        // layout's own background.
        if (mSpeaker.getSex() == 1) {
            imgSpeaker.setBackground(context.getDrawable(R.drawable.bg_speaker_oval_head_m));
        } else if (mSpeaker.getSex() == 2) {
            imgSpeaker.setBackground(context.getDrawable(R.drawable.bg_speaker_oval_head_f));
        }
        txtNickname.setText(mSpeaker.getNickName());
        // The label is the list size plus the unit text, so 7 emotions give "7种情绪"; a null list
        // shows 0.
        txtCounts.setText(mSpeaker.getEmojiList() != null ? (mSpeaker.getEmojiList().size() + "种情绪") : ("0种情绪"));
        // The slider starts at emojiVal; OK reports the slider's number at that moment, which is
        // this start value only if untouched.
        seekBar.setDefaultValue(this.emojiVal);
        // Window settings run before the lists are built; both lists look up their views in
        // mPopView, which is already inflated here.
        setPopupWindow();
        initRoleRecyclerView();
        initRecyclerView();
    }


    private void initRoleRecyclerView() {
        mSwipeRecyclerView = mPopView.findViewById(R.id.popup_recyclerview_role);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL,
                false);
        mSwipeRecyclerView.setLayoutManager(manager);
        // The adapter receives the current role code, and its callback updates both role and
        // roleCode, so OK reports the last tapped role.
        SpeakerRoleAdapter mAdapter = new SpeakerRoleAdapter(mSwipeRecyclerView, this.roleCode);
        mAdapter.setSpeakerRoleCallback(new SpeakerRoleAdapter.SpeakerRoleCallback() {
            @Override
            public void onCallback(VoiceSpeakerRole voiceSpeakerRole) {
                role = voiceSpeakerRole;
                roleCode = voiceSpeakerRole.getCode();
            }
        });
        mSwipeRecyclerView.setAdapter(mAdapter);
        // The roles offered are those SpeakerHelper returns for the Microsoft platform value,
        // whatever the speaker.
        mAdapter.refresh(SpeakerHelper.getRoleByPlatform(TranslatorPlatform.Microsoft.getVal()));
    }

    private void setPopupWindow() {
        this.setContentView(this.mPopView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(this.height);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popwindow_anim_style);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A release above the top of the main layout, measured in the root view's
                // coordinates, closes the window: with mainTop 300, a release at y 120 dismisses
                // and one at y 500 does not.
                int mainTop = mPopView.findViewById(R.id.popup_layout_maketxt_main).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < mainTop) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root, including ACTION_DOWN, and that
                // is what lets this listener receive the later ACTION_UP.
                return true;
            }
        });
    }

    private void initRecyclerView() {
        // 初始化菜单
        mRecyclerView = mPopView.findViewById(R.id.popup_recyclerView_emoji);
        // Five-column grid: 12 emotions fill 3 rows, the last holding 2.
        WidgetUtils.initGridRecyclerView(mRecyclerView, 5, 0);
        mEmojiAdapter = new EmojiAdapter(mContext, mRecyclerView, null, this.moodCode);
        mEmojiAdapter.setCheckClickListener(new RecyclerViewHolder.OnItemClickListener<VoiceSpeakerEmoji>() {
            @Override
            public void onItemClick(View itemView, VoiceSpeakerEmoji item, int position) {
                // Each tap overwrites the chosen emotion; OK then reports this item rather than
                // the one found in the constructor.
                moodCode = item.getEmojiCode();
                moodName = item.getEmojiName();
                mVoiceSpeakerEmoji = item;
            }
        });
        mRecyclerView.setAdapter(mEmojiAdapter);
        List<VoiceSpeakerEmoji> emojiList = mSpeaker.getEmojiList();
        mEmojiAdapter.refresh(emojiList);
    }

    public void setEmojiCallback(EmojiCallback mEmojiCallback) {
        this.mEmojiCallback = mEmojiCallback;
    }

    public interface EmojiCallback {
        /**
         * voiceMood may be null when no emotion matched and none was tapped; emojiVal is the
         * slider's number when OK is tapped.
         */
        void onCallback(VoiceSpeakerEmoji voiceMood, int emojiVal, VoiceSpeakerRole role);
    }

}
