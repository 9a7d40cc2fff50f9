// Toggles the cursor of a KurdDictCanvas and repaints it
final class BlinkTask implements Runnable {
    private final KurdDictCanvas dictionaryCanvas;

    BlinkTask(KurdDictCanvas dictionaryCanvas, KurdDict dict) {
        this.dictionaryCanvas = dictionaryCanvas;
    }

    public final void run() {
        // Reads the canvas's cursor flag and writes back its negation, so successive runs
        // alternate it, then repaints to show the change.
        KurdDictCanvas.setCursorVisible(
                dictionaryCanvas,
                !KurdDictCanvas.isCursorVisible(dictionaryCanvas)
        );
        this.dictionaryCanvas.repaint();
    }
}
