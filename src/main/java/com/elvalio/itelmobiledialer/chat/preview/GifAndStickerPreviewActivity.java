package com.elvalio.itelmobiledialer.chat.preview;

import android.os.Bundle;
import android.widget.ImageView;

import app.ui.DialerActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvalio.material.R;

/**
 * A GIF (KEY_GIF_URL) or a sticker (KEY_STICKER_URL) full screen.
 */
public class GifAndStickerPreviewActivity extends DialerActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        ImageView image = findViewById(R.id.ivPreviewImage);
        findViewById(R.id.btnPreviewClose).setOnClickListener(v -> finish());
        findViewById(R.id.btnPreviewOpen).setVisibility(android.view.View.GONE);
        String gifUrl = getIntent().getStringExtra("KEY_GIF_URL");
        if (gifUrl != null) {
            Glide.with(this).load(gifUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
        } else {
            Glide.with(this).load(getIntent().getStringExtra("KEY_STICKER_URL")).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
        }
    }
}
