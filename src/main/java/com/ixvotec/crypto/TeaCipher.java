package com.ixvotec.crypto;

/**
 * Processes one 64-bit block in place using the 18 subkeys in keys and the shared CipherTables.
 */
public class TeaCipher
{
	private static void reverse(int[] numbers)
	{
		for (int i = 0; i < numbers.length / 2; i++)
		{
			int temp = numbers[i];
			numbers[i] = numbers[numbers.length - i - 1];
			numbers[numbers.length - i - 1] = temp;
		}
	}
	
	// Processes one 64-bit block held in chars as four 16-bit halves, in place.
	// When decipher is false the 18 subkeys are used in reverse order.
	public static int[] process(char[] chars, int[] keys, boolean decipher)
	{
		int y, z, n, lowWord = 0, highWord = 0;
		
		// Each char holds 0..65535, so two chars fill one 32-bit word exactly.
		y = (chars[0] << 16) + chars[1];
		z = (chars[2] << 16) + chars[3];
		
		if (!decipher)
			reverse(keys);
		
		for (int i = 0; i < 16; i++)
		{
			n = y ^ keys[i];
			lowWord = z ^ (CipherTables.instance.table[0][(n >>> 24)]
					+ CipherTables.instance.table[1][(n >>> 16 & 0xff)]
					^ CipherTables.instance.table[2][(n >>> 8 & 0xff)])
					+ CipherTables.instance.table[3][(n & 0xff)];
			
			z = n;
			y = lowWord;
		}
		
		lowWord = y ^ keys[16];
		highWord = z ^ keys[17];
		
		int[] result = new int[] { highWord, lowWord };
		
		chars[0] = (char) (highWord >>> 16);
		chars[1] = (char) highWord;
		chars[2] = (char) (lowWord >>> 16);
		chars[3] = (char) lowWord;
		
		// The second reversal restores the caller's key array, so keys must not be read by another
		// thread during the call.
		if (!decipher)
			reverse(keys);
		
		return result;
	}
}
