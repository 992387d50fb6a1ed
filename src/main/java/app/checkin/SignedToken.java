/*
 * Builds and checks strings that carry a value plus a digest over a key and that value. A token is
 * the digest string followed by Base64 of the value's bytes: an 8-byte long for expiry tokens, or
 * UTF-8 text for signed text. Verification takes the first 32 characters as the digest, decodes
 * the rest, recomputes the digest with the same key and compares the two with
 * MessageDigest.isEqual.
 */
package app.checkin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

import common.codec.Base64Encoder;
import core.util.DigestBuilder;
import common.logging.ErrorLogger;

public class SignedToken {
	
	public static final long VALID_UNTIL = 17164671205000L;
	
	/**
	 * Create an expiry-time token which is a digest followed by the Base64-encoded timestamp.
	 */
	public static String createToken(String keyString, long validUntil)
	{
		if(keyString == null)
		{
			return null;
		}
		
		try {
			DigestBuilder builder = new DigestBuilder();
			builder.addText(keyString);
			
			byte[] validUntilBytes = longToBytes(validUntil);
			builder.addBytes(validUntilBytes);
			
			// The token is the digest followed by Base64 of the 8 big-endian bytes of validUntil;
			// verifyToken depends on the digest being 32 characters long.
			String token = builder.getDigest();
			token += Base64Encoder.encode(validUntilBytes);
			return token;
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
		return null;
	}
	
	/**
	 * Returns the embedded expiry only when the digest matches; comparing it with the current time
	 * is left to the caller. A null key gives null directly, and a null token or one shorter than
	 * 32 characters throws inside the try and also gives null.
	 */
	public static Long verifyToken(String keyString, String token)
	{
		if(keyString == null)
		{
			return null;
		}
		
		try {
			//the digest takes the first 32 characters
		    String digest = token.substring(0, 32);
		    String validUntilString = token.substring(32);
		    byte[] validUntilBytes = Base64Encoder.decode(validUntilString);
		    try {
			    // Fewer than 8 decoded bytes make readLong throw an EOFException, which is logged
			    // before null is returned.
			    long validUntil = bytesToLong(validUntilBytes);
			    
			    DigestBuilder verifyBuilder = new DigestBuilder();
			    verifyBuilder.addText(keyString);
			    verifyBuilder.addBytes(longToBytes(validUntil));
			    if (!digestEquals(verifyBuilder.getDigest(), digest)) {
			        return null;
			    }
			    return validUntil;
		    } catch (IOException e) {
				ErrorLogger.log(e);
		    }
		} catch(Exception e)
		{
			//any exception will be caught
		}
	    return null;
	}
	
	/**
	 * Sign the text: a digest followed by the Base64-encoded text.
	 */
	public static String signText(String keyString, String textToSign)
	{
		try {
			DigestBuilder builder = new DigestBuilder();
			builder.addText(keyString);

			// The text is signed as its UTF-8 bytes; a null textToSign throws, since only
			// IOException is caught.
			byte[] content = textToSign.getBytes("UTF-8");
			builder.addBytes(content);
			
			String signedText = builder.getDigest();
			signedText += Base64Encoder.encode(content);
			return signedText;
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
		return null;

	}

	public static String verifyText(String keyString, String signedToken)
	{
		try {
			//the digest takes the first 32 characters
			String digest = signedToken.substring(0, 32);
		    String content = signedToken.substring(32);
		    byte[] contentBytes = Base64Encoder.decode(content);
		    try {
		    	// The bytes are decoded to text and encoded again before hashing, so content that
		    	// is not valid UTF-8 changes in the round trip and fails verification.
		    	String text = new String(contentBytes, "UTF-8");
			    DigestBuilder verifyBuilder = new DigestBuilder();
			    verifyBuilder.addText(keyString);
			    verifyBuilder.addBytes(text.getBytes("UTF-8"));
			    if (!digestEquals(verifyBuilder.getDigest(), digest)) {
			        return null;
			    }
			    return text;
		    } catch (IOException e) {
				ErrorLogger.log(e);
		    }
		} catch(Exception e)
			{
				//any exception will be caught
			}
		return null;
	}
	
	
    /**
     * MessageDigest.isEqual compares the whole byte arrays, taking the same time wherever they
     * first differ.
     */
    private static boolean digestEquals(String expected, String actual) throws IOException {
        return MessageDigest.isEqual(expected.getBytes("UTF-8"), actual.getBytes("UTF-8"));
    }

    private static long bytesToLong(byte[] bytes) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
        long res = dis.readLong();
        dis.close();
        return res;
    }
    
    /**
     * writeLong emits exactly 8 bytes, high byte first, which bytesToLong reads back.
     */
    private static byte[] longToBytes(long value) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        dos.writeLong(value);
        dos.close();
        return bos.toByteArray();
    }
}
