/*
 * Walks the speaker catalog page and the Make page's voice windows through the live view tree. tab
 * clicks tab i, reaches that page through ViewPager2's inner RecyclerView and copies the speakers
 * out of the page's adapter. That lets each list be compared with SpeakerHelper.voiceSpeakers
 * under the filter the tab applies. field reads MakeFragment's private fields by reflection to see
 * the speaker, mood, role, speed and intonation the windows set. BgmTest's row and tap helpers
 * find a row by its visible name and tap a view inside it.
 */
package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.jallenex.dubbingtool.activity.BaseFunActivity;
import com.jallenex.dubbingtool.adapter.entity.VoiceSpeaker;
import com.jallenex.dubbingtool.dao.SpeakerHelper;
import com.jallenex.dubbingtool.fragment.MakeFragment;
import com.jallenex.dubbingtool.service.AudioPlayService;
import com.jallenex.dubbingtool.utils.SettingUtils;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** J12: the speaker catalog, its test clips, "use", and the mood, speed and intonation windows of Make. */
public class SpeakersTest extends AppTest {

    /** The speakers listed on tab i of the Speakers page. */
    private List<VoiceSpeaker> tab(int i) throws Exception {
        // The tab layout's first child is the strip holding one view per tab, so its child i is
        // tab i.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) device.find("speaker_tab_layout")).getChildAt(0);
        tabs.getChildAt(i).performClick();
        device.settle(300);
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0. The page is looked up by
        // adapter position, so it must already be laid out, hence the settle after the click.
        RecyclerView pages = (RecyclerView) ((ViewPager2) device.find("speaker_view_pager")).getChildAt(0);
        RecyclerView list = pages.findViewHolderForAdapterPosition(i).itemView.findViewById(device.id("tab_speaker_recyclerView"));
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) list.getAdapter();
        List<VoiceSpeaker> speakers = new ArrayList<>();
        for (int n = 0; n < adapter.getItemCount(); n++) {
            // getItem returns each row's data. The cast is needed because the adapter is held with
            // a wildcard type.
            speakers.add((VoiceSpeaker) adapter.getItem(n));
        }
        return speakers;
    }

    private static Object field(Object o, String name) throws Exception {
        // The lookup is on MakeFragment only, so a field declared in a superclass would not be
        // found.
        Field f = MakeFragment.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void catalogTabsClipUseAndMakeWindows() throws Exception {
        startAgreed();
        device.click("nav_item_speaker");
        // Filter i matches tab i + 1: all, sex 1, sex 2, then the mood, dialect and children type
        // bits. The type is tested with a bitwise AND because one speaker can carry several types.
        List<Predicate<VoiceSpeaker>> filters = List.of(s -> true, s -> s.getSex() == 1, s -> s.getSex() == 2,
                s -> (s.getSpeakerType() & VoiceSpeaker.VoiceSpeakerType.MOOD.getVal()) != 0,
                s -> (s.getSpeakerType() & VoiceSpeaker.VoiceSpeakerType.DIALECT.getVal()) != 0,
                s -> (s.getSpeakerType() & VoiceSpeaker.VoiceSpeakerType.CHILDREN.getVal()) != 0);
        // Filter 0 is never used, since the loop starts at 1, so the full-list tab is checked only
        // by its count of 20.
        assertEquals(20, tab(1).size());                 // tab 0 is the clone list, 定制
        for (int i = 1; i < 6; i++) {
            List<VoiceSpeaker> listed = tab(i + 1);
            assertFalse(listed.isEmpty());
            // Equal counts plus every listed speaker matching show the tab holds exactly the
            // matching speakers, provided none is listed twice.
            assertEquals(SpeakerHelper.voiceSpeakers.stream().filter(filters.get(i)).count(), listed.size());
            assertTrue(listed.stream().allMatch(filters.get(i)));
        }
        tab(1);
        View zhijia = BgmTest.row(device, "tab_speaker_recyclerView", "speaker_txt_nick_name", "智佳");
        BgmTest.tap(device, zhijia, "speaker_btn_test");
        assertTrue(device.waitFor(5000, () -> AudioPlayService.getInstance().getState() == AudioPlayService.PlayStatus.Playing));
        assertEquals(View.VISIBLE, zhijia.findViewById(device.id("speaker_test_wave")).getVisibility());
        // Scrolled away while it plays, its view serves other speakers, each with a test button
        RecyclerView list = (RecyclerView) zhijia.getParent();
        // A large scroll makes the RecyclerView reuse the playing row's view for other speakers.
        // Each of them must show its test button, so the playing speaker's hidden button must not
        // travel with the recycled view.
        list.scrollBy(0, 100000);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(device.id("speaker_btn_test")).getVisibility());
        }
        list.scrollBy(0, -100000);
        // The row is found again after scrolling back, because the old view may now be showing
        // another speaker.
        zhijia = BgmTest.row(device, "tab_speaker_recyclerView", "speaker_txt_nick_name", "智佳");
        assertEquals(View.GONE, zhijia.findViewById(device.id("speaker_btn_test")).getVisibility());

        BgmTest.tap(device, BgmTest.row(device, "tab_speaker_recyclerView", "speaker_txt_nick_name", "智莫"), "speaker_btn_use");
        assertEquals("智莫", Paid.text(device, "make_txt_speaker_nickname"));
        // Use switched to Make, so the fragment is taken from whichever activity is now on top.
        MakeFragment make = (MakeFragment) ((androidx.fragment.app.FragmentActivity) device.top())
                .getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MakeFragment).findFirst().get();
        assertEquals("zh-CN-XiaomoNeural", ((VoiceSpeaker) field(make, "mSpeaker")).getSpeakerCode());

        device.click("make_img_emoji");
        BgmTest.tap(device, BgmTest.row(device, "popup_recyclerView_emoji", "adapter_emoji_item_text", "开心"), "adapter_intonation_item_layout");
        ((SeekBar) device.find("popup_seekbar_speaker_emoji")).setProgress(2);
        device.click("popup_speaker_btn_ok");
        assertEquals("cheerful", field(make, "speakerMood"));
        assertEquals(2, field(make, "speakerEmojiVal"));
        assertEquals("开心", Paid.text(device, "make_txt_speaker_emoji"));
        // Confirming this mood also fills the content box with its sample sentence.
        assertEquals("太好了，恭喜你呀，这么快就通过了！", Paid.text(device, "make_input_content"));
        // reopened: a role is picked, and OK without tapping a mood keeps 开心 at the new intensity
        device.click("make_img_emoji");
        BgmTest.tap(device, BgmTest.row(device, "popup_recyclerview_role", "adapter_role_text_item", "女孩"), "adapter_role_text_item");
        ((SeekBar) device.find("popup_seekbar_speaker_emoji")).setProgress(1);
        device.click("popup_speaker_btn_ok");
        assertEquals("cheerful", field(make, "speakerMood"));
        assertEquals(1, field(make, "speakerEmojiVal"));
        assertEquals("Girl", field(make, "speakerRole"));

        device.click("make_img_speed");
        ((SeekBar) device.find("popup_speaker_seekbar_voice_speed")).setProgress(30);
        device.click("popup_speaker_btn_ok");
        device.click("make_btn_intonation");
        ((SeekBar) device.find("popup_speaker_seekbar_voice_speed")).setProgress(-20);
        device.click("popup_speaker_btn_ok");
        assertEquals(30, field(make, "speakerSpeed"));
        assertEquals(-20, field(make, "speakerIntonation"));
        assertEquals("语速 30", Paid.text(device, "make_txt_speaker_speed"));
        assertEquals("语调 -20", Paid.text(device, "make_txt_speaker_intonation"));
    }

    @Test
    public void rowOpensDetailsWhoseMoodAndUseReachMake() throws Exception {
        startAgreed();
        device.click("nav_item_speaker");
        tab(1);
        // Tapping the row's own layout, not one of its buttons, opens the speaker details page.
        BgmTest.tap(device, BgmTest.row(device, "tab_speaker_recyclerView", "speaker_txt_nick_name", "智莫"), "speaker_layout_item");
        assertEquals("智莫", Paid.text(device, "speaker_txt_name"));
        BgmTest.tap(device, BgmTest.row(device, "speaker_recyclerView_emoji", "adapter_emoji_item_text", "开心"), "adapter_intonation_item_layout");
        device.click("speaker_info_btn_use");
        assertEquals("智莫", Paid.text(device, "make_txt_speaker_nickname"));
        assertEquals("开心", Paid.text(device, "make_txt_speaker_emoji"));
    }

    @Test
    public void basicModeListsSpeakersWithoutUse() throws Exception {
        // Privacy value 2 starts the app in the basic mode, which opens BaseFunActivity instead of
        // the main screen.
        SettingUtils.setIsAgreePrivacy(2);
        device.launch();
        assertTrue(device.waitFor(5000, () -> device.top() instanceof BaseFunActivity));
        device.settle(500);
        View row = BgmTest.row(device, "tab_speaker_recyclerView", "speaker_txt_nick_name", "智佳");
        // isShown is false when the button or any of its parents is hidden, so this covers both.
        assertFalse(row.findViewById(device.id("speaker_btn_use")).isShown());
        assertTrue(BgmTest.shown(device, "basefun_btn_set"));
    }
}
