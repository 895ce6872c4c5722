/*
 * Reads a byte or a little-endian short from a stream, giving 0 whenever the read fails.
 */
package unnamed;

import java.io.DataInputStream;

public final class DataReader
{
	public static byte readSignedByte(DataInputStream in)
	{
		try{
			return in.readByte();
		}catch(Exception ex) {}
		return 0;
	}

	public static short readShort(DataInputStream in)
	{
		try{
			return combineBytes(in.readByte(),in.readByte());
		}catch(Exception ex) {}
		return 0;
	}

	// first byte read is the low byte
	private static short combineBytes(byte low, byte high)
	{
		// Masking stops sign extension: low 0x34 and high 0x12 give 0x1234.
		return (short) ((low & 0xff) | (high & 0xff) << 8);
	}
}
