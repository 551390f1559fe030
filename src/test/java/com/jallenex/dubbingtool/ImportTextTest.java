/*
 * Covers the text-source popup on the make tab. Item 3 opens a file selector whose chosen file
 * fills the editor, and item 4 opens the picture-to-text page. Test files are written straight
 * into the emulated external storage root before launch: a DOCX built with Apache POI, a file with
 * a pdf extension, a file with no extension, and a UTF-8 TXT. Only txt, doc and docx are accepted.
 * A refused file leaves the editor as it was, while an accepted file replaces its text.
 */
package com.jallenex.dubbingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.z.fileselectorlib.FileSelectorActivity;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** J9: Make's text window: item 3 imports a TXT/DOC/DOCX file into the editor; the others open the to-text pages. */
public class ImportTextTest extends AppTest {

    /**
     * item is 1-based while adapter positions are 0-based, so item 3 taps position 2; the popup's
     * view holder must already be laid out.
     */
    void openItem(int item) throws Exception {
        device.click("make_btn_get_txt");
        RecyclerView items = (RecyclerView) device.find("popup_recyclerView_maketxt");
        items.findViewHolderForAdapterPosition(item - 1).itemView.performClick();
        device.settle(500);
    }

    /** In the file picker, taps the file by name, then the done button. */
    void pick(String name) throws Exception {
        // The selector's list items are File objects, so rows are matched on getItemAtPosition's
        // name rather than on view text.
        assertTrue(device.waitFor(3000, () -> device.top() instanceof FileSelectorActivity));
        ViewGroup page = (ViewGroup) device.top().getWindow().getDecorView();
        ListView list = find(page, ListView.class, null);
        for (int i = 0; i < list.getCount(); i++) {
            if (((File) list.getItemAtPosition(i)).getName().equals(name)) {
                // Passing a null view is enough for the selector to toggle the item by position.
                list.performItemClick(null, i, i);
            }
        }
        // The done button is found as the first Button whose label starts with that text; the 1.5
        // s settle leaves time for the file to be read.
        find(page, Button.class, "完成").performClick();
        device.settle(1500);
    }

    /**
     * Depth-first search that returns v itself when it matches. A null textPrefix accepts any
     * instance; otherwise the match is cast to TextView, so a prefix only works for TextView
     * types.
     */
    static <T extends View> T find(View v, Class<T> type, String textPrefix) {
        if (type.isInstance(v) && (textPrefix == null || ((TextView) v).getText().toString().startsWith(textPrefix))) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, textPrefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    String editor() throws Exception {
        return ((TextView) device.find("make_input_content")).getText().toString();
    }

    @Test
    public void docxPickedInFileSelectorFillsTheEditor() throws Exception {
        File docx = new File(Environment.getExternalStorageDirectory(), "稿件.docx");
        docx.getParentFile().mkdirs();
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
            doc.createParagraph().createRun().setText("今天天气很好，适合出门散步。");
            doc.write(out);
        }
        startAgreed();
        device.click("nav_item_add");
        openItem(3);
        pick("稿件.docx");
        // The DOCX may be read after pick returns, so the editor is polled for up to 5 s; the
        // lambda cannot throw, hence the catch.
        assertTrue(device.waitFor(5000, () -> {
            try {
                return editor().trim().equals("今天天气很好，适合出门散步。");
            } catch (Exception e) {
                return false;
            }
        }));

        // Item 4 is recognised by the picture page's add-image view appearing.
        openItem(4);
        assertTrue(device.waitFor(3000, () -> {
            try {
                return device.find("image_layout_addimg") != null;
            } catch (Exception e) {
                return false;
            }
        }));
    }

    /** A file of another kind, or without extension, is refused with a tip and the editor kept; a TXT then replaces the text. */
    @Test
    public void otherFileKindIsRefusedThenTxtIsRead() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        Files.write(new File(dir, "notes.pdf").toPath(), "%PDF-1.4".getBytes());
        Files.write(new File(dir, "README").toPath(), "no extension".getBytes());
        Files.write(new File(dir, "notes.txt").toPath(), "第一行\n第二行".getBytes("UTF-8"));
        startAgreed();
        device.click("nav_item_add");
        String before = editor();
        openItem(3);
        pick("notes.pdf");
        assertEquals("仅支持.txt/.doc/.docx格式的文件", ShadowToast.getTextOfLatestToast());
        assertEquals(before, editor());
        // Clearing toasts makes the next check prove that the extensionless file raised its own
        // tip.
        ShadowToast.reset();
        openItem(3);
        pick("README"); // a file without extension: the same tip
        assertEquals("仅支持.txt/.doc/.docx格式的文件", ShadowToast.getTextOfLatestToast());
        assertEquals(before, editor());

        openItem(3);
        pick("notes.txt");
        // TXT content replaces the editor verbatim, keeping the newline, and is checked right
        // after pick's settle.
        assertEquals("第一行\n第二行", editor());
    }
}
