/*
 * Shows a two-entry menu and, from it, one of two scrollable text views drawn into the shared
 * buffer image. Key events store lastKeyCode and call handleAction, which switches among the modes
 * held in showingMenu, showingLanguage and showingAboutUs, or moves the highlight or the image
 * offset. When the platform has no repeat events, keyPressed hands the key and a LanguageMenuTask,
 * which calls handleAction, to the TaskScheduler started in the constructor. keyReleased and
 * hideNotify cancel that task by key code.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class LanguageCanvas extends Canvas {
    // Fields
    private int fontHeight;
    /**
     * Exactly one of the three mode flags is true after construction and after every transition in
     * handleAction; paint tests them in menu, language, about-us order.
     */
    private boolean showingMenu;
    private boolean showingAboutUs;
    private boolean showingLanguage;
    /**
     * Highlighted menu entry, kept at 0 or 1 by the UP and DOWN wraps and set back to 0 on each
     * mode change.
     */
    private int menuIndex;
    private TaskScheduler keyRepeater;
    /**
     * Top-left position of the buffer image in the text views; arrow keys move it in steps of 10,
     * and key -6 and the language toggle put it back at 10,10.
     */
    private int imageX;
    private int imageY;
    /**
     * 0 while the Farsi text is in the buffer and 1 while the Kurdi text is; paint labels the
     * corner to match.
     */
    private int languageIndex;
    private int lastKeyCode;
    private final KurdDict dict;

    public LanguageCanvas(KurdDict dict) {
        this.dict = dict;
        this.fontHeight = 0;
        this.showingMenu = true;
        this.showingAboutUs = false;
        this.showingLanguage = false;
        this.menuIndex = 0;
        this.keyRepeater = new TaskScheduler(this.dict, 250);
        this.imageX = 10;
        this.imageY = 10;
        this.languageIndex = 0;
        this.lastKeyCode = 0;

        this.setFullScreenMode(true);
        this.keyRepeater.start();
    }

    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, KurdDict.getWidth(this.dict), KurdDict.getHeight(this.dict));

        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.fontHeight = font.getHeight();
        g.setFont(font);
        g.setColor(0, 0, 0);

        if (this.showingMenu) {
            g.setColor(128, 128, 255);
            // The highlight bar is as wide as "About Dictionary" and centered. With fontHeight 12
            // and height 200, entry 0 spans y 91 to 103 around baseline 100, and entry 1 spans 104
            // to 116 around baseline 113.
            g.fillRect(
                    (KurdDict.getWidth(this.dict) / 2) - (this.dict.getStrWidth("About Dictionary") / 2),
                    (KurdDict.getHeight(this.dict) / 2) + (this.fontHeight + 1) * (this.menuIndex - 1) + this.fontHeight / 3,
                    this.dict.getStrWidth("About Dictionary"),
                    this.fontHeight + 1
            );

            g.setColor(0, 0, 0);
            g.drawString("About Dictionary", KurdDict.getWidth(this.dict) / 2, KurdDict.getHeight(this.dict) / 2, Graphics.BASELINE | Graphics.HCENTER);
            g.drawString("About Us", KurdDict.getWidth(this.dict) / 2, KurdDict.getHeight(this.dict) / 2 + this.fontHeight + 1, Graphics.BASELINE | Graphics.HCENTER);
        } else if (this.showingLanguage) {
            // The buffer holds whichever text handleAction drew last, drawn at the scroll offset,
            // so changing imageX or imageY pans it.
            g.drawImage(KurdDict.getBuffer(this.dict), this.imageX, this.imageY, 0);
            if (this.languageIndex == 0) {
                g.drawString("Farsi", KurdDict.getWidth(this.dict) - 5, KurdDict.getHeight(this.dict) - 5, Graphics.BOTTOM | Graphics.RIGHT);
            } else if (this.languageIndex == 1) {
                g.drawString("Kurdi", KurdDict.getWidth(this.dict) - 5, KurdDict.getHeight(this.dict) - 5, Graphics.BOTTOM | Graphics.RIGHT);
            }
        } else if (this.showingAboutUs) {
            g.drawImage(KurdDict.getBuffer(this.dict), this.imageX, this.imageY, 0);
        }

        g.setColor(0xFF000000);
        g.drawImage(KurdDict.getBackImage(this.dict), 5, KurdDict.getHeight(this.dict) - 5, Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Acts only when the platform reports repeat events, while keyPressed and keyReleased use the
     * scheduler only when it does not, so each held key goes through one path.
     */
    protected final void keyRepeated(int key) {
        this.lastKeyCode = key;
        if (this.hasRepeatEvents()) {
            this.handleAction();
        }
    }

    protected final void keyPressed(int key) {
        this.lastKeyCode = key;
        if (!this.hasRepeatEvents()) {
            this.keyRepeater.schedule(key, new LanguageMenuTask(this));
        }
        this.handleAction();
    }

    protected final void keyReleased(int key) {
        if (!this.hasRepeatEvents()) {
            this.keyRepeater.cancel(key);
        }
    }

    /**
     * A key that leaves this screen is released on the next one, so the repeat stops here.
     */
    protected final void hideNotify() {
        this.keyRepeater.cancel(this.lastKeyCode);
    }

    public final void handleAction() {
        // Codes -6 and -7 are tested before game actions, so those keys never act as arrows or
        // FIRE; a key matching no branch changes nothing and does not repaint.
        int keyCode = this.lastKeyCode;
        int action = this.getGameAction(keyCode);

        if (keyCode == -6) {
            this.imageY = 10;
            this.imageX = 10;

            // From the menu, -6 leaves this canvas, and the search screen's menu is hidden before
            // that screen is made current.
            if (this.showingMenu) {
                this.showingMenu = true;
                this.showingAboutUs = false;
                this.showingLanguage = false;
                this.menuIndex = 0;
                KurdDict.getSearchScreen(this.dict).hideMenu(false);
                KurdDict.getDisplay(this.dict).setCurrent(KurdDict.getSearchScreen(this.dict));
                return;
            }

            if (this.showingLanguage) {
                this.showingMenu = true;
                this.showingLanguage = false;
                this.menuIndex = 0;
                this.languageIndex = 0;
                this.repaint();
                return;
            }

            if (this.showingAboutUs) {
                this.showingMenu = true;
                this.showingAboutUs = false;
                this.menuIndex = 0;
                this.repaint();
                return;
            }
        } else if (keyCode == -7) {
            // -7 works only in the language view and swaps the buffer text: with languageIndex 0
            // it draws Kurdi and sets 1, and with 1 it draws Farsi and sets 0.
            if (this.showingLanguage) {
                if (this.languageIndex == 0) {
                    this.dict.drawText(KurdDict.getBuffer(this.dict).getGraphics(), KurdDict.getAboutKurdi(this.dict), 2);
                    this.languageIndex = 1;
                } else {
                    this.dict.drawText(KurdDict.getBuffer(this.dict).getGraphics(), KurdDict.getAboutFarsi(this.dict), 2);
                    this.languageIndex = 0;
                }
                this.imageY = 10;
                this.imageX = 10;
                this.repaint();
                return;
            }
        } else if (action == DOWN) {
            if (!this.showingAboutUs && !this.showingLanguage) {
                // In the menu DOWN wraps 0 to 1 and 1 to 0; in a text view it lowers imageY,
                // moving the text up.
                this.menuIndex = (this.menuIndex + 1) % 2;
            } else {
                this.imageY -= 10;
            }
            this.repaint();
            return;
        } else if (action == UP) {
            if (!this.showingAboutUs && !this.showingLanguage) {
                this.menuIndex = this.menuIndex == 1 ? 0 : 1;
            } else {
                this.imageY += 10;
            }
            this.repaint();
            return;
        } else if (action == FIRE) {
            // FIRE opens entry 0 as the language view and entry 1 as the about-us view, each drawn
            // fresh into the buffer.
            if (this.showingMenu) {
                this.showingMenu = false;
                if (this.menuIndex == 0) {
                    this.dict.drawText(KurdDict.getBuffer(this.dict).getGraphics(), KurdDict.getAboutFarsi(this.dict), 2);
                    this.showingLanguage = true;
                } else if (this.menuIndex == 1) {
                    this.dict.drawText(KurdDict.getBuffer(this.dict).getGraphics(), KurdDict.getAboutUs(this.dict), 2);
                    this.showingAboutUs = true;
                }
                // Reset so the highlight starts on the first entry when -6 returns to the menu.
                this.menuIndex = 0;
                this.repaint();
                return;
            }
        } else if (action == RIGHT) {
            if (this.showingAboutUs || this.showingLanguage) {
                this.imageX += 10;
                this.repaint();
                return;
            }
        } else if (action == LEFT && (this.showingAboutUs || this.showingLanguage)) {
            this.imageX -= 10;
            this.repaint();
            return;
        }
    }
}
