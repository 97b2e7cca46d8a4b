/*
 * Checks the block cipher in this package. The tables it reads hold fixed values at three known
 * cells. Enciphering and then deciphering a four-char block with the same key array gives the
 * block back and leaves the keys unchanged. Changing the last char by one alters both words of the
 * output.
 */
package com.ixvotec.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.Arrays;

public class TeaCipherTest {

    /**
     * Eighteen keys, each the constant times its 1-based index with int overflow wrapping, so
     * every run sees the same array; tests hand process a clone so this shared copy cannot change.
     */
    private static final int[] KEYS = new int[18];

    static {
        for (int i = 0; i < KEYS.length; i++) {
            KEYS[i] = 0x9E3779B9 * (i + 1);
        }
    }

    @Test
    public void tablesAreBlowfishsInitialSBoxes() {
        assertEquals(0xD1310BA6, CipherTables.instance.table[0][0]);
        assertEquals(0x4B7A70E9, CipherTables.instance.table[1][0]);
        assertEquals(0x3AC372E6, CipherTables.instance.table[3][255]);
    }

    @Test
    public void encipherThenDecipherGivesTheBlockBack() {
        char[] block = {'b', 'r', 'i', 'k'};
        int[] keys = KEYS.clone();
        TeaCipher.process(block, keys, false);
        // The false flag enciphers, so the block is changed in place; the true flag below
        // deciphers it back.
        assertFalse(Arrays.equals(new char[]{'b', 'r', 'i', 'k'}, block));
        assertArrayEquals("the keys come back as they were", KEYS, keys);
        TeaCipher.process(block, keys, true);
        assertArrayEquals(new char[]{'b', 'r', 'i', 'k'}, block);
    }

    @Test
    public void oneBitChangesTheWholeOutput() {
        char[] a = {1, 2, 3, 4};
        char[] b = {1, 2, 3, 5};
        int[] outA = TeaCipher.process(a, KEYS.clone(), false);
        int[] outB = TeaCipher.process(b, KEYS.clone(), false);
        assertFalse(outA[0] == outB[0]);
        assertFalse(outA[1] == outB[1]);
    }
}
