package com.synerex.util;

import android.util.Base64;

/**
 * Base64 text of binary data (the payment public key is kept as text).
 */
public class Base64Coder {

    public static char[] encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP).toCharArray();
    }
}
