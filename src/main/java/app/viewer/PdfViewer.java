package app.viewer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import app.chat.storage.Message2;
import app.download.files.MediaFileManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Reads a PDF message's file: the page count, and the first page drawn once into the temp
 * directory.
 */
public class PdfViewer implements DocumentViewer {
    public final Message2 message;

    public PdfViewer(Message2 message) {
        this.message = message;
    }

    @Override
    public String getPageInfoJson() {
        File file = new File(message.filePath);
        if (!file.exists()) return null;
        File preview = new File(MediaFileManager.getTempDirectory(), file.getName() + ".png");
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            int count = renderer.getPageCount();
            if (!preview.exists() && count > 0) {
                try (PdfRenderer.Page page = renderer.openPage(0)) {
                    Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    try (FileOutputStream out = new FileOutputStream(preview)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                }
            }
            return new JSONObject().put("page_count", count).put("image", preview.getAbsolutePath()).toString();
        } catch (Exception e) {
            return null;
        }
    }
}
