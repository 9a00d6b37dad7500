package de.dalvotor.doc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.generators.OpenSSLPBEParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * Decrypts a document. Its text is Base64 (line breaks allowed) of OpenSSL's salted format:
 * "Salted__", an 8-byte salt, then AES-256-CBC data. Key and IV come from the password and the
 * salt as "openssl enc -aes-256-cbc -md md5" makes them.
 */
public class QKeeperCrypt {
	private String mPassword;

	public QKeeperCrypt( String password)
	{
		mPassword = password;
	}
	
	/**
	 * Returns the plain text. A wrong password throws (bad padding).
	 */
	public String decrypt( String crypto) throws Exception
	{
		byte[] data = Base64.getMimeDecoder().decode( crypto.trim());
		// bytes 0 to 7 hold "Salted__", bytes 8 to 15 the salt
		byte[] salt = new byte[ 8];
		System.arraycopy( data, 8, salt, 0, 8);
		
		OpenSSLPBEParametersGenerator generator = new OpenSSLPBEParametersGenerator();
		generator.init( mPassword.getBytes( StandardCharsets.UTF_8), salt);
		ParametersWithIV params = (ParametersWithIV) generator.generateDerivedParameters( 256, 128);
		byte[] key = ((KeyParameter) params.getParameters()).getKey();
		
		Cipher cipher = Cipher.getInstance( "AES/CBC/PKCS5Padding");
		cipher.init( Cipher.DECRYPT_MODE, new SecretKeySpec( key, "AES"), new IvParameterSpec( params.getIV()));
		byte[] clear = cipher.doFinal( data, 16, data.length - 16);
		return new String( clear, StandardCharsets.UTF_8);
	}
}
