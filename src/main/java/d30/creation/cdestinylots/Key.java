/*
 * Reversible string scrambling: the bytes are XOR-ed with a repeating key and then wrapped in
 * Base64, and decode undoes encode when given the same key. InAppBilling uses decode to recover
 * its billing key.
 */
package d30.creation.cdestinylots;

import android.util.Base64;

public class Key {

    /**
     * Serves both as the XOR key and as the log tag in InAppBilling.
     */
    static public String KEY_Leon = "Leon";

    // billing key, XOR-ed with KEY_Leon and base64 encoded
    public static String KEY_IAB_Encode = "ASwmLAUPLiAOAgQfJA4GKXUSXywNNCooDSQgLQ00Vy8BLCYsDwIkLQ00Ki8iKgA7DQcKHn4JC117AQBdJBcjWX4CJjoeECwAHTBYGDsDO1o8JyEID1REWBoACQB/IV8aHSQOG30AH1grXVwZGwgpO2dcFR54XAwpOisYJwZOOQM5LTYGPyQ8B34JPjt+MC1ZCys3XjQUBiYGFB1XFCsrNwpdNxwNDwgHOioWATgjIx4nDCckHjxbOmMWHQMBIDsrIjMhW2M2RCEANQdaNBY2Jw1WRDd8Sl40Kgk2JHwSNTwgAy0iHFJWLQQ9CRp+J1lfPQ4mCxkwPC8CMAZcNiY3IwRWQDkNETw2DTEhXXkwVyUjKxhYI0opIBs0XDcvAi1dGy8gJnQxAwMUEgEaKlwMWwdTJBkbKBgeKT1fOj9TWQgFDDYHFQIMABsJPRgaVT1WJw47Wg4TJisBBj4IIDM1HxsUXQw4JxhWO1wHGTlRDTcnIzYfFTJXCHsdFV01HQcJKxImKg00Liw=";

    public static String encode(String data, String key) {
        // getBytes and new String use the platform default charset on both sides.
        return base64Encode(xorWithKey(data.getBytes(), key.getBytes()));
    }

    public static String decode(String data, String key) {
        return new String(xorWithKey(base64Decode(data), key.getBytes()));
    }

    private static byte[] xorWithKey(byte[] a, byte[] key) {
        byte[] out = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            // The key repeats. With the 4-byte "Leon", index 5 uses key[5 % 4], which is key[1].
            // An empty key throws ArithmeticException.
            out[i] = (byte) (a[i] ^ key[i % key.length]);
        }
        return out;
    }

    private static byte[] base64Decode(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }

    private static String base64Encode(byte[] bytes) {
        // Base64.DEFAULT inserts line breaks, so all whitespace is stripped to give one continuous
        // string.
        return Base64.encodeToString(bytes, Base64.DEFAULT).replaceAll("\\s", "");
    }
}
