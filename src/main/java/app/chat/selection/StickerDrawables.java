/*
 * Maps short sticker ids to drawable resources in a fixed insertion order, with b0 as the
 * fallback.
 */
package app.chat.selection;

import com.elvalio.material.R;

import java.util.LinkedHashMap;

public class StickerDrawables {
    public static final LinkedHashMap<String, Integer> drawableIds = new LinkedHashMap<>();
    static {
        drawableIds.put("b0", R.drawable.b0);
        drawableIds.put("b1", R.drawable.b1);
        drawableIds.put("b2", R.drawable.b2);
        drawableIds.put("b3", R.drawable.b3);
        drawableIds.put("b4", R.drawable.b4);
        drawableIds.put("b5", R.drawable.b5);
    }

    public static int drawableFor(String id){
        int defaultId=R.drawable.b0;
        // An unknown or null id returns the b0 drawable instead of failing.
        return drawableIds.containsKey(id)?drawableIds.get(id):defaultId;
    }
}
