/*
 * Binds AliTrainModel records, which carry a training status and progress, into RecyclerView rows,
 * each with one action button that leads to the next step for that record. bindData picks an
 * avatar by gender from assets and builds the display name from the voice name and scenario. It
 * reads getStatus to set the intro text, its colour and the button label. The click handler reads
 * the same status again to choose the VoiceSpeakerCustomCallback method, so the label and the
 * action always match. The constructor that takes only a Context selects the full row layout.
 */
package com.jallenex.dubbingtool.adapter.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jallenex.dubbingtool.Constants;
import com.jallenex.dubbingtool.R;
import com.jallenex.dubbingtool.dao.AliTrainModel;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.resource.ResourceUtils;

import java.io.IOException;
import java.io.InputStream;

public class SpeakerCustomAdapter extends BaseRecyclerAdapter<AliTrainModel> {
    private static final String TAG = SpeakerAdapter.class.getSimpleName();

    private VoiceSpeakerCustomCallback mVoiceSpeakerCustomCallback;
    /**
     * The logged-in user's id as a string, or "0" when no one is logged in. It is read only in the
     * constructors, so a later login or logout has no effect until a new adapter is created.
     */
    private String userId = "0";
    private String nameCode = "";
    /**
     * Set to true only by the constructor that takes just a Context. getItemLayoutId uses it to
     * return the full layout.
     */
    private boolean isFull = false;
    private Context context;

    public SpeakerCustomAdapter(Context context){
        this.context = context;
        this.isFull = true;
        this.userId = Constants.loginUser!=null?String.valueOf(Constants.loginUser.getId()):"0";
    }

    public SpeakerCustomAdapter(Context context,String nameCode){
        this.nameCode = nameCode;
        this.context = context;
        this.userId = Constants.loginUser!=null?String.valueOf(Constants.loginUser.getId()):"0";
    }

    /**
     * Each method matches one status. An empty status calls onTrain, WAIT calls onRefurbish,
     * FAILED calls onDel and SUCCESS calls onUse. Exactly one is called per press, and none is
     * called for any other status.
     */
    public interface VoiceSpeakerCustomCallback {
        void onTrain(AliTrainModel aliTrainModel);
        void onRefurbish(AliTrainModel aliTrainModel);
        void onDel(AliTrainModel aliTrainModel);
        void onUse(AliTrainModel aliTrainModel);
    }

    public void setVoiceSpeakerCallback(VoiceSpeakerCustomCallback callback){
        this.mVoiceSpeakerCustomCallback = callback;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        if(isFull){
            return R.layout.adapter_speaker_custom_item_full;
        }
        return R.layout.adapter_speaker_custom_item;
    }

    @Override
    protected void bindData(@NonNull RecyclerViewHolder holder, int position, AliTrainModel aliTrainModel) {
        if (aliTrainModel != null){
            // A gender of exactly "male" picks the man avatar and any other value picks the woman
            // avatar. The head background below, however, is set only for "male" or "female".
            InputStream is = ResourceUtils.openAssetsFile(aliTrainModel.getGender().equals("male")?"speakers/man/robotimg.png":"speakers/woman/robotimg.png");
            Bitmap bp = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
            }
            ImageView userHead = holder.getImageView(R.id.speaker_img_head);
            Glide.with(context).load(bp)
                    .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(userHead);
            if(aliTrainModel.getGender().equals("male")){
                holder.backgroundResId(R.id.speaker_img_head,R.drawable.bg_speaker_oval_head_m);
            }else if(aliTrainModel.getGender().equals("female")){
                holder.backgroundResId(R.id.speaker_img_head,R.drawable.bg_speaker_oval_head_f);
            }
            String scenarioName = "";
            // getScenario() must not be null, because a switch on a null String throws. Scenarios
            // other than the three listed leave scenarioName empty, and the shown name then ends in
            // "-".
            switch (aliTrainModel.getScenario()){
                case "story":
                    scenarioName = "故事";
                    break;
                case "interaction":
                    scenarioName = "交互";
                    break;
                case "navigation":
                    scenarioName = "导航";
                    break;
            }
            // Every occurrence of userId in the voice name is removed, then "-" and the scenario
            // label are added. For example, userId "12" with voice name "12anna" shows "anna-"
            // followed by the story label. With no login userId is "0", so every 0 digit in the
            // name is removed.
            holder.text(R.id.speaker_txt_nick_name,aliTrainModel.getVoiceName().replace(userId,"")+"-"+scenarioName);
            String txtIntro = "";
            // An empty status means training has not finished. The intro shows trained/total, for
            // example 3/20, and the intro colour is left as the recycled view had it.
            if(StringUtils.isEmpty(aliTrainModel.getStatus())){
                txtIntro = "训练进度："+aliTrainModel.getTrainedNum()+"/"+aliTrainModel.getTotalNum();
                holder.text(R.id.speaker_btn_use,"继续训练");
            }else if(aliTrainModel.getStatus().equals("WAIT")){
                // WAIT shows a fixed waiting message. If an error message is present, that message
                // is shown instead.
                txtIntro = StringUtils.isEmpty(aliTrainModel.getErrorMessage())?"训练结果：云端合成中，大概需要30分钟":"训练结果："+aliTrainModel.getErrorMessage();
                holder.textColorId(R.id.speaker_txt_intro,R.color.color_speaker_custom_intro);
                holder.text(R.id.speaker_btn_use,"刷新状态");
            }else if(aliTrainModel.getStatus().equals("FAILED")){
                txtIntro = "训练结果："+aliTrainModel.getErrorMessage();
                holder.textColorId(R.id.speaker_txt_intro,R.color.toast_error_color);
                holder.text(R.id.speaker_btn_use,"删除音色");
            }else if(aliTrainModel.getStatus().equals("SUCCESS")){
                holder.textColorId(R.id.speaker_txt_intro,R.color.toast_success_color);
                holder.text(R.id.speaker_btn_use,"立即使用");
                txtIntro = "训练结果：云端已合成完成，可使用";
            }
            // A status other than the four listed leaves txtIntro empty and keeps the colour and
            // button label the recycled view last had.
            holder.text(R.id.speaker_txt_intro,txtIntro);

            // The status is read again at click time rather than captured, so the callback follows
            // the model's status when the button is pressed.
            holder.click(R.id.speaker_btn_use, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mVoiceSpeakerCustomCallback!=null){
                        if(StringUtils.isEmpty(aliTrainModel.getStatus())){
                            mVoiceSpeakerCustomCallback.onTrain(aliTrainModel);
                        }else if(aliTrainModel.getStatus().equals("WAIT")){
                            mVoiceSpeakerCustomCallback.onRefurbish(aliTrainModel);
                        }else if(aliTrainModel.getStatus().equals("FAILED")){
                            mVoiceSpeakerCustomCallback.onDel(aliTrainModel);
                        }else if(aliTrainModel.getStatus().equals("SUCCESS")){
                            mVoiceSpeakerCustomCallback.onUse(aliTrainModel);
                        }
                    }
                }
            });
        }
    }
}
