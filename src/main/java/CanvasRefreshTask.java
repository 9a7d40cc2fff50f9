// Concrete implementation of Runnable for ReaderCanvas
final class CanvasRefreshTask implements Runnable {
    private final ReaderCanvas canvas;

    CanvasRefreshTask(ReaderCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Each run delegates to handleKey of the canvas given at construction.
     */
    public final void run() {
        canvas.handleKey();
    }
}
