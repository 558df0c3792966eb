/*
 * Produces random byte arrays from one shared java.util.Random, with lengths drawn from a shifted
 * exponential distribution. The factor overloads pick a length and pass it to generateBytes(int).
 */
package com.talvetec.util.math;

public class Random {

    public static final double DEFAULT_FACTOR = 10.0;
    public static final java.util.Random RANDOM = new java.util.Random();

    public static byte[] generateBytes() {
        return generateBytes(DEFAULT_FACTOR);
    }

    public static byte[] generateBytes(double factor) {
        return generateBytes(generateExponential(factor));
    }

    public static byte[] generateBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    public static int generateExponential() {
        return generateExponential(DEFAULT_FACTOR);
    }

    public static int generateExponential(double factor) {
        // Inverse transform 1 - factor·ln(u), truncated: u = 0.5 with factor 10 gives 1 + 6.93, so
        // length 7.
        return (int) (1.0 - factor * Math.log(RANDOM.nextDouble()));
    }

}
