package app.android.conquis.utils;

import androidx.core.graphics.ColorUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ColorGenerator {
    private static final int DEFAULT_COLOR = 37;

    public static int colorFromString(String string){
        int hash = 0;
        try {
            hash = getHash(string);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // If SHA-256 is unavailable, every string gets this same fixed hue.
            hash = DEFAULT_COLOR;
        }
        return ColorUtils.HSLToColor(new float[] { hash, 0.79f, 0.54f });
    }

    private static int getHash(String string) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(string.getBytes());
        byte[] digest = md.digest();

        // Keeps 9 bits of the digest: the low bit of byte 2 and all of byte 3, 0..511, scaled
        // evenly to the hue range 0..359. For example, bytes 0x03 and 0x10 give 0x110, which is
        // 272 and becomes the hue 191.
        return ((digest[3] & 0xFF) | ((digest[2] & 1) << 8)) * 360 / 512;
    }
}
