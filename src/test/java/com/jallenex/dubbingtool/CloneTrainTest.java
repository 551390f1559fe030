package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jallenex.dubbingtool.dao.AliTrainModel;

import org.junit.Test;
import org.litepal.LitePal;

import stubserver.StubServer;

/** J14: clone create (name, scene, gender) and train (record, upload, check, submit, announce). */
public class CloneTrainTest extends CloneSteps {

    @Test
    public void createRecordCheckSubmitAndAnnounceClone() throws Exception {
        StubServer.seedUser("wx-clone-train", 20000);
        startAgreed();
        signIn("wx-clone-train");
        openCloneTab();
        device.click("speakers_layout_custom_btn");      // the clone tab's "create" button
        device.click("dialog_speaker_custom_btn_ok");    // the tips window's confirm
        assertTrue(device.waitFor(5000, () -> device.top().findViewById(device.id("speaker_custom_input_name")) != null));
        device.type("speaker_custom_input_name", "Tom");
        device.click("adapter_custom_scene_layou_main"); // the last scene shown: navigation
        device.click("speaker_custom_select_man");
        device.click("dialog_speaker_custom_btn_ok");

        AliTrainModel model = LitePal.order("id desc").findFirst(AliTrainModel.class);
        assertEquals("Tom" + Constants.loginUser.getId(), model.getVoiceName());
        assertEquals("navigation", model.getScenario());
        assertEquals("male", model.getGender());
        int id = model.getId();
        assertTrue(device.waitFor(15000, () -> sentence(id, 5) != null));
        device.settle(1000);
        for (int audioId = 1; audioId <= 5; audioId++) {
            int a = audioId;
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
        assertTrue(device.waitFor(20000, () -> "WAIT".equals(LitePal.find(AliTrainModel.class, id).getStatus())
                && LitePal.find(AliTrainModel.class, id).getServiceId() != null));

        model = LitePal.find(AliTrainModel.class, id);
        assertEquals(5, model.getTrainedNum());
        JSONArray announcers = backend("/api/app/announcer/list").getJSONArray("data");
        JSONObject a = announcers.getJSONObject(announcers.size() - 1);
        assertEquals(model.getServiceId(), a.getString("orderCode"));
        assertEquals("Tom" + Constants.loginUser.getId(), a.getString("announcerName"));
        assertEquals(1, a.getIntValue("announcerGender"));
        assertEquals(100, backend("/api/app/appGetConfig").getJSONObject("data").getIntValue("vipMm"));
        assertEquals(100, Constants.loginUser.getVipMM());   // the clone was charged
    }
}
