package cn.com.brivotia.icbccrypto;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
 * 类：CEA
 * 功能：私钥文件的口令保护(AES-256 CTR，IV全零，密钥为口令的SHA-256摘要)
 */
public class CEA {

	/*
	 * 函数：Decrypt(byte[] in, byte[] out, int len, byte[] pass, int passLen)
	 * 功能：用口令解密数据，长度不变
	 * 输入：密文、明文缓冲区、密文长度、口令和口令长度
	 * 输出：0-成功; -1-失败
	 */
	public int Decrypt(byte[] in, byte[] out, int len, byte[] pass, int passLen) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			// Only the first passLen bytes of pass go into the key.
			md.update(pass, 0, passLen);
			SecretKeySpec key = new SecretKeySpec(md.digest(), "AES");
			Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
			// CTR keeps the output as long as the input; the fixed IV means one passphrase always
			// gives the same keystream.
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[16]));
			// CTR has no check, so a wrong passphrase still returns 0 with unreadable output.
			cipher.doFinal(in, 0, len, out, 0);
			return 0;
		} catch (Exception ex) {
			return -1;
		}
	}
}
