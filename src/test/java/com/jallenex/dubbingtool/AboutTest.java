/*
 * A single test starts the app past the agreement and opens the account page. It checks the shown
 * version against the installed package's versionName, then opens About. There it follows the
 * privacy link and checks the address handed to AgentWebActivity. It then returns and opens
 * feedback.
 */
package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jallenex.dubbingtool.core.webview.AgentWebActivity;

import org.junit.Test;

/** J19: the version on the account page, About's protocol links and its way to feedback. */
public class AboutTest extends AppTest {

    @Test
    public void showsVersionAndOpensProtocolAndFeedback() throws Exception {
        startAgreed();
        device.click("nav_item_mine");
        // versionName is read from the package manager, so the expected text follows whatever
        // version the build declares; the page shows it after a V.
        String version = device.top().getPackageManager().getPackageInfo(device.top().getPackageName(), 0).versionName;
        assertEquals("V" + version, ((TextView) device.find("mine_txt_version")).getText().toString());

        device.click("mine_list_about");
        device.click("about_layout_protocol_privacy");
        assertTrue(device.top() instanceof AgentWebActivity);
        assertEquals("http://app.dubbing.example/privacy_protocol.html", device.top().getIntent().getStringExtra(AgentWebActivity.KEY_URL));
        // The web page is closed and the test waits for About to be back on top before the next
        // click.
        device.top().finish();
        device.settle(300);
        device.click("about_laypout_feedback");
        assertTrue(device.find("feedback_btn_submit").isShown());
    }
}
