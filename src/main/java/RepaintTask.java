/*
 * Repaints the splash canvas on each run, first requesting a start once it reports being painted.
 */
import java.util.TimerTask;

final class RepaintTask extends TimerTask {
   private final SplashCanvas splash;

   RepaintTask(SplashCanvas splash) {
      this.splash = splash;
   }

   public final void run() {
      if (SplashCanvas.isPainted(this.splash)) {
         SplashCanvas.requestStart(this.splash, true);
      }

      this.splash.repaint();
   }
}
