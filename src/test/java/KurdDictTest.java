/*
 * Starts the MIDlet in the emulator and checks the state the search screen opens in: three data
 * files, two menu labels, and a four-row page from the dictionary's first entry with its top row
 * selected.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KurdDictTest {
    @Test
    public void splashLoadsTheDataAndHandsOverToTheFirstPage() throws Exception {
        KurdDict dict = Phone.start();
        assertTrue(Phone.current() instanceof KurdDictCanvas);
        assertArrayEquals(new String[] {"able", "dog", "jam"}, KurdDict.getDbcFiles(dict));
        assertArrayEquals(new String[] {"about", "exit"}, KurdDict.getMenuLabels(dict));
        assertEquals(4, KurdDict.getPageSize(dict));
        assertEquals("able acid after bird", Phone.page());
        assertEquals(0, KurdDict.getPageIndex(dict));
    }
}
