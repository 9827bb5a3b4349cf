/*
 * Saves and loads values by Java serialization, each key naming a file in the context's cache
 * folder, so a later put under the same key replaces the earlier value. Every exception in either
 * direction is reported through ErrorReporter and swallowed: a failed write shows only in the log,
 * a failed read as null, and the caller casts what getObject returns.
 */
package app.weather.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps Serializable values in the app's cache folder, one file per key.
 */
public class CacheStore {
	private final File dir;

	private CacheStore(File dir) {
		this.dir = dir;
	}

	/**
	 * The store holds nothing but its folder, so each call makes one for the context's folder.
	 */
	public static CacheStore getInstance(Context context) {
		return new CacheStore(context.getCacheDir());
	}

	public void putObject(String key, Serializable value) {
		// FileOutputStream truncates an existing file, and try-with-resources closes both streams
		// whether or not writeObject throws.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
			out.writeObject(value);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 * Returns null when nothing is stored under the key or it cannot be read.
	 */
	public Object getObject(String key) {
		File file = new File(dir, key);
		// Checked first so a key never written returns null quietly, without a logged
		// FileNotFoundException.
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			ErrorReporter.report(e);
			return null;
		}
	}
}
