/*
 * Drives the account tab's feedback form through the shared device helper. Four invalid phone and
 * content combinations must each raise their own toast and leave the stored list unchanged. A
 * valid submission must then append exactly one record. The record count comes from the stub
 * backend's feedback.json under stubState, and a missing file counts as zero entries, so the test
 * holds whether or not earlier tests stored feedback.
 */
package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallenex.dubbingtool.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** J18 feedback from the account page: the code's refusals, then a sent feedback on the backend. */
public class FeedbackTest extends AppTest {

    /**
     * Both fields are typed before each click, so every attempt overwrites what the previous one
     * left in the form.
     */
    private void submit(String phone, String content, String toast) throws Exception {
        device.type("feedback_input_phone", phone);
        device.type("feedback_input_content", content);
        device.click("feedback_btn_submit");
        // The one-second settle lets the click's work and its toast finish before the latest toast
        // is read.
        device.settle(1000);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesMissingOrShortInputThenSends() throws Exception {
        startAgreed();
        device.click("nav_item_mine");
        device.click("mine_list_feedback");
        File stored = new File(stubState, "feedback.json");
        // Baseline size of the stored feedback array, or 0 when the backend has not created the
        // file yet.
        long before = stored.exists() ? new JSONArray(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8)).length() : 0;

        submit("", "配音的声音很自然，希望多一些音色", "请输入联系手机号，方便我们回访");
        submit("12345", "配音的声音很自然，希望多一些音色", "输入的手机号格式不正确");
        submit("13800000123", "", "请输入反馈内容");
        // This nine-character content is refused while the ten-character one below is accepted,
        // which pins the minimum length at exactly ten characters.
        submit("13800000123", "九个字的反馈内容啊", "您输入的内容字数太少，必须大于10个字");
        // None of the four refusals may reach the backend, so the count must still equal the
        // baseline.
        assertEquals(before, stored.exists() ? new JSONArray(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8)).length() : 0);

        submit("13800000123", "十个字的反馈内容啊！", "提交成功，感谢您的支持，我们及时处理");
        JSONArray all = new JSONArray(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
        assertEquals(before + 1, all.length());
        // The new record is taken from the end of the array and must carry the phone as contacts,
        // the text as data, and type 1.
        JSONObject sent = all.getJSONObject(all.length() - 1);
        assertEquals("13800000123", sent.getString("contacts"));
        assertEquals("十个字的反馈内容啊！", sent.getString("data"));
        assertEquals(1, sent.getInt("type"));
        // A successful send closes the feedback page back to a MainActivity that is still live.
        assertTrue(device.waitFor(3000, () -> device.top() instanceof MainActivity));
        assertFalse(device.top().isFinishing());
    }
}
