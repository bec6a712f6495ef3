/*
 * Static helpers that keep files on external storage and the MediaStore index in step. Deletion
 * first removes the file or folder directly, then on API 19 only falls back to deleting through
 * the content resolver, and on success drops the Files row and asks for a rescan. Renames share
 * one private on-disk rename that needs a writable parent, then rewrite the MediaStore row and
 * rescan. SD card checks find volume roots from the app's external files dirs, and the rest builds
 * paths, opens the document-tree picker, moves files and derives int ids from an MD5 of path
 * parts.
 */
package com.dradanex.screenrecorder.utils.utility;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public final class Utils {
	// Not an object
	private Utils() {
	}

	public static final int DOESNT_EXIST = 0;
	public static final int WRITABLE_OR_ON_SDCARD = 1;
	public static final int CAN_CREATE_FILES = 2;

	/**
	 * Joins with File.separator and nothing else, e.g. ("/sdcard/Movies", "a.mp4") gives
	 * "/sdcard/Movies/a.mp4"; a directory ending in a separator yields a doubled one.
	 */
	public static String getPath(String directory, String name) {
		return directory + File.separator + name;
	}

	/**
	 * The suffix is added after any extension, e.g. "/sdcard/Movies/a.mp4.temp".
	 */
	public static String getTempPath(String directory, String name) {
		return getPath(directory, name) + ".temp";
	}

	/**
	 * Matches the MediaStore Files row by exact absolute path. When the file is still there after
	 * the first delete, a row is inserted under the images URI and the Files delete is repeated;
	 * the result is judged only by whether the path still exists.
	 */
	private static boolean delete(Context c, File file) {
		String where = MediaStore.MediaColumns.DATA + "=?";
		String[] selectionArgs = new String[]{file.getAbsolutePath()};
		final ContentResolver contentResolver = c.getContentResolver();
		final Uri filesUri = MediaStore.Files.getContentUri("external");
		// Delete the file entry from MediaStore
		contentResolver.delete(filesUri, where, selectionArgs);
		if (file.exists()) {
			// File still exists, should be a folder, try with the ImageColumns.DATA column
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
			contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			contentResolver.delete(filesUri, where, selectionArgs);
		}
		return !file.exists();
	}

	/**
	 * Success is true if rmdir or File.delete reports it. Otherwise API 19 deletes through a
	 * content URI and other versions just check existence. Once gone, the Files row for the path
	 * is removed and the path is scanned so indexes drop the stale entry.
	 */
	public static boolean deleteFile(Context c, File file) {
		// rmdir returns true for a path that does not exist, so an already missing file counts as
		// deleted.
		boolean isFileReallyDeleted = rmdir(file, c);
		if (file.delete() || isFileReallyDeleted) {
			isFileReallyDeleted = true;
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			final ContentResolver resolver = c.getContentResolver();
			try {
				// getUriFromFile inserts a row when none matches, so the resolver delete always
				// has a URI to target.
				final Uri fileUri = Utils.getUriFromFile(file.getAbsolutePath(), c);
				if (fileUri != null) {
					resolver.delete(fileUri, null, null);
					isFileReallyDeleted = !file.exists();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(ContentValues.TAG, "Error when deleting file " + file.getAbsolutePath());
			}
		} else {
			//If the file is gone, we must make sure to remove it from MediaStore
			isFileReallyDeleted = !file.exists();
		}
		if (isFileReallyDeleted) {
			c.getContentResolver().delete(
					MediaStore.Files.getContentUri("external"),
					MediaStore.Files.FileColumns.DATA + "=?",
					new String[]{file.getAbsolutePath()});
			scanMediaStore(c, file.getAbsolutePath());
		}
		return isFileReallyDeleted;
	}

	/**
	 * The result reaches the fragment's onActivityResult when a fragment is given, else the
	 * activity's. True means only that the picker started, not that a tree was chosen; below
	 * Lollipop or with no handling app it returns false.
	 */
	public static boolean triggerDocumentTree(Fragment fragment, AppCompatActivity activity, int code) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			try {
				if (fragment != null) {
					fragment.startActivityForResult(intent, code);
				} else {
					activity.startActivityForResult(intent, code);
				}
				return true;
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Queries the Files table by exact DATA path, newest date_added first, and appends the first
	 * row's _ID to the Files URI, e.g. _ID 42 gives ".../files/42". With no matching row it
	 * inserts one for the path and returns that insert's URI, so a lookup can add a row. The
	 * cursor is closed on both branches.
	 */
	public static Uri getUriFromFile(String filePath, Context context) {
		final ContentResolver contentResolver = context.getContentResolver();
		final Cursor cursor = contentResolver.query(MediaStore.Files.getContentUri("external"), new String[]{MediaStore.MediaColumns._ID,}, MediaStore.MediaColumns.DATA + " = ?", new String[]{filePath}, "date_added desc");
		cursor.moveToFirst();
		if (cursor.isAfterLast()) {
			cursor.close();
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, filePath);
			return contentResolver.insert(MediaStore.Files.getContentUri("external"), values);
		} else {
			final int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			final Uri uri = MediaStore.Files.getContentUri("external").buildUpon().appendPath(Integer.toString(imageId)).build();
			cursor.close();
			return uri;
		}
	}

	/**
	 * Depth-first: children go before the directory because File.delete fails on a non-empty one.
	 * Child results are ignored; success depends only on whether dir is gone at the end.
	 */
	private static boolean rmdir(final File dir, Context context) {
		if (!dir.exists()) {
			return true;
		}
		final File[] files = dir.listFiles();
		if (files != null && files.length > 0) {
			for (final File file : files) {
				rmdir(file, context);
			}
		}
		if (dir.delete()) {
			return true;
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			final ContentResolver resolver = context.getContentResolver();
			final ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, dir.getAbsolutePath());
			resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			resolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.DATA + "=?", new String[]{dir.getAbsolutePath()});
		}
		return !dir.exists();
	}

	/**
	 * True when the file's canonical path starts with any root from getExtSdCardPaths.
	 */
	public static boolean isOnExtSdCard(final File file, Context c) {
		return getExtSdCardFolder(file, c) != null;
	}

	/**
	 * Plain string prefix test returning the first matching root, e.g. root "/storage/1234-ABCD"
	 * matches "/storage/1234-ABCD/Movies/a.mp4". An IOException from canonicalizing gives null,
	 * the same as no match.
	 */
	public static String getExtSdCardFolder(final File file, Context context) {
		final String[] extSdPaths = getExtSdCardPaths(context);
		try {
			for (int i = 0; i < extSdPaths.length; i++) {
				if (file.getCanonicalPath().startsWith(extSdPaths[i])) {
					return extSdPaths[i];
				}
			}
		} catch (IOException e) {
			return null;
		}
		return null;
	}

	/**
	 * Each app-specific external dir except the primary one is cut at "/Android/data" to get its
	 * volume root, e.g. "/storage/1234-ABCD/Android/data/<pkg>/files/external" becomes
	 * "/storage/1234-ABCD", then canonicalized. Null entries are skipped. With no roots found a
	 * fixed path is returned, so the array is never empty.
	 */
	private static String[] getExtSdCardPaths(Context context) {
		final List<String> paths = new ArrayList<>();
		for (final File file : context.getExternalFilesDirs("external")) {
			if (file != null && !file.equals(context.getExternalFilesDir("external"))) {
				final int index = file.getAbsolutePath().lastIndexOf("/Android/data");
				// A dir without the marker gives no root to cut, so it is logged and skipped.
				if (index < 0) {
					Log.d(ContentValues.TAG, "Unexpected external file dir: " + file.getAbsolutePath());
					continue;
				}
				String path = file.getAbsolutePath().substring(0, index);
				try {
					path = new File(path).getCanonicalPath();
				} catch (IOException e) { // Keep non-canonical path.
				}
				paths.add(path);
			}
		}
		if (paths.isEmpty()) {
			paths.add("/storage/sdcard1");
		}
		return paths.toArray(new String[0]);
	}

	/**
	 * The new name is taken from after, but the file stays in before's parent. Only the rename
	 * result is returned; MediaStore or scan errors are printed and do not change it.
	 */
	public static boolean renameFolder(Context c, File before, File after) {
		boolean renamed = rename(c, before, after.getName());
		if (renamed) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, after.getName());
			contentValues.put(MediaStore.MediaColumns.TITLE, after.getName());
			contentValues.put(MediaStore.MediaColumns.DATA, after.getAbsolutePath());
			Uri uri = MediaStore.Files.getContentUri("external");
			try {
				// The row count is ignored: a folder often has no MediaStore row, and the result
				// depends only on the file rename, which has already happened.
				c.getContentResolver().update(uri, contentValues, MediaStore.MediaColumns.DATA + "=?", new String[]{before.getAbsolutePath()});
				scanMediaStore(c, before.getAbsolutePath(), after.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return renamed;
	}

	/**
	 * Same sequence as renameFolder: the row whose DATA equals the old path gets the new name,
	 * title and path, then both paths are scanned.
	 */
	public static boolean renameImage(Context c, File before, File after) {
		boolean renamed = rename(c, before, after.getName());
		if (renamed) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, after.getName());
			contentValues.put(MediaStore.MediaColumns.TITLE, after.getName());
			contentValues.put(MediaStore.MediaColumns.DATA, after.getAbsolutePath());
			Uri uri = MediaStore.Files.getContentUri("external");
			try {
				c.getContentResolver().update(uri, contentValues, MediaStore.MediaColumns.DATA + "=?", new String[]{before.getAbsolutePath()});
				scanMediaStore(c, before.getAbsolutePath(), after.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return renamed;
	}

	/**
	 * The audio row is found by audioId rather than by path, and TITLE takes newName, which may
	 * differ from the file name. Only the new path is scanned.
	 */
	public static boolean renameMusic(Context c, long audioId, String newName, File before, File after) {
		boolean renamed = rename(c, before, after.getName());
		if (renamed) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, after.getName());
			contentValues.put(MediaStore.Audio.Media.TITLE, newName);
			contentValues.put(MediaStore.MediaColumns.DATA, after.getAbsolutePath());
			ContentResolver resolver = c.getContentResolver();
			try {
				resolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues, MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(audioId)});
				scanMediaStore(c, after.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return renamed;
	}

	/**
	 * Builds the target in the same parent with "/" and the new name. When the parent is not
	 * writable it returns false without trying the rename.
	 */
	private static boolean rename(Context c, File before, String newName) {
		String newPath = before.getParent() + "/" + newName;
		boolean renamed;
		if (before.getParentFile().canWrite()) {
			renamed = before.renameTo(new File(newPath));
		} else {
			renamed = false;
		}
		return renamed;
	}

	/**
	 * Returns at once on Q and later, so no scan happens there. Below KitKat it broadcasts
	 * MEDIA_MOUNTED for the whole external storage root instead of the given paths. Otherwise it
	 * queues a scan of the paths with an empty listener. Exceptions are printed and swallowed, so
	 * callers never fail because of scanning.
	 */
	public static void scanMediaStore(Context c, String... files) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				return;
			}
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				c.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			} else {
				MediaScannerConnection.OnScanCompletedListener listener = new MediaScannerConnection.OnScanCompletedListener() {

					@Override
					public void onScanCompleted(String path, Uri uri) { }
				};
				MediaScannerConnection.scanFile(c, files, null, listener);
				c.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final int MAX_REDIRECTION = 10;

	/**
	 * Moves localUrl to downloadUrl, replacing any existing destination; an IOException is thrown
	 * if the old destination cannot be deleted or the rename fails.
	 */
	@SuppressWarnings("ResultOfMethodCallIgnored") public static void renameFileName(String localUrl, String downloadUrl) throws IOException {
		File sourceFile = new File(localUrl);
		boolean renamed = false;
		try {
			File destFile = new File(downloadUrl);
			if (destFile.exists()) {
				if (!destFile.delete()) {
					throw new IOException("Deletion Failed");
				}
			}
			if (!sourceFile.renameTo(destFile)) {
				throw new IOException("Rename Failed");
			}
			renamed = true;
		} finally {
			// Only a moved file's leftover is removed. After a failed deletion or rename the
			// source is the one copy of the data left, so it stays for the caller.
			if (renamed && sourceFile.exists()) {
				sourceFile.delete();
			}
		}
	}

	/**
	 * Takes the MD5 hash of the joined path parts
	 *
	 * @return hash code of the hex MD5 string
	 */
	public static int getUniqueId(String folderPath, String timestamp, String name) {
		// E.g. ("/sdcard/Movies", "123", "a.mp4") gives "/sdcard/Movies/123/a.mp4" as the hash
		// input.
		final String unique = folderPath + File.separator + timestamp + File.separator + name;

		// Create MD5 Hash
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("NoSuchAlgorithmException", e);
		}
		byte digestBytes[];
		try {
			digestBytes = digest.digest(unique.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("UnsupportedEncodingException", e);
		}
		// Each byte becomes two lowercase hex digits; values below 16 get a leading zero, e.g.
		// 0x0A becomes "0a" since toHexString gives "a". The 16 MD5 bytes make 32 characters.
		StringBuilder hexString = new StringBuilder(2 * digestBytes.length);
		for (byte digestByte : digestBytes) {
			int v = digestByte & 0xFF;
			if (v < 16) {
				hexString.append("0");
			}
			hexString.append(Integer.toHexString(v));
		}
		String md5 = hexString.toString();
		// String.hashCode folds the hex into an int, so equal inputs always give the same id, but
		// different inputs can share one.
		return md5.hashCode();
	}
}
