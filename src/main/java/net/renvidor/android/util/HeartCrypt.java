/*
 * Provides a 64-character text encoding with digits first, and a byte-wise stream cipher whose
 * output is written as hex. Encrypt turns the text into bytes, XORs each byte with the high byte
 * of a running 16-bit key and hex-encodes the result. Decrypt and DecryptUTF read the hex back and
 * undo the XOR. Both directions feed the cipher byte into the key update, so they step through the
 * same key sequence.
 */
package net.renvidor.android.util;

public class HeartCrypt {

    public static short mCryptKey;

    public static short mDEFAULT_CRYPTKEY = 24520;
    public static short mDEFAULT_BASEKEY1 = 8278;
    public static short mDEFAULT_BASEKEY2 = 5945;

    static char[] mHexaChar = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };


    public HeartCrypt(){
        mCryptKey = mDEFAULT_CRYPTKEY;
    }


    public static int unsigned16(int n) {
        return n & 0xFFFF;
    }

    public static int unsigned8(int n) {
        return n & 0xFF;
    }

    public static int unsigned32(int n) {
        return n & 0xFFFFFFFF;
    }

    public final static String mCodes64 =
            //        0123456789012345678901234567890123456789012345678901234567890123
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz+/";


    /**
     * Packs bits most-significant first. Each byte adds 8 bits to value, and every full 6 bits
     * become one alphabet character. Leftover bits are shifted left with zero fill, and no padding
     * character is added. Example: byte 0x41 yields 16 ('G') and leaves the low bit set out of 2
     * pending bits. That leftover becomes 1<<4 = 16, so the output is "GG".
     */
    public static String Encode64(byte input[]) {
        String output = "";
        int value = 0;
        int bits  = 0;

        for (int index = 0; index < input.length; index++) {

            value = value * 256 + Mi3Util.unsigned8(input[index]);
            bits  += 8;

            while (bits >= 6) {
                bits -= 6;
                int byte6 = value / (1 << (bits));
                value %= (1 << (bits));
                output += mCodes64.charAt(byte6);
            }

        }


        if (bits > 0) {
            output += mCodes64.charAt(value << (6 - bits));
        }

        return output;
    }

    public static String Encode64(String input) {
        String output = "";
        int value = 0;
        int bits  = 0;

        for (int index = 0; index < input.length(); index++) {

            value = value * 256 + input.charAt(index);
            bits  += 8;

            while (bits >= 6) {
                bits -= 6;
                int byte6 = value / (1 << (bits));
                value %= (1 << (bits));
                output += mCodes64.charAt(byte6);
            }

        }

        if (bits > 0) {
            output += mCodes64.charAt(value << (6 - bits));
        }

        return output;
    }

    /**
     * Characters outside the alphabet are skipped. Each match adds 6 bits, and every complete 8
     * bits become one char of 0..255. Trailing bits short of a byte are dropped, so "GG" decodes
     * back to the single char 'A'.
     */
    public static String Decode64(byte input[]) {
        String output = "";
        int value = 0;
        int bits  = 0;

        for (int index = 0; index < input.length; index++) {
            int valb = mCodes64.indexOf(Mi3Util.unsigned8(input[index]));
            if (valb >= 0) {

                value = value * 64 + valb;
                bits  += 6;
                if (bits >= 8) {
                    bits -= 8;
                    int byte8 = value >>> (bits);
                    value %= (1 << (bits));
                    output += (char)(byte8 % 256);
                }

            }
        }

        return output;
    }

    public static String Decode64(String input) {
        String output = "";
        int value = 0;
        int bits = 0;

        for (int index = 0; index < input.length(); index++) {
            int valb = mCodes64.indexOf((char) input.charAt(index));
            if (valb >= 0) {

                value = value * 64 + valb;
                bits  += 6;
                if (bits >= 8) {
                    bits -= 8;
                    int byte8 = value >>> (bits);
                    value %= (1 << (bits));
                    output += (char)(byte8 % 256);
                }

            }
        }

        return output;
    }

    //between 0 and 255
    private static String ValueToHex(String str) {
        String output = "";

        for (int i=0; i<str.length(); i++) {
            //decimal value
            output += mHexaChar[str.charAt(i)>>>4];
            output += mHexaChar[str.charAt(i)&0xF];
        }

        return output;
    }

    private static IntList hexToValue(String str) {
        IntList rc = new IntList();

        // Reads two hex digits at a time; an odd last digit is ignored by the integer division.
        for (int i=0; i<str.length()/2; i++) {
            rc.add(Integer.decode("0x" + str.substring(i*2, i*2 + 2)) );
        }

        return rc;
    }


    public static String Encrypt(String plain) {
        int cryptKey = mDEFAULT_CRYPTKEY;
        IntList intlist = new IntList();

        for (int i=0; i<plain.getBytes().length; i++) {
            // Shift binds tighter than XOR, so each byte is XORed with cryptKey >> 8, a value of
            // 0..255. The key then advances from the cipher byte just added.
            intlist.add(unsigned8(plain.getBytes()[i]) ^ cryptKey >> 8);
            cryptKey = unsigned16( (intlist.get(i) + cryptKey) * mDEFAULT_BASEKEY1 + mDEFAULT_BASEKEY2 );
        }

        return ValueToHex(intlist.ToString());
    }

    public static String Decrypt(String encryptMsg) {
        int cryptKey = mDEFAULT_CRYPTKEY;
        IntList intlist = new IntList();
        IntList intlist2 = hexToValue(encryptMsg);

        for (int i=0; i<intlist2.size(); i++) {
            intlist.add(unsigned8(intlist2.get(i)) ^ cryptKey >> 8);
            // The key update uses the cipher byte intlist2.get(i), not the recovered plain byte,
            // so the key matches the one Encrypt had at this position.
            cryptKey = unsigned16( (intlist2.get(i) + cryptKey) * mDEFAULT_BASEKEY1 + mDEFAULT_BASEKEY2 );
        }

        return intlist.ToString();
    }

    public static String DecryptUTF(String encryptMsg) {

        int cryptKey = mDEFAULT_CRYPTKEY;
        IntList intlist = hexToValue(encryptMsg);

        byte[] bytes = new byte[intlist.size()];

        for (int i=0; i<intlist.size(); i++) {
            bytes[i] = (byte)((int)intlist.get(i) ^ cryptKey >> 8);
            cryptKey = unsigned16( (intlist.get(i) + cryptKey) * mDEFAULT_BASEKEY1 + mDEFAULT_BASEKEY2 );
        }

        // Decrypt yields one char per byte, but this method decodes the bytes with the platform
        // default charset. Multi-byte text that Encrypt encoded therefore comes back whole.
        return new String(bytes, 0, bytes.length);
    }
}
