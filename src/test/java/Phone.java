import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts KurdDict in MicroEmulator as the host does and presses its keys through the emulator's
 * event queue. One start per JVM, so each test class runs in a fork of its own.
 */
final class Phone {
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;
    static final int FIRE = -5;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int CLEAR = -8;

    static KurdDict dict;

    /** Starts the MIDlet on the device given by the arguments before the class name, and waits for the search screen. */
    static KurdDict start(String... deviceArgs) throws Exception {
        String[] args = new String[deviceArgs.length + 3];
        args[0] = "--appclassloader";
        args[1] = "system";
        System.arraycopy(deviceArgs, 0, args, 2, deviceArgs.length);
        args[args.length - 1] = "KurdDict";
        Headless.main(args);
        dict = (KurdDict) MIDletBridge.getCurrentMIDlet();
        for (int i = 0; i < 200 && !(current() instanceof KurdDictCanvas); ++i) {
            Thread.sleep(50);
        }
        settle();
        return dict;
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Presses and releases each key, then waits until the MIDlet has handled them. */
    static void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            access().keyPressed(key);
            access().keyReleased(key);
            settle();
        }
    }

    static void hold(int key, long millis) throws InterruptedException {
        access().keyPressed(key);
        Thread.sleep(millis);
        access().keyReleased(key);
        settle();
    }

    /** The page's words, as the search screen lists them. */
    static String page() {
        StringBuffer page = new StringBuffer();
        for (String word : KurdDict.getWords(dict)) {
            page.append(page.length() > 0 ? " " : "").append(word);
        }
        return page.toString();
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Waits for the events queued before this call, a paint among them, while the MIDlet runs. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 2 && MIDletBridge.getMIDletContext(dict) != null; ++i) {
            final Object done = new Object();
            synchronized (done) {
                display().callSerially(new Runnable() {
                    public void run() {
                        synchronized (done) {
                            done.notify();
                        }
                    }
                });
                done.wait(5000);
            }
            if (MIDletBridge.getMIDletContext(dict) != null) {
                access().serviceRepaints();
            }
        }
    }

    private static Display display() {
        return Display.getDisplay(dict);
    }

    private static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(dict).getDisplayAccess();
    }
}
