/*
 * Shows one dictionary entry: the word as a glyph row in a header box and its translation,
 * pre-drawn into the owner's buffer by drawText, in a scrolling box with a scrollbar, plus the
 * back image below. Left and right step to the previous or next entry, taking rows from the
 * owner's cached page while pageIndex lies inside it and otherwise reading the shared /dbc stream,
 * reopening files as needed; up and down scroll by 19 pixels. Each entry change clears laidOut so
 * paint recomputes the scroll layout. Without platform key repeat, keyPressed schedules a
 * CanvasRefreshTask keyed by the key code and keyReleased cancels it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

final class ReaderCanvas extends Canvas {
   private final KurdDict owner;
   private int topOffset = 0;
   /**
    * Integer text pixels per scrollbar pixel while the text is taller than the view, else 0.
    */
   private int scale = 0;
   private int thumbLength = 0;
   /**
    * Screen height minus 62, e.g. 146 on a 208-pixel screen.
    */
   private int viewHeight = 0;
   /**
    * Pixel offset of the first buffer row shown, kept within 0 .. textHeight - viewHeight.
    */
   private int scrollOffset = 0;
   private int visibleLength = 0;
   private boolean laidOut;
   private String word;
   private String translation;
   private TaskScheduler scheduler;
   private int textHeight = 0;
   /**
    * Last key received; handleKey reads it instead of taking a parameter.
    */
   private int keyCode = 0;

   public ReaderCanvas(KurdDict owner) {
      this.owner = owner;
      this.laidOut = false;
      this.scheduler = new TaskScheduler(this.owner, 250);
      this.setFullScreenMode(true);
      this.scheduler.start();
   }

   public final void paint(Graphics g) {
      if (!this.laidOut) {
         this.viewHeight = KurdDict.getHeight(this.owner) - 42 - 20;
         this.topOffset = 33;
         this.visibleLength = this.textHeight;
         // On a 208-pixel screen viewHeight is 146; textHeight 388 gives scale 388 / 146 = 2,
         // thumbLength 146 / 2 + (292 - 388) / 2 = 73 - 48 = 25 and a 146-row window, and the
         // scroll range of 242 maps to 121 thumb pixels.
         if (this.textHeight > this.viewHeight) {
            this.scale = this.visibleLength / this.viewHeight;
            this.thumbLength = this.viewHeight / this.scale + (this.scale * this.viewHeight - this.visibleLength) / this.scale;
            this.visibleLength = this.viewHeight;
         } else {
            this.scale = 0;
            this.thumbLength = this.viewHeight - 2;
         }

         this.scrollOffset = 0;
         this.laidOut = true;
      }

      g.setColor(-3285265);
      g.fillRect(0, 0, KurdDict.getWidth(this.owner), KurdDict.getHeight(this.owner));
      g.setColor(255, 255, 255);
      g.fillRect(5, 5, KurdDict.getWidth(this.owner) - 10, 23);
      g.setColor(0, 0, 0);
      // -1 as the band colour gives white, as setColor uses the low 24 bits.
      this.owner.drawRow(KurdDict.getOffscreen(this.owner).getGraphics(), this.word, KurdDict.getWidth(this.owner) / 10 * 10 - 20, -1);
      g.drawImage(KurdDict.getOffscreen(this.owner), KurdDict.getWidth(this.owner) - 5, 5, Graphics.TOP | Graphics.RIGHT);
      g.drawLine(4, 4, KurdDict.getWidth(this.owner) - 4, 4);
      g.drawLine(4, 4, 4, 27);
      g.drawLine(4, 31, KurdDict.getWidth(this.owner) - 4, 31);
      g.drawLine(4, 31, 4, this.viewHeight + 10 + 21);
      g.setColor(255, 255, 255);
      g.fillRect(6, 32, KurdDict.getWidth(this.owner) - 10, this.viewHeight);
      g.setColor(200, 200, 200);
      // Copies visibleLength rows of the buffer from scrollOffset down, right-aligned at width -
      // 4.
      g.drawRegion(KurdDict.getBuffer(this.owner), 0, this.scrollOffset, KurdDict.getBuffer(this.owner).getWidth(), this.visibleLength, Sprite.TRANS_NONE, KurdDict.getWidth(this.owner) - 4, 32, Graphics.TOP | Graphics.RIGHT);
      g.setColor(160, 160, 160);
      g.drawRect(6, 32, 10, KurdDict.getHeight(this.owner) - 42 - 20);
      g.setColor(200, 200, 200);
      g.fillRect(7, 33, 8, KurdDict.getHeight(this.owner) - 42 - 22);
      g.setColor(130, 130, 130);
      // The thumb moves 1 pixel per scale pixels of scroll: scrollOffset 38 with scale 2 puts it
      // at y = 33 + 19 = 52.
      if (this.scale > 0) {
         g.fillRect(7, this.topOffset + this.scrollOffset / this.scale, 8, this.thumbLength);
      } else {
         g.fillRect(7, this.topOffset + this.scrollOffset, 8, this.thumbLength);
      }

      g.setColor(0, 0, 0);
      g.drawImage(KurdDict.getBackImage(this.owner), 5, KurdDict.getHeight(this.owner) - 1, Graphics.BOTTOM | Graphics.LEFT);
   }

   public final void setWord(String word) {
      this.word = word;
   }

   public final void setTextHeight(int textHeight) {
      this.textHeight = textHeight;
   }

   public final void handleKey() {
      int keyCode = this.keyCode;
      int action = this.getGameAction(this.keyCode);
      if (keyCode == -6) {
         // The page is rebuilt only when the shown word differs from the search input; then the
         // search screen's input, cursor and encoded state are set to this word, with the cursor
         // at width - 5 - 10 per char, 131 for four chars at width 176.
         if (this.word.compareTo(KurdDict.getSearchScreen(this.owner).getInput()) != 0) {
            KurdDict.resetPageIndex(this.owner, 0);
            this.owner.calcWords(this.word);
            KurdDict.getSearchScreen(this.owner).renderWordList();
            KurdDict.getSearchScreen(this.owner).setInput(this.word);
            KurdDict.getSearchScreen(this.owner).setCursorX(KurdDict.getWidth(this.owner) - 5 - this.word.length() * 10);
            KurdDict.getSearchScreen(this.owner).setCursorPos(this.word.length());
            KurdDict.getSearchScreen(this.owner).renderWordList();
            StringBuffer[] strTemp = KurdDict.getSearchScreen(this.owner).encodeInput(this.word);
            KurdDict.getSearchScreen(this.owner).setCharStates(strTemp[1]);
            KurdDict.getSearchScreen(this.owner).setCharFlags(strTemp[0]);
         }

         // laidOut is cleared so a return to this screen lays out the next entry anew.
         KurdDict.setDirty(this.owner, true);
         this.laidOut = false;
         KurdDict.getDisplay(this.owner).setCurrent(KurdDict.getSearchScreen(this.owner));
         return;
      } else if (action == RIGHT) {
         // Inside the page the next row comes from the cached arrays and stepEntry keeps
         // entryIndex and fileIndex in step; past it, entries are read straight from the shared
         // stream, which must stand right after the last row read.
         if (KurdDict.getPageIndex(this.owner) >= 0 && KurdDict.getPageIndex(this.owner) < KurdDict.getPageSize(this.owner) - 1) {
            KurdDict.incrementPageIndex(this.owner);
            this.word = KurdDict.getWords(this.owner)[KurdDict.getPageIndex(this.owner)];
            this.translation = this.owner.getTrans(KurdDict.getTranslations(this.owner)[KurdDict.getPageIndex(this.owner)]);
            this.textHeight = this.owner.drawText(KurdDict.getBuffer(this.owner).getGraphics(), this.translation, 2);
            this.owner.stepEntry(1);
         } else {
            KurdDict.incrementPageIndex(this.owner);
            KurdDict.incrementEntryIndex(this.owner);
            if (KurdDict.getEntryIndex(this.owner) < KurdDict.getTotalEntries(this.owner)) {
               try {
                  String from = this.owner.readline();
                  this.word = this.owner.getWord(from);
                  this.translation = this.owner.getTrans(from);
               } catch (Exception e) {
               }

               this.textHeight = this.owner.drawText(KurdDict.getBuffer(this.owner).getGraphics(), this.translation, 2);
            } else {
               // End of the file: wrap to the next, reading its count line before its first entry.
               KurdDict.setEntryIndex(this.owner, 0);
               KurdDict.setFileIndex(this.owner, (KurdDict.getFileIndex(this.owner) + 1) % KurdDict.getDbcFiles(this.owner).length);

               try {
                  this.owner.close();
                  KurdDict.setInput(this.owner, this.getClass().getResourceAsStream("/dbc/" + String.valueOf(KurdDict.getFileIndex(this.owner))));
                  KurdDict.setTotalEntries(this.owner, Integer.parseInt(this.owner.readline()));
                  String from = this.owner.readline();
                  this.word = this.owner.getWord(from);
                  this.translation = this.owner.getTrans(from);
               } catch (Exception e) {
               }

               this.textHeight = this.owner.drawText(KurdDict.getBuffer(this.owner).getGraphics(), this.translation, 2);
            }

            // Back on the page's first row from above it, the page is read again, so the stream
            // once more stands right after its last row.
            if (KurdDict.getPageIndex(this.owner) == 0) {
               this.owner.calcWords(this.word);
            }
         }

         this.laidOut = false;
         this.repaint();
         return;
      } else if (action == LEFT) {
         // At or beyond the page edges there is no cached row, so the previous entry is found by
         // reopening a file and skipping from its start.
         if (KurdDict.getPageIndex(this.owner) <= 0 || KurdDict.getPageIndex(this.owner) >= KurdDict.getPageSize(this.owner)) {
            KurdDict.decrementPageIndex(this.owner);
            if (KurdDict.getEntryIndex(this.owner) > 0) {
               try {
                  this.owner.close();
                  KurdDict.setInput(this.owner, this.getClass().getResourceAsStream("/dbc/" + String.valueOf(KurdDict.getFileIndex(this.owner))));
                  this.owner.readline();

                  // Skips entryIndex - 1 entries after the count line, so entryIndex 3 reads entry
                  // 2, the one before.
                  for (int counter = 0; counter < KurdDict.getEntryIndex(this.owner) - 1; ++counter) {
                     this.owner.readline();
                  }

                  String from = this.owner.readline();
                  this.word = this.owner.getWord(from);
                  this.translation = this.owner.getTrans(from);
               } catch (Exception e) {
               }

               this.textHeight = this.owner.drawText(KurdDict.getBuffer(this.owner).getGraphics(), this.translation, 2);
               KurdDict.decrementEntryIndex(this.owner);
            } else {
               // At entry 0 the previous file, wrapping to the last, is opened and read to its
               // last entry: a count of 50 skips 49 and reads index 49.
               KurdDict.setFileIndex(this.owner, KurdDict.getFileIndex(this.owner) > 0 ? KurdDict.getFileIndex(this.owner) - 1 : KurdDict.getDbcFiles(this.owner).length - 1);

               try {
                  this.owner.close();
                  KurdDict.setInput(this.owner, this.getClass().getResourceAsStream("/dbc/" + String.valueOf(KurdDict.getFileIndex(this.owner))));
                  KurdDict.setTotalEntries(this.owner, Integer.parseInt(this.owner.readline()));
                  KurdDict.setEntryIndex(this.owner, KurdDict.getTotalEntries(this.owner) - 1);

                  for (int counter = 0; counter < KurdDict.getEntryIndex(this.owner); ++counter) {
                     this.owner.readline();
                  }

                  String from = this.owner.readline();
                  this.word = this.owner.getWord(from);
                  this.translation = this.owner.getTrans(from);
               } catch (Exception e) {
               }

               this.textHeight = this.owner.drawText(KurdDict.getBuffer(this.owner).getGraphics(), this.translation, 2);
            }
         } else {
            // Rows 1 .. pageSize - 1 step back within the cached page.
            KurdDict.decrementPageIndex(this.owner);
            this.word = KurdDict.getWords(this.owner)[KurdDict.getPageIndex(this.owner)];
            this.translation = this.owner.getTrans(KurdDict.getTranslations(this.owner)[KurdDict.getPageIndex(this.owner)]);
            this.textHeight = this.owner.drawText(KurdDict.getBuffer(this.owner).getGraphics(), this.translation, 2);
            this.owner.stepEntry(-1);
         }

         this.laidOut = false;
      } else {
         if (action == DOWN) {
            // Down moves 19 pixels, capped at the bottom: with textHeight 388 and viewHeight 146
            // the limit is 242, so from 228 it lands on 242.
            if (this.scrollOffset < this.textHeight - this.viewHeight && this.textHeight > this.viewHeight) {
               if (this.textHeight - this.viewHeight - this.scrollOffset > 19) {
                  this.scrollOffset += 19;
               } else {
                  this.scrollOffset = this.textHeight - this.viewHeight;
               }

               this.repaint();
            }

            return;
         }

         // Nothing to do, and no repaint, unless Up is pressed with room to scroll up.
         if (action != UP || this.scrollOffset <= 0 || this.textHeight <= this.viewHeight) {
            return;
         }

         if (this.scrollOffset > 19) {
            this.scrollOffset -= 19;
         } else {
            this.scrollOffset = 0;
         }
      }

      this.repaint();
   }

   /**
    * Repeats come from the platform only when it reports repeat events; otherwise keyPressed hands
    * them to the scheduler.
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
         // The key code doubles as the task id, so keyReleased cancels only this key's repeat.
         this.scheduler.schedule(keyCode, new CanvasRefreshTask(this));
      }

      this.handleKey();
   }

   protected final void keyReleased(int keyCode) {
      if (!this.hasRepeatEvents()) {
         this.scheduler.cancel(keyCode);
      }

   }

   /**
    * A key that leaves this screen is released on the next one, so the repeat stops here.
    */
   protected final void hideNotify() {
      this.scheduler.cancel(this.keyCode);
   }
}
