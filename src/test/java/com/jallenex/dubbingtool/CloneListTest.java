/*
 * Exercises the voice-clone list against stubbed speech and backend services. The first test
 * creates three clones with the same helpers the train page uses. submitVoice registers a trained
 * voice with the speech service, and announce records it with the backend and optionally gives it
 * a status. The app then restarts, so the list can come only from the backend. The test then
 * drives each row's button: it deletes the failed clone, refreshes one the speech service doesn't
 * know, and refreshes the trained one until it succeeds before using it in Make. The other two
 * tests check that a refused list still ends the loading, and that a list arriving after the app
 * has closed leaves nothing running. answer turns the callback into a one-slot array that waitFor
 * polls.
 */
package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.aliyuncs.CommonRequest;
import com.jallenex.dubbingtool.activity.MainActivity;
import com.jallenex.dubbingtool.core.http.AliRequestHelper;
import com.jallenex.dubbingtool.adapter.entity.UserInfo;
import com.jallenex.dubbingtool.adapter.entity.VoiceSpeaker;
import com.jallenex.dubbingtool.dao.AliTrainModel;
import com.jallenex.dubbingtool.fragment.MakeFragment;
import com.jallenex.dubbingtool.fragment.SpeakersTabFragment;
import com.jallenex.dubbingtool.inter.SyncCustomSpeakerCallBack;
import com.jallenex.dubbingtool.oss.Ali.AliOss;
import com.jallenex.dubbingtool.oss.OssServiceCallBack;
import com.jallenex.dubbingtool.utils.SPUtils;
import com.jallenex.dubbingtool.utils.Utils;

import org.junit.Test;
import org.litepal.LitePal;
import org.litepal.crud.LitePalStore;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** J13: the clone list: status refresh, deletion of a failed voice, use of a finished one in Make. */
public class CloneListTest extends CloneSteps {

    @Test
    public void listRefreshDeleteFailedAndUseFinishedClone() throws Exception {
        startAgreed();
        Paid.signIn(device, "wx-clone-list", 60000);
        // Stored voice names are the typed name plus the user's id. The list shows them so that
        // clickRow matches on the prefix, and the Make page shows plain "Amy".
        String amy = "Amy" + Constants.loginUser.getId();
        String bob = "Bob" + Constants.loginUser.getId();
        // Only amy gets a voice on the speech-service side. bob is announced as FAILED, and cid is
        // announced with no status.
        submitVoice(amy);
        announce(amy, "o-amy", null);
        announce(bob, "o-bob", "FAILED");
        announce("Cid" + Constants.loginUser.getId(), "o-cid", null);   // the speech service lists no such voice
        device.top().finish();                          // the app starts again: nothing local yet
        device.settle(300);
        device.launch();
        assertTrue(device.waitFor(10000, () -> device.top() instanceof MainActivity));

        SpeakersTabFragment tab = openCloneTab();       // so the list comes from the backend
        // Opening the tab stored all three backend entries in LitePal.
        assertEquals(3, LitePal.count(AliTrainModel.class));
        // The failed clone's button offers deletion, and the dialog's positive button confirms it.
        assertEquals("删除音色", clickRow(tab, "Bob"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion runs asynchronously, so the test waits until the local row is gone.
        assertTrue(device.waitFor(10000, () -> LitePal.where("VoiceName=?", bob).findFirst(AliTrainModel.class) == null));
        assertEquals("刷新状态", clickRow(tab, "Cid"));
        device.settle(1000);
        // The dump must no longer contain the loading dialog's text. Refreshing a voice the speech
        // service doesn't list still has to close the dialog.
        assertFalse(device.dump().contains("查询中"));    // no entry: the loading dialog closes

        // Refreshes at most four times, settling 2.5 s after each, until the local row reads
        // SUCCESS. If it never does, the model-id check below fails.
        for (int i = 0; i < 4 && !"SUCCESS".equals(row(amy).getStatus()); i++) {
            assertEquals("刷新状态", clickRow(tab, "Amy"));
            device.settle(2500);
        }
        String modelId = row(amy).getModelId();
        // After success the local row holds the model id the stub service issued.
        assertTrue(modelId, modelId.startsWith("stub-model-"));
        JSONArray announcers = backend("/api/app/announcer/list").getJSONArray("data");
        assertEquals(2, announcers.size());                 // Bob's is marked deleted (3); Amy's, Cid's stay
        // The first backend entry is amy's, the first one announced. It now has status 0 and
        // carries the model id as its code.
        assertEquals(0, announcers.getJSONObject(0).getIntValue("announcerStatus"));
        assertEquals(modelId, announcers.getJSONObject(0).getString("announcerCode"));

        // The button of a finished clone offers use, and pressing it switches to Make.
        assertEquals("立即使用", clickRow(tab, "Amy"));   // the list the refresh reloaded from LitePal
        assertEquals("Amy", ((TextView) device.find("make_txt_speaker_nickname")).getText().toString());
        // Reads MakeFragment's private mSpeaker field by reflection.
        Field f = MakeFragment.class.getDeclaredField("mSpeaker");
        f.setAccessible(true);
        int makePages = 0;
        // Checks every fragment of the main activity, and exactly one must be a MakeFragment using
        // the clone.
        for (Fragment page : ((MainActivity) device.top()).getSupportFragmentManager().getFragments()) {
            if (page instanceof MakeFragment) {
                VoiceSpeaker speaker = (VoiceSpeaker) f.get(page);
                assertEquals(2, speaker.getSpeakerPlatform());   // Aliyun: TranslatorAli voices it
                assertEquals(modelId, speaker.getSpeakerCode());
                makePages++;
            }
        }
        assertEquals(1, makePages);
        device.type("make_input_content", "今天我们用克隆的声音试听一下。");
        device.click("make_button_test");
        // String.valueOf keeps the comparison null-safe while no toast has been shown.
        assertTrue(device.waitFor(20000, () -> "试听结束".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }

    @Test
    public void refusedListEndsTheLoadingWithAnEmptyList() throws Exception {
        startAgreed();
        // Signed in on the phone, but the backend no longer knows the kept session: it refuses the list
        Constants.loginUser = new UserInfo();
        SPUtils.put(DubbingToolApp.getInstance(), "SP_KEY_USER", "{\"sessionid\":\"stale\"}");
        openCloneTab();
        // Switches to another tab, so the clone tab resumes when it is shown again.
        device.tap("全部");
        View tab = openCloneTab().getView();                // the tab resumes and asks for the list
        // The loading view must disappear even though the list was refused, and the empty view
        // must then show.
        assertTrue(device.waitFor(10000, () -> tab.findViewById(R.id.tab_speaker_loading).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tab_speakers_custom_empty).getVisibility());
    }

    @Test
    public void cloneListArrivingAfterTheUserLeftIsDropped() throws Exception {
        startAgreed();
        device.click("nav_item_speaker");
        device.tap("全部");                              // the clone tab loads when it is shown
        Paid.signIn(device, "wx-clone-late", 0);
        // Saves a local clone so the list has a row to load.
        new AliTrainModel("o-dan", "Dan" + Constants.loginUser.getId(), "story", "female").save();   // a clone kept on the phone
        device.click("nav_item_speaker");
        // While this block holds the lock, any storage work that synchronizes on
        // LitePalStore.class waits. The list load can therefore finish only after the two backs
        // have closed the app.
        synchronized (LitePalStore.class) {              // storage answers late
            device.tap("定制");
            device.back();
            device.back();                               // the app closes while the list loads
        }
        device.settle(1500);
        // No activity is left, and the late list has caused no crash.
        assertNull(device.top());
    }

    /** Aliyun's side of a trained voice: five passed recordings (one upload) and a submit, as the train page sends. */
    private void submitVoice(String name) throws Exception {
        // The temporary file receives speech's raw PCM, and makeWav gives it the 48 kHz, mono,
        // 16-bit form that speech produces.
        File wav = File.createTempFile("clone", ".wav");
        Files.write(wav.toPath(), speech("今天天气很好。"));
        Utils.makeWav(wav, 48000, 1, 16);
        // A one-slot array lets the anonymous callback hand its result to the waitFor lambda. null
        // means pending, and the empty string means failure.
        String[] url = {null};
        AliOss.getInstance().uploadFile("dubbing/train/setup_" + name + ".wav", wav.getAbsolutePath(), new OssServiceCallBack() {
            public void onProgress(long currentSize, long totalSize, int progress) {
            }

            public void onSuccess(String u) {
                url[0] = u;
            }

            public void onFailure(String error) {
                url[0] = "";
            }
        });
        // A failed upload leaves the empty string, so the isEmpty check fails the assertion.
        assertTrue(device.waitFor(10000, () -> url[0] != null) && !url[0].isEmpty());
        AliRequestHelper ali = AliRequestHelper.getInstance();
        // Sends the same recording URL as records 1 to 5, and each detection must report pass.
        for (int i = 1; i <= 5; i++) {
            CommonRequest detect = ali.buildRequest("CustomizedVoiceAudioDetect");
            detect.putQueryParameter("Scenario", "story");
            detect.putQueryParameter("VoiceName", name);
            detect.putQueryParameter("RecordUrl", url[0]);
            detect.putQueryParameter("AudioRecordId", String.valueOf(i));
            assertTrue(JSON.parseObject(ali.sendRequest(detect)).getJSONObject("Data").getBoolean("pass"));
        }
        CommonRequest submit = ali.buildRequest("SubmitCustomizedVoice");
        submit.putQueryParameter("VoiceName", name);
        submit.putQueryParameter("Gender", "female");
        submit.putQueryParameter("Scenario", "story");
        assertTrue(JSON.parseObject(ali.sendRequest(submit)).getBoolean("Success"));
    }

    /** The backend's side: announced as the train page does, then given a status as the refresh does. */
    private void announce(String name, String orderCode, String status) throws Exception {
        // The model is not saved locally, so after the restart only the backend knows it.
        AliTrainModel m = new AliTrainModel(orderCode, name, "story", "female");
        m.setTotalNum(5);
        String[] done = {null};
        AliRequestHelper.getInstance().syncTest(m, answer(done));
        assertTrue(device.waitFor(10000, () -> "success".equals(done[0])));
        if (status != null) {
            m.setStatus(status);
            // Clears the slot so the second wait cannot pass on the first call's answer.
            done[0] = null;
            AliRequestHelper.getInstance().syncTestStatus(m, answer(done));
            assertTrue(device.waitFor(10000, () -> "success".equals(done[0])));
        }
    }

    private static SyncCustomSpeakerCallBack answer(String[] into) {
        return new SyncCustomSpeakerCallBack() {
            @Override
            public void callBack(String msg) {
                into[0] = msg;
            }
        };
    }

    private static AliTrainModel row(String name) {
        // Returns the first local row with that voice name, or null.
        return LitePal.where("VoiceName=?", name).findFirst(AliTrainModel.class);
    }

    /** Taps the action button of the clone whose shown name starts with prefix; returns the button's label. */
    private String clickRow(SpeakersTabFragment tab, String prefix) throws Exception {
        RecyclerView list = tab.getView().findViewById(R.id.tab_speaker_recyclerView);
        // Searches only the child views currently laid out, so the clone must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (((TextView) item.findViewById(R.id.speaker_txt_nick_name)).getText().toString().startsWith(prefix)) {
                TextView button = item.findViewById(R.id.speaker_btn_use);
                // Reads the label before the click, because the click can change it.
                String label = button.getText().toString();
                button.performClick();
                device.settle(500);
                return label;
            }
        }
        fail("no clone " + prefix + " listed");
        // Never reached, because fail throws first.
        return null;
    }
}
