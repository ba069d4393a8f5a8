// Stand-in for the view engine's text cache: its files live in a folder of its own under the app's cache directory.
package com.redfoundry.viz.cache;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class TextCache {
	private final File dir;

	public TextCache(Context context) {
		dir = new File(context.getCacheDir(), "TextCache");
	}

	/** Deletes files oldest first while more than maxFiles files or maxBytes bytes remain, removing at most removeBytes bytes. */
	public void clearCache(Context context, int maxFiles, long maxBytes, long removeBytes) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files, Comparator.comparingLong(File::lastModified));
		int count = files.length;
		long total = 0, removed = 0;
		for (File f : files) {
			total += f.length();
		}
		for (File f : files) {
			long size = f.length();
			if ((count <= maxFiles && total <= maxBytes) || removed + size > removeBytes) {
				break;
			}
			if (f.delete()) {
				count--;
				total -= size;
				removed += size;
			}
		}
	}
}
