/*
 * Lazily creates one shared object whose Handler is bound to the main Looper, so post queues
 * runnables to run on the main thread in submission order.
 */
package app.database;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPoster  {

  public Handler handler;

  /**
   * volatile lets the double-checked creation in getInstance publish a fully built object to other
   * threads.
   */
  public static volatile MainThreadPoster instance;

  public static MainThreadPoster getInstance() {
    if (instance == null) {
      synchronized (MainThreadPoster.class) {
        if (instance == null)
          instance = new MainThreadPoster();
      }
    }

    return instance;
  }

  public MainThreadPoster() {
    if (handler == null)
      handler = new Handler(Looper.getMainLooper());
  }

  public void post(Runnable runnable) {
    handler.post(runnable);
  }

}
