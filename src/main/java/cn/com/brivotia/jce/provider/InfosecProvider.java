/*
 * Registers a JCA provider named INFOSEC whose table maps each "Type.Algorithm" name to a Bouncy
 * Castle class, so once the provider is installed, calls such as KeyFactory.getInstance("RSA",
 * "INFOSEC") load that class.
 */
package cn.com.brivotia.jce.provider;

import java.security.Provider;

/*
 * 类：InfosecProvider
 * 功能：名为"INFOSEC"的JCA提供者，提供ReturnValue所用的算法，实现交由Bouncy Castle
 */
public class InfosecProvider extends Provider {

	public InfosecProvider() {
		super("INFOSEC", "1.0", "INFOSEC provider, algorithms implemented by Bouncy Castle");
		// Only the names put here resolve through this provider; a SHA-256 digest or MD5, for
		// example, is not listed.
		put("MessageDigest.SHA-1", "org.bouncycastle.jcajce.provider.digest.SHA1$Digest");
		put("SecretKeyFactory.DESEDE", "org.bouncycastle.jcajce.provider.symmetric.DESede$KeyFactory");
		put("Cipher.DESEDE", "org.bouncycastle.jcajce.provider.symmetric.DESede$CBC");
		put("Cipher.RSA/ECB/PKCS1Padding", "org.bouncycastle.jcajce.provider.asymmetric.rsa.CipherSpi$PKCS1v1_5Padding");
		put("KeyFactory.RSA", "org.bouncycastle.jcajce.provider.asymmetric.rsa.KeyFactorySpi");
		put("KeyPairGenerator.RSA", "org.bouncycastle.jcajce.provider.asymmetric.rsa.KeyPairGeneratorSpi");
		put("Signature.SHA256withRSA", "org.bouncycastle.jcajce.provider.asymmetric.rsa.DigestSignatureSpi$SHA256");
		put("CertificateFactory.X.509", "org.bouncycastle.jcajce.provider.asymmetric.x509.CertificateFactory");
	}
}
