/*
 * Screen where the user writes text, picks a voice speaker with mood, role, speed, intonation and
 * background music, and then either auditions part of the text or synthesizes all of it into a
 * saved wav recording. The synthesis fields are set by the initParam overloads (from a draft, a
 * chosen speaker, or plain text) and by the popup callbacks in onClicked, and are read by dubbing
 * and saveData. Saving runs startSave, which checks the balance and asks for confirmation, then
 * dubbing(1). Its callback streams chunks into wavFile, and on finish it settles the cost, writes
 * the wav header, stores an Audio row and opens the works page. Auditioning runs dubbing(2), which
 * streams chunks into mAudioTrack.
 */
package com.jallenex.dubbingtool.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jallenex.dubbingtool.AudioPlayer.Player;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.activity.MainActivity;
import com.jallenex.dubbingtool.adapter.entity.Bgm;
import com.jallenex.dubbingtool.adapter.entity.UserInfo;
import com.jallenex.dubbingtool.adapter.entity.VoiceSpeaker;
import com.jallenex.dubbingtool.adapter.entity.VoiceSpeakerEmoji;
import com.jallenex.dubbingtool.adapter.entity.VoiceSpeakerRole;
import com.jallenex.dubbingtool.core.BaseFragment;
import com.jallenex.dubbingtool.core.http.ApiService;
import com.jallenex.dubbingtool.dao.AliTrainModel;
import com.jallenex.dubbingtool.dao.Audio;
import com.jallenex.dubbingtool.dao.SpeakerHelper;
import com.jallenex.dubbingtool.dialog.MakeTipsDialog;
import com.jallenex.dubbingtool.popup.BgmWindow;
import com.jallenex.dubbingtool.popup.MakeTxtWindow;
import com.jallenex.dubbingtool.popup.SpeakerEmojiWindow;
import com.jallenex.dubbingtool.popup.SpeakerSeekBarWindow;
import com.jallenex.dubbingtool.popup.entity.MakeTxtItem;
import com.jallenex.dubbingtool.translate.DubbingCallback;
import com.jallenex.dubbingtool.translate.SendMessageModel;
import com.jallenex.dubbingtool.translate.Translator;
import com.jallenex.dubbingtool.translate.TranslatorMgr;
import com.jallenex.dubbingtool.translate.TranslatorPlatform;
import com.jallenex.dubbingtool.utils.FileUtils;
import com.jallenex.dubbingtool.utils.Utils;
import com.jallenex.dubbingtool.utils.player.ByteArrayMediaDataSource;
import com.jallenex.dubbingtool.utils.power.Permission;
import com.jallenex.dubbingtool.utils.power.PermissionListener;
import com.jallenex.dubbingtool.view.CsAuditionButton;
import com.jallenex.dubbingtool.view.CsAuditionButtonSave;
import com.jallenex.dubbingtool.view.MarqueTextView;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.resource.ResourceUtils;
import com.z.fileselectorlib.FileSelectorSettings;
import com.z.fileselectorlib.FileSelectorTheme;
import com.z.fileselectorlib.Objects.FileInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

/**
 * @Description: 配音
 */
@Page(anim = CoreAnim.none)
public class MakeFragment extends BaseFragment {

    private static final String TAG = MakeFragment.class.getSimpleName();
    /**
     * ButterKnife fills these views from the ids in the fragment_make layout; they are null until
     * binding has run.
     */
    @BindView(R.id.make_button_save)
    CsAuditionButtonSave buttonSave;
    @BindView(R.id.make_button_test)
    CsAuditionButton buttonTest;
    @BindView(R.id.make_input_content)
    EditText inputContent;
    @BindView(R.id.make_img_speaker)
    ImageButton imgSpeaker;
    @BindView(R.id.make_txt_speaker_nickname)
    TextView txtNickName;
    @BindView(R.id.make_txt_speaker_emoji)
    TextView txtEmoji;
    @BindView(R.id.make_txt_speaker_speed)
    TextView txtSpeed;
    @BindView(R.id.make_txt_speaker_intonation)
    TextView txtIntonation;
    @BindView(R.id.make_txt_speaker_bgm)
    MarqueTextView txtBgm;
    @BindView(R.id.make_txt_char_count)
    TextView txtCharCount;
    @BindView(R.id.make_btn_get_txt)
    ImageButton btnGetTxt;

    //初始化播音员
    private VoiceSpeaker mSpeaker;
    //合成方面参数
    private String speakerMood = "";//情绪
    /**
     * Goes into the saved file title and the mood label; initSpeaker sets it to "常规" when no emoji
     * is given.
     */
    private String speakerMoodName = "";//情绪名称
    /**
     * Sent as the background music URL in SendMessageModel and stored with the saved Audio. Set
     * from a chosen Bgm's file URL, from a picked file path in onActivityResult, or from a draft.
     */
    private String bgmPath = "";//背景音乐
    /**
     * Role code sent with each synthesis; an empty string means no role.
     */
    private String speakerRole = "";//角色
    /**
     * Seek bar value for speed. initParam(speaker, ...) resets it to 0 and initParam(Audio)
     * restores it from a draft.
     */
    private int speakerSpeed = 0;
    private int speakerIntonation = 0;
    /**
     * Mood value returned by the emoji window together with the mood; it changes only when a mood
     * is chosen.
     */
    private int speakerEmojiVal = 0;
    /**
     * No control in this class changes the volume. Only a restored draft sets it, and choosing a
     * speaker resets it to 0.
     */
    private int speakerVolume = 0;

    private MakeTipsDialog dialogTips;
    /**
     * Track used by the size check in bgmOverLimit. While it is null the check always passes, even
     * when bgmPath was set some other way.
     */
    private Bgm useBgm;
    /**
     * Audition chunks are written into this player, and the save path reads its getSampleRate for
     * the wav header.
     */
    private Player mAudioTrack;
    /**
     * Created at the start of a save and set back to null after that save finishes or fails.
     */
    private File wavFile = null;//暂存文件
    private FileOutputStream wavOutputStream = null;//文件输出流
    /**
     * onStart skips playback while this is 1. An audition sets it to 0 when it starts and to 3
     * when it ends or fails.
     */
    private int testState = 0;//试听状态
    /**
     * Cost computed by startSave from the text length and then sent by settlement after a
     * successful save.
     */
    private int useSynthesizTime = 0;
    /**
     * Multiplier in the cost formula. It stays 1 in this class, so the cost is just length / 10.
     */
    private int timeMultiple = 1;
    /**
     * Records whether the last settlement request reported state 1.
     */
    private boolean isSettlement = false;
    private boolean flag = false;
    /**
     * Created on the first music click and reused afterwards, so the window keeps its state
     * between openings.
     */
    private BgmWindow bgmPop;
    /**
     * Only initPlayer creates it; onDestroy stops and releases it when present.
     */
    private MediaPlayer mediaPlayer;
    private ByteArrayMediaDataSource dataSource;//mediaPlayer播放使用
    private Visualizer mVisualizer;

    @Override
    protected TitleBar initTitle(String title, View.OnClickListener onClickListener) {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_make;
    }

    /**
     * Runs once the views are bound. It sets up the permission flag, the record directory, the
     * tips dialog, the default speaker, the character counter and the audition player.
     */
    @Override
    protected void initViews() {
        // flag stores whether storage permissions were granted at startup (hasPermissions is
        // true when all are). The save click reads it.
        permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        flag = Permission.hasPermissions(getContext(), permissions);

        setRecordDir();
        dialogTips = new MakeTipsDialog(getContext());
        // The default speaker is the entry at index 3 and gets its first emoji. The list needs at
        // least four entries and that speaker a non-empty emoji list, or get throws.
        mSpeaker = SpeakerHelper.voiceSpeakers.get(3);
        initSpeaker(mSpeaker.getEmojiList().get(0));

        inputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only afterTextChanged does work: it shows the length against 5000, e.g. "hello"
                // gives "5/5000". The watcher only displays the number and cuts nothing off.
                if (StringUtils.isEmpty(editable.toString())) {
                    txtCharCount.setText("0/5000");
                } else {
                    txtCharCount.setText(editable.toString().length() + "/5000");
                }
            }
        });
        // Created last, so an audition started from the UI always has a player to write into.
        mAudioTrack = new Player(24000, 2, null);
    }

    /**
     * Applies mSpeaker to the screen and sets the mood code and name from e, or to "" and "常规"
     * when e is null. Other parameters are left as they are.
     */
    private void initSpeaker(VoiceSpeakerEmoji e) {
        speakerMood = e != null ? e.getEmojiCode() : "";
        speakerMoodName = e != null ? e.getEmojiName() : "常规";
        // The head photo comes from assets as a Bitmap, and Glide loads that Bitmap. A failure to
        // close the stream after decoding is ignored.
        InputStream inputStream = ResourceUtils.openAssetsFile(mSpeaker.getHeadPhoto());
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        try {
            inputStream.close();
        } catch (IOException ex) {
        }
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(getContext()).load(bitmap).apply(options).into(imgSpeaker);
        // Sex 1 and 2 pick the two oval backgrounds. initParam maps "female" to 2. Any other value
        // leaves the current background in place.
        if (mSpeaker.getSex() == 1) {
            imgSpeaker.setBackground(getContext().getDrawable(R.drawable.bg_speaker_oval_head_m));
        } else if (mSpeaker.getSex() == 2) {
            imgSpeaker.setBackground(getContext().getDrawable(R.drawable.bg_speaker_oval_head_f));
        }
        txtNickName.setText(mSpeaker.getNickName());
        // With e null the code is "" and the name "常规", so neither test matches and the label
        // reads "常规". Only an empty name or the code "general" gives the generic "情绪".
        if (StringUtils.isEmpty(speakerMoodName) || speakerMood.equals("general")) {
            txtEmoji.setText("情绪");
        } else {
            txtEmoji.setText(speakerMoodName);
        }
        // The emoji's sample text is applied after the speaker's test text, so it wins when both
        // exist.
        if (!StringUtils.isEmpty(mSpeaker.getTestTxt())) {
            inputContent.getText().clear();
            inputContent.setText(mSpeaker.getTestTxt());
        }
        if (e != null && !StringUtils.isEmpty(e.getTxtContext())) {
            inputContent.getText().clear();
            inputContent.setText(e.getTxtContext());
        }
    }

    //草稿重新编辑
    public void initParam(Audio audio) {
        // Restores a saved draft. Source 0 means a built-in speaker looked up by id, with its
        // emoji found by mood code. Any other source means a trained voice read from LitePal, with
        // a fallback to the first built-in speaker when no row matches.
        if (audio.getSpeakerSource() == 0) {
            mSpeaker = SpeakerHelper.getById(audio.getSpeakerId());
            VoiceSpeakerEmoji emoji = null;
            if (!StringUtils.isEmpty(audio.getSpeakerMood())) {
                emoji = mSpeaker.getEmojiByCode(audio.getSpeakerMood());
            }
            initSpeaker(emoji);
        } else {
            // The id is bound as a string parameter, and findFirst returns null when no row
            // matches.
            AliTrainModel atm = LitePal.where("id=?", String.valueOf(audio.getSpeakerId())).findFirst(AliTrainModel.class);
            if (atm != null) {
                String headPhoto = "";
                int sex = 0;
                // Any gender other than "female" gets the man's avatar and sex 1.
                if (atm.getGender().equals("female")) {
                    headPhoto = "speakers/woman/robotimg.png";
                    sex = 2;
                } else {
                    headPhoto = "speakers/man/robotimg.png";
                    sex = 1;
                }
                mSpeaker = new VoiceSpeaker(atm.getId(), atm.getVoiceName(), sex, headPhoto, atm.getModelId(), 2);
                // Marks it as source 1, so saveData stores that source and reloading the draft
                // takes this branch again.
                mSpeaker.setSpeakerSource(1);
            } else {
                mSpeaker = SpeakerHelper.voiceSpeakers.get(0);
            }
            // Trained voices get no mood, so the label shows "常规" and speakerMood is "".
            initSpeaker(null);
        }
        bgmPath = audio.getBgmPath();
        speakerRole = audio.getSpeakerRole();
        speakerSpeed = audio.getSpeakerSpeed();
        speakerIntonation = audio.getSpeakerIntonation();
        speakerEmojiVal = audio.getSpeakerEmojiVal();
        speakerVolume = audio.getSpeakerVolume();
        // The draft text is set last and replaces any sample text that initSpeaker put in the box.
        initParam(audio.getDubbingContent());
    }

    /**
     * Switches to a speaker picked elsewhere. The emoji is chosen by code, or the first one when
     * no code is given. The role is taken from roleCode, and speed, intonation, mood value and
     * volume go back to 0.
     */
    public void initParam(VoiceSpeaker speaker, String emojiCode, String roleCode) {
        mSpeaker = speaker;
        VoiceSpeakerEmoji emoji = null;
        if (!StringUtils.isEmpty(emojiCode)) {
            // Guards against a null or empty emoji list; in that case emoji stays null and
            // initSpeaker applies the defaults.
            if (mSpeaker.getEmojiList() != null && mSpeaker.getEmojiList().size() > 0) {
                emoji = mSpeaker.getEmojiByCode(emojiCode);
            }
        } else {
            if (mSpeaker.getEmojiList() != null && mSpeaker.getEmojiList().size() > 0) {
                emoji = mSpeaker.getEmojiList().get(0);
            }
        }

        initSpeaker(emoji);
        if (!StringUtils.isEmpty(roleCode)) {
            speakerRole = roleCode;
        } else {
            speakerRole = "";
        }
        speakerSpeed = 0;
        speakerIntonation = 0;
        speakerEmojiVal = 0;
        speakerVolume = 0;
    }

    /**
     * Replaces the text. The TextWatcher then refreshes the character counter.
     */
    public void initParam(String txt) {
        inputContent.getText().clear();
        inputContent.setText(txt);
    }

    /**
     * 背景音乐大小检查（文案不超过300字时上限3.5 MB，否则10 MB）
     *
     * @param msg 是否需要提示
     * @return 检查结果
     */
    private boolean bgmOverLimit(boolean msg) {
        // With no track chosen, nothing can exceed the limit.
        if (useBgm == null) {
            return false;
        }
        // The limit applies only to speakers whose platform is 2; for any other platform this
        // returns false.
        if (mSpeaker != null && mSpeaker.getSpeakerPlatform() == 2) {
            String limitText = "";
            // The limits are 10 × 1024 × 1024 and 3.5 × 1024 × 1024 bytes. The text must exceed
            // 300 characters for the larger one, so exactly 300 still gets 3.5 MB.
            Long bgmSize = 10485760L;
            if (inputContent.getText().toString().length() > 300) {
                limitText = "10 MB";
            } else {
                limitText = "3.5 MB";
                bgmSize = 3670016L;
            }
            // getSize is multiplied by 1024 before the byte comparison, so it is read as
            // kilobytes. For example, 4000 gives 4096000, which is over 3670016 for short text but
            // under 10485760.
            if (useBgm.getSize() * 1024 > bgmSize) {
                if (msg) {
                    showToastLong("该文案配音使用的背景音乐必须小于" + limitText);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * PopupWindow配音时选择的背景音乐
     *
     * @param bgm
     */
    public void setBgm(Bgm bgm) {
        // The previous track is kept so it can be put back when the new one fails the size check.
        Bgm previous = useBgm;
        useBgm = bgm;
        // An oversized track only shows the toast; useBgm, bgmPath and the label keep the previous
        // selection.
        if (bgmOverLimit(true)) {
            useBgm = previous;
        } else {
            bgmPath = bgm.getFileUrl();
            txtBgm.setText(bgm.getFileName());
        }
    }

    public void refreshBgm() {
        if (bgmPop != null) {
            bgmPop.refreshUpload();
        }
    }

    /**
     * Sets up a MediaPlayer that reads from an in-memory data source. When it is prepared it
     * starts playing and shows the audition button as playing, and when playback completes the
     * button goes back to normal.
     */
    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        dataSource = new ByteArrayMediaDataSource();
        mediaPlayer.setDataSource(dataSource);
        // 准备音频，异步调用
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.i(TAG, "准备就绪，开始播放");
                mediaPlayer.start();
                buttonTest.setState(CsAuditionButton.CsAuditionButtonState.playing);
            }
        });
        // 播放出错
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                Log.e(TAG, "播放出错");
                return true;
            }
        });
        // 播放完成
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                buttonTest.setState(CsAuditionButton.CsAuditionButtonState.normal);
            }
        });
    }

    /**
     * 结算当前合成所消耗合成时长
     */
    private void settlement() {
        // Sends the cost of the finished save, hides the loading view in the callback and records
        // whether the server answered with state 1.
        ApiService.updateVipmm(useSynthesizTime, new ApiService.HttpUserCallback() {
            @Override
            public void onCallback(int state, UserInfo user) {
                hideLoaing();
                if (state == 1) {
                    isSettlement = true;
                } else {
                    isSettlement = false;
                }
            }
        });
    }

    /**
     * 检查剩余合成时长，确认后开始配音
     */
    private void startSave() {
        // The size check runs before any request, so an oversized track stops the save without a
        // network call.
        if (bgmOverLimit(true)) {
            return;
        }
        ApiService.getBaseConfig(2, 0, new ApiService.HttpUserCallback() {
            @Override
            public void onCallback(int state, UserInfo user) {
                hideLoaing();
                // A null user sends the user to login instead of charging anything.
                if (user != null) {
                    int len = Utils.getStrLength(inputContent.getText().toString());
                    // Integer division: 95 characters cost 9 units and 9 characters cost 0. The
                    // balance is checked first, then the too-short case, so 0 only reaches the
                    // "too few" toast when the balance is not negative.
                    useSynthesizTime = (len / 10) * timeMultiple;
                    if (user.getVipMM() < useSynthesizTime) {
                        showToastLong(String.format(getResources().getString(R.string.textvoice_no_time), String.valueOf(useSynthesizTime)));
                        openRecharge();
                    } else if (useSynthesizTime < 1) {
                        showToastLong("配音文本字数太少");
                    } else {
                        String confirmText = String.format(getResources().getString(R.string.textvoice_time_tips0), String.valueOf(useSynthesizTime));
                        DialogLoader.getInstance().showConfirmDialog(getContext(), confirmText, getResources().getString(R.string.lab_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The save button is disabled before synthesis. The click handler
                                // acts only while it is available, so more taps are ignored until
                                // a finish or error re-enables it.
                                buttonSave.setState(CsAuditionButtonSave.State.disabled);
                                showLoaing("请稍后...");
                                dubbing(1);
                            }
                        }, getResources().getString(R.string.lab_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                } else {
                    openLogin();
                }
            }
        });
    }

    /**
     * 保存合成
     */
    private void saveData() {
        // The title joins the date in the yyyy年MM月dd日 pattern, the speaker nickname, the mood name
        // and "配音".
        String dateTitle = Utils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyy年MM月dd日", Locale.SIMPLIFIED_CHINESE));
        Audio audio = new Audio();
        audio.setFilePath(wavFile.getAbsolutePath());
        audio.setFileTitle(dateTitle + mSpeaker.getNickName() + speakerMoodName + "配音");
        // The length is read after the header has been written, so it is the full file size in
        // bytes.
        audio.setFileLength(wavFile.length());
        audio.setFileSource(0);
        audio.setFormat("wav");
        audio.setCreateTime(new Date());
        audio.setSpeakerId(mSpeaker.getId());
        audio.setSpeakerSource(mSpeaker.getSpeakerSource());
        audio.setSpeakerMood(speakerMood);
        audio.setSpeakerRole(speakerRole);
        audio.setBgmPath(bgmPath);
        audio.setSpeakerSpeed(speakerSpeed);
        audio.setSpeakerEmojiVal(speakerEmojiVal);
        audio.setSpeakerIntonation(speakerIntonation);
        audio.setSpeakerVolume(speakerVolume);
        audio.setDubbingContent(inputContent.getText().toString());
        // Duration is read in milliseconds. From Android N onward it goes through a FileProvider
        // content URI with that authority, and before N it uses the plain path. Any failure,
        // including a missing duration that makes parseInt throw, is logged and the record is
        // saved without times.
        try {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(getContext(), "com.jallenex.dubbingtool.fileprovider", wavFile);
                media.setDataSource(getContext(), uri);
            } else {
                media.setDataSource(wavFile.getAbsolutePath(), new HashMap<String, String>());
            }
            String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长，毫秒
            audio.setTimes(Integer.parseInt(duration));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // LitePal writes the record to the database.
        audio.save();
    }

    //读取txt
    public void readTxt(final List<String> filePaths) {
        // Files are read on a new thread, and the result goes to the UI thread to either show the
        // error or replace the text, then hide the loading view.
        showLoaing("读取文件内容中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                StringBuilder ex = new StringBuilder();
                for (String path : filePaths) {
                    // The extension comparison ignores case, so ".TXT" is accepted. A name without a
                    // dot is compared whole, so it is refused like any other kind.
                    String exText = path.substring(Math.max(0, path.lastIndexOf("."))).toLowerCase();
                    // Unsupported files add the message once each, so two bad files repeat it. If
                    // any file is unsupported, the text read from the others is dropped and the
                    // box is left unchanged.
                    if (exText.equals(".txt")) {
                        sb.append(FileUtils.readTXT(path));
                    } else if (exText.equals(".doc")) {
                        sb.append(FileUtils.readDOC(path));
                    } else if (exText.equals(".docx")) {
                        sb.append(FileUtils.readDOCX(path));
                    } else {
                        ex.append("仅支持.txt/.doc/.docx格式的文件");
                    }
                }

                XUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!StringUtils.isEmpty(ex)) {
                            showToastLong(ex.toString());
                        } else {
                            inputContent.getText().clear();
                            inputContent.setText(sb);
                        }
                        hideLoaing();
                    }
                });
            }
        }).start();
    }

    /**
     * Opens a file picker at the system root that allows one file and offers text and unknown
     * types only.
     */
    private void openTxtSelect() {
        FileSelectorSettings settings = new FileSelectorSettings();
        FileSelectorTheme theme = new FileSelectorTheme();
        theme.setTopToolBarTitleSize(18).setTopToolBarTitleColor("#FFFFFF");
        settings.setRootPath(FileSelectorSettings.getSystemRootPath())
                .setTheme(theme)
                .setMaxFileSelect(1)
                .setTitle("请长按文件选择")
                //filter：只选择文本及未知类型的文件
                .setFileTypesToSelect(FileInfo.FileType.Text, FileInfo.FileType.Unknown)
                .show(getActivity());
    }

    /**
     * A null view is ignored. Flag 0 asks for the keyboard to be hidden without extra conditions.
     */
    private void hideSoftKeyBoard(View view) {
        if (view != null) {
            // 1. 获得系统输入法的管理和控制类
            InputMethodManager imr = (InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
            // 2. 强制隐藏键盘
            imr.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 配音方法
     *
     * @param dubbingType 1配音、2试听
     */
    private void dubbing(int dubbingType) {
        // Empty text stops both modes before a translator is created.
        if (StringUtils.isEmpty(inputContent.getText())) {
            showToastLong("请输入待配音内容");
            return;
        }
        Translator translator;
        // The translator comes from the speaker's platform; any platform other than the two
        // handled here returns without synthesizing.
        if (mSpeaker.getSpeakerPlatform() == TranslatorPlatform.Microsoft.getVal()) {
            translator = TranslatorMgr.getInstance().create(TranslatorPlatform.Microsoft, getContext());
        } else if (mSpeaker.getSpeakerPlatform() == TranslatorPlatform.Ali.getVal()) {
            translator = TranslatorMgr.getInstance().create(TranslatorPlatform.Ali, getContext());
        } else {
            return;
        }
        // Checked again here because an audition reaches this method without going through
        // startSave.
        if (bgmOverLimit(true)) {
            return;
        }
        String content = inputContent.getText().toString();
        // An audition plays up to 150 characters starting at the cursor, selects them and hides
        // the keyboard. With 400 characters and the cursor at 300, it plays 300 to 400; with the
        // cursor at the very end the range is empty.
        if (dubbingType == 2) {
            inputContent.requestFocus();
            inputContent.findFocus();
            int index = inputContent.getSelectionStart();
            int len = index + 150;
            if (len >= content.length()) {
                len = content.length();
            }
            content = content.substring(index, len);
            Selection.setSelection(inputContent.getText(), index, len);
            hideSoftKeyBoard(inputContent);
        } else if (dubbingType == 1) {
            // Saving streams the synthesized chunks into a new wav file. If the stream cannot be
            // opened, nothing is synthesized, saved or charged.
            wavFile = new File(Utils.getFilePath(getContext(), "wav"));
            try {
                wavOutputStream = new FileOutputStream(wavFile);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                showToastLong("出现错误：" + ex.getMessage());
                buttonSave.setState(CsAuditionButtonSave.State.available);
                hideLoaing();
                return;
            }
        }
        // The text is XML-escaped before it is sent, after the audition range is taken from what
        // the user typed, so the content passed to the translator may be longer than that.
        content = Utils.escapeXml(content);

        // All current parameters go into one request: speaker code, role, mood, mood value, speed,
        // intonation, volume and the escaped text.
        SendMessageModel sm = new SendMessageModel(mSpeaker.getSpeakerCode(),
                speakerRole, speakerMood, speakerEmojiVal, speakerSpeed,
                speakerIntonation, speakerVolume, content);
        sm.setSaveType(1);
        sm.setBgmUrl(bgmPath);
        sm.setLongTxt(mSpeaker.getLongTxt());
        // Every callback branches on dubbingType. Changes to view state are posted with
        // XUtil.runOnUiThread.
        translator.dubbing(sm, new DubbingCallback() {
            @Override
            public void onStart() {
                // For an audition, playback starts before any chunk arrives, so the chunks written
                // by onDubbing play as they come in.
                if (dubbingType == 1) {
                    showToastLong("开始配音，请稍后");
                } else if (dubbingType == 2) {
                    if (testState != 1) { //非处理中
                        mAudioTrack.play();
                        showToastLong("开始试听");
                        testState = 0;
                        XUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                buttonTest.setState(CsAuditionButton.CsAuditionButtonState.playing);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFinish() {
                // Order matters: charge the cost, write the header using the player's sample rate
                // with 1 channel and 16 bits, save the record, then close and clear the stream and
                // file.
                if (dubbingType == 1) {

                    settlement();
                    Utils.makeWav(wavFile, mAudioTrack.getSampleRate(), 1, 16);//处理音频头信息

                    // saveData needs wavFile, so it must run before the field is cleared below.
                    saveData();

                    if (wavOutputStream != null) {
                        try {
                            wavOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        wavOutputStream = null;
                    }
                    if (wavFile != null) {
                        wavFile = null;
                    }
                    // Clears the text, re-enables saving and opens the works page. The host
                    // activity must be a MainActivity, or the cast throws.
                    XUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inputContent.getText().clear();
                            buttonSave.setState(CsAuditionButtonSave.State.available);
                            MainActivity ma = (MainActivity) getActivity();
                            ma.goWorks(true);
                        }
                    });
                    hideLoaing();
                } else if (dubbingType == 2) {
                    // The audition is done. testState becomes 3 and the button goes back to
                    // normal, so a new audition can start.
                    showToastLong("试听结束");
                    testState = 3;
                    XUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            buttonTest.setState(CsAuditionButton.CsAuditionButtonState.normal);
                        }
                    });
                }
            }

            @Override
            public void onError(String err) {
                // An empty message falls back to a generic retry text.
                if (StringUtils.isEmpty(err)) {
                    showToastLong("出现错误，请重试");
                } else {
                    showToastLong("出现错误：" + err);
                }
                // A failed save closes the stream and marks the file for deletion when the JVM
                // exits, not right away. It re-enables the button and is never charged, because
                // settlement runs only in onFinish.
                if (dubbingType == 1) {
                    if (wavOutputStream != null) {
                        try {
                            wavOutputStream.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        wavOutputStream = null;
                    }
                    if (wavFile != null) {
                        wavFile.deleteOnExit();
                        wavFile = null;
                    }
                    XUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            buttonSave.setState(CsAuditionButtonSave.State.available);
                        }
                    });
                    hideLoaing();
                } else if (dubbingType == 2) {
                    testState = 3;
                    XUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            buttonTest.setState(CsAuditionButton.CsAuditionButtonState.normal);
                        }
                    });
                }
            }

            @Override
            public void onDubbing(byte[] data, long size) {
                // A save writes and flushes each chunk as it arrives. A write failure is only
                // logged, so that chunk is lost while synthesis goes on. An audition passes the
                // chunk to the player instead.
                if (dubbingType == 1) {
                    if (wavOutputStream != null) {
                        try {
                            wavOutputStream.write(data, 0, (int) size);
                            wavOutputStream.flush();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                } else if (dubbingType == 2) {
                    if (mAudioTrack != null) {
                        mAudioTrack.writeByte(data, (int) size);
                    }
                }
            }
        });
    }

    /**
     * One handler serves every clickable control on the screen and dispatches on the view id.
     */
    @OnClick({R.id.make_btn_clear, R.id.make_btn_intonation, R.id.make_btn_get_txt, R.id.make_img_speed,
            R.id.make_button_test, R.id.make_button_save, R.id.make_img_speaker, R.id.make_img_emoji, R.id.make_img_bgm, R.id.make_txt_tips})
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.make_btn_clear:
                inputContent.getText().clear();
                break;
            // The seek bar opens with the current value, and its callback stores the new value and
            // updates the label, e.g. 5 shows "语调 5".
            case R.id.make_btn_intonation:
                SpeakerSeekBarWindow ssb_ison = new SpeakerSeekBarWindow(getActivity(), "语调", speakerIntonation);
                ssb_ison.showAtLocation(btnGetTxt, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                ssb_ison.setSpeakerSeekBarCallback(new SpeakerSeekBarWindow.SpeakerSeekBarCallback() {
                    @Override
                    public void onCallback(int progress) {
                        speakerIntonation = progress;
                        txtIntonation.setText("语调 " + progress);
                    }
                });
                break;
            case R.id.make_btn_get_txt:
                // Menu of text sources. Items 1, 2 and 4 open conversion pages for a result, and
                // item 3 opens the file picker.
                MakeTxtWindow mtw_make = new MakeTxtWindow(getActivity(), (MakeTxtItem item) -> {
                    switch (item.getId()) {
                        case 1://音频转文字
                            openPageForResult(true, "AudioToTxtFragment", null, CoreAnim.slide, MAIN_AUDIO_REQUEST_CODE);
                            break;
                        case 2://视频转文字
                            openPageForResult(true, "VideoToTxtFragment", null, CoreAnim.slide, MAIN_VIDEO_REQUEST_CODE);
                            break;
                        case 3://直接导入文本
                            openTxtSelect();
                            break;
                        case 4://图片转文字
                            openPageForResult(true, "ImgToTxtFragment", null, CoreAnim.slide, MAIN_IMAGE_REQUEST_CODE);
                            break;
                    }
                });
                mtw_make.showAtLocation(btnGetTxt, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.make_img_speed:
                SpeakerSeekBarWindow ssb_ss = new SpeakerSeekBarWindow(getActivity(), "语速", speakerSpeed);
                ssb_ss.showAtLocation(btnGetTxt, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                ssb_ss.setSpeakerSeekBarCallback(new SpeakerSeekBarWindow.SpeakerSeekBarCallback() {
                    @Override
                    public void onCallback(int progress) {
                        speakerSpeed = progress;
                        txtSpeed.setText("语速 " + progress);
                    }
                });
                break;
            // Acts only while the button is normal, so taps during a running audition are ignored.
            case R.id.make_button_test:
                if (buttonTest.getState() == CsAuditionButton.CsAuditionButtonState.normal) {
                    dubbing(2);
                }
                break;
            // Acts only while saving is available. It uses the startup permission result or a
            // fresh check, and otherwise asks for write permission before calling startSave.
            case R.id.make_button_save:
                if (buttonSave.getState() == CsAuditionButtonSave.State.available) {
                    if (flag || Permission.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        startSave();
                    } else {
                        Permission.multiplePermissions(getContext(), new PermissionListener() {
                            @Override
                            public void onCallback(boolean success) {
                                if (!success) {
                                    showToastLong("您拒绝了该功能的授权");
                                } else {
                                    startSave();
                                }
                            }
                        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
                break;
            // Choosing a speaker happens on another page of MainActivity.
            case R.id.make_img_speaker:
                MainActivity ma = (MainActivity) getActivity();
                ma.goSpeakers();
                break;
            case R.id.make_img_emoji:
                // A null or empty emoji list gets the same toast, and the window does not open.
                if (mSpeaker.getEmojiList() == null) {
                    showToastLong("该播音员不支持讲话情绪！");
                    return;
                }
                if (mSpeaker.getEmojiList().size() == 0) {
                    showToastLong("该播音员不支持讲话情绪！");
                    return;
                }
                SpeakerEmojiWindow sew = new SpeakerEmojiWindow(getActivity(), mSpeaker, speakerMood, speakerRole, speakerEmojiVal);
                sew.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                sew.setEmojiCallback(new SpeakerEmojiWindow.EmojiCallback() {
                    @Override
                    public void onCallback(VoiceSpeakerEmoji mood, int val, VoiceSpeakerRole role) {
                        speakerRole = role != null ? role.getCode() : "";
                        if (mood != null) {
                            speakerMood = mood.getEmojiCode();
                            speakerMoodName = mood.getEmojiName();
                            speakerEmojiVal = val;
                            if (StringUtils.isEmpty(mood.getEmojiName())) {
                                txtEmoji.setText("情绪");
                            } else {
                                txtEmoji.setText(mood.getEmojiName());
                            }
                            if (!StringUtils.isEmpty(mood.getTxtContext())) {
                                inputContent.getText().clear();
                                inputContent.setText(mood.getTxtContext());
                            }
                        }
                    }
                });
                break;
            case R.id.make_img_bgm:
                // The window and its callback are created once; later clicks show the same
                // instance again.
                if (bgmPop == null) {
                    bgmPop = new BgmWindow(this);
                    bgmPop.setPopupBgmCallback(new BgmWindow.PopupBgmCallback() {
                        @Override
                        public void onCallback(Bgm bgm) {
                            setBgm(bgm);
                        }

                        @Override
                        public void onUpload() {
                            openPageForResult(true, "BgmUploadFragment", null, CoreAnim.slide, MAIN_BGMUPLOAD_REQUEST_CODE);
                        }

                        @Override
                        public void onLogin() {
                            openLogin();
                        }
                    });
                }
                bgmPop.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.make_txt_tips:
                dialogTips.show();
                break;
        }
    }

    //返回方法带参数
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For a picked audio file, the label shows the file name without its extension, e.g.
            // "/music/song.mp3" shows "song". Nothing is set when the name has no dot after its
            // first character, and useBgm is left unchanged.
            case REQUEST_OPEN_AUDIO:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    String tempFilePath = FileUtils.getPath(getContext(), uri);
                    String fileName = tempFilePath.substring(tempFilePath.lastIndexOf("/") + 1);
                    int index = fileName.lastIndexOf(".");
                    if (index > 0) {
                        fileName = fileName.substring(0, index);
                        txtBgm.setText(fileName);
                        txtBgm.setSelected(true);
                        bgmPath = tempFilePath;
                    }
                }
                break;
        }
    }

    /**
     * Releases the MediaPlayer if one was created and clears the reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
