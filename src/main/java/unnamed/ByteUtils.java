package unnamed;

import android.util.Base64;

import java.util.Random;

public final class ByteUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static byte[] decodeBase64(String string) {
        return Base64.decode(string, Base64.DEFAULT);
    }

    public static String encodeBase64(byte[] bytes) {
        // The standard alphabet, which decodeBase64 reads back; the output wraps lines, so newlines
        // are stripped to get a single-line string.
        return Base64.encodeToString(bytes, Base64.DEFAULT).replaceAll("\n", "");
    }

    public static String bytesToHex(byte[] bytes) {
        char[] hexChars;
        // Returns "" for null or empty input. For example, {0x0A, 0xFF} gives "0aff", and {0x0A}
        // gives "0a".
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        hexChars = new char[bytes.length << 1];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            hexChars[i << 1] = HEX_DIGITS[v >>> 4];
            hexChars[(i << 1) + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars).toLowerCase();
    }

    public static byte[] hexToBytes(String hex) {
        // Odd-length input throws StringIndexOutOfBoundsException on the last character. For
        // example, "0aff" gives {0x0A, 0xFF}.
        int counts = hex.length();
        byte[] bytes = new byte[counts / 2];
        for (int i = 0; i < counts; i += 2) {
            // Combine the high and low nibbles into one byte
            bytes[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }
        return bytes;
    }

    public static byte[] randomMacBytes(int i) {
        byte[] bytes = new byte[6];
        new Random().nextBytes(bytes);
        return bytes;
    }
}
