/*
 * Holds a root and a prime modulus, set only through the package-private constructor, and raises
 * the root to powers modulo that prime.
 */
package com.talvetec.util.math;

import java.math.BigInteger;

public class PrimeRoot {

    private BigInteger root;
    private BigInteger prime;

    PrimeRoot(BigInteger root, BigInteger prime) {
        this.root = root;
        this.prime = prime;
    }

    public BigInteger getPrime() {
        return prime;
    }

    public BigInteger getRoot() {
        return root;
    }

    /**
     * A negative x requires root to be invertible modulo prime, or modPow throws.
     */
    public BigInteger pow(BigInteger x) {
        return root.modPow(x, prime);
    }

    @Override
    public String toString() {
        return root + ":" + prime;
    }

}
