/*
 * Holds a SHA1PRNG generator seeded with 64 fresh seed bytes, plus a java.util.Random seeded from
 * it.
 */
package h;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

public class RandomUtil {

	private static SecureRandom secureRandom;
	private static Random random;
	
	
	static{
		try{
			secureRandom = SecureRandom.getInstance("SHA1PRNG");
			byte[] seeds = secureRandom.generateSeed(64);
			secureRandom.setSeed(seeds);
			random = new Random(secureRandom.nextLong());
		}catch(NoSuchAlgorithmException algorithmException){
			// On this path secureRandom stays null, so the secure methods fall back to
			// SecureRandom.getSeed.
			random = new Random();
		}
	}
	
	public static long getSecureLong(){
		if(secureRandom==null){
			return ByteUtils.readLong(SecureRandom.getSeed(8),0);
		}
		return secureRandom.nextLong();
	}
	
	public static byte[] getSecureBytes(int length){
		if(secureRandom==null)
			return SecureRandom.getSeed(length);
		// The clamp applies only here; the fallback above passes length straight to getSeed.
		if(length<=0)
			length =1;
		byte[] bs = new byte[length];
		secureRandom.nextBytes(bs);
		return bs;
	}
	
	/**
	 * 返回0到bound的范围内一个随机数，不包含bound.
	 */
	public static int nextInt(int bound){
		return random.nextInt(bound);
	}
}
