/*
 * Drives the search screen's left-soft-key menu on one MIDlet shared by both tests: the first
 * entry opens the about screen and comes back, the second ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Name order runs the about test first, since the exit test ends the MIDlet both tests use.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    private static KurdDict dict;

    @BeforeClass
    public static void start() throws Exception {
        dict = Phone.start();
    }

    @Test
    public void aboutShowsBothTextsAndComesBack() throws Exception {
        LanguageCanvas about = KurdDict.getLanguageScreen(dict);
        // DOWN and UP toggle the menu index back to 0, the about entry, before FIRE picks it.
        Phone.press(Phone.SOFT_LEFT, Phone.DOWN, Phone.UP, Phone.FIRE);
        assertSame(about, Phone.current());
        Phone.press(Phone.FIRE);
        assertEquals(Boolean.TRUE, Phone.field(about, "showingLanguage"));
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(1, Phone.field(about, "languageIndex"));
        Phone.press(Phone.SOFT_LEFT, Phone.FIRE);
        assertEquals(0, Phone.field(about, "languageIndex"));

        Phone.press(Phone.SOFT_LEFT, Phone.SOFT_LEFT);
        assertSame(KurdDict.getSearchScreen(dict), Phone.current());
        assertFalse(KurdDict.isDirty(dict));
        // DOWN moving the selection shows the menu was closed on the way back; with the menu open,
        // DOWN would only toggle its index.
        Phone.press(Phone.DOWN);
        assertEquals(1, KurdDict.getPageIndex(dict));
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Phone.press(Phone.SOFT_LEFT, Phone.DOWN, Phone.SOFT_RIGHT);
        // Polls for up to five seconds for the emulator to drop the MIDlet.
        for (int i = 0; i < 50 && MIDletBridge.getCurrentMIDlet() == dict; ++i) {
            Thread.sleep(100);
        }
        assertNotSame(dict, MIDletBridge.getCurrentMIDlet());
    }
}
