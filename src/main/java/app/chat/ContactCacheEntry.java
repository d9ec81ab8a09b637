package app.chat;

import android.graphics.Bitmap;

/**
 * What a received contact card shows, kept per message so a recycled row need not parse the card
 * again.
 */
public class ContactCacheEntry {
    public String name;
    public String number;
    public Bitmap photo;
}
