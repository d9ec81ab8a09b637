/*
 * Works out a lowercase extension, a display label and a colour int from a file path, all in the
 * constructor, and keeps them in public fields. The colour comes from checking the extension
 * against fixed groups in order: pdf, documents, spreadsheets, slides, apk, text/code, then
 * archives, with any other value getting a fallback colour. The constructor reads the context from
 * AppContext, so that context must be set first.
 */
package app.attachment.audio;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import app.chat.util.ChatUtils;

import app.ui.AppContext;

import com.elvalio.material.R;

public class FileTypeResolver {
    public static final String[] DOC_EXTENSIONS = {"doc", "dot", "wbk", "docx", "docm", "dotx", "dotm", "docb"};
    /**
     * Because "xml", "csv" and "xps" are in this group, they get the spreadsheet colour.
     */
    public static final String[] XLS_EXTENSIONS = {
            "xlsx", "xlsm", "xlsb", "xltx", "xltm",
            "xls", "xml", "xlam", "xla", "xlw",
            "xlr", "prn", "csv", "dif", "slk", "dbf",
            "ods", "xps"
    };
    public static final String[] PPT_EXTENSIONS = {
            "ppt", "pot", "pps", "pptx", "pptm",
            "potx", "potm", "ppam", "ppsx", "ppsm",
            "sldx", "sldm"
    };
    public static final String[] TEXT_EXTENSIONS = {
            "txt", "json", "c", "cpp", "py", "java", "class"
    };
    public static final String[] ZIP_EXTENSIONS = {
            "zip", "rar", "7z", "gz"
    };

    public String extension;
    public @ColorInt
    int color;
    public String label;

    public FileTypeResolver(String filePath) {

        extension = extractExtension(filePath);
        // For example, "report.PDF" gives the extension "pdf" and the label "pdf " followed by the
        // file string resource.
        label = extension + " " + ChatUtils.getString(R.string.file);

        int colorResId;
        String ext = extension.toLowerCase();
        Context c = AppContext.getInstance().context;
        if ("pdf".equals(ext)) {
            colorResId = R.color.pdfRed;
        } else if (containsExtension(DOC_EXTENSIONS, ext)) {
            colorResId = R.color.docBlue;
        } else if (containsExtension(XLS_EXTENSIONS, ext)) {
            colorResId = R.color.xlsGreen;
        } else if (containsExtension(PPT_EXTENSIONS, ext)) {
            colorResId = R.color.pptRed;
        } else if ("apk".equals(ext)) {
            // apk files share the slide colour.
            colorResId = R.color.pptRed;
        } else if (containsExtension(TEXT_EXTENSIONS, ext)) {
            colorResId = R.color.textCodeYellow;
        } else if (containsExtension(ZIP_EXTENSIONS, ext)) {
            colorResId = R.color.zipViolate;
        } else {
            colorResId = R.color.unknownSweet;
        }

        color = ContextCompat.getColor(c, colorResId);
    }

    /**
     * Runs a linear, case-insensitive scan and returns false for an empty array.
     */
    public static boolean containsExtension(String[] extensions, String target) {
        for (String ext : extensions) {
            if (ext.equalsIgnoreCase(target)) {
                return true;
            }
        }
        return false;
    }

    public static String extractExtension(String path) {
        // A path with no dot gets "?", which ends up with the fallback colour.
        if (!path.contains(".")) {
            return "?";
        }
        // Takes the text from the last dot onward, so "a.tar.gz" gives "gz" and a trailing dot
        // gives "". A dot that appears only in a directory name yields the text after it, e.g.
        // "my.dir/file" gives "dir/file".
        String parts = path.substring(path.lastIndexOf('.'));
        return parts.replace(".", "").toLowerCase();
    }
}
