// Stand-in for an internal cipher helper of the Getui push SDK (a push service that can't be had
// here), with the members com.igexin.push.g.a_2 calls: AES output streams for its log files.
package com.igexin.b.a.c;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public class a {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static Cipher cipher;

    /** Prepares the cipher; b() stays null if the platform has none. */
    public static void a() {
        try {
            cipher = Cipher.getInstance(TRANSFORMATION);
        } catch (GeneralSecurityException ex) {
            cipher = null;
        }
    }

    /** The prepared cipher, or null. */
    public static Object b() {
        return cipher;
    }

    /** Appends to the file through an AES cipher with the given key. */
    public static OutputStream a(File file, SecretKeySpec key) throws IOException, GeneralSecurityException {
        Cipher c = Cipher.getInstance(TRANSFORMATION);
        c.init(Cipher.ENCRYPT_MODE, key);
        return new CipherOutputStream(new FileOutputStream(file, true), c);
    }
}
