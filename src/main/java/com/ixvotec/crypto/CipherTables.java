package com.ixvotec.crypto;

import java.math.BigInteger;

/**
 * TeaCipher's four 256-entry S-boxes, Blowfish's initial ones: the hexadecimal digits of pi's
 * fraction that follow the 18 words of the P-array, computed once.
 */
public final class CipherTables {

    public static final CipherTables instance = new CipherTables();

    public final int[][] table = new int[4][256];

    private CipherTables() {
        int skipped = 18;
        int bits = (skipped + 4 * 256) * 32;
        BigInteger fraction = piFraction(bits);
        for (int box = 0; box < 4; box++) {
            for (int i = 0; i < 256; i++) {
                int word = skipped + box * 256 + i;
                table[box][i] = fraction.shiftRight(bits - 32 * (word + 1)).intValue();
            }
        }
    }

    /** The first bits of pi's fraction, as an integer: floor(frac(pi) * 2^bits). */
    static BigInteger piFraction(int bits) {
        int guard = 64;
        BigInteger one = BigInteger.ONE.shiftLeft(bits + guard);
        // Machin: pi = 16 atan(1/5) - 4 atan(1/239)
        BigInteger pi = arctanInverse(5, one).shiftLeft(4).subtract(arctanInverse(239, one).shiftLeft(2));
        return pi.shiftRight(guard).subtract(BigInteger.valueOf(3).shiftLeft(bits));
    }

    /** atan(1/x) * one, by its Taylor series. */
    private static BigInteger arctanInverse(int x, BigInteger one) {
        BigInteger xSquared = BigInteger.valueOf((long) x * x);
        BigInteger power = one.divide(BigInteger.valueOf(x));
        BigInteger sum = power;
        for (int n = 3; power.signum() != 0; n += 2) {
            power = power.divide(xSquared);
            BigInteger term = power.divide(BigInteger.valueOf(n));
            sum = ((n / 2) % 2 == 1) ? sum.subtract(term) : sum.add(term);
        }
        return sum;
    }
}
