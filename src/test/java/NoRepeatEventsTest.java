/*
 * On a device without repeat events, the search screen's scheduler replays a held key until its
 * release or until the screen is hidden.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NoRepeatEventsTest {
    @Test
    public void theSchedulerRepeatsAHeldKeyOnlyWhileItIsHeldOnItsScreen() throws Exception {
        KurdDict dict = Phone.start("-d", "norepeat/device.xml");
        KurdDictCanvas screen = KurdDict.getSearchScreen(dict);
        assertFalse(screen.hasRepeatEvents());

        // A short hold moves the selection once; a long one repeats the move.
        Phone.hold(Phone.DOWN, 150);
        Thread.sleep(300);
        assertEquals(1, KurdDict.getPageIndex(dict));
        Phone.hold(Phone.DOWN, 900);
        assertTrue(KurdDict.getPageIndex(dict) > 2);

        // The key that opens the reader is released there, and the search screen repeats it no more.
        Phone.hold(Phone.SOFT_RIGHT, 150);
        assertTrue(Phone.current() instanceof ReaderCanvas);
        // If the soft key that opened the reader kept repeating, the search screen would open the
        // reader again.
        Phone.hold(Phone.SOFT_LEFT, 150);
        Thread.sleep(600);
        assertTrue(Phone.current() == screen);
    }
}
