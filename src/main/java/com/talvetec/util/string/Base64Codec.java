package com.talvetec.util.string;

/**
 * Base64 text for bytes, coded by <code>java.util.Base64</code>.
 */
public class Base64Codec
{
    /**
     * Standard alphabet with padding, on one line.
     */
    public static String encode(byte[] bytes)
    {
        return encode(bytes, false, false);
    }

    /**
     * chunked breaks the text into MIME lines of 76 chars; urlSafe writes - and _ for + and / and
     * drops the padding.
     */
    public static String encode(byte[] bytes, boolean chunked, boolean urlSafe)
    {
        String string = (chunked ? java.util.Base64.getMimeEncoder() : java.util.Base64.getEncoder()).encodeToString(bytes);
        return urlSafe ? string.replace('+', '-').replace('/', '_').replace("=", "") : string;
    }

    /**
     * Reads whatever encode writes: line breaks are skipped, either alphabet and missing padding
     * are accepted. Other text throws IllegalArgumentException.
     */
    public static byte[] decode(String string)
    {
        return java.util.Base64.getDecoder().decode(string.replaceAll("\\s", "").replace('-', '+').replace('_', '/'));
    }
}
