/*
 * Signs a text with a private key and checks base64 signatures against a certificate, doing all
 * cryptographic and base64 work through one shared ReturnValue instance. The file-based pair reads
 * the key or certificate bytes from disk. The b64 pair receives those bytes as base64 strings and
 * decodes them first. Signatures travel as base64 text: the output of sign feeds verifySign, which
 * decodes it before checking. main registers the InfosecProvider, prints a certificate ID, then
 * signs once and verifies three times, the last time with altered text and another certificate.
 */
import cn.com.brivotia.icbc.ReturnValue;
import cn.com.brivotia.jce.provider.InfosecProvider;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.Security;

import cn.com.brivotia.util.base64.MyBASE64Decoder;

/**
 * 演示代码
 * 用法1：
 * Testold.sign("要签名的字符串","私钥文件路径","私钥保护口令");
 * Testold.verifySign("验证的signature","验证的字符串","验证用的签名证书路径");
 * 用法2：
 * cert = base64(签名证书的DER值)
 * key = base64(私钥文件的DER值)
 * Testold.signb64("要签名的字符串",key,"私钥保护口令");
 * Testold.verifySignb64("验证的signature","验证的字符串",cert);
 */
public class Testold{
	/**
	 * Every static method uses this one instance, so all signing, verifying and base64 calls go
	 * through the same object.
	 */
	private static  ReturnValue rv = new ReturnValue();
	/**
	* 签名, 输入(Input)：srcStr(转换为byte[] = srcStr.getBytes())，keyPath，passwd
	* 返回(Return)：base64(signature)
	*/
	public static String sign(String srcStr,String keyPath,String privatePasswd) throws Exception {
		FileInputStream fileKey =  null;
		try {
		// getBytes uses the platform default charset, so signer and verifier must run with the
		// same charset or the signed bytes will not match.
		byte byteSrc[] = srcStr.getBytes();
		fileKey = new FileInputStream(keyPath);
		// The buffer is sized from available(), which for a file stream reports the bytes left to
		// read; the key file contents go to the signer unchanged.
		byte PriK[] = new byte[fileKey.available()];
		fileKey.read(PriK);
		fileKey.close();
		//私钥保护口令
		char keyPass[] = privatePasswd.toCharArray();
		
		// This hash algorithm name is passed to signByHashID; signb64 calls rv.sign without naming
		// one.
		String str_alg = "SHA256";
		byte sign[] = rv.signByHashID(byteSrc, byteSrc.length,
				PriK, keyPass,str_alg);
		byte tmpSign[] = null;
		// A null signature comes back as an empty string rather than an exception, so callers must
		// check for "".
		if (sign == null) {
			System.out.println("sign value is null");
			return "";
		}else{
			tmpSign = rv.base64enc(sign);
			return new String(tmpSign);
		}

		} catch (IOException ex) {
			// Closes the stream only if it was opened before the failure, then rethrows the
			// original IOException.
			if (fileKey != null) {
				fileKey.close();
			}
			throw ex;
		}
	}

	/**
	* 验证签名, 输入(Input)：
	* signStr(转换为byte[] = base64dec(signStr.getBytes()))，注意，如果不进行base64解码，验证会报错。
	* srcStr(转换为byte[] = srcStr.getBytes())，certPath
	* 返回(Return)：0 验证通过，-1 验证失败
	*/
	public static int verifySign(String signStr,String srcStr,String certPath) throws Exception {
		FileInputStream fileCert =  null;
		try {
			int i = 1;        
			byte byteSrc[] = srcStr.getBytes();
			
			byte sign[] = signStr.getBytes();

			//签名值为base64编码，需先解码
			byte tmpSign[] = rv.base64dec(sign);
			fileCert = new FileInputStream(certPath);
			byte cert[] = new byte[fileCert.available()];
			fileCert.read(cert);
			fileCert.close();

			// The signature must already be base64-decoded here; the check below turns any nonzero
			// result into -1.
			i = rv.verifySign(byteSrc,byteSrc.length,cert,
				tmpSign);
			if (i == 0) {
				return 0;
			}
			else {
				return -1;
			}
		} catch (IOException ex) {
			if (fileCert != null) {
				fileCert.close();
			}
			throw ex;
		}

	}

	public static String signb64(String srcStr,String key,String privatePasswd) throws Exception {
		System.out.println("start sign in Test");//测试

		byte byteSrc[] = srcStr.getBytes();
		// The key argument is the base64 of the DER key, decoded back to raw bytes before signing.
		byte PriK[] = rv.base64dec(key.getBytes());
		//私钥保护口令
		char keyPass[] = privatePasswd.toCharArray();
		byte sign[] = rv.sign(byteSrc, byteSrc.length, PriK, keyPass);
		byte tmpSign[] = null;
		if (sign == null) {
			System.out.println("sign value is null");
			return "";
		}else{
			tmpSign = rv.base64enc(sign);
			return new String(tmpSign);
		}
	}

	public static int verifySignb64(String signStr,String srcStr,String certb64) throws Exception {
		System.out.println("start verifySign in Test"); //测试
		int i = -1;        
		byte byteSrc[] = srcStr.getBytes();
		byte tmpSign[] = rv.base64dec(signStr.getBytes());
		byte cert[] = rv.base64dec(certb64.getBytes());
		// Same check as verifySign, except the certificate bytes come from decoding certb64
		// instead of reading a file.
		i = rv.verifySign(byteSrc,byteSrc.length,cert,tmpSign);
		if (i == 0) {
			return 0;
		}
		else {
			return -1;
		}
	}

	// 以下cs的示例程序作为使用base64编码时可以借鉴
	public static byte[] getFromBASE64(String s) {
		// Returns null both for null input and for any decoding exception, so a null result does
		// not tell which one happened.
		if (s == null) return null;
		MyBASE64Decoder decoder = new MyBASE64Decoder();
		try {
		    return decoder.decodeBuffer(s);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getStrFromBASE64(String s) {
		if (s == null) return null;
		MyBASE64Decoder decoder = new MyBASE64Decoder();
		try {
		    byte bytearray[] = decoder.decodeBuffer(s);
		    // The decoded bytes become text using the default charset.
		    return new String(bytearray);
		} catch (Exception e) {
			return null;
		}
	}


	public static void main(String[] args) {
		String signstr="";
		// Registers the provider before any signing or verification call in this method.
		Security.addProvider(new InfosecProvider());
		
		String certstr ="MIIDXzCCAsigAwIBAgIQeAikjeJaF1t802+6dlopmDANBgkqhkiG9w0BAQUFADAkMQswCQYDVQQGEwJDTjEVMBMGA1UEChMMQ0ZDQSBURVNUIENBMB4XDTA4MTExNTA0NTQyMloXDTE3MTExNTA0NTQyMlowbDELMAkGA1UEBhMCQ04xFTATBgNVBAoTDENGQ0EgVEVTVCBDQTEYMBYGA1UECxMPSUNCQyBURU1QTEFURSAyMRQwEgYDVQQLEwtFbnRlcnByaXNlczEWMBQGA1UEAxMNZmNmMDAxLnkuMDIwMDCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAow10tVgWWoG7EfLefxURkNaOscLy9Rsu6E3AXg23paK69APFGLdxCMZuPA+zv6k6tNDx0+ZuBidQBigAb5IMWykVQOA6KedjiJQZgBtJ1PSh1SwVfRzv9OhlSs+SSzc0xv0dmvRiJ+Ix2WALYBn2XIvH2FHo/skgXvt5Qu/Kc+UCAwEAAaOCAUgwggFEMB8GA1UdIwQYMBaAFDh7q8kYYbH3BRDOyR9BmckbrktmMB0GA1UdDgQWBBTIwDunMJZgxmFRbPVKoIZZjP0PCTAOBgNVHQ8BAf8EBAMCBLAwDAYDVR0TBAUwAwEBADCB4wYDVR0fBIHbMIHYME2gS6BJpEcwRTELMAkGA1UEBhMCQ04xFTATBgNVBAoTDENGQ0EgVEVTVCBDQTEMMAoGA1UECxMDQ1JMMREwDwYDVQQDEwhjcmwxMDRfMDCBhqCBg6CBgIZ+bGRhcDovLzEyMi4xMzYuNzkuNjozODkvQ049Y3JsMTA0XzAsT1U9Q1JMLE89Q0ZDQSBURVNUIENBLEM9Q04/Y2VydGlmaWNhdGVSZXZvY2F0aW9uTGlzdD9iYXNlP29iamVjdGNsYXNzPWNSTERpc3RyaWJ1dGlvblBvaW50MA0GCSqGSIb3DQEBBQUAA4GBAF+VYh3P7sRFP8TefxshAU7Vf0oI9KpmPwBLnuUwrYW1XpTLs18HEPqWQAFgsBi0cRWPs0jBGBke2neSirEQyVUpyL4cNJ4PF3uRvYGo8T7BiOOL7Tf/IOJM8cDxBzUPVHaXPzwC1EhBo7NQEttAx6w83NITHQOopN+DQu0LmkLX";		 

		String certid = "";
		// If certstr fails to decode, getFromBASE64 passes null here.
		certid = ReturnValue.getCertID(getFromBASE64(certstr));
		System.out.println(certid);
		
		String srcStr = "12345678";// 直接对原文签名
		String keyFilePath = "sslclient.key"; //路径自定义
		String crtFilePath = "sslclient.cer";// 合法证书
		String errcrtFilePath = "bbb.cer";// 非法证书
		String password = "11111111";// 密码自定义
		 
		try {

			String signedStr = sign(srcStr,keyFilePath,password);
			System.out.println(signedStr);
			// This local rv shadows the static ReturnValue field inside the try block.
			int rv = verifySign(signedStr,srcStr,crtFilePath);
			System.out.println(rv);
			
			// 第二次验证
			rv = verifySign(signedStr,srcStr,crtFilePath);
			System.out.println(rv);
			
			//第三次验证：原文先经base64解码，使用非法证书
			rv = verifySign(signedStr,getStrFromBASE64(srcStr),errcrtFilePath);
			System.out.println(rv);
		}
		catch (Exception e) {
			// An exception from any of the calls ends the demo here and skips the verifications
			// after it.
			e.printStackTrace();
		}

	}
}
