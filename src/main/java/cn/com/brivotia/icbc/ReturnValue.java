/*
 * Static helpers for Base64, Triple-DES, random bytes, X.509 certificate parsing, RSA key
 * generation, password-protected private key unwrapping, signing, verification and block-wise RSA
 * encryption. Certificate inputs are either raw DER or a sequence of chunks, each with a 3-byte
 * length prefix; the cert-taking methods strip those prefixes before handing the bytes to the
 * X.509 factory. Stored private keys lose a 2-byte header and are then decrypted by cea.Decrypt
 * into PKCS#8 bytes. sign runs through privateEncryptPwd into privateEncrypt, and verifySign
 * reverses it through publicDecryptCert into publicDecrypt. The only shared state is the provider
 * registration in the static block, and most methods print any exception and return null.
 */
package cn.com.brivotia.icbc;

import cn.com.brivotia.icbccrypto.CEA;
import cn.com.brivotia.jce.provider.InfosecProvider;
import cn.com.brivotia.util.base64.MyBASE64Decoder;
import cn.com.brivotia.util.base64.MyBASE64Encoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ReturnValue {

	/*
	 * 函数：base64enc(byte[] src)
	 * 功能：base64编码
	 * 输入：原数据
	 * 输出：编码后的数据，失败返回值为null
	 */
	public static byte[] base64enc(byte[] src) {
		byte[] result = null;
        try {
            MyBASE64Encoder base64 = new MyBASE64Encoder();
            // encode returns a String, whose bytes are taken in the platform default charset.
            result = base64.encode(src).getBytes();
        } catch (Exception x) {
        	x.printStackTrace();
        	result = null;
        }
        return result;
	}

	/*
	 * 函数：base64dec(byte[] src)
	 * 功能：base64解码
	 * 输入：原数据
	 * 输出：解码后的数据，失败返回值为null
	 */
	public static byte[] base64dec(byte[] src) {
		byte[] result = null;
        try {
            try {
            	MyBASE64Decoder base64 = new MyBASE64Decoder();
                // The decoder reads from a stream over src, so a null src throws here and the
                // method returns null.
                ByteArrayInputStream is = new ByteArrayInputStream(src);
                result = base64.decodeBuffer(is);
            } catch (Exception x) {
                x.printStackTrace();
                result = null;
            } 
        } catch (Throwable e) {
        }
        return result;
	}

	/*
	 * 函数：desEncrypt(byte[] src, byte[] key)
	 * 功能：3DES加密
	 * 输入：明文数据和密钥(24字节)
	 * 输出：密文数据，失败返回值为null
	 * 抛出：
	 *     InvalidKeySpecException：指定密钥无效异常
	 *     IOException：I\O异常
	 *     NoSuchProviderException：指定算法无实现异常
	 *     NoSuchAlgorithmException：无此加密算法异常
	 */
	public static byte[] desEncrypt(byte[] src, byte[] key) throws InvalidKeySpecException, IOException, NoSuchProviderException, NoSuchAlgorithmException {
		byte[] result = null;
        try {
        	// The IV is the fixed bytes 1 through 8; desDecrypt builds the same IV, and ciphertext
        	// from one method only decrypts in the other while both keep it.
        	byte[] iv = new byte[8];
        	for(int i = 0; i < 8; i++)
        		iv[i] = (byte)(i + 1);
        	IvParameterSpec spec = new IvParameterSpec(iv);
        	SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESEDE", "INFOSEC");
        	// DESedeKeySpec reads the first 24 bytes of key and throws InvalidKeyException for a
        	// shorter array; that is caught, so the caller gets null rather than an exception.
        	DESedeKeySpec keySpec = new DESedeKeySpec(key);
            SecretKey sKey = keyFactory.generateSecret(keySpec);
            // Only the algorithm name is given, so mode and padding are the provider's defaults,
            // and desDecrypt relies on the same defaults.
            Cipher cipher = Cipher.getInstance("DESEDE", "INFOSEC");
            cipher.init(Cipher.ENCRYPT_MODE, sKey, spec);
            // Any exception from key setup or encryption ends here as a printed trace and a null
            // result, so the declared checked exceptions are not thrown.
            result = cipher.doFinal(src);
        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        } 
        return result;
	}

	/*
	 * 函数：desDecrypt(byte[] src, byte[] Key)
	 * 功能：3DES解密
	 * 输入：密文数据和密钥(24字节)
	 * 输出：明文数据(不超过密文长度)，失败返回值为null
	 * 抛出：
	 *     InvalidKeySpecException：指定密钥无效异常
	 *     IOException：I\O异常
	 *     NoSuchProviderException：指定算法无实现异常
	 *     NoSuchAlgorithmException：无此加密算法异常
	 */
	public static byte[] desDecrypt(byte[] src, byte[] Key) throws InvalidKeySpecException, IOException, NoSuchProviderException, NoSuchAlgorithmException {
		byte[] result = null;
		try {
			byte[] iv = new byte[8];
			for(int i = 0; i < 8; i++)
				iv[i] = (byte)(i + 1);
			IvParameterSpec spec = new IvParameterSpec(iv);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESEDE", "INFOSEC");
            // The same 24-byte minimum applies to Key as in desEncrypt.
            DESedeKeySpec keySpec = new DESedeKeySpec(Key);
            SecretKey key = keyFactory.generateSecret(keySpec);
			Cipher cipher = Cipher.getInstance("DESEDE", "INFOSEC");
			cipher.init(Cipher.DECRYPT_MODE, key, spec);
			result = cipher.doFinal(src);
        	// Caps the plaintext at the ciphertext length; a 16-byte src can never yield more than
        	// 16 bytes back.
        	if(result.length > src.length) {
        		byte[] newResult = new byte[src.length];
        		System.arraycopy(result, 0, newResult, 0, src.length);
        		result = newResult;
        	}
		} catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        } 
        return result;
	}

	/*
	 * 函数：genDESKey(byte[] seed, int length)
	 * 功能：获取随机数
	 * 输入：随机种子和随机数长度
	 * 输出：生成的随机数，失败返回值为null
	 * 抛出：NoSuchAlgorithmException-无此加密算法异常
	 */
	public static byte[] genDESKey(byte[] seed, int length) throws NoSuchAlgorithmException {
        byte[] result = null;
		try {
			SecureRandom random = new SecureRandom();
			// The caller's seed is fed to the generator before any bytes are drawn.
			random.setSeed(seed);
			// A negative length throws NegativeArraySizeException, which is caught and turned into
			// null; a length of zero yields an empty array.
			result = new byte[length];
			random.nextBytes(result);
		} catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        } 
        return result;
	}

	/*
	 * 函数：getCertID(byte[] cert)
	 * 功能：返回证书的DN信息
	 * 输入：证书数据
	 * 输出：证书的DN信息，失败返回值为null
	 */
	public static String getCertID(byte[] cert) {
		String result = null;
		try {
			/*
			//判断证书是否去PRE，完成证书预处理
			 * */
			if(cert[0] != (byte)0x30 ||
					cert[1] != (byte)0x82) {
				// Runs only when the input does not start with 0x30 0x82. It is then read as
				// chunks of a 3-byte big-endian length followed by that many bytes, and the
				// payloads are joined. For 00 00 05 + five bytes + 00 00 02 + two bytes, the
				// result is 7 bytes and cutLen ends at 6.
				int certLen = cert.length;
				byte[] cert1 = new byte[certLen];
				int temp = 0;
				int len = 0;
				int cutLen = 0;
				int tempLen = 0;
				while(len < certLen) {
					// Each header byte is widened to 0..255 before shifting, since Java bytes are
					// signed.
					temp = cert[len];
					if(temp < 0)
						temp += 256;
					tempLen = temp << 16;
					temp = cert[len+1];
					if(temp < 0)
						temp += 256;
					tempLen += temp << 8;
					temp = cert[len+2];
					if(temp < 0)
						temp += 256;
					tempLen += temp;
					// Writes at len-cutLen because every earlier chunk moved its payload back by
					// the 3 bytes of each header already skipped.
					System.arraycopy(cert, len+3, cert1, len-cutLen, tempLen); 
					// Moves past this chunk's header and payload; a length prefix pointing past
					// the end makes arraycopy throw, and the method returns null.
					len += tempLen + 3;
					cutLen += 3;
				}
				// cert1 was sized to the full input, so only its first certLen-cutLen bytes hold
				// payload and are copied out.
				cert = new byte[certLen - cutLen];
				certLen -= cutLen;
				System.arraycopy(cert1, 0, cert, 0, certLen);
			}
			CertificateFactory cf = CertificateFactory.getInstance("X.509", "INFOSEC");
			ByteArrayInputStream bin = new ByteArrayInputStream(cert);
			Certificate certificate = cf.generateCertificate(bin);
			bin.close();
			// The subject DN string as the provider formats it, before any reordering.
			result = ((X509Certificate)certificate).getSubjectDN().getName();
			if(DNItemReverseUtil.isDNReversed(result))
				result = DNItemReverseUtil.reverseDN(result);
			StringTokenizer st1 = null;
			// Splits the DN on commas and keeps the text after the first '=' of each component,
			// each followed by a newline. "CN=abc,O=xyz" becomes "abc\nxyz\n".
			StringTokenizer st = new StringTokenizer(result, ","); 
			String ret = null, temp = null, temp1 = null;
			while(st.hasMoreTokens()) {
				temp = st.nextToken();
				st1 = new StringTokenizer(temp, "="); 
				// The first token is the attribute name and is overwritten at once by the value. A
				// component with nothing after '=' makes the second nextToken throw, and the
				// method returns null.
				temp1 = st1.nextToken();
				temp1 = st1.nextToken();
				temp1 += "\n";
				if(ret == null)
					ret = temp1;
				else
					ret += temp1;
			}
			// A DN with no components leaves ret null, so the method returns null.
			result = ret;
		} catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        } 
        return result;
	}

	/*
	 * 函数：checkCertLength(byte[] cert)
	 * 功能：判断证书数据是否完整
	 * 输入：证书数据
	 * 输出：true-则数据完整; false-则不完整
	 */
	@SuppressWarnings("static-access")
	public static boolean checkCertLength(byte[] cert) {
		// Accepts only raw DER whose outer SEQUENCE uses the two-byte long form of length. A null
		// or shorter-than-two-byte array throws from this index check, since nothing here catches
		// it.
		if(cert[0] == (byte)0x30 && cert[1] == (byte)0x82) {
			int certLen = cert.length;
			// Inputs under 256 bytes are rejected even when the header matches.
			if(certLen < 256)
				return false;
			int temp = 0, tempLen = 0;
			temp = cert[2];
			if(temp < 0)
				temp += 256;
			// Bytes 2 and 3 form a big-endian content length; temp * 0x10 * 0x10 equals temp *
			// 256.
			tempLen = temp * 0x10 * 0x10;
			temp = cert[3];
			if(temp < 0)
				temp += 256;
			// Adds the 4 header bytes (tag, 0x82 and two length bytes). For 30 82 03 1A the
			// content is 794 bytes, so the array must be exactly 798 bytes long.
			tempLen += temp + 4;
			if(tempLen != certLen)
				return false;
			return true;
		}
		return false;
	}

	/*
	 * 函数：genRSAKey(int inKeyLenInBit, byte[] seed)
	 * 功能：生成RSA密钥对
	 * 输入：密钥长度和随机数
	 * 输出：生成的密钥对(私钥、公钥)，失败时数组元素为null
	 * 抛出：
	 *     NoSuchAlgorithmException：无此加密算法异常
	 *     NoSuchProviderException：指定算法无实现异常
	 *     InvalidAlgorithmParameterException：无效参数异常
	 */
	public static byte[][] genRSAKey(int inKeyLenInBit, byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
        // Slot 0 gets the private key and slot 1 the public key; on failure both slots are null
        // but the outer array is still returned.
        byte[][] retValue = new byte[2][];
        try {
            try {
            	SecureRandom random = new SecureRandom();
    			random.setSeed(seed);
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "INFOSEC");
                // inKeyLenInBit sets the modulus size; a size the provider rejects lands in the
                // catch and leaves both slots null.
                keyPairGenerator.initialize(inKeyLenInBit, random);
                KeyPair keyPair = keyPairGenerator.generateKeyPair();
                // getEncoded gives PKCS#8 for the private key and X.509 SubjectPublicKeyInfo for
                // the public key, the forms privateEncrypt and publicEncrypt parse back.
                retValue[0] = keyPair.getPrivate().getEncoded();
                retValue[1] = keyPair.getPublic().getEncoded();
            } catch (Exception x) {
            	x.printStackTrace();
            	retValue[0] = retValue[1] = null;
            } 
        } catch (Throwable e) {
        }
        return retValue;
	}

	/*
	 * 函数：getPublicKey(byte[] cert)
	 * 功能：获取证书中的公钥信息
	 * 输入：证书数据
	 * 输出：公钥数据，失败返回值为null
	 * 抛出：
	 *     CertificateException：证书异常
	 *     IOException：I\O异常
	 *     NoSuchProviderException：指定算法无实现异常
	 *     InvalidKeySpecException：指定密钥无效异常
	 *     NoSuchAlgorithmException：无此加密算法异常
	 */
	public static byte[] getPublicKey(byte[] cert) throws CertificateException, IOException, NoSuchProviderException, InvalidKeySpecException, NoSuchAlgorithmException {
		byte[] result = null;
        try {
        	/*
			//判断证书是否去PRE，完成证书预处理
			 * */
			if(cert[0] != (byte)0x30 ||
					cert[1] != (byte)0x82) {
				// Same length-prefixed chunk unwrapping as in getCertID, applied when the input is
				// not raw DER.
				int certLen = cert.length;
				byte[] cert1 = new byte[certLen];
				int temp = 0;
				int len = 0;
				int cutLen = 0;
				int tempLen = 0;
				while(len < certLen) {
					temp = cert[len];
					if(temp < 0)
						temp += 256;
					tempLen = temp << 16;
					temp = cert[len+1];
					if(temp < 0)
						temp += 256;
					tempLen += temp << 8;
					temp = cert[len+2];
					if(temp < 0)
						temp += 256;
					tempLen += temp;
					System.arraycopy(cert, len+3, cert1, len-cutLen, tempLen); 
					len += tempLen + 3;
					cutLen += 3;
				}
				cert = new byte[certLen - cutLen];
				certLen -= cutLen;
				System.arraycopy(cert1, 0, cert, 0, certLen);
			}
        	ByteArrayInputStream bIn = new ByteArrayInputStream(cert);
        	CertificateFactory factory = CertificateFactory.getInstance("X.509", "INFOSEC");
            Certificate certificate = factory.generateCertificate(bIn);
            bIn.close();
            PublicKey pubKey = certificate.getPublicKey();
            // A key with no encoding is forced into the catch, so the caller sees null instead of
            // a null from getEncoded.
            result = pubKey.getEncoded();
            if(result == null)
            	throw new NullPointerException();
        } catch (Exception x) {
            x.printStackTrace();
            result = null;
        } 
        return result;
	}

	/*
	 * 函数：getPrivateKey(byte[] bPrivateKey, char[] password)
	 * 功能：解析存储的私钥
	 * 输入：私钥数据和密码
	 * 输出：解析后的私钥，成功是解密后的私钥，失败是null
	 * 抛出：
	 *     NoSuchAlgorithmException：无此加密算法异常
	 *     NoSuchProviderException：指定算法无实现异常
	 *     IOException：I\O异常
	 *     InvalidKeySpecException：指定密钥无效异常
	 */
	public static byte[] getPrivateKey(byte[] bPrivateKey, char[] password) throws NoSuchAlgorithmException, NoSuchProviderException, IOException, InvalidKeySpecException {
		byte[] priKey = null;
		try {
			// Skips a 2-byte header in the stored key; an input under 2 bytes gives a negative
			// size, which is caught and becomes null.
			byte[] temp = new byte[bPrivateKey.length - 2];
			System.arraycopy(bPrivateKey, 2, temp, 0, temp.length);
			priKey = new byte[temp.length];
			CEA cea = new CEA();
			// The password chars become bytes in the platform default charset, so the same
			// password can give different key bytes on a platform with a different default.
			byte[] pass = new String(password).getBytes();
			// A nonzero return from cea.Decrypt is treated as a wrong password or bad data; priKey
			// has the same length as the encrypted bytes.
			int rv = cea.Decrypt(temp, priKey, temp.length, pass, pass.length);
			if(rv != 0)
				return null;
			return priKey;
		} catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } 
	}

	/*
	 * 函数：sign(byte[] src, int srcLen, byte[] privateKey, char[] keyPass)
	 * 功能：数据的签名
	 * 输入：原数据、原数据长度、私钥和密码
	 * 输出：签名后的结果，失败是null
	 * 抛出：
	 *     SignatureException-签名异常
	 *     NoSuchAlgorithmException-无此加密算法异常
	 *     InvalidKeyException-无效的密钥异常
	 *     NoSuchProviderException-指定算法无实现异常
	 */
	public static byte[] sign(byte[] src, int srcLen, byte[] privateKey,
			char[] keyPass) throws SignatureException,
			NoSuchAlgorithmException, InvalidKeyException,
			NoSuchProviderException {
		byte[] signedResult = null;
		try {
			// SHA-1 digest over the whole src array; srcLen does not enter the computation.
			MessageDigest md = MessageDigest.getInstance("SHA-1", "INFOSEC");
			byte[] hash = md.digest(src);
			// The 20-byte digest is RSA-encrypted with the unwrapped private key, without a
			// DigestInfo wrapper. verifySign recognizes this form by the 20-byte length it
			// recovers.
			signedResult = privateEncryptPwd(hash, privateKey, keyPass);
		} catch (Exception x) {
            x.printStackTrace();
            signedResult = null;
        } 
        return signedResult;
	}
	
	/*
	 * 函数：sha256SignPwd(byte[] src, byte[] privateKey, char[] keyPass)
	 * 功能：对数据的签名
	 * 输入：原数据、私钥和密码
	 * 输出：签名后的结果，失败是null
	 * 抛出：
	 *     IOException-输入输出异常
	 *     NoSuchAlgorithmException-无此加密算法异常
	 *     NoSuchProviderException-指定算法无实现异常
	 *     InvalidKeySpecException-无效的密钥规格异常
	 */
	public static byte[] sha256SignPwd(byte[] src, byte[] privateKey,
			char[] keyPass) throws NoSuchAlgorithmException,
			NoSuchProviderException, IOException, InvalidKeySpecException {
		byte[] result = null;
        try {
            // Unwraps the stored key exactly as getPrivateKey does: drop 2 header bytes, decrypt
            // with the password, and stop with null on a nonzero return.
            byte[] temp = new byte[privateKey.length - 2];
            System.arraycopy(privateKey, 2, temp, 0, temp.length);
            CEA cea = new CEA();
            byte[] pass = new String(keyPass).getBytes();
            byte[] priKey = new byte[temp.length];
            int rv = cea.Decrypt(temp, priKey, temp.length, pass, pass.length);
            if(rv != 0)
            	return null;
            // The decrypted bytes must be a PKCS#8 RSA key, or generatePrivate throws and the
            // method returns null.
            PKCS8EncodedKeySpec prikeySpec = new PKCS8EncodedKeySpec(priKey);
			KeyFactory kf = KeyFactory.getInstance("RSA", "INFOSEC");
    		PrivateKey pkey = kf.generatePrivate(prikeySpec);
    		// Standard SHA256withRSA, which hashes src itself and wraps the digest in DigestInfo,
    		// unlike the raw form used by sign.
    		Signature sig = Signature.getInstance("SHA256withRSA", "INFOSEC");
    		sig.initSign(pkey);
    		sig.update(src, 0, src.length);
    		return sig.sign();
        } catch (Exception x) {
            x.printStackTrace();
            return null;
        } 
	}
	
	/*
	 * 函数：signByHashID(byte[] src, int srcLen, byte[] privateKey, char[] keyPass, String hashAlg)
	 * 功能: 对数据的签名
	 * 输入：原数据、原数据长度、私钥、密码和摘要算法(SHA1或SHA256)
	 * 输出：签名后的结果，失败是null
	 * 抛出：
	 *     SignatureException-签名异常
	 *     NoSuchAlgorithmException-无此加密算法异常
	 *     InvalidKeyException-无效的密钥异常
	 *     NoSuchProviderException-指定算法无实现异常
	 */
	public static byte[] signByHashID(byte[] src, int srcLen, byte[] privateKey,
			char[] keyPass, String hashAlg) throws SignatureException,
			NoSuchAlgorithmException, InvalidKeyException,
			NoSuchProviderException {
		// Only the exact strings "SHA1" and "SHA256" are accepted; "SHA-256", lowercase forms or
		// null all return null.
		if(!"SHA1".equals(hashAlg) && !"SHA256".equals(hashAlg))
			return null;
		if("SHA1".equals(hashAlg))
			return sign(src, srcLen, privateKey, keyPass);
		byte[] signedResult = null;
		try {
			// Only the first srcLen bytes are signed; a srcLen larger than src pads the copy with
			// zero bytes, and a negative one throws and yields null.
			signedResult = sha256SignPwd(Arrays.copyOf(src, srcLen), privateKey, keyPass);
		} catch (Exception x) {
            x.printStackTrace();
            signedResult = null;
        } 
        return signedResult;
	}
	
	/*
	 * 函数：verifySign(byte[] src, int srcLen, byte[] cert, byte[] sign) 
	 * 功能：验签，即验证签名结果的正确性
	 * 输入：原数据、原数据长度、序号证书和签名结果
	 * 输出：0-代表成功; -1-代表验签失败或证书数据校验失败; 1-代表异常
	 * 抛出：
	 *     SignatureException-签名异常
	 *     NoSuchAlgorithmException-无此加密算法异常
	 *     InvalidKeyException-无效的密钥异常
	 */
	public static int verifySign(byte[] src, int srcLen, byte[] cert, byte[] sign) throws SignatureException, NoSuchAlgorithmException, InvalidKeyException {
		boolean rv = false;
		// The certificate must be raw DER of the exact encoded length, so chunked input returns -1
		// here before any cryptography runs.
		rv = checkCertLength(cert);
		if(!rv)
			return -1;
		try {
			// Undoes the RSA step of sign. If this returns null, reading its length throws and the
			// method returns 1.
			byte[] restoredHash = publicDecryptCert(sign, cert);
			// A 20-byte recovery is taken as a SHA-1 digest made by sign, compared with a fresh
			// SHA-1 of all of src.
			if(restoredHash.length == 20){
				MessageDigest md = MessageDigest.getInstance("SHA-1", "INFOSEC");
				byte[] hash = md.digest(src);
				if(Arrays.equals(restoredHash, hash))
					return 0;
				else
					return -1;
			}
			// Any other recovery length is treated as a standard SHA256withRSA signature and
			// checked against the certificate's public key.
			Signature sig = Signature.getInstance("SHA256WithRSA", "INFOSEC");
			if(sig == null)
				return -1;
			CertificateFactory cf = CertificateFactory.getInstance("X.509", "INFOSEC");
			ByteArrayInputStream bin = new ByteArrayInputStream(cert);
			Certificate certificate = cf.generateCertificate(bin);
			bin.close();
			PublicKey pubKey = certificate.getPublicKey();
			sig.initVerify(pubKey);
    		// Only the first srcLen bytes are checked on this path, while the SHA-1 path above
    		// hashes all of src.
    		sig.update(src, 0, srcLen);
    		rv = sig.verify(sign);
    		if(rv == true)
    			return 0;
    		else
    			return -1;
		} catch (Exception x) {
            // Every exception maps to 1, which the callers can tell apart from -1 for a signature
            // that does not match.
            rv = false;
            return 1;
        }
	}
	
	/**
	 * Handles only the raw SHA-1 form, and returns 1 rather than -1 when the digests differ.
	 */
	public static int verifySign_old(byte[] src, int srcLen, byte[] cert, byte[] sign) throws SignatureException, NoSuchAlgorithmException, InvalidKeyException {
		boolean rv = false;
		rv = checkCertLength(cert);
		if(!rv)
			return -1;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1", "INFOSEC");
			byte[] hash = md.digest(src);
			byte[] restoredHash = publicDecryptCert(sign, cert);
			if(Arrays.equals(restoredHash, hash))
				return 0;
			else
				return 1;
		} catch (Exception x) {
            x.printStackTrace();
            rv = false;
            return 1;
        }
	}

	/*
	 * 函数：privateEncryptPwd(byte[] src, byte[] privateKey, char[] keyPass)
	 * 功能：私钥加密
	 * 输入：明文数据、私钥和密码
	 * 输出：密文数据，失败的返回值null
	 * 抛出：
	 *     NoSuchAlgorithmException-无此加密算法异常
	 *     NoSuchProviderException-指定算法无实现异常
	 *     IOException-输入输出异常
	 *     InvalidKeySpecException-无效的密钥规格异常
	 */
	public static byte[] privateEncryptPwd(byte[] src, byte[] privateKey,
			char[] keyPass) throws NoSuchAlgorithmException,
			NoSuchProviderException, IOException, InvalidKeySpecException {
		byte[] result = null;
		try {
			// Key unwrapping identical to getPrivateKey; a wrong password gives null before any
			// RSA work.
			byte[] temp = new byte[privateKey.length - 2];
            System.arraycopy(privateKey, 2, temp, 0, temp.length);
            CEA cea = new CEA();
            byte[] pass = new String(keyPass).getBytes();
            byte[] priKey = new byte[temp.length];
            int rv = cea.Decrypt(temp, priKey, temp.length, pass, pass.length);
            if(rv != 0)
            	return null;
            // The unwrapped key is handed to privateEncrypt, which expects PKCS#8 bytes.
            result = privateEncrypt(src, priKey);
		} catch (Exception x) {
            x.printStackTrace();
            return null;
        } 
        return result;
	}

	/*
	 * 函数：privateDecryptPwd(byte[] src, byte[] privateKey, char[] keyPass)
	 * 功能：私钥解密
	 * 输入：密文数据、私钥和密码
	 * 输出：明文数据，失败的返回值null
	 * 抛出：
	 *     NoSuchAlgorithmException-无此加密算法异常
	 *     NoSuchProviderException-指定算法无实现异常
	 *     IOException-输入输出异常
	 *     InvalidKeySpecException-无效的密钥规格异常
	 */
	public static byte[] privateDecryptPwd(byte[] src, byte[] privateKey,
			char[] keyPass) throws NoSuchAlgorithmException,
			NoSuchProviderException, IOException, InvalidKeySpecException {
		byte[] result = null;
        try {
            try {
            	byte[] temp = new byte[privateKey.length - 2];
                System.arraycopy(privateKey, 2, temp, 0, temp.length);
                CEA cea = new CEA();
                byte[] pass = new String(keyPass).getBytes();
                byte[] priKey = new byte[temp.length];
                int rv = cea.Decrypt(temp, priKey, temp.length, pass, pass.length);
                if(rv != 0)
                	return null;
                // Same unwrapping, then block-wise RSA decryption through privateDecrypt.
                result = privateDecrypt(src, priKey);
            } catch (Exception x) {
                x.printStackTrace();
                result = null;
            } 
        } catch (Throwable e) {
        }
        return result;
	}
	
	/*
	 * 函数：privateEncrypt(byte[] src, byte[] privateKey)
	 * 功能：私钥加密
	 * 输入：明文数据和格式化后的私钥
	 * 输出：密文数据，失败的返回值null
	 * 抛出：
	 *     NoSuchAlgorithmException-无此加密算法异常
	 *     NoSuchProviderException-指定算法无实现异常
	 *     IOException-输入输出异常
	 *     InvalidKeySpecException-无效的密钥规格异常
	 */
	static public byte[] privateEncrypt(byte[] src, byte[] privateKey) throws NoSuchAlgorithmException, NoSuchProviderException, IOException, InvalidKeySpecException {
		byte[] result = null;
        try {
            try {
            	PKCS8EncodedKeySpec prikeySpec = new PKCS8EncodedKeySpec(privateKey);
				KeyFactory kf = KeyFactory.getInstance("RSA", "INFOSEC");
        		PrivateKey pkey = kf.generatePrivate(prikeySpec);
            	Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "INFOSEC");
            	rsaCipher.init(Cipher.ENCRYPT_MODE, pkey);
            	// blockSize is the provider's input limit per RSA operation in this mode, so
            	// larger inputs are split into blocks of that size.
            	int blockSize = rsaCipher.getBlockSize();
            	int inLen = src.length;
            	// Reserves blockSize+11 output bytes for each input block. For 250 bytes with a
            	// block size of 117, three blocks of 117, 117 and 16 reserve 384 bytes. The
            	// returned array keeps this length.
            	result = new byte[((inLen + blockSize - 1) / blockSize) * (blockSize + 11)];
            	byte[] temp = null;
            	int outOffset = 0;
            	int inOffset = 0;
            	// Strictly greater, so the last block is between 1 and blockSize bytes and an
            	// exact multiple ends on a full block.
            	while(inLen > blockSize) {
            		// Each block is its own RSA operation with its own padding, and the cipher is
            		// re-initialized before each one.
            		rsaCipher.init(Cipher.ENCRYPT_MODE, pkey);
        	    	temp = rsaCipher.doFinal(src, inOffset, blockSize);
        	    	System.arraycopy(temp, 0, result, outOffset, temp.length);
        	    	inOffset += blockSize;
        	    	inLen -= blockSize;
        	    	outOffset += temp.length;
            	}
            	rsaCipher.init(Cipher.ENCRYPT_MODE, pkey);
        		// For an empty src the buffer has length zero, so copying this block's output
        		// throws and the method returns null.
        		temp = rsaCipher.doFinal(src, inOffset, inLen);
        		System.arraycopy(temp, 0, result, outOffset, temp.length);
            } catch (Exception x) {
                x.printStackTrace();
                result = null;
            } 
        } catch (Throwable e) {
        }
        return result;
	}

	/*
	 * 函数：privateDecrypt(byte[] src, byte[] privateKey)
	 * 功能：私钥解密
	 * 输入：密文数据和格式化后的私钥
	 * 输出：明文数据，失败的返回值为null
	 * 抛出：
	 *     NoSuchAlgorithmException-无此加密算法异常
	 *     NoSuchProviderException-指定算法无实现异常
	 *     IOException-输入输出异常
	 *     InvalidKeySpecException-无效的密钥规格异常
	 */
	static public byte[] privateDecrypt(byte[] src, byte[] privateKey) throws NoSuchAlgorithmException, NoSuchProviderException, IOException, InvalidKeySpecException {
		byte[] result1 = null;
        try {
            try {
            	PKCS8EncodedKeySpec prikeySpec = new PKCS8EncodedKeySpec(privateKey);
				KeyFactory kf = KeyFactory.getInstance("RSA", "INFOSEC");
        		PrivateKey pkey = kf.generatePrivate(prikeySpec);
            	Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "INFOSEC");
    			rsaCipher.init(Cipher.DECRYPT_MODE, pkey);
    			int blockSize = rsaCipher.getBlockSize();
            	int inLen = src.length;
            	// Reserves blockSize-11 plaintext bytes for each ciphertext block, the most PKCS#1
            	// padding can leave.
            	byte[] result = new byte[((inLen + blockSize - 1) / blockSize) * (blockSize - 11)];
            	byte[] temp = null;
            	int outOffset = 0;
            	int inOffset = 0;
            	while(inLen > blockSize) {
            		rsaCipher.init(Cipher.DECRYPT_MODE, pkey);
        	    	temp = rsaCipher.doFinal(src, inOffset, blockSize);
        	    	System.arraycopy(temp, 0, result, outOffset, temp.length);
        	    	inOffset += blockSize;
        	    	inLen -= blockSize;
        	    	outOffset += temp.length;
            	}
            	rsaCipher.init(Cipher.DECRYPT_MODE, pkey);
           		temp = rsaCipher.doFinal(src, inOffset, inLen);
           		System.arraycopy(temp, 0, result, outOffset, temp.length);
           		// The output is trimmed to the bytes actually produced, since padding removal can
           		// leave blocks shorter than reserved.
           		result1 = new byte[outOffset + temp.length];
           		System.arraycopy(result, 0, result1, 0, outOffset + temp.length);
            } catch (Exception x) {
                x.printStackTrace();
                result1 = null;
            } 
        } catch (Throwable e) {
        }
        return result1;
	}

	/*
	 * 函数：publicEncryptCert(byte[] src, byte[] cert)
	 * 功能：公钥加密
	 * 输入：明文数据和序号证书
	 * 输出：密文数据，失败的返回值为null
	 * 抛出：
	 *     CertificateException-证书异常
	 *     IOException-输入输出异常
	 *     NoSuchProviderException-指定算法无实现异常
	 *     InvalidKeySpecException-无效的密钥规格异常
	 *     NoSuchAlgorithmException-无此加密算法异常
	 */
	public static byte[] publicEncryptCert(byte[] src, byte[] cert) throws CertificateException, IOException, NoSuchProviderException, InvalidKeySpecException, NoSuchAlgorithmException {
		byte[] result = null;
        try {
        	/*
			//判断证书是否去PRE，完成证书预处理
			 * */
			if(cert[0] != (byte)0x30 ||
					cert[1] != (byte)0x82) {
				// Same length-prefixed chunk unwrapping as in getCertID.
				int certLen = cert.length;
				byte[] cert1 = new byte[certLen];
				int temp = 0;
				int len = 0;
				int cutLen = 0;
				int tempLen = 0;
				while(len < certLen) {
					temp = cert[len];
					if(temp < 0)
						temp += 256;
					tempLen = temp << 16;
					temp = cert[len+1];
					if(temp < 0)
						temp += 256;
					tempLen += temp << 8;
					temp = cert[len+2];
					if(temp < 0)
						temp += 256;
					tempLen += temp;
					System.arraycopy(cert, len+3, cert1, len-cutLen, tempLen); 
					len += tempLen + 3;
					cutLen += 3;
				}
				cert = new byte[certLen - cutLen];
				certLen -= cutLen;
				System.arraycopy(cert1, 0, cert, 0, certLen);
			}
        	CertificateFactory cf = CertificateFactory.getInstance("X.509", "INFOSEC");
			ByteArrayInputStream bin = new ByteArrayInputStream(cert);
			Certificate certificate = cf.generateCertificate(bin);
			bin.close();
			PublicKey pubKey = certificate.getPublicKey();
			// The certificate's public key is passed on as X.509 encoded bytes, the form
			// publicEncrypt parses.
			byte[] tempPubKey = pubKey.getEncoded();
			result = publicEncrypt(src, tempPubKey);
        } catch (Exception x) {
            x.printStackTrace();
            result = null;
        } 
        return result;
	}

	/*
	 * 函数：publicDecryptCert(byte[] src, byte[] cert)
	 * 功能：公钥解密
	 * 输入：密文数据和序号证书
	 * 输出：明文数据，失败的返回值为null
	 * 抛出：
	 *     CertificateException-证书异常
	 *     IOException-输入输出异常
	 *     NoSuchProviderException-指定算法无实现异常
	 *     InvalidKeySpecException-无效的密钥规格异常
	 *     NoSuchAlgorithmException-无此加密算法异常
	 */
	public static byte[] publicDecryptCert(byte[] src, byte[] cert) throws CertificateException, IOException, NoSuchProviderException, InvalidKeySpecException, NoSuchAlgorithmException {
		byte[] result = null;
        try {
        	/*
			//判断证书是否去PRE，完成证书预处理
			 * */
			if(cert[0] != (byte)0x30 ||
					cert[1] != (byte)0x82) {
				// Same length-prefixed chunk unwrapping as in getCertID, so this method takes
				// chunked input even though verifySign rejects it beforehand.
				int certLen = cert.length;
				byte[] cert1 = new byte[certLen];
				int temp = 0;
				int len = 0;
				int cutLen = 0;
				int tempLen = 0;
				while(len < certLen) {
					temp = cert[len];
					if(temp < 0)
						temp += 256;
					tempLen = temp << 16;
					temp = cert[len+1];
					if(temp < 0)
						temp += 256;
					tempLen += temp << 8;
					temp = cert[len+2];
					if(temp < 0)
						temp += 256;
					tempLen += temp;
					System.arraycopy(cert, len+3, cert1, len-cutLen, tempLen); 
					len += tempLen + 3;
					cutLen += 3;
				}
				cert = new byte[certLen - cutLen];
				certLen -= cutLen;
				System.arraycopy(cert1, 0, cert, 0, certLen);
			}
        	CertificateFactory cf = CertificateFactory.getInstance("X.509", "INFOSEC");
			ByteArrayInputStream bin = new ByteArrayInputStream(cert);
			Certificate certificate = cf.generateCertificate(bin);
			bin.close();
			PublicKey pubKey = certificate.getPublicKey();
			byte[] tempPubKey = pubKey.getEncoded();
			// Recovers data encrypted by privateEncrypt; verifySign depends on this to get back
			// the digest made by sign.
			result = publicDecrypt(src, tempPubKey);
        } catch (Exception x) {
            x.printStackTrace();
            result = null;
        } 
        return result;
	}
	
	/*
	 * 函数：publicEncrypt(byte[] src, byte[] publicKey)
	 * 功能：公钥加密
	 * 输入：明文数据和格式化后的公钥
	 * 输出：密文数据，失败的返回值null
	 * 抛出：
	 *     IOException-输入输出异常
	 *     NoSuchProviderException-指定算法无实现异常
	 *     InvalidKeySpecException-无效的密钥规格异常
	 *     NoSuchAlgorithmException-无此加密算法异常
	 */
	static public byte[] publicEncrypt(byte[] src, byte[] publicKey) throws IOException, NoSuchProviderException, InvalidKeySpecException, NoSuchAlgorithmException {
		byte[] result = null;
        try {
            try {
            	// publicKey must be X.509 SubjectPublicKeyInfo bytes, as returned by getPublicKey
            	// or genRSAKey slot 1.
            	X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
				KeyFactory keyFactory = KeyFactory.getInstance("RSA", "INFOSEC");
				PublicKey pubKey = keyFactory.generatePublic(keySpec);
            	Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "INFOSEC");
            	rsaCipher.init(Cipher.ENCRYPT_MODE, pubKey);
            	int blockSize = rsaCipher.getBlockSize();
            	int inLen = src.length;
            	// Same buffer sizing and block loop as privateEncrypt, with the public key in
            	// place of the private one.
            	result = new byte[((inLen + blockSize - 1) / blockSize) * (blockSize + 11)];
            	byte[] temp = null;
            	int outOffset = 0;
            	int inOffset = 0;
            	while(inLen > blockSize) {
            		rsaCipher.init(Cipher.ENCRYPT_MODE, pubKey);
        	    	temp = rsaCipher.doFinal(src, inOffset, blockSize);
        	    	System.arraycopy(temp, 0, result, outOffset, temp.length);
        	    	inOffset += blockSize;
        	    	inLen -= blockSize;
        	    	outOffset += temp.length;
            	}
            	rsaCipher.init(Cipher.ENCRYPT_MODE, pubKey);
        		temp = rsaCipher.doFinal(src, inOffset, inLen);
        		System.arraycopy(temp, 0, result, outOffset, temp.length);
            } catch (Exception x) {
                x.printStackTrace();
                result = null;
            } 
        } catch (Throwable e) {
        }
        return result;
	}

	/*
	 * 函数：publicDecrypt(byte[] src, byte[] publicKey)
	 * 功能：公钥解密
	 * 输入：密文数据和格式化后的公钥
	 * 输出：明文数据，失败的返回值为null
	 * 抛出：
	 *     IOException-输入输出异常
	 *     NoSuchProviderException-指定算法无实现异常
	 *     InvalidKeySpecException-无效的密钥规格异常
	 *     NoSuchAlgorithmException-无此加密算法异常
	 */
	static public byte[] publicDecrypt(byte[] src, byte[] publicKey) throws IOException, NoSuchProviderException, InvalidKeySpecException, NoSuchAlgorithmException {
		byte[] result1 = null;
        try {
            try {
            	X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
				KeyFactory keyFactory = KeyFactory.getInstance("RSA", "INFOSEC");
				PublicKey pubKey = keyFactory.generatePublic(keySpec);
            	Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "INFOSEC");
            	rsaCipher.init(Cipher.DECRYPT_MODE, pubKey);
            	int blockSize = rsaCipher.getBlockSize();
            	int inLen = src.length;
            	// Same block-wise layout as privateDecrypt; each ciphertext block yields at most
            	// blockSize-11 bytes.
            	byte[] result = new byte[((inLen + blockSize - 1) / blockSize) * (blockSize - 11)];
            	byte[] temp = null;
            	int outOffset = 0;
            	int inOffset = 0;
            	while(inLen > blockSize) {
            		rsaCipher.init(Cipher.DECRYPT_MODE, pubKey);
        	    	temp = rsaCipher.doFinal(src, inOffset, blockSize);
        	    	System.arraycopy(temp, 0, result, outOffset, temp.length);
        	    	inOffset += blockSize;
        	    	inLen -= blockSize;
        	    	outOffset += temp.length;
            	}
            	rsaCipher.init(Cipher.DECRYPT_MODE, pubKey);
           		temp = rsaCipher.doFinal(src, inOffset, inLen);
           		System.arraycopy(temp, 0, result, outOffset, temp.length);
           		// Trims to the bytes produced, so a 20-byte digest comes back as exactly 20 bytes
           		// for the length check in verifySign.
           		result1 = new byte[outOffset + temp.length];
           		System.arraycopy(result, 0, result1, 0, outOffset + temp.length);
            } catch (Exception x) {
                x.printStackTrace();
                result1 = null;
            } 
        } catch (Throwable e) {
        }
        return result1;
	}
	
	/**
	 * Registers the provider once, when the class initializes, before any static method runs.
	 * Every lookup in this class names "INFOSEC", so none of them can succeed without this
	 * registration.
	 */
	static
	{
		Security.addProvider(new InfosecProvider());
	}
}
