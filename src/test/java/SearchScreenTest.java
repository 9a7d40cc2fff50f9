/*
 * Types, clears and browses on the search screen of one MIDlet shared by the class. Each test
 * first clears any input the others may have left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class SearchScreenTest {
    private static KurdDict dict;

    @BeforeClass
    public static void start() throws Exception {
        dict = Phone.start();
    }

    private static KurdDictCanvas screen() {
        return KurdDict.getSearchScreen(dict);
    }

    private static void clearInput() throws Exception {
        // Five LEFT presses put the cursor after the last letter for inputs of up to five letters,
        // so each CLEAR deletes one letter.
        Phone.press(Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT);
        while (screen().getInput().length() > 0) {
            Phone.press(Phone.CLEAR);
        }
    }

    @Test
    public void typingCyclesALetterAndListsFromTheWord() throws Exception {
        clearInput();
        // Key 6 pressed three times cycles m, n, o, so the keys type "dog".
        Phone.press('3', '6', '6', '6', '4');
        assertEquals("dog", screen().getInput());
        assertEquals("dog door egg fish", Phone.page());
        assertEquals(1, KurdDict.getFileIndex(dict));
        assertEquals(0, KurdDict.getEntryIndex(dict));

        // A second with no key closes the letter, so the same key types a new one.
        clearInput();
        Phone.press('4', '4', '4');
        // The blinker's ticks lock the open letter during the wait, so the next 4 starts a new
        // "g".
        Thread.sleep(1500);
        Phone.press('4');
        assertEquals("ig", screen().getInput());
        assertEquals("ink jam key lamp", Phone.page());
    }

    @Test
    public void clearDeletesBeforeTheCursorThatMovesThroughTheText() throws Exception {
        clearInput();
        Phone.press('3', '6', '6', '6', '4');
        // LEFT is already at the end. RIGHT puts the cursor between "do" and "g", CLEAR deletes
        // "o", and 2 types a new "a" there, because the non-letter keys locked the letter.
        Phone.press(Phone.LEFT, Phone.RIGHT, Phone.CLEAR, '2');
        assertEquals("dag", screen().getInput());
        assertEquals("dog door egg fish", Phone.page());

        clearInput();
        // CLEAR with the cursor at the start does nothing.
        Phone.press(Phone.CLEAR);
        assertEquals("", screen().getInput());
        assertEquals("able acid after bird", Phone.page());

        // "w" lists from the last word on, wrapping to the first; after it the page stays.
        Phone.press('9', '9', '9', '9');
        assertEquals("z", screen().getInput());
        assertEquals("water able acid after", Phone.page());
    }

    @Test
    public void browsingCrossesPagesAndFilesBothWays() throws Exception {
        clearInput();
        // Three presses move the selection to the last row, and six more scroll the page six
        // entries on.
        for (int i = 0; i < 9; ++i) {
            Phone.press(Phone.DOWN);
        }
        assertEquals("cat city dog door", Phone.page());
        assertEquals(3, KurdDict.getPageIndex(dict));
        assertEquals(1, KurdDict.getFileIndex(dict));
        assertEquals(1, KurdDict.getEntryIndex(dict));

        Phone.press(Phone.UP, Phone.UP);
        // The entry index follows the selected row: city is entry 7 of file 0, then dog is entry 0
        // of file 1.
        assertEquals(0, KurdDict.getFileIndex(dict));
        assertEquals(7, KurdDict.getEntryIndex(dict));
        Phone.press(Phone.DOWN);
        assertEquals(1, KurdDict.getFileIndex(dict));
        assertEquals(0, KurdDict.getEntryIndex(dict));

        // The last UP is on the dictionary's first entry and does nothing.
        for (int i = 0; i < 9; ++i) {
            Phone.press(Phone.UP);
        }
        assertEquals("able acid after bird", Phone.page());
        assertEquals(0, KurdDict.getPageIndex(dict));
        assertEquals(0, KurdDict.getEntryIndex(dict));

        // The page's last row and the stream stay in step, so the reader reads on from there.
        for (int i = 0; i < 9; ++i) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE, Phone.RIGHT);
        assertTrue(Phone.current() instanceof ReaderCanvas);
        assertEquals("egg", Phone.field(KurdDict.getReaderScreen(dict), "word"));
        Phone.press(Phone.SOFT_LEFT);
    }
}
