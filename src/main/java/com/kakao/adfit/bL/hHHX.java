/*
 * Chooses one of two masked character tables by country code and returns it as a string. The
 * static initializer stores both tables. The nested holder class decodes each table the first time
 * it is touched, using the public accessors and the XOR helper. Later lookups then return the
 * cached strings.
 */
package com.kakao.adfit.bL;

import java.util.Objects;

public abstract class hHHX {
    private static final int[] xcga_3;
    private static final int[] bL;

    static {
        int[] defaultCodes = {
                34, 62, 62, 58, 57, 112, 101, 101, 46, 35, 57, 58, 38, 43, 51, 100, 43, 46,
                100, 46, 43, 63, 39, 100, 36, 47, 62, 101, 57, 46, 33, 101, 40, 43, 36, 36, 47, 56
        };
        xcga_3 = defaultCodes;

        int[] regionalCodes = {
                34, 62, 62, 58, 57, 112, 101, 101, 57, 47, 56, 60, 103, 63, 57, 100, 46, 57, 100,
                33, 43, 33, 43, 37, 100, 41, 37, 39, 101, 57, 46, 33, 101, 40, 43, 36, 36, 47, 56
        };
        bL = regionalCodes;
    }

    // Each character is stored XOR-masked with 0x4a
    private static String bL(int [] codes) {
        char[] chars = new char[codes.length];
        for (int i = 0; i < codes.length; i++) {
            int decoded = codes[i] ^ 0x4a;
            chars[i] = (char) decoded;
        }
        return new String(chars);
    }

    // US and Canada get their own value, every other country the default one
    public static String xcga(String country) {
        if (country == null) {
            // A null country gets the default value.
            return xcga.xcga;
        } else {
            // Lowercasing lets "US", "Us" and "us" all match.
            String lowerCase = country.toLowerCase();
            if (!Objects.equals("us", lowerCase) && !Objects.equals("ca", lowerCase)) {
                return xcga.xcga;
            } else {
                return xcga.bL;
            }
        }
    }

    public abstract static class xcga {

        /**
         * These fields are set when the holder class is first used, so decoding waits until the
         * first country lookup.
         */
        static final String xcga = hHHX.xcga(hHHX.xcga());
        static final String bL = hHHX.xcga(hHHX.bL());
    }

    public static int[] bL() {
        return bL;
    }

    public static String xcga(int[] codes) {
        return bL(codes);
    }

    public static int[] xcga() {
        return xcga_3;
    }

}
