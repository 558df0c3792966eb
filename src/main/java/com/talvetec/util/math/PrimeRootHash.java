/*
 * Hashes bytes to root^n mod prime for the bit size, with n read as a signed big-endian integer.
 */
package com.talvetec.util.math;

import java.math.BigInteger;

public class PrimeRootHash implements Hash {

    private PrimeRoot primeRoot;

    public PrimeRootHash(int bits) {
        this.primeRoot = Num.nextProbablePrimeRoot(bits);
    }

    @Override
    public byte[] hash(byte[] bytes) {
        // Empty input becomes exponent 0, since new BigInteger rejects an empty array, so it
        // hashes to 1.
        return primeRoot.pow(bytes.length == 0 ? BigInteger.ZERO : new BigInteger(bytes)).toByteArray();
    }

}
