/*
 * Walks a class path and hands every string constant of each class file in the selected packages,
 * with its class name, to the abstract process method. scan visits file-protocol directories and
 * jar-protocol archives and filters names by the cached package pattern. It then parses each
 * constant pool from a channel with a shared buffer. No class is loaded here. Packages must be set
 * before the first scan, and one instance parses one file at a time.
 */
package com.talvetec.util.bean;

import com.talvetec.util.ClassUtils;
import com.talvetec.util.string.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract
class ClassScanner {

	private static final Log log = LogFactory.getLog(ClassScanner.class);

	private static final int MAGIC = 0xcafebabe;

	/**
	 * Constant-pool tag values of the class-file format; each tag tells the parser how many bytes
	 * follow it.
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
	 * Reused for every class file; 65535 bytes fits the largest unsigned two-byte string length.
	 */
	private ByteBuffer buffer = ByteBuffer.allocate(65535);
	private byte[]     bytes =          new byte[65535];

	private ClassLoader classLoader;
	private List<URL> classPath;
	private List<String> packages;
	private Pattern packagesPattern;

	public
	ClassScanner() {
		this(Thread.currentThread().getContextClassLoader());
	}

	public
	ClassScanner(ClassLoader classLoader) {
		this(classLoader, ClassUtils.getClassPath(classLoader));
	}

	public
	ClassScanner(ClassLoader classLoader, List<URL> classPath) {
		this.classLoader = classLoader;
		this.classPath = classPath;
	}

	public
	ClassLoader getClassLoader() {
		return classLoader;
	}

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
	 * Built once, so later package changes are ignored. Each package is escaped and must be
	 * followed by a dot, so com.a matches com.a.Foo but not com.ab.Foo; an empty list matches
	 * every class.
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
	 * Only file and jar URLs are visited. Any exception on one URL, including one from process,
	 * ends the scan as an IllegalArgumentException naming that URL.
	 */
	public
	void scan() {
		for (URL url : classPath) {
			try {
				if ("file".equals(url.getProtocol())) {
					File file = new File(url.toURI());
					// Adding one for the separator turns /cp/com/a/Foo.class under root /cp into
					// com/a/Foo.class.
					scanDir(file, file.getAbsolutePath().length() + 1);
				} else if ("jar".equals(url.getProtocol())) {
					JarURLConnection connection = (JarURLConnection)url.openConnection();
					scanJar(connection);
				}
			} catch (Exception exception) {
				throw new IllegalArgumentException("Error scanning url '" + url.toExternalForm() + "'", exception);
			}
		}
	}

	private
	void scanDir(File file, int prefix) throws Exception {
		if (file.isDirectory()) {
			// An unreadable directory lists as null and is skipped.
			File[] children = file.listFiles();
			for (File child : children != null ? children : new File[0]) {
				scanDir(child, prefix);
			}
		} else if (file.getName().endsWith(".class")) {
			String className = ClassUtils.getClassName(file.getAbsolutePath().substring(prefix));
			scanClass(file.toURI().toURL(), className);
		}
	}

	private
	void scanJar(JarURLConnection connection) throws Exception {
		Enumeration<JarEntry> enumeration = connection.getJarFile().entries();
		while (enumeration.hasMoreElements()) {
			JarEntry entry = enumeration.nextElement();
			if (!entry.isDirectory()) {
				if (entry.getName().endsWith(".class")) {
					String className = ClassUtils.getClassName(entry.getName());
					URL url = new URL(connection.getURL(), entry.getName());
					scanClass(url, className);
				}
			}
		}
	}

	/**
	 * Classes outside the package pattern are skipped before opening. An IOException, including
	 * one thrown by process, is logged here like a read error and the walk goes on; other
	 * exceptions propagate.
	 */
	private
	boolean scanClass(URL url, String className) throws Exception {
		if (!getPackagesPattern().matcher(className).matches()) {
			return false;
		}

		ReadableByteChannel channel = null;
		try {
			channel = Channels.newChannel(url.openStream());
			return scan(channel, className);
		} catch (MalformedURLException exception) {
			log.error(exception.toString(), exception);
		} catch (IOException exception) {
			log.error(exception.toString(), exception);
		} finally {
			if (channel != null) {
				try { channel.close();
				} catch (IOException exception) {
					log.warn(exception.toString(), exception);
				}
			}
		}
		return false;
	}

	/**
	 * Returns true when parsing stops early on an empty, short, foreign or truncated file, and
	 * false after the whole pool has been read.
	 */
	private
	boolean scan(ReadableByteChannel in, String className) throws Exception {
		buffer.clear();

		long read = in.read(buffer);
		if (read == -1) {
			return true; // Empty file or directory
		}

		buffer.flip();
		// Ten bytes hold the magic, both version numbers and the constant count.
		if (!refill(buffer, in, 10)) {
			return true; // Too short for a class file
		}

		int magic = buffer.getInt();
		if (magic != MAGIC) {
			return true; // File not a valid class file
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
		for (int i = 1; i < constantPoolSize; i++) {
			position = i;
			if (!refill(buffer, in, 1)) {
				return true; // No complete constants pool
			}

			constantType = buffer.get();
			switch (constantType) {
				case ASCIZ:
				case UNICODE:
					if (!refill(buffer, in, 2)) {
						return true; // No length
					}

					len = buffer.getShort() & 0xffff;

					if (len > buffer.capacity()) {
						return true; // Constant too long, can't be relevant
					}

					if (!refill(buffer, in, len)) {
						return true; // No complete string found
					}

					buffer.get(bytes, 0, len);

					constant = new String(bytes, 0, len, "UTF-8");

					// Called once per string constant, in pool order, so a class yields as many
					// calls as it has such constants.
					process(className, constant);
					break;
				case INTEGER:
				case FLOAT:
				case FIELDREF:
				case METHODREF:
				case INTERFACEMETHODREF:
				case DYNAMIC:
				case INVOKEDYNAMIC:
					if (!refill(buffer, in, 4)) {
						return true; // No complete constant found
					}

					buffer.position(buffer.position() + 4);
					break;
				case LONG:
				case DOUBLE:
					if (!refill(buffer, in, 8)) {
						return true; // No complete constant found
					}

					buffer.position(buffer.position() + 8);
					// Longs and doubles fill two pool slots, so the next index is skipped to stay
					// aligned with the count.
					i++;
					break;
				case CLASS:
				case STRING:
				case METHODTYPE:
				case MODULE:
				case PACKAGE:
					if (!refill(buffer, in, 2)) {
						return true; // No complete constant found
					}

					buffer.getShort(); // Reference to another constant
					break;
				case METHODHANDLE:
					if (!refill(buffer, in, 3)) {
						return true; // No complete constant found
					}

					buffer.position(buffer.position() + 3);
					break;
				case NAMEANDTYPE:
					if (!refill(buffer, in, 4)) {
						return true; // No complete constant found
					}

					buffer.getShort(); // Reference to constant
					buffer.getShort(); // Reference to constant
					break;
				default:
					log.error("Unknow type constant pool " + constantType + " at position "+ position);
					break;
			}
		}
		return false;
	}

	/**
	 * When fewer than requestLen bytes remain, compact moves them to the front and reads repeat
	 * until requestLen bytes are held; flip restores reading. Returns false if the channel ends
	 * first.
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

	/**
	 * Subclasses receive the dotted-or-converted name from ClassUtils.getClassName and the decoded
	 * constant text.
	 */
	public abstract
	void process(String className, String constant) throws Exception;

}
