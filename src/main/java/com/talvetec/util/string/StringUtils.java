/*
 * Static helpers for strings, char arrays and bytes: joining, splitting, padding, suffix trimming,
 * edit distance, permutations, random strings drawn from character alphabets, and positional
 * encoding of bytes as digits of an alphabet. Random choices all come from the shared
 * Random.RANDOM generator. The alphabet constants feed generateString/generateChar and
 * encode/decode, and REGEXP_PATTERN backs escapeRegexp. permute, reverse, swap and increase change
 * the given char array in place, and append/trim change the given StringBuilder.
 */
package com.talvetec.util.string;

import com.talvetec.util.DelimiterStringBuilder;
import com.talvetec.util.math.Random;

import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.apache.commons.lang.WordUtils;

public class StringUtils {

    public static final Pattern URL_PARAMETER_SEPARATOR = Pattern.compile("&");
    public static final Pattern URL_PARAMETER_VALUE_SEPARATOR = Pattern.compile("=");
    /**
     * The email, phone, URL and www patterns put the item in group 2, with groups 1 and 3 matching
     * the whitespace or string edge around it.
     */
    public static final Pattern EMAIL_PATTERN = Pattern.compile("(^|\\s)(\\S*@\\S+\\.\\S+)(\\s|$)");
    /**
     * Matches only CRLF pairs, not a lone CR or LF.
     */
    public static final Pattern NEWLINE_PATTERN = Pattern.compile("(\\r\\n)");
    public static final Pattern PHONE_PATTERN = Pattern.compile("(^|\\s)(\\+?[\\d\\(\\)\\s\\-/]{6,})(\\s|$)");
    public static final Pattern URL_PATTERN = Pattern.compile("(^|\\s)([a-zA-Z]*://\\S+)(\\s|$)");
    public static final Pattern WWW_PATTERN = Pattern.compile("(^|\\s)(www\\.\\S+\\.\\S+)(\\s|$)");
    public static final Pattern WIKI_PATTERN = Pattern.compile("(\\[)(.+)(\\|)([a-zA-Z]*://\\S+)(\\])");
    public static final Pattern HTML_PATTERN = Pattern.compile("([<>]+)");
    public static final Pattern REGEXP_PATTERN = Pattern.compile("[\\[\\]\\\\\\*\\+\\?\\$\\^\\(\\)\\{\\}\\|\\.]");

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static final String LOWER_CHARS = "abcdefghijklmnopqrstuvwxyz";
    public static final String UPPER_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String MIXED_CHARS = LOWER_CHARS + UPPER_CHARS;
    public static final String NUMBERS = "0123456789";
    public static final String MIXED_CHARS_NUMBERS = MIXED_CHARS + NUMBERS;
    public static final String HEX = "0123456789abcdef";

    public static final String DISTINGUISHABLE = "abcdefhjkmnpqrstuvwxyzABDEHJMNQRT234578";

    /**
     * Doubles baseBuffer and appends it whenever its count of copies is a set bit of exp. With exp 5:
     * append 1, skip 2, append 4, giving 5 copies. exp 0 gives "".
     */
    public static String pow(String base, int exp) {
        StringBuilder baseBuffer = new StringBuilder(base);
        StringBuilder buffer = new StringBuilder();
        while (buffer.length() < exp * base.length()) {
            if ((exp & baseBuffer.length() / base.length()) != 0)
                buffer.append(baseBuffer);
            baseBuffer.append(baseBuffer);
        }
        return buffer.toString();
    }

    public static String getEncoding(PrintStream stream) {
        try {
            // Reads the stream's private charOut writer by reflection to learn its charset; any
            // failure, such as a stream class without that field or blocked access, falls back to
            // the file.encoding property.
            Field field = stream.getClass().getDeclaredField("charOut");
            field.setAccessible(true);
            OutputStreamWriter writer = (OutputStreamWriter) field.get(stream);
            return Charset.forName(writer.getEncoding()).name();
        } catch (Exception e) {
            return getEncoding();
        }
    }

    public static String getEncoding() {
        return System.getProperty("file.encoding");
    }

    public static String[] split(String string, int length) {
        // Ceiling division gives the piece count: "abcde" with length 2 gives "ab", "cd", "e", and
        // an empty string gives an empty array.
        String[] strings = new String[(string.length() + length - 1) / length];
        int index = 0;
        for (int i = 0; i < strings.length; i++) {
            // The start index is read before index += length runs, so the end is the old index
            // plus length, clamped to the string length.
            strings[i] = string.substring(index, Math.min(string.length(), index += length));
        }
        return strings;
    }

    public static String toWord(String string) {
        if (string == null || string.length() < 1)
            return string;
        // Only the first char is upper-cased and the rest lower-cased, so "hELLO" becomes "Hello".
        return string.substring(0, 1).toUpperCase() + string.substring(1).toLowerCase();

    }

    public static int compare(String s1, String s2) {
        // Nulls sort after every non-null string and equal each other.
        return (s1 == null) ? (s2 == null) ? 0 : 1 : (s2 == null) ? -1 : s1.compareTo(s2);
    }

    public static String capitalize(String string) {
        // Lower-casing first leaves WordUtils only to raise each word's first letter: "hELLO
        // wORLD" becomes "Hello World".
        return (string == null) ? null : WordUtils.capitalize(string.toLowerCase());
    }

    /**
     * Counts the fewest single-char insertions and deletions, with no substitutions, that turn
     * first into second. It searches diagonals k = x - y of the edit graph in order of growing
     * cost d, stepping from the further-reaching neighbour diagonal and then following matching
     * chars at no cost; the first d reaching both ends is the answer. "abc" to "abd" gives 2.
     */
    public static int distance(CharSequence first, CharSequence second) {
        int firstLength = first.length();
        int secondLength = second.length();

        if (firstLength == 0) {
            return secondLength;
        }

        if (secondLength == 0) {
            return firstLength;
        }

        int max = firstLength + secondLength;
        // v[max + k] holds the furthest x reached on diagonal k; the max offset keeps negative k
        // in range.
        int[] v = new int[2 * max];
        for (int d = 0; d <= max; d++) {
            for (int k = -d; k <= d; k += 2) {
                // Steps down from diagonal k+1 (an insertion, x unchanged) when it reached
                // further, else right from k-1 (a deletion, x + 1); the edge diagonals -d and d
                // have only one neighbour.
                int x = (k == -d || (k != d && v[max + k - 1] < v[max + k + 1])) ? v[max + k + 1] : v[max + k - 1] + 1;
                int y = x - k;

                while (x < firstLength && y < secondLength && first.charAt(x) == second.charAt(y)) {
                    x++;
                    y++;
                }

                if ((x >= firstLength) && (y >= secondLength)) {
                    return d;
                }

                v[max + k] = x;
            }
        }
        // Not reached, since d = firstLength + secondLength, deleting all and inserting all,
        // always ends the search.
        throw new IllegalStateException();
    }

    public static String join(String delimiter, String... strings) {
        if (strings == null || strings.length == 0)
            return "";
        // Null entries after the first add nothing but still get their delimiter: join(",", "a",
        // null, "b") gives "a,,b".
        StringBuilder buffer = new StringBuilder(strings[0]);
        for (int i = 1; i < strings.length; i++) {
            buffer.append(delimiter);
            if (strings[i] != null)
                buffer.append(strings[i]);
        }
        return buffer.toString();
    }

    public static String join(String delimiter, Iterable<?> elements) {
        DelimiterStringBuilder buffer = new DelimiterStringBuilder(delimiter);
        for (Object object : elements)
            buffer.append(String.valueOf(object));
        return buffer.toString();
    }

    public static String abbreviate(String text, Integer length) {
        if (text == null)
            return null;
        // Text shorter than length is returned as is; otherwise the result is exactly length
        // chars, so "abcdefgh" with 5 gives "ab...".
        if (text.length() < length)
            return text;
        return text.substring(0, length - 3) + "...";
    }

    public static String permuteRandom(String string) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            // Each char goes into one of the buffer.length() + 1 gaps, so any order of the input
            // can come out.
            int r = Random.RANDOM.nextInt(buffer.length() + 1);
            buffer.insert(r, string.charAt(i));
        }
        return buffer.toString();
    }

    /**
     * Rearranges chars into the next larger order by char value and returns true; from the last
     * order it resets to ascending and returns false. Arrays shorter than 2 return false
     * untouched.
     */
    public static boolean permute(char[] chars) {
        if (chars.length <= 1)
            return false;
        int i = chars.length - 1;
        while (true) {
            // Walks left to the first i with chars[i] < chars[i + 1]; everything right of i is in
            // descending order.
            int j = i--;
            if (chars[i] < chars[j]) {
                int k = chars.length;
                while (chars[i] >= chars[--k]) ;
                swap(chars, i, k);
                reverse(chars, j, chars.length - 1);
                return true;
            }
            if (i == 0) {
                // The whole array was descending, e.g. "cba", so it is the last order and is reset
                // to "abc".
                reverse(chars, 0, chars.length - 1);
                return false;
            }
        }
    }

    public static void reverse(char[] chars, int first, int last) {
        int j = last;
        for (int i = first; i < j; i++, j--) {
            swap(chars, i, j);
        }
    }

    public static void swap(char[] chars, int i, int j) {
        char t = chars[i];
        chars[i] = chars[j];
        chars[j] = t;
    }

    public static String diffuse(String string, int count) {
        if (string.length() <= 1)
            return string;
        StringBuilder buffer = new StringBuilder(string);
        for (int i = 0; i < count; i++) {
            // r is at most length - 2, so r + 1 stays in range; each of the count steps swaps one
            // random adjacent pair, and a later step may swap it back.
            int r = Random.RANDOM.nextInt(string.length() - 1);
            char c = buffer.charAt(r);
            buffer.setCharAt(r, buffer.charAt(r + 1));
            buffer.setCharAt(r + 1, c);
        }
        return buffer.toString();
    }

    public static String generateString() {
        return generateString(Random.DEFAULT_FACTOR);
    }

    public static String generateString(double factor) {
        // The length comes from Random.generateExponential and the chars are lower-case letters.
        return generateString(Random.generateExponential(factor));
    }

    public static String generateString(int length) {
        return generateString(length, LOWER_CHARS);
    }

    public static String generateString(int length, String alphabet) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            buffer.append(generateChar(alphabet));
        }
        return buffer.toString();
    }

    public static char generateChar() {
        return generateChar(LOWER_CHARS);
    }

    public static char generateChar(String alphabet) {
        return alphabet.charAt(Random.RANDOM.nextInt(alphabet.length()));
    }

    public static String toHex(byte[] value) {
        StringBuilder buffer = new StringBuilder();
        for (byte b : value)
            buffer.append(toHex(b));
        return buffer.toString();
    }

    public static String toHex(byte value) {
        StringBuilder buffer = new StringBuilder();
        // value >> 4 sign-extends negative bytes, so the high nibble is masked as well: -1 gives
        // "ff".
        int hi = value >> 4;
        buffer.append(HEX.charAt(hi & 0x0F));
        buffer.append(HEX.charAt(value & 0x0F));
        return buffer.toString();
    }

    public static String increase(String string, String alphabet) {
        char[] chars = string.toCharArray();
        if (increase(chars, alphabet.toCharArray()))
            return new String(chars);
        else // overflow
            return null;
    }

    /**
     * Adds one to string read as digits of alphabet, last char least significant, in place;
     * alphabet must be sorted for Arrays.binarySearch. With NUMBERS "19" becomes "20", while "99"
     * wraps to "00" and returns false, so the String overload returns null.
     */
    public static boolean increase(char[] string, char[] alphabet) {
        for (int i = string.length - 1; i >= 0; i--) {
            int j = (Arrays.binarySearch(alphabet, string[i]) + 1) % alphabet.length;
            string[i] = alphabet[j];
            // j wrapping to 0 means this digit rolled over, so the carry moves one place left.
            if (j > 0)
                return true; // done, no more carrys.
        }
        return false; // overflow
    }

    public static String encode(String alphabet, byte[] decoded) {
        StringBuilder encoded = new StringBuilder();
        BigInteger radix = BigInteger.valueOf(alphabet.length());
        // decoded is read as an unsigned big-endian number, emitted most significant digit first,
        // behind one first alphabet char for each leading zero byte. With HEX, {1, 0} is 256,
        // giving "100", and {0, 1} gives "01".
        for (BigInteger n = new BigInteger(1, decoded); !BigInteger.ZERO.equals(n); n = n.divide(radix))
            encoded.insert(0, alphabet.charAt(n.mod(radix).intValue()));
        // Leading zero bytes add nothing to the number, so without this step {0, 1} and {1} would
        // both give "1".
        for (int i = 0; i < decoded.length && decoded[i] == 0; i++)
            encoded.insert(0, alphabet.charAt(0));
        return encoded.toString();
    }

    public static byte[] decode(String alphabet, String encoded) {
        BigInteger n = BigInteger.ZERO;
        for (int i = 0; i < encoded.length(); i++) {
            BigInteger radix = BigInteger.valueOf(alphabet.length());
            // Builds the number most significant char first; with HEX, "ff" gives 255, whose
            // toByteArray is {0, -1}.
            n = n.multiply(radix).add(BigInteger.valueOf(alphabet.indexOf(encoded.charAt(i))));
        }
        // toByteArray adds a leading zero byte when the top bit would otherwise be set; it is
        // dropped, and each leading first alphabet char gives back a zero byte.
        byte[] bytes = n.toByteArray();
        int zeros = 0;
        while (zeros < encoded.length() && encoded.charAt(zeros) == alphabet.charAt(0))
            zeros++;
        // That {0, -1} drops its sign byte and gives {-1}; an empty encoded string gives 0, whose
        // single zero byte is dropped, leaving an empty array.
        int sign = bytes[0] == 0 ? 1 : 0;
        byte[] decoded = new byte[zeros + bytes.length - sign];
        System.arraycopy(bytes, sign, decoded, zeros, bytes.length - sign);
        return decoded;
    }

    public static String pad(CharSequence string, char pad, int length) {
        StringBuilder buffer = new StringBuilder(string);
        // Pads on the right only and never shortens: a string at least length long comes back
        // unchanged.
        while (buffer.length() < length)
            buffer.append(pad);
        return buffer.toString();
    }

    public static String escapeRegexp(String string) {
        // $0 is the whole match, so "a.b" becomes a\.b.
        return REGEXP_PATTERN.matcher(string).replaceAll("\\\\$0");
    }

    public static void append(StringBuilder buffer, String string, String finalizer, String separator) {
        // A null or empty string leaves buffer unchanged, finalizer included.
        if (string == null || "".equals(string))
            return;
        // Trailing separators are removed first so that exactly one separator sits between the old
        // content and string.
        trim(buffer, separator);
        if (buffer.length() > 0) {
            if (separator != null)
                buffer.append(separator);
        }
        buffer.append(string);
        // trim off
        trim(buffer, separator, finalizer);
        if (buffer.length() > 0) {
            if (finalizer != null)
                buffer.append(finalizer);
        }
    }

    public static void trim(StringBuilder buffer, String... separators) {
        while (trimInternal(buffer, separators)) ;
    }

    public static boolean trimInternal(StringBuilder buffer, String... separators) {
        // Each call removes only the first matching separator in argument order; returning true
        // tells trim to try again.
        for (String separator : separators) {
            if (endsWith(buffer, separator)) {
                buffer.setLength(buffer.length() - separator.length());
                return true;
            }
        }
        return false;
    }

    public static boolean endsWith(StringBuilder buffer, String separator) {
        if (separator == null || "".equals(separator))
            return false;
        if (buffer.length() < separator.length())
            return false;
        return separator.equals(buffer.substring(buffer.length() - separator.length(), buffer.length()));
    }


}
