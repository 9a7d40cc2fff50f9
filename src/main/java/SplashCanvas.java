/*
 * Shows a splash image chosen by screen width and, on the first paint that succeeds, loads the
 * index and text resources into KurdDict's shared state. The constructor records the width and
 * text height, builds the buffer and offscreen images, and schedules a RepaintTask on a Timer. A
 * key press after the first paint sets startRequested and repaints. The next paint then creates
 * the KurdDictCanvas search screen, stops the timer and task, and shows that screen.
 */
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashCanvas extends Canvas {
    // Fields
    private Image splashImage;
    /**
     * Set by keyPressed only once painted is true, and read at the end of paint.
     */
    private boolean startRequested;
    private Timer timer;
    private RepaintTask splashTask;
    /**
     * Set only after every resource line has been read, so a failed load leaves it false and the
     * next paint tries again.
     */
    private boolean dataLoaded;
    private boolean painted;
    private final KurdDict dict;

    public SplashCanvas(KurdDict dict) {
        this.dict = dict;
        this.splashImage = null;
        this.startRequested = false;
        this.timer = new Timer();
        this.splashTask = new RepaintTask(this);
        this.dataLoaded = false;
        this.painted = false;

        this.setFullScreenMode(true);
        // First run after 5000 ms, then every 500 ms, until paint cancels both the timer and the
        // task.
        this.timer.schedule(this.splashTask, 5000L, 500L);
        KurdDict.setWidth(this.dict, this.getWidth());
        KurdDict.setTextHeight(this.dict, Font.getDefaultFont().getHeight());

        try {
            // Width above 230 picks sp1, 171 to 229 picks sp2, and anything else, including
            // exactly 230 or 170, picks sp3; for example, 176 gives sp2.
            if (KurdDict.getWidth(this.dict) > 230) {
                this.splashImage = Image.createImage(this.getClass().getResourceAsStream("/data/sp1"));
            } else if (KurdDict.getWidth(this.dict) < 230 && KurdDict.getWidth(this.dict) > 170) {
                this.splashImage = Image.createImage(this.getClass().getResourceAsStream("/data/sp2"));
            } else {
                this.splashImage = Image.createImage(this.getClass().getResourceAsStream("/data/sp3"));
            }

            // Rounds the width down to a multiple of 10 and subtracts 20, so width 176 gives a 150
            // by 1050 buffer and a 150 by 21 offscreen image.
            int bufferWidth = KurdDict.getWidth(this.dict) / 10 * 10;
            KurdDict.setBuffer(this.dict, Image.createImage(bufferWidth - 20, 1050));
            KurdDict.setOffscreen(this.dict, Image.createImage(bufferWidth - 20, 21));
        } catch (Exception e) {
        }
    }

    public final void paint(Graphics g) {
        KurdDict.setHeight(this.dict, this.getHeight());

        // Subtracts 59 pixels, then takes rows of 20 minus 2, capped at 4; height 160 gives 101,
        // then 5 - 2 = 3, and height 220 gives 8 - 2 = 6, capped to 4.
        int availableHeight = KurdDict.getHeight(this.dict) - 21 - 16 - 21 - 1;
        int pageSize = availableHeight / 20 - 2;
        KurdDict.setPageSize(this.dict, pageSize > 4 ? 4 : pageSize);

        int x = (KurdDict.getWidth(this.dict) - this.splashImage.getWidth()) / 2;
        int y = (KurdDict.getHeight(this.dict) - this.splashImage.getHeight()) / 2;
        g.drawImage(this.splashImage, x, y, 0);

        if (!this.dataLoaded) {
            try {
                // The index holds a file count, then that many file names, then a last word; each
                // stream is closed before the next is opened.
                KurdDict.setInput(this.dict, this.getClass().getResourceAsStream("/dbc/index"));
                KurdDict.setFileCount(this.dict, Integer.parseInt(this.dict.readline()));
                KurdDict.setDbcFiles(this.dict, new String[KurdDict.getFileCount(this.dict)]);

                for (int i = 0; i < KurdDict.getFileCount(this.dict); ++i) {
                    KurdDict.getDbcFiles(this.dict)[i] = this.dict.readline();
                }

                KurdDict.setLastWord(this.dict, this.dict.readline());
                this.dict.close();
                KurdDict.setMenuLabels(this.dict, new String[2]);

                KurdDict.setInput(this.dict, this.getClass().getResourceAsStream("/data/xdata"));
                KurdDict.setAboutFarsi(this.dict, this.dict.readline());
                KurdDict.setAboutUs(this.dict, this.dict.readline());
                KurdDict.getMenuLabels(this.dict)[0] = this.dict.readline();
                KurdDict.getMenuLabels(this.dict)[1] = this.dict.readline();
                KurdDict.setAboutKurdi(this.dict, this.dict.readline());
                this.dict.close();

                this.dataLoaded = true;
            } catch (Exception e) {
            }
        }

        this.painted = true;
        // The switch happens in paint, not keyPressed, so it runs only after a key press that came
        // after the first completed paint.
        if (this.startRequested) {
            KurdDict.setSearchScreen(this.dict, new KurdDictCanvas(this.dict));
            this.timer.cancel();
            this.timer = null;
            this.splashTask.cancel();
            KurdDict.getSearchScreen(this.dict).hideMenu(false);
            KurdDict.getDisplay(this.dict).setCurrent(KurdDict.getSearchScreen(this.dict));
        }
    }

    protected final void keyPressed(int key) {
        if (this.painted) {
            this.startRequested = true;
        }
        this.repaint();
    }

    // Helper methods to access private fields
    static boolean isPainted(SplashCanvas canvas) {
        return canvas.painted;
    }
    
    static boolean requestStart(SplashCanvas canvas, boolean value) {
        return canvas.startRequested = true;
    }
}
