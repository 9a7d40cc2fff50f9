/*
 * Opens the reader on a search page spanning the first two data files, then steps it forward, back
 * past the page's first row, and forward again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ReaderCanvasTest {
    @Test
    public void stepsThroughAPageThatSpansTwoFilesAndBack() throws Exception {
        KurdDict dict = Phone.start();
        KurdDictCanvas screen = KurdDict.getSearchScreen(dict);
        // Three presses of key 2 cycle to "c" and three of key 4 to "i", so the input is "ci".
        Phone.press('2', '2', '2', '4', '4', '4');
        assertEquals("city dog door egg", Phone.page());
        Phone.press(Phone.FIRE);
        ReaderCanvas reader = KurdDict.getReaderScreen(dict);
        assertTrue(Phone.current() == reader);

        String[] walk = {"city", "dog", "door", "egg", "fish", "game", "fish", "egg", "door", "dog", "city", "cat",
                "city", "dog", "door", "egg", "fish"};
        assertEquals(walk[0], Phone.field(reader, "word"));
        for (int i = 1; i < walk.length; ++i) {
            // RIGHT steps forward for the first five steps and after the eleventh, and LEFT steps
            // back in between.
            boolean right = i <= 5 || i > 11;
            Phone.press(right ? Phone.RIGHT : Phone.LEFT);
            assertEquals("step " + i, walk[i], Phone.field(reader, "word"));
        }

        Phone.press(Phone.SOFT_LEFT);
        assertTrue(Phone.current() == screen);
        // The search screen takes up the reader's last word as its input.
        assertEquals("fish", screen.getInput());
        assertEquals("fish game hand home", Phone.page());
    }
}
