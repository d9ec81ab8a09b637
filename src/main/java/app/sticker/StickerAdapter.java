/*
 * RecyclerView adapter for a sticker grid. setStickers copies the given list into the adapter's
 * own list and redraws all rows, and each row then binds one sticker by position. A dummy sticker
 * shows only the placeholder image. A real sticker shows the placeholder until Glide has loaded
 * its thumbnail, then swaps in the preview and forwards taps to the registered
 * OnStickerClickListener.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.elvalio.material.R;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<Sticker> stickers = new ArrayList<>();
    public OnStickerClickListener onStickerClickListener = null;

    public StickerAdapter(Context ctx) {
        this.context = ctx;
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView preview;
        public ImageView dummyPreview;

        public StickerViewHolder(View itemView) {
            super(itemView);
            preview = (ImageView) itemView.findViewById(R.id.ivPreview);
            dummyPreview = (ImageView) itemView.findViewById(R.id.dummyIvPreview);
            ShimmerFrameLayout container = (ShimmerFrameLayout)
                    itemView.findViewById(R.id.sticker_shimmer_view_container);
        }

        public void bind(int i) {

            // The position indexes the adapter's own list, which only setStickers replaces.
            final Sticker sticker = stickers.get(i);


            // The dummy branch sets no click listener and clears any left from the sticker a
            // recycled view showed before.
            if (sticker.isDummy)
            {
                super.itemView.setOnClickListener(null);
                // Glide.clear cancels any load still pending for this view, so a thumbnail
                // requested for the previous sticker cannot make the preview visible again.
                Glide.clear(preview);
                dummyPreview.setVisibility(View.VISIBLE);
                preview.setVisibility(View.GONE);
            }else {
                // INVISIBLE, not GONE, so the preview is still laid out and Glide gets its size.
                dummyPreview.setVisibility(View.VISIBLE);
                preview.setVisibility(View.INVISIBLE);

                // The listener field is read at tap time, so a listener set after binding still
                // gets taps; while none is set, taps do nothing.
                super.itemView.setOnClickListener(v -> {
                    if (onStickerClickListener != null) {
                        onStickerClickListener.onStickerClick(sticker);
                    }
                });


                // DiskCacheStrategy.SOURCE keeps the downloaded original on disk, so showing the
                // same thumbnail again does not fetch it again.
                Glide
                        .with(context).load(sticker.thumbUrl)
                        .asBitmap()
                        .animate(android.R.anim.fade_in)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .listener(new RequestListener<String,Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                               // Returning false leaves the failure to Glide; the placeholder
                               // stays visible because only onResourceReady hides it.
                               return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // On success the real preview replaces the placeholder; returning
                                // false lets Glide still set the bitmap with the fade-in
                                // animation.
                                preview.setVisibility(View.VISIBLE);
                                dummyPreview.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(preview);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.stickeroid_single_item, parent, false);
        return new StickerViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((StickerViewHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    /**
     * The argument is copied, so later changes to the caller's list do not reach the adapter; a
     * null argument makes addAll throw NullPointerException.
     */
    public void setStickers(final ArrayList<Sticker> stickers) {
        this.stickers.clear();
        this.stickers.addAll(stickers);
        // Every row is rebound, because no finer set of changes is worked out.
        notifyDataSetChanged();
    }
}
