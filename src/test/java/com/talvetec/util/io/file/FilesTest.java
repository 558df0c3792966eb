/*
 * Checks the file helpers against a temporary folder: suffix insertion, basename and extension
 * splitting, copying that keeps timestamps, path relativizing and the FileScanner walk. The scan
 * helper returns sorted relative paths of the files the walk accepts, so results can be compared
 * as lists.
 */
package com.talvetec.util.io.file;

import static org.junit.Assert.*;

import com.talvetec.util.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void walksNamesAndCopiesFiles() throws IOException {
		File root = tmp.getRoot();
		File a = write(new File(root, "a.txt"), "A");
		// A fixed modification time lets the copy's preserved timestamp be compared.
		a.setLastModified(1500000000000L);
		new File(root, "sub").mkdir();
		write(new File(root, "sub/b.log"), "B");
		// The suffix goes before the extension, so a.txt becomes a_copy.txt.
		File copy = FileUtils.addSuffix(a, "_copy");
		IOUtils.copy(a, copy);
		assertEquals(new File(root, "a_copy.txt"), copy);
		assertEquals("A", IOUtils.readString(new FileInputStream(copy)));
		assertEquals(a.lastModified(), copy.lastModified());
		// Only files are reported, nested ones included; the sub directory itself is not.
		assertEquals(Arrays.asList("a.txt", "a_copy.txt", "sub" + File.separator + "b.log"), scan(root, null));
	}

	@Test
	public void filtersFilesOnly() throws IOException {
		File root = tmp.getRoot();
		new File(root, "sub").mkdir();
		write(new File(root, "sub/b.txt"), "");
		File c = write(new File(root, "c.log"), "");
		assertEquals(Arrays.asList("sub" + File.separator + "b.txt"), scan(root, "txt"));
		// Scanning from a .log file with a txt filter finds nothing.
		assertEquals(Collections.emptyList(), scan(c, "txt"));
	}

	@Test
	public void namesFiles() {
		// Only the last extension is split off. A leading dot leaves an empty basename, and a name
		// without a dot has an empty extension.
		assertEquals("archive.tar", FileUtils.getBasename("archive.tar.gz"));
		assertEquals("gz", FileUtils.getExtension(new File("x/archive.tar.gz")));
		assertEquals("", FileUtils.getBasename(".profile"));
		assertEquals("", FileUtils.getExtension("readme"));
		// With no extension, the string form still appends the dot, giving a trailing "." after
		// the suffix.
		assertEquals("readme_v2.", FileUtils.addSuffix("readme", "_v2"));
		// The three-argument form also replaces the extension.
		assertEquals(new File("x/a_1.bak"), FileUtils.addSuffix(new File("x/a.txt"), "_1", "bak"));
		assertEquals(new File("a1.txt"), FileUtils.addSuffix(new File("a.txt"), "1"));
	}

	@Test
	public void relativizesBelowBaseOnly() throws IOException {
		File base = tmp.newFolder("base");
		// A directory relative to itself is the empty string.
		assertEquals("", IOUtils.relative(base, base));
		assertEquals("x" + File.separator + "y", IOUtils.relative(base, new File(base, "x/y")));
		try {
			IOUtils.relative(base, tmp.getRoot());
			fail();
		} catch (IllegalAccessError expected) {
		}
		try {
			// base2 starts with the same characters as base but is not under it, so the check must
			// compare path components, not plain text.
			IOUtils.relative(base, tmp.newFolder("base2"));
			fail();
		} catch (IllegalAccessError expected) {
		}
	}

	@Test
	public void skipsUnreadableDirectories() {
		// listFiles gives null for a directory that cannot be read, e.g. without permission.
		File dir = new File(tmp.getRoot().getPath()) {
			@Override
			public File[] listFiles() {
				return null;
			}
		};
		// A null listing is treated as empty rather than failing the walk.
		assertEquals(Collections.emptyList(), scan(dir, null));
	}

	private static List<String> scan(final File root, final String extension) {
		final List<String> names = new ArrayList<String>();
		new FileScanner() {
			@Override
			public boolean filter(File file) {
				// A null extension accepts every file.
				return extension == null || extension.equals(FileUtils.getExtension(file));
			}

			@Override
			public void scanFile(File file) {
				try {
					names.add(IOUtils.relative(root, file));
				} catch (IOException e) {
					// scanFile cannot throw IOException, so the failure is rethrown unchecked.
					throw new IllegalStateException(e);
				}
			}
		}.scan(root);
		// Listing order depends on the file system, so names are sorted before comparing.
		Collections.sort(names);
		return names;
	}

	private static File write(File file, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes());
		out.close();
		return file;
	}
}
