/**
 * Runnable that calls handleAction on its LanguageCanvas when the key scheduler runs it.
 */
final class LanguageMenuTask implements Runnable {
    private final LanguageCanvas languageCanvas;

    LanguageMenuTask(LanguageCanvas languageCanvas) {
        this.languageCanvas = languageCanvas;
    }

    public final void run() {
        languageCanvas.handleAction();
    }
}
