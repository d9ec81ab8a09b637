/*
 * Posts delayed work to the main thread, creating its main-looper Handler on the first call and
 * reusing it afterwards.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPoster {
   public static MainThreadPoster instance;

   public MainThreadPoster() {
   }

   public Handler handler = null;

   public void postToMainDelayed(Runnable r, long delay) {
      if (handler == null) {
         handler = new Handler(Looper.getMainLooper());
      }
      handler.postDelayed(r, delay);
   }
}
