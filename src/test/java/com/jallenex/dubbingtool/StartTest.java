/*
 * Launches the app with no prior consent, accepts the privacy text and checks that the main
 * screen's bottom navigation holds five items titled, in order, by the home_titles string array.
 */
package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jallenex.dubbingtool.activity.MainActivity;
import com.jallenex.dubbingtool.utils.SettingUtils;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsConsentThenMainScreenWithFiveTabs() throws Exception {
        device.launch();
        device.settle(2000);
        assertTrue(device.find("power_text_info").isShown());
        device.click("power_btn_agree");
        assertTrue(device.waitFor(10000, () -> device.top() instanceof MainActivity));
        // Agreeing stores privacy value 1, unlike the 2 that SpeakersTest sets to open the basic
        // mode.
        assertEquals(1, SettingUtils.isAgreePrivacy());
        device.settle(500);
        Menu menu = ((BottomNavigationView) device.find("bottom_navigation")).getMenu();
        String[] titles = device.top().getResources().getStringArray(R.array.home_titles);
        assertEquals(5, menu.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], menu.getItem(i).getTitle().toString());
        }
    }
}
