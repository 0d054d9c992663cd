package de.solderio.cc;

public class StringHash {
	
	/**
	 * Returns String.hashCode, which may be negative, unlike getHash.
	 */
	public int getHashNew(String key) {
		return key.hashCode();
	}
	
/** 
	Own hash function independent of String.hashCode(): hashes up to the
	first 15 characters and, for strings of 16 or more characters, additionally
	samples further characters at a step of len/16.
*/ 
	public int getHash(String key) {
		int ret = 0;
		int i = 0;
		char[] ms = key.toCharArray();
		int len=ms.length;
		int skip = len < 16 ? len : 15;
		for (int j = skip; j > 0; j--)
			ret = ret * 37 + ms[i++];
		if (len >= 16)   
			/* only if string is 16 characters or bigger we use the following algorithm */
		{    
			// With len 40, step is 2: rest runs 40, 38, ... 16, sampling indices 15, 17, ... 39,
			// which is 13 extra characters.
			int step = len / 16;
			int rest = len;
			while (rest > 15) {
				ret = ret * 39 + ms[i];
				rest -= step;
				i += step;
			}
		}
		// Arithmetic wraps on overflow; negating Integer.MIN_VALUE leaves it negative.
		return (ret<0) ? -ret : ret;
	}
}
