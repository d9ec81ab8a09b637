/*
 * Shows the shared link previews for one chat target as a scrolling list. onCreateView builds the
 * RecyclerView and adapter, then observeLinks subscribes to the view model's LiveData. Each
 * emission replaces the links field and refreshes the adapter. The inner adapter reads that field
 * directly, parses each message's linkPreviewInfo JSON into the title, description, url and image
 * views, and opens the url on tap. Rows with no preview info are blanked.
 */
package app.media.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.EmptyStateBinding;
import app.chat.storage.Message2;
import app.ui.AppContext;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedLinksFragment extends Fragment implements LifecycleOwner {

    /**
     * Replaced wholesale on each emission rather than edited; the adapter reads it on every bind
     * and count, and it starts empty so the list shows zero rows before data arrives.
     */
    private List<Message2> links;

    private LinksAdapter adapter;

    public SharedLinksFragment() {
        links = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_media_detail_link_fragment, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Created before observeLinks runs, because the observer callback calls
        // notifyDataSetChanged on this field.
        adapter = new LinksAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        observeLinks();
        return view;
    }

    /**
     * Without arguments nothing is observed and the list stays empty; a missing "key_is_group"
     * reads as false.
     */
    private void observeLinks() {
        if (getArguments() != null){
            boolean isGroup = getArguments().getBoolean("key_is_group");
            String target = getArguments().getString("key_target");
            // Scoped to this fragment, so the view model survives configuration changes of this
            // fragment.
            MediaDetailViewModel viewModel = ViewModelProviders.of(this).get(MediaDetailViewModel.class);
            // Tying the observer to the view lifecycle drops it when the view is destroyed, so a
            // recreated view does not leave an observer updating the old adapter.
            viewModel.getDocumentsByTarget(isGroup, target).observe(getViewLifecycleOwner(), messages -> {

                links = messages;

                adapter.notifyDataSetChanged();
            });
        }
    }

    private class LinksAdapter extends RecyclerView.Adapter<LinksAdapter.LinkViewHolder> {
        public class LinkViewHolder extends RecyclerView.ViewHolder {

            private EmptyStateBinding binding;

            public LinkViewHolder(EmptyStateBinding binding) {
                super(binding.getRoot());

                this.binding = binding;
            }
        }

        @NonNull
        @Override
        public LinksAdapter.LinkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            EmptyStateBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                    R.layout.shared_link_single_item_view, parent, false);

            return new LinkViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull LinksAdapter.LinkViewHolder holder, int position) {

            // A null message or empty preview text goes to the else branch, which blanks the row.
            if (links.get(position) != null && !TextUtils.isEmpty(links.get(position).linkPreviewInfo)){
                try {
                    JSONObject linkPreview = new JSONObject(links.get(position).linkPreviewInfo);

                    // getString throws JSONException when any of these four keys is missing, which
                    // sends the row to the catch branch.
                    String title = linkPreview.getString("title");
                    String description = linkPreview.getString("description");
                    String url = linkPreview.getString("url");
                    String image = linkPreview.getString("image");

                    final TextView linkTitle = holder.itemView.findViewById(R.id.link_preview_title);
                    final TextView linkDescription = holder.itemView.findViewById(R.id.link_preview_description);
                    final TextView linkUrl = holder.itemView.findViewById(R.id.link_preview_url);
                    final ImageView linkImage = holder.itemView.findViewById(R.id.link_preview_image);

                    // The text "null" marks a preview without an image; clearing cancels any load
                    // still pending on this recycled view so an earlier row's bitmap cannot land
                    // here.
                    if (image.equals("null")) {
                        Glide.clear(linkImage);
                        linkImage.setVisibility(View.GONE);

                    }
                    else{
                        linkImage.setVisibility(View.VISIBLE);
                        // Loads through the application-wide context held by AppContext rather
                        // than through this fragment.
                        Glide.with(AppContext.getInstance().context)
                            .load(image)
                            .asBitmap()
                            .placeholder(R.drawable.loader_animation)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    linkImage.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFirstResource, boolean isFromMemoryCache) {
                                    linkImage.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .into(new BitmapImageViewTarget(linkImage) {
                                @Override
                                public void setResource(Bitmap resource) {
                                    linkImage.setVisibility(View.VISIBLE);
                                    linkImage.setImageBitmap(resource);
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    linkImage.setVisibility(View.GONE);
                                }
                            });

                    }

                    linkTitle.setText(title);
                    linkDescription.setText(description);
                    linkUrl.setText(url);
                    // The listener captures this row's url and is replaced on each bind, so a
                    // recycled row opens its own link.
                    holder.itemView.setOnClickListener(view -> {
                        Intent openLinkIntent = new Intent("android.intent.action.VIEW");
                        openLinkIntent.setData(Uri.parse(url));
                        holder.itemView.getContext().startActivity(openLinkIntent);
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    holder.binding.invalidateAll();
                }
            }else{
                // Clearing every text, the image and the click listener stops a recycled holder
                // from showing or opening the previous row's link.
                holder.binding.invalidateAll();
                ((TextView) holder.itemView.findViewById(R.id.link_preview_title)).setText(null);
                ((TextView) holder.itemView.findViewById(R.id.link_preview_description)).setText(null);
                ((TextView) holder.itemView.findViewById(R.id.link_preview_url)).setText(null);
                ImageView emptyImage = holder.itemView.findViewById(R.id.link_preview_image);
                Glide.clear(emptyImage);
                emptyImage.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(null);
            }

        }

        @Override
        public int getItemCount() {
            return links.size();
        }
    }
}
