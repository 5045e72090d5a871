package it.sauronsoftware;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Stand-in for it.sauronsoftware.SecurityUtil (not served by any registry): encodes the value
 * field of the user centre's requests. Plain and reversible: Base64 (no wrap) of the UTF-8 text;
 * the timestamp is not used. The stub server (stubs/server) decodes it the same way.
 */
public class SecurityUtil {

	public static String encrypt(long timestamp, String text) {
		return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}
}
