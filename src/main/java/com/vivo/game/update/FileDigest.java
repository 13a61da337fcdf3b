package com.vivo.game.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 digest of a file, as the game server names package files.
 */
public final class FileDigest {

    /** The digest as 32 hex digits, or null when the file cannot be read. */
    public static String compute(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0;) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return String.format("%32s", new BigInteger(1, digest.digest()).toString(16)).replace(' ', '0');
        } catch (IOException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** Whether the file has the given digest (in either case when ignoreCase). */
    public static boolean matches(String expected, File file, boolean ignoreCase) {
        String actual = compute(file);
        return actual != null && expected != null
                && (ignoreCase ? actual.equalsIgnoreCase(expected) : actual.equals(expected));
    }
}
