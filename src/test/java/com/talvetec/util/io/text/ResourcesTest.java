/*
 * Checks ResourceBundle lookup through a global factory registry. Before registration, a lookup
 * fails; the class setup then registers one properties factory over a temporary folder. Because
 * registry and bundle cache are static, every test sees that registration and the bundles earlier
 * tests loaded. Lookups walk from the requested locale to its parents, and keys missing in a child
 * are answered by the parent.
 */
package com.talvetec.util.io.text;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResourcesTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void register() throws IOException {
		try {
			// No factory is registered yet, so any lookup is rejected.
			ResourceBundle.get("msg", Locale.ROOT);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		File dir = tmp.newFolder();
		write(dir, "msg.properties", "greeting=Hello\nbye=Bye\n");
		write(dir, "msg_de.properties", "greeting=Hallo\ntitle=Alt\n");
		write(dir, "other.properties", "x=1\n");
		ResourceBundle.register(factory(dir));
	}

	@Test
	public void fallsBackAlongLocales() {
		// There is no msg_de_AT file, so the bundle found is the German one, and its parent is the
		// root bundle.
		ResourceBundle bundle = ResourceBundle.get("msg", new Locale("de", "AT"));
		assertEquals(new Locale("de"), bundle.getLocale());
		assertEquals(Locale.ROOT, bundle.getParent().getLocale());
		assertEquals("Hallo", bundle.get("greeting"));
		// "bye" is only in the root file and is found through the parent.
		assertEquals("Bye", bundle.get("bye"));
		assertNull(bundle.get("none"));
		assertFalse(bundle.containsKey("none"));
		assertEquals("Hello", ResourceBundle.get("msg", Locale.ENGLISH).get("greeting"));
		// A repeated lookup returns the cached instance.
		assertSame(bundle, ResourceBundle.get("msg", new Locale("de", "AT")));
	}

	@Test
	public void putChangesWhatGetAnswers() {
		ResourceBundle bundle = ResourceBundle.get("msg", Locale.GERMAN);
		assertEquals("Alt", bundle.get("title"));
		// put returns the value it replaced.
		assertEquals("Alt", bundle.put("title", "Neu"));
		assertEquals("Neu", bundle.get("title"));
	}

	@Test
	public void namesLocalesAndRefusesConflicts() throws IOException {
		assertEquals("msg_de_DE", ResourceUtils.getName("msg", Locale.GERMANY));
		assertEquals("msg", ResourceUtils.getName("msg", Locale.ROOT));
		// A parent locale drops the last part: variant, then country, then language down to ROOT,
		// which has no parent.
		assertEquals(Locale.GERMANY, ResourceUtils.getParent(new Locale("de", "DE", "x")));
		assertEquals(Locale.ROOT, ResourceUtils.getParent(Locale.GERMAN));
		assertNull(ResourceUtils.getParent(Locale.ROOT));
		// A base name with no file gives null rather than failing.
		assertNull(ResourceBundle.get("missing", Locale.GERMAN));
		File dir = tmp.newFolder();
		write(dir, "other.properties", "x=2\n");
		ResourceBundle.register(factory(dir));
		try {
			// Both registered factories now serve "other", and that conflict is refused.
			ResourceBundle.get("other", Locale.ROOT);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void setWithoutPropertiesFileChangesNothing() throws IOException {
		PropertiesResourceFactory factory = factory(tmp.newFolder());
		// With no properties file behind the name, set stores nothing.
		factory.set("msg", Locale.ROOT, "k", "v");
		assertNull(factory.get("msg", Locale.ROOT, "k"));
	}

	private static PropertiesResourceFactory factory(File dir) throws IOException {
		// A null parent loader keeps lookups to the given folder.
		return new PropertiesResourceFactory(new URLClassLoader(new URL[] {dir.toURI().toURL()}, null));
	}

	private static void write(File dir, String name, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		out.write(text.getBytes());
		out.close();
	}
}
