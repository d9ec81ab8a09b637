package app.gif;

/**
 * The GIF service's settings: the key its searches are made with.
 */
public class GifSearch {
    public static GifSearch instance;
    public String apiKey;

    public static synchronized GifSearch getInstance() {
        if (instance == null) {
            instance = new GifSearch();
        }
        return instance;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
