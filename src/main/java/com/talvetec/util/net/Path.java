/*
 * Models a slash-separated path as an array of parts plus absolute and trailing flags, edited in
 * place by navigate, append, replace, parent and compress. Each edit puts in a new array instead
 * of writing into the old one, so clones that share an array stay independent. Instances can be
 * frozen, and every edit then throws; the shared ROOT and CURRENT constants are built frozen and
 * must be cloned before use. Absolute paths are checked on construction so that ".." never climbs
 * above the root.
 */
package com.talvetec.util.net;

import com.talvetec.util.string.StringUtils;

import java.util.Arrays;
import java.util.Stack;
import java.util.regex.Pattern;

public class Path implements Cloneable {

  public static final String SEPARATOR = "/";
  public static final String PARENT = "..";
  public static final String DOT = ".";
  /**
   * Splits on either '/' or '\', so "a\b" gives the same two parts as "a/b".
   */
  public static final Pattern DEFAULT_SPLITTER = Pattern.compile("[\\\\/]");

  private static final String[] EMPTY = new String[0];

  public static final Path ROOT = new Path(EMPTY, true, false, false);
  public static final Path CURRENT = new Path(EMPTY, false, false, false);

  private String[] parts;
  private boolean absolute;
  private boolean trailing;

  private boolean mutable;

  /**
   * The leading separator is removed before the trailing check, so "/" gives an absolute,
   * non-trailing path with no parts, equal to ROOT. "/a/b/" gives parts ["a", "b"], because
   * Pattern.split drops trailing empty strings, and "a//b" keeps an empty middle part.
   */
  public Path(String path) {
    if (path == null || "".equals(path)) {
      parts = EMPTY;
    }
    else {
      if (path.startsWith(SEPARATOR)) {
        absolute = true;
        path = path.substring(1);
      }

      if (path.endsWith(SEPARATOR)) {
        trailing = true;
      }

      parts = "".equals(path) ? EMPTY : DEFAULT_SPLITTER.split(path);
      check();
    }

    mutable = true;
  }

  private Path(String[] parts, boolean absolute, boolean trailing,
      boolean mutable) {
    this.parts = parts;
    this.absolute = absolute;
    this.trailing = trailing;
    this.mutable = mutable;
  }

  public String[] getParts() {
    return parts;
  }

  public boolean isAbsolute() {
    return absolute;
  }

  public boolean isTrailing() {
    return trailing;
  }

  public boolean isEmpty() {
    return parts.length == 0;
  }

  public String getLast() {
    return isEmpty() ? null : parts[parts.length - 1];
  }

  /**
   * Tracks the depth while walking the parts and skips "." entries. "/a/../.." throws at part 3,
   * because the second ".." would go above the root. Relative paths are not checked.
   */
  private void check() {
    if (!isAbsolute()) {
      return;
    }

    int pos = 0;

    for (int i = 0; i < parts.length; i++) {
      if (DOT.equals(parts[i])) {
        continue;
      }

      if (PARENT.equals(parts[i])) {
        if (pos == 0) {
          throw new IllegalArgumentException("Path part " + (i + 1)
              + " must not be parent to root");
        }
        pos--;
      }
      else {
        pos++;
      }
    }
  }

  public void navigate(String path) {
    navigate(new Path(path));
  }

  /**
   * Resolves like a relative link: a non-trailing last part is dropped before appending. "/a/b"
   * plus "c" gives "/a/c", while "/a/b/" plus "c" gives "/a/b/c". An empty path changes nothing.
   * The result is not compressed.
   */
  public void navigate(Path path) {
    if (!mutable) {
      throw new IllegalArgumentException("Path '" + toString()
          + "' is not mutable");
    }

    if (path.isAbsolute()) {
      replace(path);
    }
    else if (!path.isEmpty()) {
      if (!isTrailing() && !isEmpty()) {
        parent();
      }

      append(path);
    }
  }

  private void parent() {
    if (!mutable) {
      throw new IllegalArgumentException("Path '" + toString()
          + "' is not mutable");
    }

    if (isEmpty() && isAbsolute()) {
      throw new IllegalArgumentException("Cannot get parent of root path");
    }

    // Drops the last part and marks the result as trailing, so "/a/b" becomes "/a/".
    String[] parts = new String[this.parts.length - 1];
    System.arraycopy(this.parts, 0, parts, 0, this.parts.length - 1);
    this.parts = parts;
    trailing = true;
  }

  public void append(String path) {
    append(new Path(path));
  }

  public void append(Path path) {
    if (!mutable) {
      throw new IllegalArgumentException("Path '" + toString()
          + "' is not mutable");
    }

    // Keeps this path's absolute flag and takes the trailing flag from the appended path.
    String[] parts = new String[this.parts.length + path.parts.length];
    System.arraycopy(this.parts, 0, parts, 0, this.parts.length);
    System.arraycopy(path.parts, 0, parts, this.parts.length, path.parts.length);
    this.parts = parts;
    trailing = path.trailing;
  }

  public void replace(String path) {
    replace(new Path(path));
  }

  public void replace(Path path) {
    if (!mutable) {
      throw new IllegalArgumentException("Path '" + toString()
          + "' is not mutable");
    }

    // The parts are copied, so the source path's array is never shared through replace.
    parts = new String[path.parts.length];
    System.arraycopy(path.parts, 0, parts, 0, path.parts.length);
    absolute = path.absolute;
    trailing = path.trailing;
  }

  /**
   * Collapses "." and "name/.." pairs with a stack: "a/./b/../c" gives "a/c". A ".." with nothing
   * before it is kept, so "../../a" stays as it is. The absolute and trailing flags are left
   * unchanged.
   */
  public void compress() {
    if (!mutable) {
      throw new IllegalArgumentException("Path '" + toString()
          + "' is not mutable");
    }

    Stack<String> stack = new Stack<String>();

    for (String part : parts) {
      if (DOT.equals(part)) {
        continue;
      }

      if (PARENT.equals(part) && !stack.isEmpty()
          && !PARENT.equals(stack.peek())) {
        stack.pop();
      }
      else {
        stack.push(part);
      }
    }

    parts = stack.toArray(new String[stack.size()]);
  }

  public void freeze() {
    mutable = false;
  }

  @Override
  public Path clone() {
    // Always mutable, even when cloned from a frozen path. The array is shared, which is safe
    // because edits replace it rather than write into it.
    return new Path(parts, absolute, trailing, true);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (absolute ? 1231 : 1237);
    result = prime * result + Arrays.hashCode(parts);
    result = prime * result + (trailing ? 1231 : 1237);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    Path other = (Path) obj;
    if (absolute != other.absolute) return false;
    if (!Arrays.equals(parts, other.parts)) return false;
    if (trailing != other.trailing) return false;
    return true;
  }

  @Override
  public String toString() {
    String path = StringUtils.join(SEPARATOR, parts);
    // Adds a leading separator when absolute and a closing one when trailing.
    return (absolute ? SEPARATOR : "") + path + (trailing ? SEPARATOR : "");
  }
}
