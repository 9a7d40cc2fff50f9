import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * The search screen: the typed word in a box at the top, the page of the dictionary from that word
 * on below it, and a menu of two entries behind the left soft key.
 */
final class KurdDictCanvas extends Canvas {
    // The letters of keys 0 to 9, in the char codes of the data.
    private static final String[] KEY_LETTERS = {" ", "", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};
    private static final int HIGHLIGHT = 0x8080FF;

    // Fields
    private String input;
    private StringBuffer charFlags;
    private StringBuffer charStates;
    private int cursorPos;
    private int cursorX;
    private boolean cursorVisible;
    private boolean menuShown;
    private int menuIndex;
    private int keyCode;
    private int keyTick;
    private TaskScheduler keyRepeater;
    private TaskScheduler blinker;
    private final KurdDict dict;

    public KurdDictCanvas(KurdDict dict) {
        this.dict = dict;
        this.input = "";
        this.charFlags = new StringBuffer();
        this.charStates = new StringBuffer();
        this.cursorVisible = true;
        this.menuShown = false;
        this.menuIndex = 0;
        this.keyCode = 0;
        this.keyRepeater = new TaskScheduler(this.dict, 250);
        this.blinker = new TaskScheduler(this.dict, 250);

        this.setFullScreenMode(true);
        this.placeCursor(0);
        this.dict.calcWords(this.input);
        this.keyRepeater.start();
        this.blinker.schedule(1, new BlinkTask(this, this.dict));
        this.blinker.start();
    }

    /**
     * The list is drawn into the shared buffer again when the dirty flag says another screen used
     * it.
     */
    public final void paint(Graphics g) {
        int width = KurdDict.getWidth(this.dict);
        int height = KurdDict.getHeight(this.dict);
        if (KurdDict.isDirty(this.dict)) {
            this.renderWordList();
            KurdDict.setDirty(this.dict, false);
        }

        g.setColor(-3285265);
        g.fillRect(0, 0, width, height);
        g.setColor(255, 255, 255);
        g.fillRect(5, 5, width - 10, 23);
        this.dict.drawRow(KurdDict.getOffscreen(this.dict).getGraphics(), this.input, width / 10 * 10 - 20, -1);
        g.drawImage(KurdDict.getOffscreen(this.dict), width - 5, 5, Graphics.TOP | Graphics.RIGHT);
        g.setColor(0, 0, 0);
        g.drawRect(4, 4, width - 9, 24);
        if (this.cursorVisible) {
            g.drawLine(this.cursorX, 7, this.cursorX, 25);
        }

        g.drawRegion(KurdDict.getBuffer(this.dict), 0, 0, KurdDict.getBuffer(this.dict).getWidth(), KurdDict.getPageSize(this.dict) * 21, Sprite.TRANS_NONE, width - 5, 33, Graphics.TOP | Graphics.RIGHT);

        if (this.menuShown) {
            for (int i = 0; i < 2; ++i) {
                this.dict.drawRow(KurdDict.getOffscreen(this.dict).getGraphics(), KurdDict.getMenuLabels(this.dict)[i], width / 10 * 10 - 20, i == this.menuIndex ? HIGHLIGHT : 0xFFFFFF);
                g.drawImage(KurdDict.getOffscreen(this.dict), width - 5, height - 22 - 21 * (2 - i), Graphics.TOP | Graphics.RIGHT);
            }

            g.drawImage(KurdDict.getBackImage(this.dict), 5, height - 1, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(KurdDict.getExampleImage(this.dict), width - 5, height - 1, Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            g.drawImage(KurdDict.getMenuImage(this.dict), 5, height - 1, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(KurdDict.getTranslateImage(this.dict), width - 5, height - 1, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Draws the page's rows into the shared buffer, one 21-pixel row each, the selected one on the
     * highlight colour.
     */
    public final void renderWordList() {
        Graphics g = KurdDict.getBuffer(this.dict).getGraphics();
        for (int i = 0; i < KurdDict.getPageSize(this.dict); ++i) {
            this.dict.drawCutRow(g, KurdDict.getWords(this.dict)[i], KurdDict.getBuffer(this.dict).getWidth(), i == KurdDict.getPageIndex(this.dict) ? HIGHLIGHT : 0xFFFFFF);
            g.translate(0, 21);
        }
    }

    /**
     * Raw key codes come before game actions, as phones give digits game actions too.
     */
    public final void handleKey() {
        int keyCode = this.keyCode;
        int action = this.getGameAction(keyCode);
        boolean letterKey = keyCode == KEY_NUM0 || keyCode >= KEY_NUM2 && keyCode <= KEY_NUM9;
        if (!letterKey) {
            KurdDict.setLocked(this.dict, true);
        }

        if (this.menuShown) {
            if (keyCode == -6) {
                this.hideMenu(true);
            } else if (keyCode == -7 || action == FIRE) {
                if (this.menuIndex == 0) {
                    KurdDict.setDirty(this.dict, true);
                    KurdDict.getDisplay(this.dict).setCurrent(KurdDict.getLanguageScreen(this.dict));
                } else {
                    this.dict.destroyApp(true);
                    this.dict.notifyDestroyed();
                }
            } else if (action == UP || action == DOWN) {
                this.menuIndex = 1 - this.menuIndex;
                this.repaint();
            }
            return;
        }

        if (keyCode == -6) {
            this.menuShown = true;
            this.menuIndex = 0;
        } else if (keyCode == -8) {
            if (this.cursorPos > 0) {
                this.input = this.input.substring(0, this.cursorPos - 1) + this.input.substring(this.cursorPos);
                this.charFlags.deleteCharAt(this.cursorPos - 1);
                this.charStates.deleteCharAt(this.cursorPos - 1);
                this.placeCursor(this.cursorPos - 1);
                this.searchInput();
            }
        } else if (letterKey) {
            this.typeLetter(keyCode);
            this.searchInput();
        } else if (keyCode == -7 || action == FIRE) {
            ReaderCanvas reader = KurdDict.getReaderScreen(this.dict);
            reader.setWord(KurdDict.getWords(this.dict)[KurdDict.getPageIndex(this.dict)]);
            reader.setTextHeight(this.dict.drawText(KurdDict.getBuffer(this.dict).getGraphics(), this.dict.getDispTrans(KurdDict.getPageIndex(this.dict)), 2));
            KurdDict.setDirty(this.dict, true);
            KurdDict.getDisplay(this.dict).setCurrent(reader);
            return;
        } else if (action == LEFT) {
            // The text runs right to left, so LEFT moves the cursor on into it.
            this.placeCursor(Math.min(this.cursorPos + 1, this.input.length()));
        } else if (action == RIGHT) {
            this.placeCursor(Math.max(this.cursorPos - 1, 0));
        } else if (action == DOWN) {
            if (KurdDict.getPageIndex(this.dict) < KurdDict.getPageSize(this.dict) - 1) {
                KurdDict.incrementPageIndex(this.dict);
                this.dict.stepEntry(1);
            } else {
                this.scrollDown();
            }
            this.renderWordList();
        } else if (action == UP) {
            if (KurdDict.getPageIndex(this.dict) > 0) {
                KurdDict.decrementPageIndex(this.dict);
                this.dict.stepEntry(-1);
            } else {
                this.scrollUp();
            }
            this.renderWordList();
        }

        this.repaint();
    }

    /**
     * The same key again while its letter is open cycles that letter; otherwise the key's first
     * letter goes in at the cursor and opens.
     */
    private void typeLetter(int keyCode) {
        String letters = KEY_LETTERS[keyCode - KEY_NUM0];
        if (!KurdDict.isLocked(this.dict) && this.cursorPos > 0 && this.charFlags.charAt(this.cursorPos - 1) == keyCode) {
            int state = (this.charStates.charAt(this.cursorPos - 1) + 1) % letters.length();
            this.charStates.setCharAt(this.cursorPos - 1, (char) state);
            this.input = this.input.substring(0, this.cursorPos - 1) + letters.charAt(state) + this.input.substring(this.cursorPos);
        } else {
            this.charFlags.insert(this.cursorPos, (char) keyCode);
            this.charStates.insert(this.cursorPos, (char) 0);
            this.input = this.input.substring(0, this.cursorPos) + letters.charAt(0) + this.input.substring(this.cursorPos);
            this.placeCursor(this.cursorPos + 1);
        }

        KurdDict.setLocked(this.dict, false);
        this.keyTick = KurdDict.incrementTick(this.dict);
    }

    private void searchInput() {
        KurdDict.resetPageIndex(this.dict, 0);
        this.dict.calcWords(this.input);
        this.renderWordList();
    }

    private void placeCursor(int cursorPos) {
        this.setCursorPos(cursorPos);
        this.setCursorX(KurdDict.getWidth(this.dict) - 5 - cursorPos * 10);
    }

    /**
     * The next entry joins the page at the bottom, read from the stream that stands right after the
     * page's last row, and the first row leaves it.
     */
    private void scrollDown() {
        if (KurdDict.getEntryIndex(this.dict) < KurdDict.getTotalEntries(this.dict) - 1) {
            KurdDict.incrementEntryIndex(this.dict);
        } else {
            KurdDict.setNextFileCount(this.dict, KurdDict.getTotalEntries(this.dict));
            this.dict.close();
            this.dict.openNext();
            KurdDict.setFileIndex(this.dict, KurdDict.getFileIndex(this.dict) % KurdDict.getDbcFiles(this.dict).length);
            KurdDict.setEntryIndex(this.dict, 0);
        }

        String line = this.dict.readline();
        String[] words = KurdDict.getWords(this.dict);
        String[] translations = KurdDict.getTranslations(this.dict);
        System.arraycopy(words, 1, words, 0, words.length - 1);
        System.arraycopy(translations, 1, translations, 0, translations.length - 1);
        words[words.length - 1] = this.dict.getWord(line);
        translations[translations.length - 1] = line;
    }

    /**
     * Reads the entry before the page's first row, from its file or the one before, and starts
     * the page at it. The dictionary's first entry has none.
     */
    private void scrollUp() {
        int skip = KurdDict.getEntryIndex(this.dict);
        if (skip == 0 && KurdDict.getFileIndex(this.dict) == 0) {
            return;
        }

        this.dict.close();
        if (skip > 0) {
            // The count line and the entries before the previous one.
            KurdDict.setInput(this.dict, this.getClass().getResourceAsStream("/dbc/" + String.valueOf(KurdDict.getFileIndex(this.dict))));
        } else {
            this.dict.openPrev();
            skip = Integer.parseInt(this.dict.readline()) - 1;
        }

        for (int i = 0; i < skip; ++i) {
            this.dict.readline();
        }

        this.dict.calcWords(this.dict.getWord(this.dict.readline()));
    }

    /**
     * Gives, for each char of the word, the key that types it and its place among that key's
     * letters, as charFlags and charStates hold them.
     */
    public final StringBuffer[] encodeInput(String word) {
        StringBuffer flags = new StringBuffer();
        StringBuffer states = new StringBuffer();
        for (int i = 0; i < word.length(); ++i) {
            flags.append((char) 0);
            states.append((char) 0);
            for (int key = 0; key < KEY_LETTERS.length; ++key) {
                if (KEY_LETTERS[key].indexOf(word.charAt(i)) >= 0) {
                    flags.setCharAt(i, (char) (KEY_NUM0 + key));
                    states.setCharAt(i, (char) KEY_LETTERS[key].indexOf(word.charAt(i)));
                }
            }
        }
        return new StringBuffer[] {flags, states};
    }

    /**
     * Closes the menu; the callers that show this screen next need no repaint.
     */
    public final void hideMenu(boolean repaint) {
        this.menuShown = false;
        if (repaint) {
            this.repaint();
        }
    }

    public final String getInput() {
        return this.input;
    }

    public final void setInput(String input) {
        this.input = input;
    }

    public final void setCursorX(int cursorX) {
        this.cursorX = cursorX;
    }

    public final void setCursorPos(int cursorPos) {
        this.cursorPos = cursorPos;
    }

    public final void setCharFlags(StringBuffer charFlags) {
        this.charFlags = charFlags;
    }

    public final void setCharStates(StringBuffer charStates) {
        this.charStates = charStates;
    }

    /**
     * With platform repeat events, the repeat drives the key; otherwise keyRepeater replays it.
     */
    protected final void keyRepeated(int keyCode) {
        this.keyCode = keyCode;
        if (this.hasRepeatEvents()) {
            this.handleKey();
        }
    }

    protected final void keyPressed(int keyCode) {
        this.keyCode = keyCode;
        if (!this.hasRepeatEvents()) {
            this.keyRepeater.schedule(keyCode, new DictionaryRefreshTask(this));
        }
        this.handleKey();
    }

    protected final void keyReleased(int keyCode) {
        if (!this.hasRepeatEvents()) {
            this.keyRepeater.cancel(keyCode);
        }
    }

    /**
     * A key that leaves this screen is released on the next one, so the repeat stops here.
     */
    protected final void hideNotify() {
        this.keyRepeater.cancel(this.keyCode);
    }

    // Helper methods to access private fields
    static boolean isCursorVisible(KurdDictCanvas canvas) {
        return canvas.cursorVisible;
    }

    /**
     * Each blink also counts a tick, and about a second of them after the last letter key closes
     * that letter.
     */
    static boolean setCursorVisible(KurdDictCanvas canvas, boolean visible) {
        if (KurdDict.incrementTick(canvas.dict) - canvas.keyTick >= 4) {
            KurdDict.setLocked(canvas.dict, true);
        }
        return canvas.cursorVisible = visible;
    }
}
