/*
 * Encodes bytes as one unwrapped Base64 line with the basic encoder.
 */
package cn.com.brivotia.util.base64;

import java.util.Base64;

/*
 * 类：MyBASE64Encoder
 * 功能：base64编码
 */
public class MyBASE64Encoder {

	public String encode(byte[] src) {
		return Base64.getEncoder().encodeToString(src);
	}
}
