/**
 * While taskId is nonzero, runs the task every 250 ms holding the lock, so cancel waits for the
 * current run but not for the sleep between runs. Id 0 never runs.
 */
final class TaskScheduler extends Thread {
   private Runnable task;
   private boolean stopped = false;
   private volatile int taskId;
   private int delayMs = 0;

   public TaskScheduler(KurdDict owner, int unused) {
      this.delayMs = 250;
   }

   public final synchronized void schedule(int id, Runnable task) {
      this.taskId = id;
      this.task = task;
   }

   public final synchronized void cancel(int id) {
      if (id == this.taskId) {
         this.taskId = 0;
      }
   }

   public final void run() {
      while (true) {
         while (this.taskId != 0) {
            try {
               sleep(this.delayMs);
            } catch (Exception e) {
            }

            synchronized (this) {
               if (this.taskId != 0) {
                  this.task.run();
               }
            }
         }

         Thread.yield();
      }
   }
}
