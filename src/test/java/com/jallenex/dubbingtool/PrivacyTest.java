/*
 * Walks the consent screen from a fresh launch. The notice's first link opens the protocol page in
 * the app's web screen. Declining twice leads to the basic-mode page, where confirming stores 2 in
 * SettingUtils and opens BaseFunActivity with the speaker tabs. Turning basic mode off from its
 * settings stores 0 and returns to SplashActivity with the consent notice and its agree button.
 */
package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.jallenex.dubbingtool.activity.BaseFunActivity;
import com.jallenex.dubbingtool.activity.SplashActivity;
import com.jallenex.dubbingtool.core.webview.AgentWebActivity;
import com.jallenex.dubbingtool.utils.SettingUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** J1: consent refused -> basic mode (speakers only) -> back to the consent through PowerFragment. */
public class PrivacyTest extends AppTest {

    /** Taps the confirm dialog's button with that label. */
    private void answer(String label) throws Exception {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button is chosen when its text equals the label, otherwise the negative
        // one.
        int which = label.contentEquals(d.getButton(AlertDialog.BUTTON_POSITIVE).getText()) ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE;
        // This assert makes an unknown label fail instead of silently tapping the negative button.
        assertEquals(label, d.getButton(which).getText().toString());
        d.getButton(which).performClick();
        device.settle(300);
    }

    @Test
    public void refusalOpensBasicModeAndPowerPageTurnsItOff() throws Exception {
        device.launch();
        device.settle(2000);
        // The notice's service link opens the protocol page in the app's web screen
        TextView info = (TextView) device.find("power_text_info");
        Spanned notice = (Spanned) info.getText();
        // Only the first clickable span in the notice is tapped, and it must lead to the web
        // screen with the protocol URL.
        notice.getSpans(0, notice.length(), ClickableSpan.class)[0].onClick(info);
        device.settle(300);
        assertTrue(device.top() instanceof AgentWebActivity);
        assertEquals("http://app.sample-docs.example/privacy_protocol.html", device.top().getIntent().getStringExtra(AgentWebActivity.KEY_URL));
        device.top().finish();
        device.settle(300);

        device.click("power_btn_disagree");
        // The first tap on disagree changes its label to the basic-mode offer; the second tap
        // opens the description page.
        assertEquals("仅使用基本功能模式", ((TextView) device.find("power_btn_disagree")).getText().toString());
        device.click("power_btn_disagree");
        device.click("layout_float_sb_state"); // PowerDescFragment: turn basic mode on
        answer("确认开启");
        assertEquals(2, SettingUtils.isAgreePrivacy());
        assertTrue(device.waitFor(5000, () -> device.top() instanceof BaseFunActivity));
        device.settle(500);
        assertTrue(device.find("speaker_tab_layout").isShown());

        device.click("basefun_btn_set"); // PowerFragment: turn basic mode off
        device.click("layout_float_sb_state");
        // Turning basic mode off takes effect on the switch tap, with no confirm dialog.
        assertEquals(0, SettingUtils.isAgreePrivacy());
        assertTrue(device.waitFor(5000, () -> device.top() instanceof SplashActivity));
        device.settle(2000);
        assertTrue(device.find("power_text_info").isShown());
        assertEquals("同意", ((TextView) device.find("power_btn_agree")).getText().toString());
    }
}
