/*
 * Turns a content, document or file Uri into a file system path. getPath picks a branch by
 * document authority or by Uri scheme, and most branches end in getDataColumn, which reads the
 * _data column of a content provider query. Failures inside getDataColumn come back as null rather
 * than as exceptions. The class also holds a case-insensitive name comparator and filters for
 * visible files and visible directories.
 */
package app.files;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import app.util.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;
import java.util.List;

public class FileUtils{
	/**
	 * Get the value of the data column for this Uri. This is useful for
	 * MediaStore Uris, and other file-based ContentProviders.
	 *
	 * @param context The context.
	 * @param uri The Uri to query.
	 * @param selection (Optional) Filter used in the query.
	 * @param selectionArgs (Optional) Selection arguments used in the query.
	 * @return The value of the _data column, which is typically a file path.
	 */
	public static String getDataColumn(Context context,Uri uri,String selection,String[] selectionArgs) {
		Cursor cursor =null;
		String str1 ="_data";
		String[] arrayOfString =new String[1];
		arrayOfString[0]=str1;
		try {
			cursor=context.getContentResolver().query(uri,arrayOfString,selection,selectionArgs,null);
			// Only the first row is read; a null or empty cursor gives null.
			if (cursor!=null &&cursor.moveToFirst()) {
				DatabaseUtils.dumpCursor(cursor);
				// A provider without a _data column throws here, and the catch below turns that
				// into a null result.
				int i=cursor.getColumnIndexOrThrow(str1);
				str1=cursor.getString(i);
				return str1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor!=null)
				cursor.close();
		}
		return null;
	}
	
	/**
	 * Resolves a document, content or file Uri to a file system path.
	 *
	 * @return the path, or null if it cannot be resolved
	 */
	public static String getPath(final Context context,final Uri uri) {
		// Base Uri for downloads: the numeric document id, for example 15, is appended as the last
		// path segment.
		Uri fdfd=Uri.parse("content://downloads/public_downloads");
		
		StringBuilder stringBuilder=appendAuthority(uri);
		Log.d("FileUtils File -",stringBuilder.toString());
		// Document Uris are tested first because they also use the content scheme and would
		// otherwise reach the generic query below.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT &&DocumentsContract.isDocumentUri(context,uri)) {
		
			// For this authority the document id is returned unchanged as the path.
			if ("com.ianhanniballake.localstorage.documents".equals(uri.getAuthority()))
				return DocumentsContract.getDocumentId(uri);
			String in="com.android.externalstorage.documents";
			if (in.equals(uri.getAuthority())) {
				String docId=DocumentsContract.getDocumentId(uri);
				// Ids look like "primary:DCIM/a.jpg" and resolve to the external storage directory
				// plus "/DCIM/a.jpg". Only the primary volume is resolved; other volumes give null.
				String arrayOfString[]=docId.split(":",2);
				if ("primary".equalsIgnoreCase(arrayOfString[0])&&arrayOfString.length>1)
					return Environment.getExternalStorageDirectory()+"/"+arrayOfString[1];
				return null;
			}
			in="com.android.providers.downloads.documents";
			if (in.equals(uri.getAuthority())) {
				try {
					String id=DocumentsContract.getDocumentId(uri);
					Log.d("FileUtils","getPath: id= "+id);
					// A non-numeric id makes valueOf throw, which sends control to the fallback in
					// the catch.
					long n=Long.valueOf(id).longValue();
					Uri localUri=ContentUris.withAppendedId(fdfd,n);
					return getDataColumn(context,localUri,null,null);
				} catch (Exception e) {
					e.printStackTrace();
					List<String>id=uri.getPathSegments();
					// With fewer than two segments, control falls through to the media check,
					// fails it and ends with null.
					if (id.size()>1) {
						String dataPath=id.get(1);
						if (!dataPath.startsWith("/")) {
							int slash=dataPath.indexOf("/");
							return slash>=0 ? dataPath.substring(slash) : null;
						}
						return dataPath;
					}
				}
			}
			String str2="com.android.providers.media.documents";
			if (str2.equals(uri.getAuthority())) {
				String docId=DocumentsContract.getDocumentId(uri);
				// Ids look like "image:42": the prefix chooses the MediaStore table, and the part
				// after the colon is matched against _id.
				String arrayOfString[]=docId.split(":");
				String s1=arrayOfString[0];
				Object localObject1=null;
				if ("image".equals(s1))
					localObject1=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				else if ("video".equals(s1)) {
					localObject1=MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else {
					if ("audio".equals(s1))
						localObject1=MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				String args[] =new String[1];
				args[0]=arrayOfString[1];
				return getDataColumn(context,(Uri)localObject1,"_id=?",args);
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			// Content Uris from this authority return their last path segment instead of querying
			// the provider.
			if ("com.google.android.apps.photos.content".equals(uri.getAuthority()))
				return uri.getLastPathSegment();
			String tr3=getDataColumn(context,uri,null,null);
			return tr3;
		
		} else if ("file".equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();
		// Reached for other schemes and for document Uris whose authority matches none of the
		// cases above.
		return null;
	}
	
	/**
	 * Builds a one-line debug summary of the Uri's parts; any null part is appended as the text
	 * "null".
	 */
	private static StringBuilder appendAuthority(Uri uri) {
		StringBuilder stringBuilder=StringUtils.newStringBuilder("Authority: ");
		String s=uri.getAuthority();
		stringBuilder.append(s);
		s=", Fragment: ";
		stringBuilder.append(s);
		s=uri.getFragment();
		stringBuilder.append(s);
		s=", Port: ";
		stringBuilder.append(s);
		s=String.valueOf(uri.getPort());
		stringBuilder.append(s);
		s=", Query: ";
		stringBuilder.append(s);
		s=uri.getQuery();
		stringBuilder.append(s);
		s=", Scheme: ";
		stringBuilder.append(s);
		s=uri.getScheme();
		stringBuilder.append(s);
		s=", Host: ";
		stringBuilder.append(s);
		s=uri.getHost();
		stringBuilder.append(s);
		s=", Segments: ";
		stringBuilder.append(s);
		s=uri.getPathSegments().toString();
		stringBuilder.append(s);
		return stringBuilder;
	}
	
	/**
	 * Compares lower-cased names, so "A.txt" sorts before "b.txt"; lower-casing uses the default
	 * locale.
	 */
	private static final Comparator<File> FILE_NAME_COMPARATOR = new Comparator<File>() {
		@Override
		public int compare(final File lhs, final File rhs) {
			return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
		}
	};
	
	/**
	 * Accepts regular files whose names don't start with a dot.
	 */
	private static final FileFilter FILE_FILTER = new FileFilter() {
		@Override
		public boolean accept(File file) {
			final String fileName = file.getName();
			return file.isFile() && !fileName.startsWith(".");
		}
	};
	
	/**
	 * Same dot rule as FILE_FILTER, applied to directories.
	 */
	private static final FileFilter DIR_FILTER = new FileFilter() {
		@Override
		public boolean accept(File file) {
			final String fileName = file.getName();
			return file.isDirectory() && !fileName.startsWith(".");
		}
	};
	
}
