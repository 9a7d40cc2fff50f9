/*
 * Holds the dictionary's shared state and glyph drawing: the constructor loads images, startApp
 * builds the screens, and the screens reach the fields through the static accessors at the end.
 * Entries live in resources /dbc/0, /dbc/1 and so on, each a decimal entry count followed by
 * zero-terminated entries of word, tab, translation, read one at a time by readline from the one
 * shared stream. calcWords picks a file through the sorted dbcFiles keys and fills a page of
 * pageSize rows, leaving the stream after its last row. Text is drawn from charImage, a strip of
 * 10x21 cells indexed by character code.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public class KurdDict extends MIDlet {
    private KurdDictCanvas searchScreen;
    private LanguageCanvas languageScreen;
    private SplashCanvas splashScreen;
    private ReaderCanvas readerScreen;
    private Display display;
    /**
     * Glyph strip: character code c is the 10x21 cell at x = c * 10, so code 65 is at x = 650;
     * drawCutRow repeats the cell at x = 280, code 28, after a shortened row.
     */
    private Image charImage;
    private Image exampleImage;
    private Image buffer;
    private Image offscreen;
    private Image menuImage;
    private Image translateImage;
    /**
     * Upper bound for calcWords, which leaves the page as it is for a start word sorting after it;
     * it must be set first, as compareTo with null throws.
     */
    private String lastWord;
    /**
     * Sorted keys, one per /dbc resource; calcWords treats key i as the lowest word file i may
     * hold, and the array length is the file count used for wrapping.
     */
    private String[] dbcFiles;
    /**
     * The one stream all readers share; its position alone records which entry readline returns
     * next.
     */
    private InputStream input;
    private boolean dirty = true;
    private String[] translations;
    private String[] words;
    private Image backImage;
    /**
     * Zero-based index, within file fileIndex, of the entry now shown; totalEntries is that file's
     * count.
     */
    private int entryIndex;
    /**
     * Row of the cached page now shown; ReaderCanvas lets it run below 0 or past pageSize - 1 when
     * stepping beyond the page.
     */
    private int pageIndex;
    private int fileIndex = 0;
    private int fileCount = 0;
    private int width = 0;
    private int height = 0;
    private int textHeight = 0;
    private String[] menuLabels;
    private String aboutUs;
    private String aboutKurdi;
    private String aboutFarsi;
    private int pageSize = 0;
    private int totalEntries = 0;
    /**
     * Entry count of the neighbouring file when the page spans into it, or -1 when no neighbour
     * count is held; stepEntry swaps it with totalEntries at the boundary.
     */
    private int nextFileCount = -1;
    private int tick = 0;
    private boolean locked = false;

    /**
     * All five loads share one try, so a failing load leaves that image and each later one null.
     */
    public KurdDict() {
        try {
            charImage = Image.createImage(getClass().getResourceAsStream("/data/f"));
            exampleImage = Image.createImage(getClass().getResourceAsStream("/data/ex"));
            menuImage = Image.createImage(getClass().getResourceAsStream("/data/m"));
            translateImage = Image.createImage(getClass().getResourceAsStream("/data/tr"));
            backImage = Image.createImage(getClass().getResourceAsStream("/data/bk"));
        } catch (Exception e) {
        }
    }

    public void startApp() {
        this.display = Display.getDisplay(this);
        this.splashScreen = new SplashCanvas(this);
        this.languageScreen = new LanguageCanvas(this);
        this.readerScreen = new ReaderCanvas(this);
        this.display.setCurrent(this.splashScreen);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Reads one byte per char until a zero byte, so codes 0 to 255 map straight to glyph cells
     * with no charset decoding; the bytes of a, tab, b, then 0 give the three-char entry a, tab,
     * b. Returns null only when no stream is open.
     */
    public String readline() {
        try {
            int read;
            StringBuffer line = new StringBuffer();
            if (input != null) {
                // entries are terminated by a zero byte
                while ((read = input.read()) != 0) {
                    if (read != -1) {
                        line.append((char) read);
                    } else {
                        // End of stream also ends the entry, so reading past the last entry yields
                        // an empty string, not null.
                        return line.toString();
                    }
                }
                return line.toString();
            } else {
                return null;
            }
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    public void close() {
        try {
            input.close();
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    public int getStrWidth(String input) {
        Font currentFont = Font.getDefaultFont();
        return currentFont.charsWidth(input.toCharArray(), 0, input.length());
    }

    public int getChrWidth(char input) {
        Font currentFont = Font.getDefaultFont();
        return currentFont.charWidth(input);
    }

    /**
     * Text after the first tab (char 9): ab, tab, cd gives cd; with no tab indexOf is -1 and the
     * whole entry comes back.
     */
    public String getTrans(String entry) {
        return entry.substring(entry.indexOf(9) + 1);
    }

    /**
     * Text before the first tab; an entry with no tab makes substring(0, -1) throw.
     */
    public String getWord(String entry) {
        return entry.substring(0, entry.indexOf(9));
    }

    /**
     * Same split as getTrans, applied to a cached page row; the parameter hides the field of the
     * same name.
     */
    public String getDispTrans(int pageIndex) {
        return this.translations[pageIndex].substring(this.translations[pageIndex].indexOf(9) + 1);
    }

    /**
     * Returns the match index, or -1 - insertion point when absent. With keys a, m, t and key p:
     * mid 1 sends begin to 2, mid 2 sends end to 1, so it returns -3.
     */
    public int BinarySearch(String[] array, String key) {
        int begin = 0;
        int end = array.length - 1;

        while (begin <= end) {
            // Parsed as (begin + end) >> 1, since + binds tighter than >>.
            int mid = begin + end >> 1;
            int result;
            if ((result = key.compareTo(array[mid])) > 0) {
                begin = mid + 1;
            } else {
                if (result < 0) {
                    end = mid - 1;
                } else {
                    return mid;
                }
            }
        }

        return -1 - begin;
    }

    /**
     * Opens the file after fileIndex, wrapping the resource name by dbcFiles.length, and reads its
     * count into totalEntries; fileIndex itself is incremented without wrapping.
     */
    public void openNext() {
        try {
            this.input = this.getClass().getResourceAsStream("/dbc/" + String.valueOf((this.fileIndex + 1) % this.dbcFiles.length));
            ++this.fileIndex;
            this.totalEntries = Integer.parseInt(this.readline());
        } catch (Exception e) {
        }

    }

    public void openPrev() {
        try {
            this.input = this.getClass().getResourceAsStream("/dbc/" + String.valueOf(this.fileIndex - 1));
        } catch (Exception e) {
        }

    }

    /**
     * Moves entryIndex one step up or down the page. Across the file boundary that a page may
     * span, fileIndex and totalEntries follow, and nextFileCount keeps the count of the file left,
     * for the way back.
     */
    public void stepEntry(int step) {
        this.entryIndex += step;
        if (this.entryIndex < 0 || this.entryIndex >= this.totalEntries) {
            int count = this.totalEntries;
            this.totalEntries = this.nextFileCount;
            this.nextFileCount = count;
            // Adding the length first keeps the result non-negative: stepping -1 from file 0 of 5
            // gives (0 - 1 + 5) % 5 = 4.
            this.fileIndex = (this.fileIndex + step + this.dbcFiles.length) % this.dbcFiles.length;
            this.entryIndex = step > 0 ? 0 : this.totalEntries - 1;
        }
    }

    /**
     * Draws text as glyphs from charImage: char code c selects the 10x21 cell at x = c * 10,
     * anchored top-right. With width 176, width becomes 170 and each line holds (150 / 10) -
     * 1 = 14 chars. The return value is the height used, so three lines give 73. Empty text still
     * counts as one line and returns 31.
     */
    public int drawText(Graphics g, String word, int align) {
        int width = this.width / 10 * 10;
        int lineWidth = (width - 20) / 10 - 1;
        int lines = 0;
        int x = 10;
        if (align == 2) {
            x = width - 25;
        }

        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width - 20, 1050);

        int startIndex = 0;
        int i;
        do {
            int maxChars = Math.min(lineWidth, word.length() - startIndex);
            int charsWritten = maxChars;
            if (maxChars == lineWidth) {
                // step back to the last non-letter so a word is not split across lines
                for (charsWritten = maxChars; charsWritten > 0 && word.charAt(charsWritten - 1 + startIndex) >= 36 && word.charAt(charsWritten - 1 + startIndex) <= 250; --charsWritten) {
                }
                if (charsWritten == 0) {
                    charsWritten = maxChars;
                }
            }

            // The chunk starts at startIndex; the glyph loop may stop early at 0xFF, and
            // startIndex then advances by i, the chars actually used, not by the chunk length.
            String chunk = word.substring(startIndex, startIndex + charsWritten);

            for (i = 0; i < chunk.length(); ++i) {
                char c;
                // 0xFF forces a line break
                if ((c = chunk.charAt(i)) == 255) {
                    // Counting the 0xFF as used makes the next line start after it: for a, b,
                    // 0xFF, c, d the loop stops with i = 3 and the next line is c, d.
                    ++i;
                    break;
                }

                g.drawRegion(this.charImage, c * 10, 0, 10, 21, Sprite.TRANS_NONE, x, lines * 21 + 5, Graphics.TOP | Graphics.RIGHT);
                if (align == 1) {
                    x += 10;
                } else if (align == 2) {
                    x -= 10;
                }
            }

            ++lines;
            x = 10;
            if (align == 2) {
                x = width - 25;
            }
        } while ((startIndex += i) < word.length());

        return lines * 21 + 10;
    }

    /**
     * Draws the first char rightmost: its cell is anchored at x = width and each next char sits 10
     * pixels further left, so a, b with width 100 puts a at 90..100 and b at 80..90, over a
     * bg-coloured band 21 high.
     */
    public void drawRow(Graphics g, String word, int width, int bg) {
        int x = width;
        g.setColor(bg);
        g.fillRect(0, 0, width, 21);
        g.setColor(0, 0, 0);
        if (word.length() > 0) {
            for (int i = 0; i < word.length(); ++i) {
                char ch = word.charAt(i);
                g.drawRegion(this.charImage, ch * 10, 0, 10, 21, Sprite.TRANS_NONE, x, 0, Graphics.TOP | Graphics.RIGHT);
                x -= 10;
            }
        }

    }

    /**
     * Draws a row limited to maxLen - 3 chars and, when the word is longer, adds three copies of
     * the glyph at x = 280. With this.width 176, tempWidth is 170, maxLen 14 and the limit 11.
     */
    public void drawCutRow(Graphics g, String word, int width, int bg) {
        int tempWidth = this.width / 10 * 10;
        int maxLen = (tempWidth - 20) / 10 - 1;
        int chunkLen = Math.min(word.length(), maxLen - 3);
        String chunk = word.substring(0, chunkLen);
        if (word.length() > chunkLen) {
            // Walks back to the last char below 36 and cuts just before it, so the row ends before
            // that char; with no such char chunkLen reaches 0 and the full limited chunk is kept.
            while (chunkLen > 0) {
                if (word.charAt(chunkLen - 1) < 36) {
                    --chunkLen;
                    break;
                }

                --chunkLen;
            }
        }

        if (chunkLen == 0) {
            chunkLen = chunk.length();
        }

        this.drawRow(g, chunk.substring(0, chunkLen), width, bg);
        if (word.length() > chunkLen) {
            // The three marks run leftwards starting one empty cell left of the last drawn glyph,
            // which begins at width - chunkLen * 10; anchor 0 counts as top-left.
            g.drawRegion(this.charImage, 280, 0, 10, 21, Sprite.TRANS_NONE, width - (chunkLen * 10 + 20), 0, 0);
            g.drawRegion(this.charImage, 280, 0, 10, 21, Sprite.TRANS_NONE, width - (chunkLen * 10 + 30), 0, 0);
            g.drawRegion(this.charImage, 280, 0, 10, 21, Sprite.TRANS_NONE, width - (chunkLen * 10 + 40), 0, 0);
        }

    }

    /**
     * Fills words and translations with pageSize consecutive entries starting at the first whose
     * word is not below startWord, and points fileIndex, entryIndex and totalEntries at that first
     * row. dbcFiles and pageSize must be set before the call.
     */
    public void calcWords(String startWord) {
        if (startWord.compareTo(this.lastWord) > 0) {
            return;
        }

        this.words = new String[this.pageSize];
        this.translations = new String[this.pageSize];
        // With keys a, m, t a miss for p returns -3, so fileIndex = 3 - 2 = 1, the file whose key
        // m precedes p; -1 means before every key and falls to file 0.
        int index = this.BinarySearch(this.dbcFiles, startWord);
        if (index < 0) {
            if (index == -1) {
                this.fileIndex = 0;
            } else {
                this.fileIndex = index * -1 - 2;
            }
        } else {
            this.fileIndex = index;
        }

        this.input = this.getClass().getResourceAsStream("/dbc/" + String.valueOf(this.fileIndex % this.dbcFiles.length));

        try {
            this.totalEntries = Integer.parseInt(this.readline());
            int j = 0;

            while (j < this.totalEntries) {
                String temp;
                if ((temp = this.readline()).substring(0, temp.indexOf(9)).compareTo(startWord) >= 0) {
                    this.entryIndex = j;
                    this.translations[0] = temp;
                    this.words[0] = this.translations[0].substring(0, temp.indexOf(9));

                    // The page may run past the end of this file into the next; fileIndex and
                    // totalEntries stay with the first row, while nextFileCount takes the next
                    // file's count for stepEntry to swap in.
                    for (int pageTotal = 1; pageTotal < this.pageSize; ++pageTotal) {
                        if (j + pageTotal >= this.totalEntries) {
                            this.close();
                            this.input = this.getClass().getResourceAsStream("/dbc/" + String.valueOf((this.fileIndex + 1) % this.dbcFiles.length));
                            this.nextFileCount = Integer.parseInt(this.readline());
                            j = 0;
                        }

                        this.translations[pageTotal] = this.readline();
                        this.words[pageTotal] = this.translations[pageTotal].substring(0, this.translations[pageTotal].indexOf(9));
                    }

                    // The stream is left just after the page's last row, which ReaderCanvas reads
                    // on from when stepping past the page.
                    return;
                }

                ++j;
                if (j == this.totalEntries) {
                    this.close();
                    this.openNext();
                    this.nextFileCount = -1;
                    j = 0;
                }
            }
        } catch (Exception e) {
        }

    }

    static int getWidth(KurdDict dict) {
        return dict.width;
    }

    static int getPageSize(KurdDict dict) {
        return dict.pageSize;
    }

    static int getPageIndex(KurdDict dict) {
        return dict.pageIndex;
    }

    static String[] getWords(KurdDict dict) {
        return dict.words;
    }

    static Image getOffscreen(KurdDict dict) {
        return dict.offscreen;
    }

    static int getHeight(KurdDict dict) {
        return dict.height;
    }

    static String[] getTranslations(KurdDict dict) {
        return dict.translations;
    }

    static int getTextHeight(KurdDict dict) {
        return dict.textHeight;
    }

    static Image getExampleImage(KurdDict dict) {
        return dict.exampleImage;
    }

    static Image getMenuImage(KurdDict dict) {
        return dict.menuImage;
    }

    static Image getTranslateImage(KurdDict dict) {
        return dict.translateImage;
    }

    static Image getCharImage(KurdDict dict) {
        return dict.charImage;
    }

    static String[] getMenuLabels(KurdDict dict) {
        return dict.menuLabels;
    }

    static Image getBackImage(KurdDict dict) {
        return dict.backImage;
    }

    /**
     * The second argument is ignored; pageIndex always becomes 0.
     */
    static int resetPageIndex(KurdDict dict, int unused) {
        dict.pageIndex = 0;
        return 0;
    }

    static int setNextFileCount(KurdDict dict, int nextFileCount) {
        dict.nextFileCount = nextFileCount;
        return nextFileCount;
    }

    static boolean setLocked(KurdDict dict, boolean locked) {
        dict.locked = locked;
        return locked;
    }

    static boolean setDirty(KurdDict dict, boolean dirty) {
        dict.dirty = dirty;
        return dirty;
    }

    static ReaderCanvas getReaderScreen(KurdDict dict) {
        return dict.readerScreen;
    }

    static Image getBuffer(KurdDict dict) {
        return dict.buffer;
    }

    static Display getDisplay(KurdDict dict) {
        return dict.display;
    }

    static boolean isDirty(KurdDict dict) {
        return dict.dirty;
    }

    /**
     * Returns pageIndex before the increment, as the other increment and decrement helpers do;
     * ReaderCanvas reads the new value through getPageIndex.
     */
    static int incrementPageIndex(KurdDict dict) {
        return dict.pageIndex++;
    }

    static int getNextFileCount(KurdDict dict) {
        return dict.nextFileCount;
    }

    static int getTotalEntries(KurdDict dict) {
        return dict.totalEntries;
    }

    static int getEntryIndex(KurdDict dict) {
        return dict.entryIndex;
    }

    static InputStream setInput(KurdDict dict, InputStream input) {
        dict.input = input;
        return input;
    }

    static int getFileIndex(KurdDict dict) {
        return dict.fileIndex;
    }

    static String[] getDbcFiles(KurdDict dict) {
        return dict.dbcFiles;
    }

    static int incrementTick(KurdDict dict) {
        return dict.tick++;
    }

    static int incrementEntryIndex(KurdDict dict) {
        return dict.entryIndex++;
    }

    static int setTotalEntries(KurdDict dict, int totalEntries) {
        dict.totalEntries = totalEntries;
        return totalEntries;
    }

    static int setEntryIndex(KurdDict dict, int entryIndex) {
        dict.entryIndex = entryIndex;
        return entryIndex;
    }

    static int setFileIndex(KurdDict dict, int fileIndex) {
        dict.fileIndex = fileIndex;
        return fileIndex;
    }

    static boolean isLocked(KurdDict dict) {
        return dict.locked;
    }

    static int decrementPageIndex(KurdDict dict) {
        return dict.pageIndex--;
    }

    static int decrementEntryIndex(KurdDict dict) {
        return dict.entryIndex--;
    }

    static LanguageCanvas getLanguageScreen(KurdDict dict) {
        return dict.languageScreen;
    }

    static KurdDictCanvas getSearchScreen(KurdDict dict) {
        return dict.searchScreen;
    }

    static String getAboutKurdi(KurdDict dict) {
        return dict.aboutKurdi;
    }

    static String getAboutFarsi(KurdDict dict) {
        return dict.aboutFarsi;
    }

    static String getAboutUs(KurdDict dict) {
        return dict.aboutUs;
    }

    static int setWidth(KurdDict dict, int width) {
        dict.width = width;
        return width;
    }

    static int setTextHeight(KurdDict dict, int textHeight) {
        dict.textHeight = textHeight;
        return textHeight;
    }

    static Image setBuffer(KurdDict dict, Image buffer) {
        dict.buffer = buffer;
        return buffer;
    }

    static Image setOffscreen(KurdDict dict, Image offscreen) {
        dict.offscreen = offscreen;
        return offscreen;
    }

    static int setHeight(KurdDict dict, int height) {
        dict.height = height;
        return height;
    }

    static int setPageSize(KurdDict dict, int pageSize) {
        dict.pageSize = pageSize;
        return pageSize;
    }

    static int setFileCount(KurdDict dict, int fileCount) {
        dict.fileCount = fileCount;
        return fileCount;
    }

    /**
     * Keys must be in ascending order, since calcWords finds a file by BinarySearch over them.
     */
    static String[] setDbcFiles(KurdDict dict, String[] dbcFiles) {
        dict.dbcFiles = dbcFiles;
        return dbcFiles;
    }

    static int getFileCount(KurdDict dict) {
        return dict.fileCount;
    }

    static String setLastWord(KurdDict dict, String lastWord) {
        dict.lastWord = lastWord;
        return lastWord;
    }

    static String[] setMenuLabels(KurdDict dict, String[] menuLabels) {
        dict.menuLabels = menuLabels;
        return menuLabels;
    }

    static String setAboutFarsi(KurdDict dict, String aboutFarsi) {
        dict.aboutFarsi = aboutFarsi;
        return aboutFarsi;
    }

    static String setAboutUs(KurdDict dict, String aboutUs) {
        dict.aboutUs = aboutUs;
        return aboutUs;
    }

    static String setAboutKurdi(KurdDict dict, String aboutKurdi) {
        dict.aboutKurdi = aboutKurdi;
        return aboutKurdi;
    }

    static KurdDictCanvas setSearchScreen(KurdDict dict, KurdDictCanvas searchScreen) {
        dict.searchScreen = searchScreen;
        return searchScreen;
    }

}
