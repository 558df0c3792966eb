/*
 * Exercises table analysis. TableAnalyzer prints one "value;count;percent" line for each distinct
 * value of a named column, and Counter keeps counts in descending order. The chain
 * TextFileIterable, CsvIterable, TableMapIterable turns file lines into maps keyed by the header.
 * The write helper puts each fixture in a JUnit temporary folder.
 */
package com.talvetec.util.analysis;

import static org.junit.Assert.*;

import com.talvetec.util.io.text.CsvIterable;
import com.talvetec.util.io.text.TableMapIterable;
import com.talvetec.util.io.text.TextFileIterable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ValueCountsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void reportsColumnMostFrequentFirst() throws IOException {
		File file = write("id\tcolor\n1\tred\n2\tblue\n3\tblue\n4\tgreen\n");
		StringWriter out = new StringWriter();
		TableAnalyzer.analyze(file, new PrintWriter(out), "color");
		// Blue is in 2 of 4 rows, so it gets 50 %. Red and green each get 1 (25 %) and come out in
		// the order they first appear. Splitting on \R accepts any line ending.
		assertEquals(Arrays.asList("blue;2;50 %", "red;1;25 %", "green;1;25 %"), Arrays.asList(out.toString().split("\\R")));
	}

	@Test
	public void countsMostFrequentFirst() {
		Counter<String> counter = new Counter<>();
		for (String s : "a b c b c c".split(" ")) {
			counter.count(s);
		}
		// "a b c b c c" gives c=3, b=2, a=1, so the map's key order must follow descending count.
		// getTotal counts all six calls, and an unseen key reads as 0.
		assertEquals(Arrays.asList("c", "b", "a"), new ArrayList<>(counter.getMap().keySet()));
		assertEquals(Arrays.asList(3, 2, 1), new ArrayList<>(counter.getMap().values()));
		assertEquals(6, counter.getTotal());
		assertEquals(0, counter.getCount("z"));
	}

	@Test
	public void mapsRowsByHeader() throws IOException {
		File file = write("a;b\n1;2;3\n4\n5;;\n");
		TableMapIterable table = new TableMapIterable(new CsvIterable(new TextFileIterable(file), Pattern.compile(";")));
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> row : table) {
			rows.add(row);
		}
		// The header "a;b" supplies the keys. The third cell of "1;2;3" is dropped, the short row
		// "4" yields only a, and "5;;" also yields only a, since its trailing cells are empty.
		assertEquals("[{a=1, b=2}, {a=4}, {a=5}]", rows.toString());
		// After a full pass, a fresh iterator from the same table yields no rows.
		assertFalse(table.iterator().hasNext());
		Iterator<String> lines = new TextFileIterable(file).iterator();
		assertTrue(lines.hasNext());
		// Repeated hasNext calls must not consume a line, so the first next still returns the
		// header.
		assertTrue(lines.hasNext());
		assertEquals("a;b", lines.next());
		try {
			// A missing file fails as soon as iterator() is called, with IllegalArgumentException.
			new TextFileIterable(new File(tmp.getRoot(), "missing")).iterator();
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	private File write(String text) throws IOException {
		File file = tmp.newFile();
		FileOutputStream out = new FileOutputStream(file);
		// getBytes uses the platform charset; the fixtures are plain ASCII.
		out.write(text.getBytes());
		out.close();
		return file;
	}
}
