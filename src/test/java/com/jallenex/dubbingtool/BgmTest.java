/*
 * Covers the background music window opened from Make. The tests list, play and use a track, check
 * the sign-in prompt on the own-uploads tab and the size limit a speaker puts on a large track,
 * and check the separate music page opened through openNewPage. row searches each window's view
 * tree for a RecyclerView with the given id and returns the attached row whose title matches. find
 * and tap build on row, and shown treats a failing device.find as not shown.
 */
package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jallenex.dubbingtool.activity.MainActivity;
import com.jallenex.dubbingtool.activity.WxLoginActivity;
import com.jallenex.dubbingtool.adapter.entity.Bgm;
import com.jallenex.dubbingtool.dao.SpeakerHelper;
import com.jallenex.dubbingtool.fragment.BgmFragment;
import com.jallenex.dubbingtool.fragment.MakeFragment;
import com.jallenex.dubbingtool.service.AudioPlayService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J10: background music from the Make tab's music window. */
public class BgmTest extends AppTest {

    /** The row (a child of a list with id recycler) whose view titleId reads text, or null. */
    static View row(Device device, String recycler, String titleId, String text) throws Exception {
        // Window roots are tried in turn and the first match wins, so lists in popup windows are
        // found as well as those in the activity.
        for (View root : device.windows()) {
            View found = row(root, device.id(recycler), device.id(titleId), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View row(View v, int recycler, int titleId, String text) {
        // A matching list is searched only among its attached children; rows scrolled away are not
        // found.
        if (v.getId() == recycler && v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(titleId);
                if (t != null && text.contentEquals(t.getText())) {
                    return list.getChildAt(i);
                }
            }
        } else if (v instanceof ViewGroup && v.isShown()) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), recycler, titleId, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The checked exception is wrapped so find can be called inside waitFor lambdas.
     */
    private static View find(Device device, String title) {
        try {
            return row(device, "tab_bgm_recyclerView", "adapter_bgm_item_title", title);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void tap(Device device, View row, String id) throws Exception {
        View v = row.findViewById(device.id(id));
        // callOnClick is the fallback when performClick reports that no listener ran.
        if (!v.performClick()) {
            v.callOnClick();
        }
        device.settle(300);
    }

    @Test
    public void musicTabListsPlaysAndUsesTrackInMake() throws Exception {
        startAgreed();
        device.click("nav_item_add");
        device.click("make_img_bgm");
        assertTrue(device.waitFor(5000, () -> find(device, "欢快音乐2") != null));
        View track = find(device, "欢快音乐2");
        tap(device, track, "adapter_bgm_item_play");
        // Playback is read from the shared AudioPlayService instance.
        assertTrue(device.waitFor(5000, () -> AudioPlayService.getInstance().getState() == AudioPlayService.PlayStatus.Playing));
        tap(device, track, "adapter_bgm_item_use");
        assertEquals("欢快音乐2", ((TextView) device.find("make_txt_speaker_bgm")).getText().toString());
        assertFalse(shown(device, "bgm_tab_layout")); // the music window closed
    }

    @Test
    public void ownUploadsTabAsksForSignIn() throws Exception {
        startAgreed();
        device.click("nav_item_add");
        device.click("make_img_bgm");
        ViewGroup tabs = (ViewGroup) ((ViewGroup) device.find("bgm_tab_layout")).getChildAt(0);
        // The first tab of the strip is the own-uploads tab, which shows a sign-in button when no
        // user is signed in.
        tabs.getChildAt(0).performClick();
        device.settle(1000);
        device.click("tab_bgm_btn_login");
        assertTrue(device.waitFor(3000, () -> device.top() instanceof WxLoginActivity));
        assertFalse(shown(device, "bgm_tab_layout"));
    }

    @Test
    public void aliSpeakerTakesLargeMusicOnlyForLongText() throws Exception {
        startAgreed();
        MainActivity main = (MainActivity) device.top();
        main.goMake(SpeakerHelper.getById(16), "", ""); // 智妙, an Aliyun (platform 2) speaker
        device.settle(300);
        // A 4000 KB track is above the 3.5 MB limit the toast names for this speaker while the
        // text is short.
        Bgm large = new Bgm(7, 0, 120, "大文件", "https://audio.example/bgm/large.wav", 4000); // 4000 KB
        main.goMakeBgm(large);
        device.settle(300);
        assertEquals("该文案配音使用的背景音乐必须小于3.5 MB", ShadowToast.getTextOfLatestToast());
        assertEquals("无", ((TextView) device.find("make_txt_speaker_bgm")).getText().toString());
        device.click("make_button_save"); // the refused track is not kept: save goes on, to sign-in
        assertTrue(device.waitFor(5000, () -> device.top() instanceof WxLoginActivity));
        device.click("login_img_back");
        // 301 characters of text lift the limit, so the same track is then accepted.
        device.type("make_input_content", "长".repeat(301));
        main.goMakeBgm(large);
        device.settle(300);
        assertEquals("大文件", ((TextView) device.find("make_txt_speaker_bgm")).getText().toString());
    }

    /** The music page keeps a tab each side: a tab paged away from lists again; the Make window's picks stay its own. */
    @Test
    public void musicPageTabListsAgainAndMakeWindowKeepsItsPicks() throws Exception {
        startAgreed();
        device.click("nav_item_add");
        device.click("make_img_bgm");
        device.click("bgm_img_back");
        // openNewPage on the MakeFragment opens the full music page instead of the Make window.
        for (Fragment f : ((MainActivity) device.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof MakeFragment) {
                ((MakeFragment) f).openNewPage(BgmFragment.class);
            }
        }
        assertTrue(device.waitFor(5000, () -> find(device, "欢快音乐2") != null));
        TabLayout tabs = (TabLayout) device.find("bgm_tab_layout");
        // Tab 6 pages away from the first list; going back to tab 1 must list the tracks again.
        tabs.getTabAt(6).select();
        device.settle(1000);
        tabs.getTabAt(1).select();
        assertTrue(device.waitFor(5000, () -> find(device, "欢快音乐2") != null));
        // Back leaves the music page. The Make window opened afterwards has its own list, and its
        // use button still sets Make's track.
        device.back();
        device.click("make_img_bgm");
        tap(device, find(device, "欢快音乐2"), "adapter_bgm_item_use");
        assertEquals("欢快音乐2", ((TextView) device.find("make_txt_speaker_bgm")).getText().toString());
    }

    /**
     * device.find throws when the view is absent, which counts as not shown.
     */
    static boolean shown(Device device, String id) {
        try {
            device.find(id);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
