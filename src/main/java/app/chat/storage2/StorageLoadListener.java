/*
 * Callback that StorageLoader.reload invokes through MainThreadPoster once items and totalSize are
 * filled.
 */
package app.chat.storage2;

public interface StorageLoadListener {

    void onLoaded();
}
