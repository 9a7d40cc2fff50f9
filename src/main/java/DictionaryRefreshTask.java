// Runs the key handling of a KurdDictCanvas
final class DictionaryRefreshTask implements Runnable {
    private final KurdDictCanvas dictionaryCanvas;

    /**
     * The canvas is fixed for the task's lifetime; every run targets this same canvas.
     */
    DictionaryRefreshTask(KurdDictCanvas dictionaryCanvas) {
        this.dictionaryCanvas = dictionaryCanvas;
    }

    public final void run() {
        dictionaryCanvas.handleKey();
    }
}
