package com.jallenex.dubbingtool;

import static org.junit.Assert.assertTrue;

import androidx.viewpager2.widget.ViewPager2;

import com.jallenex.dubbingtool.adapter.base.FragmentStateViewPager2Adapter;
import com.jallenex.dubbingtool.utils.SPUtils;
import com.jallenex.dubbingtool.dao.AliTrain;
import com.jallenex.dubbingtool.fragment.SpeakersTabFragment;

import org.litepal.LitePal;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Steps the voice-clone tests share: the clone tab, a spoken sentence, the backend's view. */
abstract class CloneSteps extends AppTest {

    /** The clone list: the Speakers screen's first tab, 定制 (SpeakersTabFragment type 0). */
    SpeakersTabFragment openCloneTab() throws Exception {
        device.click("nav_item_speaker");
        device.tap("定制");
        device.settle(1500);
        ViewPager2 pager = (ViewPager2) device.find("speaker_view_pager");
        return (SpeakersTabFragment) ((FragmentStateViewPager2Adapter) pager.getAdapter()).createFragment(0);
    }

    /** 48 kHz 16-bit mono speech of the text (espeak-ng + sox), about 2 s for a sentence. */
    static byte[] speech(String text) throws Exception {
        Process p = new ProcessBuilder("sh", "-c",
                "espeak-ng -v cmn -s 260 --stdout \"$0\" | sox -t wav - -t raw -r 48000 -c 1 -b 16 -e signed-integer -L -", text)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        byte[] pcm = p.getInputStream().readAllBytes();
        assertTrue("espeak-ng/sox made no audio", p.waitFor() == 0 && pcm.length > 48000);
        return pcm;
    }

    /** Records one sentence on the train page: the microphone hears pcm, recording runs for its length. */
    void record(byte[] pcm, long extraMs) throws Exception {
        device.microphone(pcm);
        device.click("speaker_custom_img_voice");
        device.settle(pcm.length / 96 + extraMs);
        device.click("speaker_custom_img_voice");
    }

    static AliTrain sentence(int modelId, int audioId) {
        return LitePal.where("ModelId=? and AudioId=?", String.valueOf(modelId), String.valueOf(audioId)).findFirst(AliTrain.class);
    }

    /** The backend's answer (data) to a POST, as the signed-in user. */
    static com.alibaba.fastjson.JSONObject backend(String path) throws Exception {
        String user = String.valueOf(SPUtils.get(DubbingToolApp.getInstance(), "SP_KEY_USER", "{}"));
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/jallenex-api" + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("sessionid", new org.json.JSONObject(user).optString("sessionid"));
        c.setRequestProperty("content-type", "application/json");
        c.setDoOutput(true);
        c.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return com.alibaba.fastjson.JSON.parseObject(out.toString(StandardCharsets.UTF_8));
        }
    }
}
