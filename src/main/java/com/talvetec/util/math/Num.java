/*
 * Finds and caches pairs of a prime modulus and a root for it, keyed by bit size.
 * nextProbablePrimeRoot(int) reads the shared primeRootMap cache. On a miss it starts from the
 * first probable prime above 2^bits. The BigInteger overload walks upward through primes until the
 * two-argument search accepts a root candidate. That search tries primes up to the square root of
 * the modulus, using isProbablePrimeRoot. Both bounds come from sqr, an integer square root, and
 * the static block fills the cache for bits 0 to 84 before any call.
 */
package com.talvetec.util.math;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides utility methods for big integer calculations, specially tailored for cryptographic purposes.
 */
public class Num {

    /**
     * Cache from bit count to (root, prime) pair, shared by every caller; the static block fills
     * keys 0 to 84 and nextProbablePrimeRoot(int) adds any other key it computes. Entries are
     * returned as stored, without being checked again.
     */
    public static Map<Integer, PrimeRoot> primeRootMap = new HashMap<>();

    static {
        // Keys 0 to 2 share the pair for 5. Moduli 2 and 3 have sqr equal to 1, so they offer no
        // candidate, while 5 has bound sqr(5) = 2. Candidate 2 is then accepted because the trial
        // loop for 5 has end 1, and rest = 4 is not prime.
        primeRootMap.put(0, new PrimeRoot(new BigInteger("2"), new BigInteger("5")));
        primeRootMap.put(1, new PrimeRoot(new BigInteger("2"), new BigInteger("5")));
        primeRootMap.put(2, new PrimeRoot(new BigInteger("2"), new BigInteger("5")));
        primeRootMap.put(3, new PrimeRoot(new BigInteger("2"), new BigInteger("11")));
        // Key 4 traced: 2^4 = 16 gives modulus 17 and candidate bound sqr(17) = 4. Candidate 2
        // fails because 2^8 mod 17 = 1, and candidate 3 passes, giving (3, 17).
        primeRootMap.put(4, new PrimeRoot(new BigInteger("3"), new BigInteger("17")));
        primeRootMap.put(5, new PrimeRoot(new BigInteger("2"), new BigInteger("37")));
        primeRootMap.put(6, new PrimeRoot(new BigInteger("2"), new BigInteger("67")));
        primeRootMap.put(7, new PrimeRoot(new BigInteger("2"), new BigInteger("131")));
        primeRootMap.put(8, new PrimeRoot(new BigInteger("3"), new BigInteger("257")));
        primeRootMap.put(9, new PrimeRoot(new BigInteger("3"), new BigInteger("521")));

        primeRootMap.put(10, new PrimeRoot(new BigInteger("5"), new BigInteger("1033")));
        primeRootMap.put(11, new PrimeRoot(new BigInteger("2"), new BigInteger("2053")));
        primeRootMap.put(12, new PrimeRoot(new BigInteger("2"), new BigInteger("4099")));
        primeRootMap.put(13, new PrimeRoot(new BigInteger("7"), new BigInteger("8209")));
        primeRootMap.put(14, new PrimeRoot(new BigInteger("3"), new BigInteger("16411")));
        primeRootMap.put(15, new PrimeRoot(new BigInteger("2"), new BigInteger("32771")));
        primeRootMap.put(16, new PrimeRoot(new BigInteger("3"), new BigInteger("65537")));
        primeRootMap.put(17, new PrimeRoot(new BigInteger("17"), new BigInteger("131101")));
        primeRootMap.put(18, new PrimeRoot(new BigInteger("2"), new BigInteger("262147")));
        primeRootMap.put(19, new PrimeRoot(new BigInteger("2"), new BigInteger("524309")));

        primeRootMap.put(20, new PrimeRoot(new BigInteger("5"), new BigInteger("1048583")));
        primeRootMap.put(21, new PrimeRoot(new BigInteger("47"), new BigInteger("2097169")));
        primeRootMap.put(22, new PrimeRoot(new BigInteger("3"), new BigInteger("4194319")));
        primeRootMap.put(23, new PrimeRoot(new BigInteger("3"), new BigInteger("8388617")));
        primeRootMap.put(24, new PrimeRoot(new BigInteger("2"), new BigInteger("16777259")));
        primeRootMap.put(25, new PrimeRoot(new BigInteger("2"), new BigInteger("33554467")));
        primeRootMap.put(26, new PrimeRoot(new BigInteger("3"), new BigInteger("67108879")));
        primeRootMap.put(27, new PrimeRoot(new BigInteger("5"), new BigInteger("134217757")));
        primeRootMap.put(28, new PrimeRoot(new BigInteger("2"), new BigInteger("268435459")));
        primeRootMap.put(29, new PrimeRoot(new BigInteger("3"), new BigInteger("536870923")));

        primeRootMap.put(30, new PrimeRoot(new BigInteger("2"), new BigInteger("1073741827")));
        primeRootMap.put(31, new PrimeRoot(new BigInteger("2"), new BigInteger("2147483659")));
        primeRootMap.put(32, new PrimeRoot(new BigInteger("3"), new BigInteger("4294967311")));
        primeRootMap.put(33, new PrimeRoot(new BigInteger("19"), new BigInteger("8589934609")));
        primeRootMap.put(34, new PrimeRoot(new BigInteger("3"), new BigInteger("17179869209")));
        primeRootMap.put(35, new PrimeRoot(new BigInteger("2"), new BigInteger("34359738421")));
        primeRootMap.put(36, new PrimeRoot(new BigInteger("5"), new BigInteger("68719476767")));
        primeRootMap.put(37, new PrimeRoot(new BigInteger("3"), new BigInteger("137438953481")));
        primeRootMap.put(38, new PrimeRoot(new BigInteger("7"), new BigInteger("274877906951")));
        primeRootMap.put(39, new PrimeRoot(new BigInteger("3"), new BigInteger("549755813911")));

        primeRootMap.put(40, new PrimeRoot(new BigInteger("3"), new BigInteger("1099511627791")));
        primeRootMap.put(41, new PrimeRoot(new BigInteger("2"), new BigInteger("2199023255579")));
        primeRootMap.put(42, new PrimeRoot(new BigInteger("7"), new BigInteger("4398046511119")));
        primeRootMap.put(43, new PrimeRoot(new BigInteger("5"), new BigInteger("8796093022237")));
        primeRootMap.put(44, new PrimeRoot(new BigInteger("5"), new BigInteger("17592186044423")));
        primeRootMap.put(45, new PrimeRoot(new BigInteger("3"), new BigInteger("35184372088891")));
        primeRootMap.put(46, new PrimeRoot(new BigInteger("3"), new BigInteger("70368744177679")));
        primeRootMap.put(47, new PrimeRoot(new BigInteger("17"), new BigInteger("140737488355333")));
        primeRootMap.put(48, new PrimeRoot(new BigInteger("11"), new BigInteger("281474976710677")));
        primeRootMap.put(49, new PrimeRoot(new BigInteger("2"), new BigInteger("562949953421381")));

        primeRootMap.put(50, new PrimeRoot(new BigInteger("11"), new BigInteger("1125899906842679")));
        primeRootMap.put(51, new PrimeRoot(new BigInteger("2"), new BigInteger("2251799813685269")));
        primeRootMap.put(52, new PrimeRoot(new BigInteger("2"), new BigInteger("4503599627370517")));
        primeRootMap.put(53, new PrimeRoot(new BigInteger("11"), new BigInteger("9007199254740997")));
        primeRootMap.put(54, new PrimeRoot(new BigInteger("3"), new BigInteger("18014398509482143")));
        primeRootMap.put(55, new PrimeRoot(new BigInteger("2"), new BigInteger("36028797018963971")));
        primeRootMap.put(56, new PrimeRoot(new BigInteger("11"), new BigInteger("72057594037928017")));
        primeRootMap.put(57, new PrimeRoot(new BigInteger("7"), new BigInteger("144115188075855881")));
        primeRootMap.put(58, new PrimeRoot(new BigInteger("5"), new BigInteger("288230376151711813")));
        primeRootMap.put(59, new PrimeRoot(new BigInteger("2"), new BigInteger("576460752303423619")));

        primeRootMap.put(60, new PrimeRoot(new BigInteger("13"), new BigInteger("1152921504606847009")));
        primeRootMap.put(61, new PrimeRoot(new BigInteger("5"), new BigInteger("2305843009213693967")));
        primeRootMap.put(62, new PrimeRoot(new BigInteger("3"), new BigInteger("4611686018427388039")));
        primeRootMap.put(63, new PrimeRoot(new BigInteger("5"), new BigInteger("9223372036854775837")));

        primeRootMap.put(64, new PrimeRoot(new BigInteger("2"), new BigInteger("18446744073709551629")));
        primeRootMap.put(65, new PrimeRoot(new BigInteger("2"), new BigInteger("36893488147419103363")));
        primeRootMap.put(66, new PrimeRoot(new BigInteger("7"), new BigInteger("73786976294838206473")));
        primeRootMap.put(67, new PrimeRoot(new BigInteger("2"), new BigInteger("147573952589676412931")));
        primeRootMap.put(68, new PrimeRoot(new BigInteger("29"), new BigInteger("295147905179352825889")));
        primeRootMap.put(69, new PrimeRoot(new BigInteger("11"), new BigInteger("590295810358705651741")));
        primeRootMap.put(70, new PrimeRoot(new BigInteger("3"), new BigInteger("1180591620717411303449")));
        primeRootMap.put(71, new PrimeRoot(new BigInteger("3"), new BigInteger("2361183241434822606859")));
        primeRootMap.put(72, new PrimeRoot(new BigInteger("7"), new BigInteger("4722366482869645213711")));
        primeRootMap.put(73, new PrimeRoot(new BigInteger("7"), new BigInteger("9444732965739290427421")));
        primeRootMap.put(74, new PrimeRoot(new BigInteger("2"), new BigInteger("18889465931478580854821")));
        primeRootMap.put(75, new PrimeRoot(new BigInteger("3"), new BigInteger("37778931862957161709601")));
        primeRootMap.put(76, new PrimeRoot(new BigInteger("3"), new BigInteger("75557863725914323419151")));
        primeRootMap.put(77, new PrimeRoot(new BigInteger("3"), new BigInteger("151115727451828646838283")));
        primeRootMap.put(78, new PrimeRoot(new BigInteger("13"), new BigInteger("302231454903657293676551")));
        primeRootMap.put(79, new PrimeRoot(new BigInteger("7"), new BigInteger("604462909807314587353111")));
        primeRootMap.put(80, new PrimeRoot(new BigInteger("2"), new BigInteger("1208925819614629174706189")));
        primeRootMap.put(81, new PrimeRoot(new BigInteger("11"), new BigInteger("2417851639229258349412369")));
        primeRootMap.put(82, new PrimeRoot(new BigInteger("11"), new BigInteger("4835703278458516698824713")));
        primeRootMap.put(83, new PrimeRoot(new BigInteger("2"), new BigInteger("9671406556917033397649483")));
        primeRootMap.put(84, new PrimeRoot(new BigInteger("2"), new BigInteger("19342813113834066795298819")));
    }

    /**
     * Returns the cached pair for bits, or computes one and caches it, so a later call with the
     * same bits returns that same object. A negative bits makes BigInteger.pow throw
     * ArithmeticException.
     */
    public static PrimeRoot nextProbablePrimeRoot(int bits) {
        PrimeRoot primeRoot = primeRootMap.get(bits);
        if (primeRoot == null) {
            // nextProbablePrime is strictly greater than its input, so 2^8 = 256 yields 257.
            BigInteger modulus = BigInteger.valueOf(2).pow(bits).nextProbablePrime();
            primeRoot = nextProbablePrimeRoot(modulus);
            // Stored so that later calls with these bits skip the search.
            primeRootMap.put(bits, primeRoot);
        }
        return primeRoot;
    }

    /**
     * Find the next prime-root number, starting with the given modulus.
     *
     * @param modulus the starting modulus value.
     */
    public static PrimeRoot nextProbablePrimeRoot(BigInteger modulus) {
        // Loops with no bound until some modulus has an accepted root. The modulus passed in is
        // used as given, and only later moduli come from nextProbablePrime.
        while (true) {
            // Root candidates always start at 2 here.
            PrimeRoot primeRoot = nextProbablePrimeRoot(modulus, BigInteger.valueOf(2));
            if (primeRoot != null) {
                return primeRoot;
            } else {
                // No candidate up to the square root passed, so the next probable prime is tried.
                // Moduli 0 to 3 always reach this line, because their square root is at most 1 and
                // lies below the first candidate 2.
                modulus = modulus.nextProbablePrime();
            }
        }
    }

    /**
     * Find the probable root number for the given modulus, starting from start, to the limit.
     *
     * @param modulus the given positive modulus.
     * @param start   the start of the range to use.
     *
     * @return a root number that works for the given modulus, or null if none is found.
     */
    public static PrimeRoot nextProbablePrimeRoot(BigInteger modulus, BigInteger start) {
        // Candidates run from start through successive probable primes up to floor(sqrt(modulus)).
        // A start that is not prime is itself tried before the walk moves on to primes; for 17 the
        // bound is 4, so 2 and 3 are tried.
        BigInteger end = sqr(modulus);
        BigInteger x = start;
        while (x.compareTo(end) <= 0) {
            if (isProbablePrimeRoot(modulus, x)) {
                return new PrimeRoot(x, modulus);
            }
            x = x.nextProbablePrime();
        }
        // null tells the caller to move on to another modulus.
        return null;
    }

    /**
     * A number '<code>a</code>' is a primitive root of '<code>m</code>', is and only if '<code>a</code>' and
     * '<code>m</code>' are coprime (i.e. the only positive integer that divides both of them is 1) and the multiplicative
     * order of '<code>a modulo m</code>' is '<code>φ(m)</code>' known as Euler's totient function (that is if
     * '<code>m</code>' is a positive integer, then '<code>φ(m)</code>' is the number of integers which are coprime to
     * '<code>m</code>' and less than '<code>m</code>').
     */
    public static boolean isProbablePrimeRoot(BigInteger modulus, BigInteger root) {
        // Trial divisors run from 2 to the fourth root of the modulus, sqr applied twice, which is
        // 1 for 5 and 2 for 17. order is modulus - 1, which equals φ(modulus) when modulus is
        // prime.
        BigInteger end = sqr(sqr(modulus));
        BigInteger order = modulus.subtract(BigInteger.ONE);
        // rest ends as the part of order with no factor up to end, because each x is divided out
        // of it completely.
        BigInteger rest = order;
        BigInteger x = BigInteger.valueOf(2);
        // Trace for modulus 17 and root 3: 3^8 mod 17 = 16, so 3 is kept. rest falls from 16 to 1,
        // and x becomes 3, above end 2. Since 1 is not prime, the method returns true.
        while (x.compareTo(end) <= 0) {
            // If root^(order/x) is 1 modulo modulus, the multiplicative order of root is at most
            // order/x, which is below order, so root cannot be primitive.
            if (BigInteger.ONE.equals(root.modPow(order.divide(x), modulus))) {
                return false;
            }
            // A composite x never divides rest here, because its smaller prime factors were
            // already divided out.
            while (rest.mod(x).signum() == 0) {
                rest = rest.divide(x);
            }
            // Every integer is tried, not only primes, so the check above also runs for composite
            // x.
            x = x.add(BigInteger.ONE);
        }
        // The one factor of the order left above end is checked as well when it is prime.
        return !rest.isProbablePrime(100) || !BigInteger.ONE.equals(root.modPow(order.divide(rest), modulus));
    }

    /**
     * Integer square root, computed by Newton's iteration.
     */
    public static BigInteger sqr(BigInteger x) {
        // Zero returns early because the first guess would be 0, and the Newton step divides by
        // the guess.
        if (BigInteger.ZERO.equals(x)) {
            return BigInteger.ZERO;
        }
        BigInteger y = BigInteger.ZERO;
        // The first guess is x itself, at least the square root for x >= 1, so guesses fall toward
        // its floor.
        BigInteger ty = x;
        do {
            y = ty;
            // Newton step (y + x / y) / 2 with floor division; for 17 the guesses are 17, 9, 5, 4,
            // then 4 again.
            ty = y.add(x.divide(y)).divide(BigInteger.valueOf(2));
        }
        while (ty.compareTo(y) < 0);
        // Returns the last guess before a step stopped lowering it, the floor of the square root:
        // 4 for 17, and 1 for 2 or 3.
        return y;
    }

}
