/*
 * Decodes Base64 from a string or from a whole stream with the MIME decoder, which skips line
 * breaks and other characters outside the Base64 alphabet.
 */
package cn.com.brivotia.util.base64;

import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

/*
 * 类：MyBASE64Decoder
 * 功能：base64解码，忽略换行
 */
public class MyBASE64Decoder {

	public byte[] decodeBuffer(InputStream in) throws IOException {
		return Base64.getMimeDecoder().decode(in.readAllBytes());
	}

	public byte[] decodeBuffer(String src) {
		return Base64.getMimeDecoder().decode(src);
	}
}
