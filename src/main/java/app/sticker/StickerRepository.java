/*
 * Loads stickers for a search term over HTTP with Ion. fetchStickers builds the URL with
 * StickerSearch, decodes the JSON response into a list of Sticker through a Gson TypeToken, and
 * passes either a copied list or the error's message to the given callback.
 */
package app.sticker;

import androidx.annotation.NonNull;

import app.ui.AppContext;
import app.ui.TagLogger;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class StickerRepository {
    public static final TagLogger logger = new TagLogger("Stickroid");
    public static StickerRepository instance = null;

    /**
     * Fetches a sticker list asynchronously; the result goes to onStickersLoaded and errors go to
     * onStickerFailed.
     */
    public void fetchStickers(@NonNull final  String term, StickerCallback callback){
        List<Sticker> stickers = new ArrayList<>();
        final String url = StickerSearch.buildSearchUrl(term);
        logger.info(url);
        Ion.with(AppContext.getInstance().context)
                .load(url)
                .as(new TypeToken<List<Sticker>>() {})
                .setCallback((e, result) -> {
                    if(e == null){
                        // The result is copied into an ArrayList because onStickersLoaded takes
                        // that type.
                        ArrayList<Sticker> s =  new ArrayList<>(result);
                        callback.onStickersLoaded(s);
                    }else{
                        // getLocalizedMessage can return null, so onStickerFailed may receive
                        // null.
                        String message = e.getLocalizedMessage();
                        callback.onStickerFailed(message);
                    }
                });
    }
}
