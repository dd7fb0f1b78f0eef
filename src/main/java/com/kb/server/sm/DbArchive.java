/*
 * Copies a directory tree into a zip file and unpacks such a zip into a directory. archive opens
 * the zip and hands it to the recursive addToArchive, which adds one entry per regular file.
 * restore recreates each entry under the target directory after checking that its resolved path
 * stays inside that directory. Both public methods wrap any Throwable in an ArchiveException that
 * carries only the throwable's toString text.
 */
package com.kb.server.sm;

import com.kb.client_server.ArchiveException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class DbArchive {
	public static void main(String args[]) {
		try {
			DbArchive.archive(args[0], "c:/temp/foo.zip");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The output stream is closed only after the whole tree has been added, because closing the
	 * stream is what writes the zip's central directory.
	 */
	public static void archive(String dir, String to) throws ArchiveException {
		try {
			FileOutputStream dest = new FileOutputStream(to);
			BufferedOutputStream buff = new BufferedOutputStream(dest);
			ZipOutputStream out = new ZipOutputStream(buff);
			// Starting from "." makes every entry name relative and prefixed, so a file at
			// dir/sub/a.db is stored as "./sub/a.db".
			DbArchive.addToArchive(dir, ".", out);
			out.close();
			System.out.println("Done archiving.");
		} catch (Throwable t) {
			throw new ArchiveException(t.toString());
		}
	}

	/**
	 * Recursion follows directories, but only regular files become entries; empty directories
	 * leave nothing in the zip. The target path is always taken relative to dir.
	 */
	static void addToArchive(String dir, String target, ZipOutputStream out)
			throws IOException {
		BufferedInputStream origin = null;
		byte data[] = new byte[1048576];
		File path = new File(dir + "/" + target);
		if (path.isDirectory()) {
			// File.list gives no guaranteed order, so the order of entries may differ between
			// runs.
			String[] files = path.list();
			for (int i = 0; i < files.length; i++)
				DbArchive.addToArchive(dir, target + "/" + files[i], out);
		} else {
			System.out.println(target);
			FileInputStream fi = new FileInputStream(dir + "/" + target);
			origin = new BufferedInputStream(fi);
			ZipEntry entry = new ZipEntry(target);
			out.putNextEntry(entry);
			int count;
			while ((count = origin.read(data)) != -1)
				out.write(data, 0, count);
			origin.close();
		}
	}

	public static void restore(String to, String from) throws ArchiveException {
		try {
			new File(to).mkdirs();
			// The canonical base path gets a trailing separator so that a sibling such as
			// /data/db2 does not pass the prefix test for /data/db.
			String base = new File(to + "/").getCanonicalPath();
			String basePrefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			FileInputStream fis = new FileInputStream(from);
			ZipInputStream zipin = new ZipInputStream(fis);
			try {
			BufferedOutputStream dest;
			byte data[] = new byte[1048576];
			for (ZipEntry entry = zipin.getNextEntry(); entry != null; entry = zipin
					.getNextEntry()) {
				File file = new File(to + "/" + entry.getName());
				// Resolving the entry path canonically catches names containing ".." that would
				// write outside the restore directory, and the whole restore aborts on the first
				// such entry.
				if (!file.getCanonicalPath().startsWith(basePrefix))
					throw new IOException("Entry " + entry.getName()
							+ " lies outside " + to);
				System.out.println(entry.getName());
				if (file.exists())
					file.delete();
				// Parent directories of nested entries are created before the entry is written.
				file.getParentFile().mkdirs();
				dest = new BufferedOutputStream(new FileOutputStream(to + "/"
						+ entry.getName()));
				int count;
				while ((count = zipin.read(data)) != -1)
					dest.write(data, 0, count);
				dest.close();
			}
			} finally {
				zipin.close();
			}
			System.out.println("Done restoring.");
		} catch (Throwable t) {
			throw new ArchiveException(t.toString());
		}
	}
}
