/*
 * Runs the Testold entry points on the key and certificate files in the working directory with
 * password 11111111. Signatures from sslclient.key must verify against sslclient.cer, both from
 * file paths and from Base64 text, and must fail against bbb.cer. The output that main prints is
 * captured and checked line by line.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import org.junit.jupiter.api.Test;

/*
 * Testold的测试，工作目录为demo/(见pom.xml)
 */
public class TestoldTest {

	@Test
	public void signAndVerifyFiles() throws Exception {
		String sign = Testold.sign("hello", "sslclient.key", "11111111");
		assertEquals(0, Testold.verifySign(sign, "hello", "sslclient.cer"));
		assertEquals(-1, Testold.verifySign(sign, "hello", "bbb.cer"));
	}

	@Test
	public void signAndVerifyBase64() throws Exception {
		String key = Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get("sslclient.key")));
		// The certificate goes through the MIME encoder, which wraps lines, while the key uses the
		// unwrapped basic encoder.
		String cert = Base64.getMimeEncoder().encodeToString(Files.readAllBytes(Paths.get("sslclient.cer")));
		String sign = Testold.signb64("hello", key, "11111111");
		assertEquals(0, Testold.verifySignb64(sign, "hello", cert));
	}

	@Test
	public void mainPrintsDnSignatureAndChecks() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			Testold.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] lines = buf.toString().split("\n");
		assertEquals("CN", lines[0]);
		assertEquals("fcf001.y.0200", lines[4]);
		// A 256-byte signature matches a 2048-bit RSA key.
		assertTrue(Base64.getDecoder().decode(lines[6]).length == 256);
		assertEquals("0", lines[7]);
		assertEquals("0", lines[8]);
		assertEquals("-1", lines[9]);
	}
}
