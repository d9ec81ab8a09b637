/*
 * Finds and creates the app's media folders, decodes and checks images (profile pictures above
 * all), and downloads files from a server in the background. The static helpers build paths under
 * internal or external storage and create missing folders when asked; the profile-picture helpers
 * reuse profileImageFile and a bounds-only decode check. A download runs as a FileDownloadTask:
 * doInBackground first asks the server for a nonce, sending the user name and an MD5 hex of the
 * credentials, then passes the nonce to FileDownloader, and onPostExecute reports the result to
 * the listener. The task is an inner class, so it uses the owning instance's context and broadcast
 * manager and calls its md5Hex.
 */
package app.download.files;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.file.download.FileDownloader;
import app.util.StringUtils;
import app.ui.AppContext;
import app.ui.AppUtil;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.material.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MediaFileManager {
    /**
     * Obtained once in the constructor from the given context; the download task sends its
     * completion broadcast through it.
     */
    public LocalBroadcastManager broadcastManager;
    /**
     * Also used for the media scan that follows a successful download.
     */
    public Context context;
    public MediaFileManager (Context context) {
        this.context = context;


        broadcastManager = LocalBroadcastManager.getInstance(this.context);
    }

    /**
     * Relative endpoint paths; attachmentDownloadUrl is prefixed with DialerService.appTag and
     * fixed when the class loads.
     */
    public static String profilePicturePath = "/profilePictureHandler.do";
    public static String uploadDownloadPath = "/UploadDownloadFile.do";
    public static String attachmentDownloadUrl = DialerService.appTag + "/api/downloadAttachment.jsp";

    /**
     * Decodes the image at a reduced size near the requested bounds by picking a subsample factor
     * before the real decode; the ratios divide by the requested sizes, so both are expected to be
     * positive.
     */
    public static Bitmap decodeSampledBitmap(String imagePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass fills outWidth and outHeight only and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within both limits keeps factor 1 and decodes at full size.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);
            // The smaller of the two rounded ratios is the starting factor, so the less oversized
            // side sets the first guess.
            inSampleSize = Math.min(halfHeight, halfWidth);
            float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;
            // Raises the factor until the decoded pixel count is at most twice the requested area;
            // e.g. 4000x1000 asked at 1000x1000 starts at min(1, 4)=1, 4,000,000 exceeds the
            // 2,000,000 cap, so the factor becomes 2 and about 1,000,000 pixels decode.
            while ((totalPixels / (inSampleSize*inSampleSize)) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        options.inSampleSize = inSampleSize;
        // Must be reset, or the second pass would again return only bounds and no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Gives the cached profile picture file under the app's internal files folder, creating the
     * folders if needed; the file itself is not created.
     */
    public static File profileImageFile(String userOrExt) {
        final String attPath = new StringBuilder()
                .append(AppContext.getInstance().appName).append(File.separator).append("files")
                .append(File.separator).append(".nomedia").append(File.separator).append("profile_images").toString();

        File root = new File(AppContext.getInstance().context.getFilesDir(), attPath);
        if (!root.exists()) {
            root.mkdirs();
        }
        File file = new File(root.getAbsolutePath());
        if (file.isDirectory()) {
            String name;
            // A null argument selects the device owner's own picture.
            if (null == userOrExt) {
                name = "OwnPropic.jpg";
            } else {
                // Every non-digit is removed, e.g. "ext-42" becomes "42.jpg"; an input with no
                // digits gives just ".jpg", so all such inputs share one file.
                name = userOrExt.replaceAll("\\D", "") + ".jpg";
            }
            file = new File(file, name);
            return file;
        }
        // Reached when the folder is still not a directory, e.g. mkdirs failed.
        return null;
    }

    /**
     * External-storage folder for captured media; the File is returned even if mkdirs fails, so
     * callers can't assume it exists.
     */
    public static File getCapturedDirectory() {
        final String attPath = new StringBuilder().
                append(AppContext.getInstance().appName).append(File.separator).append("files").
                append(File.separator).append("captured").toString();
        File filesDir = new File(Environment.getExternalStorageDirectory(), attPath);
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }
        return  filesDir;
    }


    /**
     * Same pattern as getCapturedDirectory for temporary files, with a ".nomedia" segment in the
     * path.
     */
    public static File getTempDirectory() {
        final String attPath = new StringBuilder().
                append(AppContext.getInstance().appName).append(File.separator).append("files").append(File.separator).
                append(".nomedia").append(File.separator).append("temp").toString();
        File filesDir = new File(Environment.getExternalStorageDirectory(), attPath);
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }
        return  filesDir;
    }

    /**
     * Same pattern again for received files.
     */
    public static File getReceivedDirectory() {
        final String attPath = new StringBuilder().
                append(AppContext.getInstance().appName).append(File.separator).append("files").
                append(File.separator).append("received").toString();
        File filesDir = new File(Environment.getExternalStorageDirectory(), attPath);
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }
        return  filesDir;
    }

    /**
     * Tries three sources in order: the cached profile file decoded at the requested size, then
     * DialerUtils.loadImageBitmap, then the bundled person drawable.
     */
    public static Bitmap loadProfileBitmap(Context context, String number, int reqWidth, int reqHeight) {
        File profileImageFile = profileImageFile(number);
        Bitmap bitmap;
        // The fallbacks run only when the file is absent; an existing file that fails to decode
        // gives whatever decodeSampledBitmap returns.
        if (profileImageFile.exists()) {
            bitmap = decodeSampledBitmap(profileImageFile.getAbsolutePath(), reqWidth,
                    reqHeight);
        } else {
            bitmap = DialerUtils.loadImageBitmap(context, number);
            if (null == bitmap) {
                bitmap = ImageUtil.getBitmapFromDrawable(context, R.drawable.person);
            }
        }
        return bitmap;
    }

    /**
     * True only when the cached profile file exists and its header can be read as an image.
     */
    public static boolean hasValidProfileImage(Context context, String user) {
        final File profileImageFile = profileImageFile(user);
        if (null != profileImageFile && profileImageFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(profileImageFile.getAbsolutePath(), options);
            // BitmapFactory sets both sizes to -1 when it can't read the file as an image, so this
            // reads the header without a full decode.
            if (options.outHeight != -1 && options.outWidth != -1) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Same header check as hasValidProfileImage, for any file; a null or missing file is false.
     */
    public static boolean isValidImageFile(File file) {
        if (null == file) {
            return false;
        }
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (options.outHeight != -1 && options.outWidth != -1) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns a File for the name under the external "baseDialer/files" folder, deleting any
     * existing file of that name first; the new file isn't created on disk.
     */
    public static File createBaseDialerFile(String filename) {

        final String path = new StringBuilder().
                append("baseDialer").
                append(File.separator).append("files").toString();
        File filesDir = new File(Environment.getExternalStorageDirectory(), path);
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }
        File file = filesDir;
        if (file.isDirectory()) {
            File newFileWithName = new File(filesDir, filename);
            if (newFileWithName.exists()) {
                newFileWithName.delete();
                newFileWithName = new File(filesDir, filename);
            }
            Log.i("Orin", "File Created  in " + path + "file name " + filename);
            file = newFileWithName;
        } else {
            // Null when the folder couldn't be made into a directory.
            file = null;
        }
        return file;

    }


    /**
     * Non-static, so it can reach the outer broadcastManager, context and md5Hex; execute expects
     * params in the order server URI, user, password, file name.
     */
    class FileDownloadTask extends AsyncTask<String, Void, Integer> {

        private FileDownloadListener listener;
        private FileDownloadProgressListener progressListener;
        private File outputFile;
        private String fileId;
        /**
         * Passed back to the listener so the caller can tell a thumbnail download from a full one.
         */
        private boolean isThumbnail;

        public FileDownloadTask(FileDownloadListener listener,
                                File outputFile, String fileId,  boolean isThumbnail,FileDownloadProgressListener progressListener)
        {
            this.outputFile = outputFile;
            this.listener = listener;
            this.progressListener = progressListener;
            this.isThumbnail = isThumbnail;
            this.fileId = fileId;
            try {
                // Creates the empty output file at construction time; an IOException is only
                // printed, and the download still goes ahead.
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Result 0 means success and -1 failure; any other code from FileDownloader.download
            // runs neither branch, so the listener isn't called.
            if (result == 0) {
                Log.i("FileDownloadBI", "File download complete");
                // Listener first, then a broadcast with no extras so receivers reload, then a
                // media scan so the file shows up in media listings.
                listener.OnDownloadFinished(fileId, true, isThumbnail);
                Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
                broadcastManager.sendBroadcast(intent);
                AppUtil.scanMediaFile(context, outputFile.getAbsolutePath());
            } else if (result == -1) {
                Log.i("FileDownloadBI", "Image download failed");
                listener.OnDownloadFinished(fileId, false, isThumbnail);
            }
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Stays -1 unless the download runs, so every early exit and every caught exception
            // reports failure.
            int resultCode = -1;
            try {
                // Fewer than four params throws here, inside the try, and ends as -1.
                final String serverUri = params[0];
                final String user = params[1];
                final String pass = params[2];
                final String fileName = params[3];
                // The file name isn't checked here; a null one fails during URL encoding and the
                // outer catch turns it into -1.
                if (serverUri != null && user != null && pass != null) {
                    final String nonce = fetchNonce(serverUri, user, pass, fileName);
                    Log.i("FileDownloadBI", "Got nonce from server: " + nonce);
                    // fetchNonce returns "" on every failure, so an empty nonce ends the task
                    // without a download.
                    if (!TextUtils.isEmpty(nonce)) {
                        FileDownloader simpleImageDownloader = new FileDownloader();
                        resultCode = simpleImageDownloader.download(serverUri, user,
                                pass, nonce, fileName, outputFile, progressListener, fileId);
                    } else {
                        Log.i("FileDownloadBI", "Nonce was not properly received");
                    }
                } else {
                    Log.i("FileDownloadBI", "Image downloader params not properly set" +
                            "\nSever uri " + serverUri + "\nUser " + user + "\nPass " + (pass == null ? "null" : "***"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("FileDownloadBI", "Exception inside do in background");
            }
            return resultCode;
        }

        /**
         * Sends a GET with the file name, the user and an MD5 hex of the credentials as query
         * parameters, and returns the nonce from the reply, or "" on any error.
         */
        private String fetchNonce(String serverUri, String user, String pass, String fileName) {
            HttpURLConnection connection = null;
            try {
                String fullUri = serverUri + "?fileName=" + URLEncoder.encode(fileName,
                        "UTF-8") + "&user=" + URLEncoder.encode(user, "UTF-8") + "&password=" + md5Hex("", user, pass);
                // Only the base URI is logged, leaving the query with the credential hash out of
                // the log.
                Log.e("FileDownloadBI", "request uri: " + serverUri);

                URL url = new URL(fullUri);
                connection = (HttpURLConnection) url.openConnection();
                int responseCode = connection.getResponseCode();

                if (responseCode != 200) {
                    // On a non-200 reply the error stream is closed before returning "".
                    InputStream errorStream = connection.getErrorStream();
                    if (errorStream != null) {
                        errorStream.close();
                    }
                    return "";
                }

                String response = readStream(connection.getInputStream());
                Log.e("FileDownloadBI", "response received: " + response);
                // The nonce is the third '='-separated part of the response
                String[] returns = response.split("=");
                // split drops trailing empty strings, so a reply such as "a=b=" gives two parts
                // and "", and a nonce holding '=' gives more than three and also "".
                if (returns.length != 3)
                    return "";
                Log.e("FileDownloadBI", "nonce : " + returns[2]);
                return returns[2];
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "";
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            } finally {
                // Runs on every path, including early returns.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Joins all lines with no separators, so a multi-line body becomes one string; bytes
         * decode with the platform default charset.
         */
        private String readStream(InputStream in) {
            BufferedReader reader = null;
            StringBuffer response = new StringBuffer();
            try {
                reader = new BufferedReader(new InputStreamReader(in));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        // Closing the reader also closes the underlying connection stream.
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return response.toString();
        }
    }

    // Lowercase hex MD5 of the three strings joined together
    private String md5Hex(String s1, String s2, String s3) {
        // Joins the three strings before hashing, so the digest covers their plain concatenation.
        String s = StringUtils.concat(s1, s2, s3);
        Log.i("Pell", "String to be md5 prepared");
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] digest = md.digest();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            // Adding 0x100 makes every byte three hex digits and substring(1) drops the leading 1,
            // giving two zero-padded digits; e.g. 0x0a becomes 266, "10a", then "0a", and -1
            // becomes 511, "1ff", then "ff".
            sb.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }


}
