/*
 * Tests scanning of compiled classes on a class path. AnnotationScanner collects the classes that
 * carry a runtime annotation on the class itself or on a method. ClassScanner hands each string
 * constant of each scanned class to an overridden process method. Package filters limit which
 * classes are read, and the last test runs both scanners over a copied class file in a folder
 * whose name has a space.
 */
package com.talvetec.util.bean;

import static org.junit.Assert.*;

import com.talvetec.util.ClassUtils;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassScanningTest {

	@Retention(RetentionPolicy.RUNTIME)
	public @interface Scanned {
	}

	@Scanned
	public static class First {
	}

	public static class Second {
		/**
		 * An annotated method is enough for Second to be found.
		 */
		@Scanned
		public void run() {
		}
	}

	public static class Marked {
		/**
		 * The literals sit in Marked's constant pool. new String keeps the fields from being
		 * compile-time constants, so code that reads them, such as the anonymous scanner below,
		 * does not hold its own copy of the literal.
		 */
		public static final String MARK = new String("t4-class-scanning-mark");
		public static final String TEXT = new String("t4-\u00e9t\u00e9");
	}

	@Scanned
	public static class Lambda {
		/**
		 * An annotated class that also holds a lambda must still be reported once, as itself.
		 */
		Runnable run = () -> {};
	}

	@Rule
	public TemporaryFolder temporary = new TemporaryFolder();

	/**
	 * The location this test class was loaded from, so scans see the compiled nested classes here.
	 */
	private static final List<URL> PATH = Collections.singletonList(ClassScanningTest.class.getProtectionDomain().getCodeSource().getLocation());

	private static Set<Class<?>> scan(String... packages) {
		AnnotationScanner scanner = new AnnotationScanner(ClassScanningTest.class.getClassLoader(), PATH);
		scanner.getPackages().addAll(Arrays.asList(packages));
		Map<Class<? extends Annotation>, Set<Class<?>>> found = scanner.scan(Scanned.class);
		// scan returns one map entry for each requested annotation, here exactly one.
		assertEquals(Collections.singleton(Scanned.class), found.keySet());
		return found.get(Scanned.class);
	}

	@Test
	public void findsAnnotatedClasses() {
		// Only the three annotated classes are found; Marked and the test class itself are not.
		assertEquals(new HashSet<>(Arrays.asList(First.class, Second.class, Lambda.class)), scan("com.talvetec.util.bean"));
	}

	@Test
	public void filtersPackages() {
		// A class matches if any listed package matches, so the unrelated entry does no harm.
		assertEquals(3, scan("com.talvetec.util.none", "com.talvetec.util.bean").size());
		// A parent package includes its subpackages.
		assertEquals(3, scan("com.talvetec").size());
		// Packages match whole name segments, so the prefix "be" does not reach "bean".
		assertTrue(scan("com.talvetec.util.be").isEmpty());
		AnnotationScanner scanner = new AnnotationScanner(null, PATH);
		scanner.setPackages(Arrays.asList("com.x"));
		// The pattern needs a literal dot after the package and a segment boundary; with no
		// packages set, any class name matches.
		assertTrue(scanner.getPackagesPattern().matcher("com.x.y.Foo").matches());
		assertFalse(scanner.getPackagesPattern().matcher("comXx.Foo").matches());
		assertFalse(scanner.getPackagesPattern().matcher("com.xy.Foo").matches());
		assertTrue(new AnnotationScanner(null, PATH).getPackagesPattern().matcher("Foo").matches());
	}

	@Test
	public void handsConstantsToProcess() {
		final Set<String> classes = new HashSet<>();
		ClassScanner scanner = new ClassScanner(ClassScanningTest.class.getClassLoader(), PATH) {
			public void process(String className, String constant) {
				// Records "text" when the escaped literal arrives equal to the field's value.
				if (constant.equals(Marked.TEXT)) {
					classes.add("text");
				}
				// The annotation's name in toCname form shows up as a constant in each annotated
				// class, so First, Second and Lambda are recorded alongside Marked.
				if (constant.equals(Marked.MARK) || constant.equals(ClassUtils.toCname(Scanned.class))) {
					classes.add(className);
				}
			}
		};
		scanner.getPackages().add("com.talvetec.util.bean");
		scanner.scan();
		assertEquals(new HashSet<>(Arrays.asList(Marked.class.getName(), "text", First.class.getName(), Second.class.getName(), Lambda.class.getName())), classes);
		ClassScanner failing = new ClassScanner(null, PATH) {
			public void process(String className, String constant) throws Exception {
				throw new Exception(className);
			}
		};
		failing.setPackages(Arrays.asList("com.talvetec.util.bean"));
		try {
			// An exception from process comes out wrapped in IllegalArgumentException whose
			// message names the class path entry.
			failing.scan();
			fail();
		} catch (IllegalArgumentException expected) {
			assertTrue(expected.getMessage().contains(PATH.get(0).toExternalForm()));
		}
	}

	@Test
	public void scansPathsWithSpaces() throws Exception {
		// The space in "class path" becomes %20 in the URL from toURI, so both scanners must
		// decode the path before reading it.
		File dir = temporary.newFolder("class path", "com", "talvetec", "util", "bean");
		Files.copy(First.class.getResourceAsStream("ClassScanningTest$First.class"), new File(dir, "ClassScanningTest$First.class").toPath());
		List<URL> path = Collections.singletonList(new File(temporary.getRoot(), "class path").toURI().toURL());
		assertEquals(Collections.singleton(First.class), new AnnotationScanner(ClassScanningTest.class.getClassLoader(), path).scan(Scanned.class).get(Scanned.class));
		final Set<String> classes = new HashSet<>();
		new ClassScanner(null, path) {
			public void process(String className, String constant) {
				classes.add(className);
			}
		}.scan();
		// That folder holds only the one copied class, so exactly First is seen.
		assertEquals(Collections.singleton(First.class.getName()), classes);
	}
}
