/*
 * Checks how ConfigUtils turns jar manifests into Product descriptions. The jar helper builds
 * small jars in a temporary folder, each holding one loadable class and a manifest with chosen
 * attributes. Each jar is then put on an isolated class loader. The tests fix which attribute wins
 * when several name the same field. When attributes are missing, the title falls back to the file
 * name and the date to the file's modification time. They also cover manifests outside any jar.
 */
package com.talvetec.util.config;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProductsTest {

	public static class Probe {
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Attributes come as name/value pairs, so an odd count runs past the array end. Each jar holds
	 * the package directory entry and the Probe class bytes, so a loader can define Probe from it.
	 */
	private URL jar(String name, String... attributes) throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		for (int i = 0; i < attributes.length; i += 2) {
			manifest.getMainAttributes().putValue(attributes[i], attributes[i + 1]);
		}
		File file = folder.newFile(name);
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file), manifest);
				InputStream in = Probe.class.getResourceAsStream("ProductsTest$Probe.class")) {
			out.putNextEntry(new JarEntry("com/talvetec/util/config/"));
			out.putNextEntry(new JarEntry("com/talvetec/util/config/ProductsTest$Probe.class"));
			// The buffer is sized from available(), and only as many bytes as read() returns are
			// written.
			byte[] bytes = new byte[in.available()];
			out.write(bytes, 0, in.read(bytes));
		}
		// A fixed modification time makes the fallback date predictable; the second test formats
		// the same instant to compare.
		file.setLastModified(1700000000000L);
		return file.toURI().toURL();
	}

	@Test
	public void describesProductOfClass() throws Exception {
		URL jar = jar("product.jar", "Implementation-Title", "Demo", "Bundle-Vendor", "Talvetec",
				"Specification-Version", "2.0", "Implementation-Version", "1.2", "Implementation-Date", "2024-01-02");
		// A null parent keeps the test classpath out, so Probe can only be found in this jar.
		try (URLClassLoader loader = new URLClassLoader(new URL[] {jar}, null)) {
			Product product = ConfigUtils.getProduct(loader.loadClass(Probe.class.getName()));
			assertEquals("Demo", product.getTitle());
			assertEquals("Talvetec", product.getVendor());
			// Specification-Version "2.0" is expected over Implementation-Version "1.2", and the
			// vendor comes from Bundle-Vendor.
			assertEquals("2.0", product.getVersion());
			assertEquals("2024-01-02", product.getDate());
			assertEquals("product.jar", product.getFile());
			assertEquals(new URL("jar:" + jar + "!/META-INF/MANIFEST.MF"), product.getManifest());
		}
	}

	@Test
	public void fallsBackToFileAndModificationDate() throws Exception {
		URL bare = jar("bare.jar");
		URL full = jar("full.jar", "Specification-Title", "Spec", "Implementation-Title", "Impl",
				"Specification-Vendor", "A", "Implementation-Vendor", "B", "Specification-Date", "1", "Implementation-Date", "2");
		List<String> products = new ArrayList<>();
		// Products are listed in the loader's URL order, bare.jar first.
		try (URLClassLoader loader = new URLClassLoader(new URL[] {bare, full}, null)) {
			for (Product product : ConfigUtils.getProducts(loader)) {
				products.add(product.getTitle() + "|" + product.getVendor() + "|" + product.getVersion() + "|" + product.getDate());
			}
		}
		String date = ConfigUtils.DATE_FORMAT.format(new Date(1700000000000L));
		// bare.jar has no attributes, so its title is the file name and its date the formatted
		// modification time. For full.jar the Specification-* title, vendor and date win over the
		// Implementation-* ones.
		assertEquals(Arrays.asList("bare.jar|null|null|" + date, "Spec|A|null|1"), products);
		assertNull(ConfigUtils.getProduct(ProductsTest.class));
		try (URLClassLoader loader = new URLClassLoader(new URL[] {folder.getRoot().toURI().toURL()}, null)) {
			// A plain folder without META-INF/MANIFEST.MF yields no manifest.
			assertNull(ConfigUtils.getManifest(loader));
		}
		// Any entry URL inside a jar maps to that jar's manifest entry.
		assertEquals(new URL("jar:" + bare + "!/META-INF/MANIFEST.MF"), ConfigUtils.getManifestUrl(new URL("jar:" + bare + "!/com/x/")));
		File manifest = new File(folder.newFolder("app", "META-INF"), "MANIFEST.MF");
		manifest.createNewFile();
		Product product = ConfigUtils.getProduct(manifest.toURI().toURL());
		// An empty manifest file on disk is described by the directory above META-INF, with a
		// trailing separator, used as both title and file.
		assertEquals(manifest.getParentFile().getParent() + File.separator, product.getTitle());
		assertEquals(product.getTitle(), product.getFile());
	}
}
