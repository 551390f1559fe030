/*
 * Drives the clone nominate and train pages end to end. The first test names a clone and picks its
 * scene and gender. It then records each of the five generated sentences through the simulated
 * microphone, waiting for each check to pass before moving on. After sending, it verifies the
 * local row, the backend announcer and the charge. The second test walks the name refusals and
 * rejects a too-short recording, which blocks send. It then records all five sentences with a
 * balance one point below the cost, so the submit stops at recharge and nothing reaches the
 * backend or the speech service. openNominatePage opens the page for both tests.
 */
package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import com.aliyuncs.CommonRequest;
import com.jallenex.dubbingtool.activity.MobileRechargeActivity;
import com.jallenex.dubbingtool.core.http.AliRequestHelper;
import com.jallenex.dubbingtool.dao.AliTrainModel;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** J14: clone create (name, scene, gender) and train (record, upload, check, submit, announce). */
public class CloneTrainTest extends CloneSteps {

    @Test
    public void createRecordCheckSubmitAndAnnounceClone() throws Exception {
        startAgreed();
        // Starts at 20000, so the 100 left after submitting means the clone cost 19900.
        Paid.signIn(device, "wx-clone-train", 20000);
        openNominatePage();
        device.type("speaker_custom_input_name", "Tom");
        // Clicking by id reaches the last scene row shown.
        device.click("adapter_custom_scene_layou_main"); // the last scene shown: navigation
        device.click("speaker_custom_select_man");
        device.click("dialog_speaker_custom_btn_ok");

        // The newest row is the clone just created.
        AliTrainModel model = LitePal.order("id desc").findFirst(AliTrainModel.class);
        assertEquals("Tom" + Constants.loginUser.getId(), model.getVoiceName());
        assertEquals("navigation", model.getScenario());
        assertEquals("male", model.getGender());
        int id = model.getId();
        // The train page creates sentences 1 to 5 asynchronously, so the test waits for the fifth
        // one.
        assertTrue(device.waitFor(15000, () -> sentence(id, 5) != null));
        device.settle(1000);
        for (int audioId = 1; audioId <= 5; audioId++) {
            // An effectively final copy of the index, for use in the lambdas.
            int a = audioId;
            // Speaks the sentence's own text and keeps recording 300 ms past its end.
            record(speech(sentence(id, a).getText()), 300);
            assertTrue("sentence " + a + " passes the check",
                    device.waitFor(20000, () -> sentence(id, a).getPass()));
            if (a < 5) {
                device.click("speaker_custom_img_next");
                device.settle(800);
            }
        }
        device.click("speaker_custom_btn_send");
        device.click("dialog_speaker_custom_btn_ok");    // SendCustomDialog's confirm
        // Needs both the WAIT status and a service id, because together they show the submission
        // finished.
        assertTrue(device.waitFor(20000, () -> "WAIT".equals(LitePal.find(AliTrainModel.class, id).getStatus())
                && LitePal.find(AliTrainModel.class, id).getServiceId() != null));
        device.settle(1500);
        assertEquals("刷新状态", Paid.text(device, "speaker_btn_use"));   // the clone tab lists it, in training

        model = LitePal.find(AliTrainModel.class, id);
        assertEquals(5, model.getTrainedNum());
        JSONArray announcers = backend("/api/app/announcer/list").getJSONArray("data");
        JSONObject a = announcers.getJSONObject(announcers.size() - 1);
        assertEquals(model.getServiceId(), a.getString("orderCode"));
        assertEquals("Tom" + Constants.loginUser.getId(), a.getString("announcerName"));
        // Gender 1 matches the "man" choice made above.
        assertEquals(1, a.getIntValue("announcerGender"));
        // 20000 − 19900 = 100, both on the server and in the local user.
        assertEquals(100, Paid.balance("wx-clone-train"));
        assertEquals(100, Constants.loginUser.getVipMM());   // the clone was charged
    }

    @Test
    public void nameRulesCheckFailureAndBalanceGateRefuse() throws Exception {
        startAgreed();
        // 19899 is one point below the 19900 cost.
        Paid.signIn(device, "wx-clone-gate", 19899);
        openNominatePage();
        // Pairs of name and expected toast: an empty name, a name with an underscore, and a
        // 9-character name. Each one must be refused with no row saved.
        String[][] refused = {{"", "请输入声音名称"}, {"ab_c", "输入的声音名称不能包含下划线"}, {"abcdefghi", "输入的声音名称太长"}};
        for (String[] r : refused) {
            device.type("speaker_custom_input_name", r[0]);
            device.click("dialog_speaker_custom_btn_ok");
            assertEquals(r[0], r[1], ShadowToast.getTextOfLatestToast());
            assertEquals(0, LitePal.count(AliTrainModel.class));
        }
        device.type("speaker_custom_input_name", "abcdefgh");   // 8 characters: the longest taken
        device.click("dialog_speaker_custom_btn_ok");
        AliTrainModel model = LitePal.order("id desc").findFirst(AliTrainModel.class);
        assertEquals("story", model.getScenario());              // the defaults: first scene, female
        assertEquals("female", model.getGender());
        int id = model.getId();
        assertTrue(device.waitFor(15000, () -> sentence(id, 5) != null));
        device.settle(1000);

        byte[] first = speech(sentence(id, 1).getText());
        // 9600 bytes is 4800 16-bit samples, which at 48 kHz makes 0.1 s.
        device.microphone(Arrays.copyOf(first, 9600));           // 0.1 s heard, stopped at once
        device.click("speaker_custom_img_voice");
        device.click("speaker_custom_img_voice");
        // Waits for sentence 1's check result. It must fail with an error that contains 太短.
        assertTrue(device.waitFor(20000, () -> sentence(id, 1).getError() != null));
        assertFalse(sentence(id, 1).getPass());
        assertTrue(sentence(id, 1).getError(), sentence(id, 1).getError().contains("太短"));
        // Send is refused while sentence 1 fails, and the toast names that index.
        device.click("speaker_custom_btn_send");
        assertEquals("第1条音频未通过检测", ShadowToast.getTextOfLatestToast());

        for (int audioId = 1; audioId <= 5; audioId++) {
            int a = audioId;
            // Records sentence 1 again, this time with the full speech kept from before.
            record(a == 1 ? first : speech(sentence(id, a).getText()), 300);
            assertTrue(device.waitFor(20000, () -> sentence(id, a).getPass()));
            if (a < 5) {
                device.click("speaker_custom_img_next");
                device.settle(800);
            }
        }
        device.click("speaker_custom_btn_send");
        device.click("dialog_speaker_custom_btn_ok");
        // The balance gate opens the recharge page instead of submitting.
        assertTrue(device.waitFor(10000, () -> device.top() instanceof MobileRechargeActivity));
        assertEquals("您的积分不足19900，提交失败", ShadowToast.getTextOfLatestToast());
        // Nothing changed: there is no status, the balance is intact, the backend has no
        // announcers, and the speech service lists no voice of this name.
        assertNull(LitePal.find(AliTrainModel.class, id).getStatus());
        assertEquals(19899, Paid.balance("wx-clone-gate"));
        assertEquals(0, backend("/api/app/announcer/list").getJSONArray("data").size());
        CommonRequest list = AliRequestHelper.getInstance().buildRequest("ListCustomizedVoice");
        list.putQueryParameter("VoiceName", model.getVoiceName());
        assertEquals(0, JSON.parseObject(AliRequestHelper.getInstance().sendRequest(list)).getJSONArray("Data").size());
    }

    /** The clone tab's create button, then the tips window's confirm, open the nominate page. */
    private void openNominatePage() throws Exception {
        openCloneTab();
        device.click("speakers_layout_custom_btn");
        device.click("dialog_speaker_custom_btn_ok");
        // The nominate page counts as open once its name input exists.
        assertTrue(device.waitFor(5000, () -> device.top().findViewById(device.id("speaker_custom_input_name")) != null));
    }
}
