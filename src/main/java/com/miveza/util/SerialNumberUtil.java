package com.miveza.util;

import java.util.Random;

/**
 * serial number utility.
 * 
 */
public class SerialNumberUtil
{
	/** seriese chars */
	private static final char SERIAL_CHARS[] = { 'Q', 'E', '8', 'S', '2', 'Z', '9', '7', '5', 'K', '3', 'U', '4', 'V', 'L', 'N', '6', 'H', 'W',
			'A', 'D', 'X', 'C', 'P', 'I', 'M', 'J', 'F', 'R', 'Y', 'T', 'B', 'G' };
	/** seriese length */
	private static final int SERIAL_LENGTH = 8;

	/**
	 * compute serial number string with 8 chars in length.
	 * 
	 * @return new serial number.
	 */
	public static String toSerialNumber()
	{
		char randBuffer[] = new char[SERIAL_LENGTH];
		Random randGen = new Random();
		for (int i = 0; i < randBuffer.length; i++)
			randBuffer[i] = SERIAL_CHARS[randGen.nextInt(SERIAL_CHARS.length)];
		return new String(randBuffer);
	}
}
