/*
 * Tests the ReturnValue crypto helpers and DNItemReverseUtil against sslclient.key, sslclient.cer
 * and bbb.cer in the working directory, using password 11111111. Most tests run an operation and
 * its inverse, and also check one failure: a short 3DES key, a truncated certificate, altered
 * data, another certificate, a wrong password or an unknown hash name.
 */
package cn.com.brivotia.icbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/*
 * ReturnValue的测试，工作目录为demo/(见pom.xml)
 */
public class ReturnValueTest {

	static final char[] PASS = "11111111".toCharArray();

	static byte[] read(String name) throws Exception {
		return Files.readAllBytes(Paths.get(name));
	}

	@Test
	public void base64RoundTripKeepsBinary() {
		// Zero and bytes at both ends of the signed range check that encoding handles raw binary,
		// not just text.
		byte[] src = { 0x00, (byte)0xff, 0x10, (byte)0x80, 0x7f };
		byte[] enc = ReturnValue.base64enc(src);
		assertArrayEquals(src, ReturnValue.base64dec(enc));
	}

	@Test
	public void desEncryptDecrypt() throws Exception {
		byte[] key = ReturnValue.genDESKey("seed".getBytes(), 24);
		byte[] text = "3DES plain text, two blocks+".getBytes();
		byte[] enc = ReturnValue.desEncrypt(text, key);
		// Compares only the first text.length bytes, so the check holds whatever extra length enc
		// has.
		assertFalse(Arrays.equals(text, Arrays.copyOf(enc, text.length)));
		assertArrayEquals(text, ReturnValue.desDecrypt(enc, key));
		// A 16-byte prefix of the 24-byte key must be refused with null rather than an exception.
		assertNull(ReturnValue.desEncrypt(text, Arrays.copyOf(key, 16)));
	}

	@Test
	public void certificateIdKeyAndLength() throws Exception {
		byte[] cert = read("sslclient.cer");
		assertEquals("CN\nDemo\nsslclient\n", ReturnValue.getCertID(cert));
		byte[] text = "to the key file".getBytes();
		byte[] enc = ReturnValue.publicEncrypt(text, ReturnValue.getPublicKey(cert));
		assertArrayEquals(text, ReturnValue.privateDecryptPwd(enc, read("sslclient.key"), PASS));
		assertTrue(ReturnValue.checkCertLength(cert));
		assertFalse(ReturnValue.checkCertLength(Arrays.copyOf(cert, cert.length - 1)));
	}

	@Test
	public void chunkedCertificateReadsAsPlainDer() throws Exception {
		byte[] cert = read("sslclient.cer");
		ByteArrayOutputStream chunked = new ByteArrayOutputStream();
		// Splits the certificate into chunks of at most 300 bytes, each behind a 0 byte and a
		// big-endian 16-bit length; a 700-byte certificate would give headers 00 01 2C, 00 01 2C
		// and 00 00 64.
		for(int off = 0; off < cert.length; off += 300) {
			int len = Math.min(300, cert.length - off);
			chunked.write(new byte[] { 0, (byte)(len >> 8), (byte)len });
			chunked.write(cert, off, len);
		}
		assertEquals(ReturnValue.getCertID(cert), ReturnValue.getCertID(chunked.toByteArray()));
		assertArrayEquals(ReturnValue.getPublicKey(cert), ReturnValue.getPublicKey(chunked.toByteArray()));
	}

	@Test
	public void dnInReverseOrderComesBackCountryFirst() {
		// reverseDN drops the spaces after the commas, and its result starts with C= and ends with
		// CN=, so it no longer counts as reversed.
		String dn = "CN=sslclient, O=Demo, C=CN";
		assertTrue(DNItemReverseUtil.isDNReversed(dn));
		String reversed = DNItemReverseUtil.reverseDN(dn);
		assertEquals("C=CN,O=Demo,CN=sslclient", reversed);
		assertFalse(DNItemReverseUtil.isDNReversed(reversed));
	}

	@Test
	public void rsaKeyPairEncryptsAndDecrypts() throws Exception {
		// Index 0 is used as the private key and index 1 as the public key.
		byte[][] pair = ReturnValue.genRSAKey(1024, "seed".getBytes());
		byte[] text = "private to public".getBytes();
		byte[] enc = ReturnValue.privateEncrypt(text, pair[0]);
		assertArrayEquals(text, ReturnValue.publicDecrypt(enc, pair[1]));
	}

	@Test
	public void keyFileOpensWithPassword() throws Exception {
		byte[] key = ReturnValue.getPrivateKey(read("sslclient.key"), PASS);
		// Passes if the decrypted key bytes parse as a PKCS#8 RSA private key through INFOSEC; any
		// exception fails the test.
		KeyFactory.getInstance("RSA", "INFOSEC").generatePrivate(new PKCS8EncodedKeySpec(key));
	}

	@Test
	public void signAndVerify() throws Exception {
		byte[] key = read("sslclient.key"), cert = read("sslclient.cer"), bad = read("bbb.cer");
		byte[] src = "12345678".getBytes(), changed = "12345679".getBytes();
		byte[] sha1 = ReturnValue.sign(src, src.length, key, PASS);
		assertEquals(0, ReturnValue.verifySign(src, src.length, cert, sha1));
		assertEquals(0, ReturnValue.verifySign_old(src, src.length, cert, sha1));
		assertEquals(-1, ReturnValue.verifySign(changed, changed.length, cert, sha1));
		// Another certificate need only give a nonzero code, while altered data must give exactly
		// -1.
		assertNotEquals(0, ReturnValue.verifySign(src, src.length, bad, sha1));
		byte[] sha256 = ReturnValue.signByHashID(src, src.length, key, PASS, "SHA256");
		// verifySign takes no hash name, yet it must accept both the sign and the SHA256
		// signatures.
		assertEquals(0, ReturnValue.verifySign(src, src.length, cert, sha256));
		assertEquals(-1, ReturnValue.verifySign(changed, changed.length, cert, sha256));
		assertNull(ReturnValue.sign(src, src.length, key, "11111112".toCharArray()));
		assertNull(ReturnValue.signByHashID(src, src.length, key, PASS, "MD5"));
	}

	@Test
	public void encryptWithKeyFileAndCertificate() throws Exception {
		byte[] key = read("sslclient.key"), cert = read("sslclient.cer");
		byte[] text = "short".getBytes();
		assertArrayEquals(text, ReturnValue.publicDecryptCert(ReturnValue.privateEncryptPwd(text, key, PASS), cert));
		// 600 bytes must span three 256-byte RSA blocks, 768 bytes in all, and decrypt back whole.
		byte[] longText = new byte[600];
		for(int i = 0; i < longText.length; i++)
			longText[i] = (byte)i;
		byte[] enc = ReturnValue.publicEncryptCert(longText, cert);
		assertEquals(3 * 256, enc.length);
		assertArrayEquals(longText, ReturnValue.privateDecryptPwd(enc, key, PASS));
	}
}
