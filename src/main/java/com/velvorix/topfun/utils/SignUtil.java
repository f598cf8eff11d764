package com.velvorix.topfun.utils;

import java.util.Locale;

/**
 * The MPQ string hash: a table of 0x500 values made from a seed, then each upper-cased character
 * mixed in with the table row of the hash type.
 */
public class SignUtil {

    private static final long[] cryptTable = new long[0x500];

    static {
        long seed = 0x00100001L;
        for (int index1 = 0; index1 < 0x100; index1++) {
            for (int index2 = index1, i = 0; i < 5; i++, index2 += 0x100) {
                seed = (seed * 125 + 3) % 0x2AAAAB;
                long temp1 = (seed & 0xFFFF) << 0x10;
                seed = (seed * 125 + 3) % 0x2AAAAB;
                long temp2 = seed & 0xFFFF;
                cryptTable[index2] = temp1 | temp2;
            }
        }
    }

    public static int mpqHash(String text, long hashType) {
        long seed1 = 0x7FED7FEDL;
        long seed2 = 0xEEEEEEEEL;
        for (char c : text.toUpperCase(Locale.US).toCharArray()) {
            int ch = c & 0xFF;
            seed1 = (cryptTable[(int) ((hashType << 8) + ch)] ^ (seed1 + seed2)) & 0xFFFFFFFFL;
            seed2 = (ch + seed1 + seed2 + (seed2 << 5) + 3) & 0xFFFFFFFFL;
        }
        return (int) seed1;
    }
}
