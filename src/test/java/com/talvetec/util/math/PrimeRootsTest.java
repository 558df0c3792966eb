/*
 * Checks the prime-root arithmetic in Num and the hash built on it. A prime root pairs a prime
 * with a generator and prints as "root:prime". The tests compare search results against the cached
 * table keyed by bit count, prove generation by enumerating powers, and check the integer square
 * root.
 */
package com.talvetec.util.math;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class PrimeRootsTest {

	@Test
	public void hashesWithPrimeRoot() {
		// For 16 bits the prime is 65537, and 3 is its smallest primitive root.
		assertEquals("3:65537", Num.nextProbablePrimeRoot(16).toString());
		byte[] hash = new PrimeRootHash(16).hash(new byte[] {1, 0});
		// The bytes {1, 0} read as the big-endian number 256, which becomes the exponent: the hash
		// is 3^256 mod 65537.
		assertEquals(BigInteger.valueOf(3).modPow(BigInteger.valueOf(256), BigInteger.valueOf(65537)), new BigInteger(hash));
		assertArrayEquals(hash, new PrimeRootHash(16).hash(new byte[] {1, 0}));
		assertFalse(Arrays.equals(hash, new PrimeRootHash(16).hash(new byte[] {1, 1})));
		// Empty input means exponent 0, and 3^0 is 1.
		assertArrayEquals(new byte[] {1}, new PrimeRootHash(16).hash(new byte[0]));
	}

	@Test
	public void findsRootsOfTheTable() {
		// 2 fails mod 17 because 2^8 = 256 leaves remainder 1, so the search moves on to 3.
		assertEquals("3:17", String.valueOf(Num.nextProbablePrimeRoot(BigInteger.valueOf(17), BigInteger.valueOf(2))));
		assertFalse(Num.isProbablePrimeRoot(BigInteger.valueOf(17), BigInteger.valueOf(2)));
		// 3 is not primitive mod 41: 3^8 = 6561 = 160 * 41 + 1.
		assertFalse(Num.isProbablePrimeRoot(BigInteger.valueOf(41), BigInteger.valueOf(3)));
		for (int bits = 0; bits <= 40; bits++) {
			// The first prime at or above 2^bits must give the same root as the cached table
			// entry.
			PrimeRoot root = Num.nextProbablePrimeRoot(BigInteger.valueOf(2).pow(bits).nextProbablePrime());
			assertEquals("bits " + bits, Num.primeRootMap.get(bits).toString(), root.toString());
			if (bits <= 12) {
				Set<BigInteger> powers = new HashSet<>();
				for (int k = 1; k < root.getPrime().intValue(); k++) {
					powers.add(root.pow(BigInteger.valueOf(k)));
				}
				// A primitive root mod p yields p - 1 distinct powers for k from 1 to p - 1. The
				// enumeration is limited to small primes to keep it fast.
				assertEquals(root.getPrime().intValue() - 1, powers.size());
			}
		}
		PrimeRoot cached = Num.primeRootMap.remove(10);
		assertEquals(cached.toString(), Num.nextProbablePrimeRoot(10).toString());
		// The recomputed root is stored back in the table, so later calls return that same
		// instance.
		assertSame(Num.nextProbablePrimeRoot(10), Num.primeRootMap.get(10));
	}

	@Test
	public void takesIntegerSquareRoots() {
		assertEquals(BigInteger.ZERO, Num.sqr(BigInteger.ZERO));
		assertEquals(BigInteger.ONE, Num.sqr(BigInteger.ONE));
		// The root is rounded down: 15 gives 3, and 10^40 + 10 gives 10^20.
		assertEquals(BigInteger.valueOf(3), Num.sqr(BigInteger.valueOf(15)));
		assertEquals(BigInteger.valueOf(4), Num.sqr(BigInteger.valueOf(16)));
		assertEquals(BigInteger.TEN.pow(20), Num.sqr(BigInteger.TEN.pow(40).add(BigInteger.TEN)));
	}
}
