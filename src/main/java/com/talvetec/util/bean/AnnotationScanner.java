/*
 * Finds classes on a class path that mention given annotations without loading every class. scan
 * walks each file-protocol directory and jar-protocol archive and filters class names by the
 * package pattern. For each class file it reads the constant pool from a byte channel and compares
 * every string constant with the annotation names, loading only classes that match. The result
 * maps each requested annotation to the classes found for it. The read buffer and byte array are
 * fields reused for every class file, so one instance parses one file at a time, and the package
 * list must be set before the first scan because the pattern is built only once.
 */
package com.talvetec.util.bean;

import com.talvetec.util.ClassUtils;
import com.talvetec.util.string.StringUtils;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public
class AnnotationScanner {

	private static final Log log = LogFactory.getLog(AnnotationScanner.class);

	private static final int MAGIC = 0xcafebabe;

	/**
	 * Constant-pool tag values of the class-file format; the parser uses each tag to know how many
	 * bytes follow its tag byte.
	 */
	private static final byte CLASS               = 7;
	private static final int  FIELDREF            = 9;
	private static final int  METHODREF           = 10;
	private static final int  STRING              = 8;
	private static final int  INTEGER             = 3;
	private static final int  FLOAT               = 4;
	private static final int  LONG                = 5;
	private static final int  DOUBLE              = 6;
	private static final int  INTERFACEMETHODREF  = 11;
	private static final int  NAMEANDTYPE         = 12;
	private static final int  ASCIZ               = 1;
	private static final int  UNICODE             = 2;
	private static final int  METHODHANDLE        = 15;
	private static final int  METHODTYPE          = 16;
	private static final int  DYNAMIC             = 17;
	private static final int  INVOKEDYNAMIC       = 18;
	private static final int  MODULE              = 19;
	private static final int  PACKAGE             = 20;

	/**
	 * Cleared for each class file; 65535 bytes is the largest length an unsigned two-byte string
	 * length can state.
	 */
	private ByteBuffer buffer = ByteBuffer.allocate(65535);
	private byte[]     bytes =          new byte[65535];

	private ClassLoader classLoader;
	private List<URL> classPath;
	private List<String> packages;
	private Pattern packagesPattern;

	public
	AnnotationScanner() {
		this(Thread.currentThread().getContextClassLoader());
	}

	public
	AnnotationScanner(ClassLoader classLoader) {
		this(classLoader, ClassUtils.getClassPath(classLoader));
	}

	public
	AnnotationScanner(ClassLoader classLoader, List<URL> classPath) {
		this.classLoader = classLoader;
		this.classPath = classPath;
	}

	/**
	 * Creates an empty list on first call, so callers may add packages to the returned list, but
	 * additions count only if made before getPackagesPattern first runs.
	 */
	public
	List<String> getPackages() {
		if (packages == null) {
			packages = new ArrayList<String>();
		}
		return packages;
	}

	public
	void setPackages(List<String> packages) {
		this.packages = packages;
	}

	/**
	 * Builds and caches one regex of alternatives, each package escaped and followed by a literal
	 * dot. For example, com.a gives ^(com\.a\.).*$ when the escaping quotes dots, so com.a.Foo
	 * matches and com.ab.Foo does not. With no packages the pattern is ^().*$, which matches every
	 * class.
	 */
	public
	Pattern getPackagesPattern() {
		if (packagesPattern == null) {
			StringBuilder buffer = new StringBuilder();
			for (String packageFilter : getPackages()) {
				if (buffer.length() > 0) {
					buffer.append("|");
				}
				buffer.append(StringUtils.escapeRegexp(packageFilter));
				buffer.append("\\.");
			}
			packagesPattern = Pattern.compile("^(" + buffer + ").*$");
		}
		return packagesPattern;
	}

	/**
	 * Keys each annotation by ClassUtils.toCname, the text the constant-pool strings are compared
	 * against; two annotations with the same key keep only the later one.
	 */
	public
	Map<Class<? extends Annotation>, Set<Class<?>>> scan(Set<Class<? extends Annotation>> annotations) {
		Map<String, Class<? extends Annotation>> annotationMap = new HashMap<String, Class<? extends Annotation>>();
		for (Class<? extends Annotation> annotation : annotations) {
			annotationMap.put(ClassUtils.toCname(annotation), annotation);
		}
		return scan(annotationMap);
	}

	public
	Map<Class<? extends Annotation>, Set<Class<?>>> scan(Class<? extends Annotation>... annotations) {
		Map<String, Class<? extends Annotation>> annotationMap = new HashMap<String, Class<? extends Annotation>>();
		for (Class<? extends Annotation> annotation : annotations) {
			annotationMap.put(ClassUtils.toCname(annotation), annotation);
		}
		return scan(annotationMap);
	}

	/**
	 * Seeds an empty set for every requested annotation, so each one appears in the result even
	 * when no class uses it. Only file and jar URLs are scanned. A failure on any URL is rethrown
	 * as IllegalArgumentException naming that URL and ends the whole scan.
	 */
	public
	Map<Class<? extends Annotation>, Set<Class<?>>> scan(Map<String, Class<? extends Annotation>> annotationMap) {
		Map<Class<? extends Annotation>, Set<Class<?>>> map = new HashMap<Class<? extends Annotation>, Set<Class<?>>>();
		for (Class<? extends Annotation> annotation : annotationMap.values()) {
			map.put(annotation, new HashSet<Class<?>>());
		}
		for (URL url : classPath) {
			try {
				if ("file".equals(url.getProtocol())) {
					File file = new File(url.toURI());
					// The prefix is the root path length plus one for the separator, so with root
					// /cp the file /cp/com/a/Foo.class is passed on as com/a/Foo.class.
					scanDir(map, file, file.getAbsolutePath().length() + 1, annotationMap);
				} else if ("jar".equals(url.getProtocol())) {
					JarURLConnection connection = (JarURLConnection)url.openConnection();
					scanJar(map, connection, annotationMap);
				}
			} catch (Exception exception) {
				throw new IllegalArgumentException("Error scanning url '" + url.toExternalForm() + "'", exception);
			}
		}
		return map;
	}

	private
	void scanDir(Map<Class<? extends Annotation>, Set<Class<?>>> map, File file, int prefix, Map<String, Class<? extends Annotation>> annotationMap) throws Exception {
		if (file.isDirectory()) {
			// An unreadable directory lists as null and is skipped.
			File[] children = file.listFiles();
			for (File child : children != null ? children : new File[0]) {
				scanDir(map, child, prefix, annotationMap);
			}
		} else if (file.getName().endsWith(".class")) {
			String className = ClassUtils.getClassName(file.getAbsolutePath().substring(prefix));
			scanClass(map, file.toURI().toURL(), className, annotationMap);
		}
	}

	private
	void scanJar(Map<Class<? extends Annotation>, Set<Class<?>>> map, JarURLConnection connection, Map<String, Class<? extends Annotation>> annotationMap) throws Exception {
		Enumeration<JarEntry> enumeration = connection.getJarFile().entries();
		while (enumeration.hasMoreElements()) {
			JarEntry entry = enumeration.nextElement();
			if (!entry.isDirectory()) {
				if (entry.getName().endsWith(".class")) {
					String className = ClassUtils.getClassName(entry.getName());
					URL url = new URL(connection.getURL(), entry.getName());
					scanClass(map, url, className, annotationMap);
				}
			}
		}
	}

	/**
	 * Names outside the package pattern are skipped before any bytes are read. A class is loaded
	 * only when its constant pool named a requested annotation, and it is then added to the set of
	 * each match. A ClassNotFoundException is wrapped by scan.
	 */
	private
	void scanClass(Map<Class<? extends Annotation>, Set<Class<?>>> map, URL url, String className, Map<String, Class<? extends Annotation>> annotationMap) throws ClassNotFoundException {
		if (!getPackagesPattern().matcher(className).matches()) {
			return;
		}

		Set<Class<? extends Annotation>> annotations = getAnnotations(url, annotationMap);
		if (!annotations.isEmpty()) {
			Class<?> type  = classLoader.loadClass(className);
			for (Class<? extends Annotation> annotation : annotations) {
				map.get(annotation).add(type);
			}
		}
	}

	/**
	 * Read errors, including a malformed URL, are logged and give an empty set instead of failing
	 * the scan; an opened channel is closed in every case.
	 */
	public
	Set<Class<? extends Annotation>> getAnnotations(URL url, Map<String, Class<? extends Annotation>> annotationMap) {
		ReadableByteChannel channel = null;
		try {
			channel = Channels.newChannel(url.openStream());
			return getAnnotations(channel, annotationMap);
		} catch (MalformedURLException exception) {
			log.error(exception.toString(), exception);
		} catch (IOException exception) {
			log.error(exception.toString(), exception);
		} finally {
			if (channel != null) {
				try { channel.close(); } catch (IOException exception) {
					log.warn(exception.toString(), exception);
				}
			}
		}
		return Collections.emptySet();
	}

	/**
	 * Walks the constant pool and stops at the first truncation, keeping whatever matched so far.
	 * A string constant whose text equals a key adds that annotation, whatever role the constant
	 * plays in the class.
	 */
	private
	Set<Class<? extends Annotation>> getAnnotations(ReadableByteChannel in, Map<String, Class<? extends Annotation>> annotationsMap) throws java.io.IOException {
		Set<Class<? extends Annotation>> annotations = new HashSet<Class<? extends Annotation>>();
		buffer.clear();

		long read = in.read(buffer);
		if (read == -1) {
			return annotations; // Empty file or directory
		}

		buffer.flip();
		// Ten bytes cover the four-byte magic, the two-byte minor and major versions and the
		// two-byte constant count.
		if (!refill(buffer, in, 10)) {
			return annotations; // Too short for a class file
		}

		int magic = buffer.getInt();
		if (magic != MAGIC) {
			return annotations; // File not a valid class file
		}

		buffer.getShort(); // Minor
		buffer.getShort(); // Major

		// get number of constants
		int constantPoolSize = buffer.getShort();

		/*
		 * loop through constants
		 */
		String constant;

		byte constantType;
		int position;
		int len;
		// Pool indices run from 1 to count minus one, so a count of 5 gives four slots.
		for (int i = 1; i < constantPoolSize; i++) {
			position = i;
			if (!refill(buffer, in, 1)) {
				return annotations; // No complete constants pool
			}

			constantType = buffer.get();
			switch (constantType) {
				case ASCIZ:
				case UNICODE:
					if (!refill(buffer, in, 2)) {
						return annotations; // No length
					}

					len = buffer.getShort() & 0xffff;

					if (len > buffer.capacity()) {
						return annotations; // Constant too long, can't be relevant
					}

					if (!refill(buffer, in, len)) {
						return annotations; // No complete string found
					}

					buffer.get(bytes, 0, len);

					constant = new String(bytes, 0, len, "UTF-8");

					Class<? extends Annotation> annotation = annotationsMap.get(constant);
					if (annotation != null) {
						annotations.add(annotation);
					}
					break;
				case INTEGER:
				case FLOAT:
				case FIELDREF:
				case METHODREF:
				case INTERFACEMETHODREF:
				case DYNAMIC:
				case INVOKEDYNAMIC:
					if (!refill(buffer, in, 4)) {
						return annotations; // No complete constant found
					}

					buffer.position(buffer.position() + 4);
					break;
				case LONG:
				case DOUBLE:
					if (!refill(buffer, in, 8)) {
						return annotations; // No complete constant found
					}

					buffer.position(buffer.position() + 8);
					// A long or double fills two pool slots, so the next index is skipped; without
					// this the loop would read one entry too many.
					i++;
					break;
				case CLASS:
				case STRING:
				case METHODTYPE:
				case MODULE:
				case PACKAGE:
					if (!refill(buffer, in, 2)) {
						return annotations; // No complete constant found
					}

					buffer.getShort(); // Reference to another constant
					break;
				case METHODHANDLE:
					if (!refill(buffer, in, 3)) {
						return annotations; // No complete constant found
					}

					buffer.position(buffer.position() + 3);
					break;
				case NAMEANDTYPE:
					if (!refill(buffer, in, 4)) {
						return annotations; // No complete constant found
					}

					buffer.getShort(); // Reference to constant
					buffer.getShort(); // Reference to constant
					break;
				default:
					log.error("Unknow type constant pool " + constantType + " at position "+ position);
					break;
			}
		}
		return annotations;
	}

	/**
	 * Ensures at least requestLen unread bytes. When fewer remain, compact moves them to the
	 * front, reads repeat until the position reaches requestLen, and flip makes the bytes readable
	 * again. For example, with 3 bytes left and 10 requested, those 3 sit at indices 0 to 2 until
	 * at least 10 are held. Returns false if the channel ends first.
	 */
	private
	boolean refill(ByteBuffer buffer, ReadableByteChannel in, int requestLen) throws IOException {
		if (buffer.remaining() < requestLen) {
			buffer.compact();
			while (buffer.position() < requestLen) {
				int read = in.read(buffer);
				if (read < 0) {
					return false;
				}
			}
			buffer.flip();
 		}
		return true;
	}

}
