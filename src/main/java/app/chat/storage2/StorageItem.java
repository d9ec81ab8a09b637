/*
 * Describes one chat thread's stored media or files: a display name, an optional image path and
 * the summed on-disk size of its files. The constructor does all the work, splitting the name,
 * querying the thread's file rows and measuring each file. StorageLoader builds these items inside
 * ChatUtils.runInBackground.
 */
package app.chat.storage2;

import android.text.TextUtils;

import androidx.room.Ignore;

import app.chat.util.ChatUtils;
import app.download.files.MediaFileManager;
import app.ui.AppContext;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.material.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageItem {
  public String filePath;
  public List<FileRecord> files = new ArrayList<>();
  public String name;
  public String threadId;
  @Ignore
  public String sizeText = AppContext.getInstance().context.getString(R.string.calculating);
  public long size;
  public boolean isImage;

  /**
   * Non-image threads whose name has exactly one separator and a tail other than blank or "null"
   * get an absolute path in the received directory; "Bob_:::*:::_a.pdf" gives that directory plus
   * a.pdf.
   */
  public StorageItem(String threadId, String name, boolean isImage) {
    this.threadId = threadId;
    this.name = name;
    this.isImage = isImage;
    // the name may carry an image file after the "_:::*:::_" separator
    filePath = isImage
        ? DialerUtils.getLocalImagePath(threadId)
        : (this.name != null && this.name.contains("_:::*:::_") ? name.split("_:::\\*:::_").length == 2 ? TextUtils.isEmpty(name.split("_:::\\*:::_")[1]) ? null : (name.split("_:::\\*:::_")[1] == null || "null".equals(name.split("_:::\\*:::_")[1]) || "".equals(name.split("_:::\\*:::_")[1]) || TextUtils.isEmpty(name.split("_:::\\*:::_")[1]) ? null : new File(MediaFileManager.getReceivedDirectory(), name.split("_:::\\*:::_")[1]).getAbsolutePath()) : null : null);

    if (this.isImage) {
      // For image threads, a separator in the name replaces filePath with the substring following
      // the separator, and the name is cut to the part before it.
      int index = name != null ? name.indexOf("_:::*:::_") : -1;
      // Example: "Team_:::*:::_pic.jpg" gives filePath "pic.jpg" and name "Team", replacing the
      // value set above.
      if (index != -1) {
        this.filePath = name.substring(index + "_:::*:::_".length());
        this.name = name.substring(0, index);
      }
    }

    if (this.isImage) {
      this.files = AppDatabase.getInstance().messageDao().getImageThreadFiles(this.threadId);
    } else {
      this.files = AppDatabase.getInstance().messageDao().getFileThreadFiles(this.threadId);
    }
    for (final FileRecord fileRecord : files) {
      // File.length returns 0 for a missing file, so absent files add nothing to the total.
      fileRecord.size = new File(fileRecord.filePath).length();
      this.size += fileRecord.size;
    }
    // Example: files of 1,000 and 2,500 bytes give size 3,500 before formatting.
    this.sizeText = ChatUtils.formatFileSize(this.size);
  }

  public String getSizeText() {
    return sizeText;
  }
}
