/*
 * Moves the XML data files between assets, the network and the app's private files, and reads them
 * back as DOM elements or sets of trimmed names. saveFile writes through a temporary file, so it
 * never leaves the named file half written. readEntries turns any read or parse failure into an
 * empty result.
 */
package com.zaltedor.antivirus.security.android.utils;

import android.content.Context;
import android.util.Log;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

public class Utils {

	/**
	 * Copies the scan data files from assets into the app's files.
	 */
	public static void copyAssets(Context ctx) {
		for (String name : new String[] { GlobalData.DB_APPS_FILENAME,
				GlobalData.DB_FILES_FILENAME, GlobalData.DB_VULNERABILITIES_FILENAME }) {
			try {
				// Each file is tried on its own; a missing asset is logged and the rest are still
				// copied.
				saveFile(ctx, name, ctx.getAssets().open(name));
			} catch (IOException e) {
				Log.e(GlobalData.DEBUG_TAG, "Cannot copy " + name, e);
			}
		}
	}

	/**
	 * Saves the stream into the app's file of that name, closes both, and returns the number of
	 * bytes saved. The file is replaced only once the whole stream has been read.
	 */
	public static long saveFile(Context ctx, String fileName, InputStream in) throws IOException {
		// Written beside the target under the name plus .tmp, for example blacklist_apps.xml.tmp.
		OutputStream out = ctx.openFileOutput(fileName + ".tmp", Context.MODE_PRIVATE);
		try {
			byte[] buffer = new byte[1024];
			long total = 0;
			int len;
			// read gives -1 at the end of the stream. For a 2,500-byte stream, reads of up to 1024
			// bytes might give 1024, 1024 and 452, for a total of 2500.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
				total += len;
			}
			out.close();
			// The rename happens only after the stream has ended; an IOException from read skips
			// it and leaves the old file as it was.
			ctx.getFileStreamPath(fileName + ".tmp").renameTo(ctx.getFileStreamPath(fileName));
			return total;
		} finally {
			in.close();
			// out may already be closed here; closing it a second time has no further effect.
			out.close();
		}
	}

	/**
	 * The elements with the given tag in one of the app's data files; none when it can't be read.
	 */
	public static List<Element> readEntries(Context ctx, String fileName, String tag) {
		List<Element> entries = new ArrayList<Element>();
		// Any exception, including a missing file or malformed XML, is logged and leaves the list
		// empty.
		try {
			InputStream in = ctx.openFileInput(fileName);
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName(tag);
			in.close();
			for (int i = 0; i < nodes.getLength(); i++) {
				entries.add((Element) nodes.item(i));
			}
		} catch (Exception e) {
			Log.e(GlobalData.DEBUG_TAG, "Cannot read " + fileName, e);
		}
		return entries;
	}

	/**
	 * The trimmed texts of the elements with the given tag in one of the app's data files.
	 */
	public static Set<String> readNames(Context ctx, String fileName, String tag) {
		Set<String> names = new HashSet<String>();
		for (Element entry : readEntries(ctx, fileName, tag)) {
			// Surrounding whitespace is dropped and the set removes duplicates, so two entries of
			// " com.a " give the single name com.a.
			names.add(entry.getTextContent().trim());
		}
		return names;
	}
}
