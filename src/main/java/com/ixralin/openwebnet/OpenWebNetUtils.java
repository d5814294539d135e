/*
 * Derives a numeric password from a numeric nonce and an integer seed by reading the nonce's
 * decimal digits one at a time. The seed is loaded into a working value at the first digit from 1
 * to 9. Every such digit then applies one fixed shift, byte rearrangement or complement to that
 * value. The value after the last character is returned.
 */
package com.ixralin.openwebnet;

public class OpenWebNetUtils {
    public static Long passwordFromSeed(Long nonce, int sw_value) {
        // Stays true until the first digit from 1 to 9, so the seed is loaded exactly once; a '0'
        // digit or a minus sign matches no case and leaves the value untouched.
        boolean counter_iter = true;
        Long result = new Long(0);
        Long num = new Long(0);
        String nonce_str = Long.toString(nonce);
        // low_4bytes is ANDed onto each left-shifted term so every intermediate result stays
        // within 32 bits.
        Long low_4bytes = new Long("4294967295");
        Long mask_byte0 = new Long("4294967168");
        Long mask_byte1 = new Long("4294967280");
        Long mask_byte2 = new Long("4294967288");
        Long mask_byte3 = new Long("65280");
        Long mask_byte4 = new Long("255");
        Long mask_byte5 = new Long("16711680");
        Long mask_byte6 = new Long("4278190080");
        Long mask_byte7 = new Long("65535");
        Long mask_byte8 = new Long("16711680");
        // Each digit of the nonce applies one transformation to the running value
        for( int i = 0; i < nonce_str.length(); i++) {
            switch (nonce_str.charAt(i)) {
                case '1':
                    // Seeding happens inside whichever case runs first, so the first digit
                    // transforms sw_value itself.
                    if (counter_iter) {
                        num = new Long(sw_value);
                        counter_iter = false;
                    }
                    num = ((num & mask_byte0) >> 7) + ( (num << 25) & low_4bytes );
                    break;
                case '2':
                    if (counter_iter) {
                        num = new Long(sw_value);
                        counter_iter = false;
                    }
                    num = ((num & mask_byte1) >> 4) + ( (num << 28) & low_4bytes );
                    break;
                case '3':
                    if (counter_iter) {
                        num = new Long(sw_value);
                        counter_iter = false;
                    }
                    num = ((num & mask_byte2) >> 3) + ( (num << 29) & low_4bytes );
                    break;
                case '4':
                    if (counter_iter) {
                        num = new Long(sw_value);
                        counter_iter = false;
                    }
                    // Digits 4, 5 and 6 rotate the 32-bit value left by 1, 5 and 12 bits; with
                    // sw_value 1, digit 4 gives 0 + 2 = 2.
                    num = (num >> 31) + ( (num << 1) & low_4bytes );
                    break;
                case '5':
                    if (counter_iter) {
                        num = new Long(sw_value);
                        counter_iter = false;
                    }
                    num = (num >> 27) + ( (num << 5) & low_4bytes );
                    break;
                case '6':
                    if (counter_iter) {
                        num = new Long(sw_value);
                        counter_iter = false;
                    }
                    num = (num >> 20) + ( (num << 12) & low_4bytes );
                    break;
                case '7':
                    if (counter_iter) {
                        num = new Long(sw_value);
                        counter_iter = false;
                    }
                    // Digits 7 and 8 rebuild the value from masked fields shifted by multiples of
                    // 8 bits, reordering whole bytes.
                    num = ( (num & mask_byte3) + (((num & mask_byte4) << 24) & low_4bytes) )
                            + ((num & mask_byte5) >> 16)
                            + ((num & mask_byte6) >> 8);
                    break;
                case '8':
                    if (counter_iter) {
                        num = new Long(sw_value);
                        counter_iter = false;
                    }
                    num = (((num & mask_byte7) << 16) & low_4bytes)
                            + (num >> 24)
                            + ((num & mask_byte8) >> 8);
                    break;
                case '9':
                    if (counter_iter) {
                        num = new Long(sw_value);
                        counter_iter = false;
                    }
                    // Digit 9 takes the 32-bit complement; with nonce 49 and sw_value 1, '4' gives
                    // 2 and '9' gives 4294967293.
                    num = (~num) & low_4bytes;
            }
            // result tracks the latest value, so a nonce of 0 returns 0 because num is never
            // seeded.
            result = num;
        }

        return result;
    }
}
