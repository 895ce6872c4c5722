/*
 * Gives one read-and-seek interface over a bundled resource stream, a byte array or another
 * reader, and each operation switches on sourceType. openResource and openBytes first close any
 * current source, then store the new one and its length, and return whatever onOpen returns.
 * Resource streams without mark support are copied into a ByteArrayInputStream, so that seek can
 * reset to the start. readByte and readShort are built on read, so past the end they give 0 bytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The source type is held in sourceType: 1 is an in-memory Buffer, 2 an InputStream, 3 a nested
 * SeekableReader, 0 closed.
 */
public class SeekableReader
{
	private byte sourceType = 0;
	public Object source = null;
	public int length = 0;

	public SeekableReader() {}

	public final boolean openResource(String resName, Object arg)
	{
		close();

		InputStream in = null;
		try{
			in = getClass().getResourceAsStream(resName);
			// length comes from available() on the fresh stream, and it sizes both the copy and
			// the mark limit.
			length = in.available();
			if(!in.markSupported())
			{
				final byte[] copy = new byte[length];
				// read may stop short of length, so the copy is read fully; the resource's own
				// stream is closed once copied.
				new DataInputStream(in).readFully(copy);
				in.close();
				in = new ByteArrayInputStream(copy);
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
			try{
				if(in != null)
				{
					in.close();
				}
			}catch(IOException ioe)
			{
				ioe.printStackTrace();
			}
			// A missing resource makes getResourceAsStream return null, so available() throws and
			// control lands here, leaving the reader closed with length 0.
			length = 0;
			return false;
		}
		if(in.markSupported())
		{
			// Marking at the start with limit length lets seek reset back to offset 0.
			in.mark(length);
		}
		source = in;
		sourceType = 0x2;
		return onOpen();
	}

	// in-memory data with a read position
	final private class Buffer
	{
		public byte[] data;
		public int position;
	}

	public final boolean openBytes(byte[] bytes, Object id)
	{
		close();
		// Null or empty arrays are refused, and the reader stays closed because close already ran.
		if(bytes != null && bytes.length > 0)
		{
			source = new Buffer();
			((Buffer) source).data = bytes;
			((Buffer) source).position = 0;
			sourceType = 0x1;
			length = bytes.length;
			return onOpen();
		}
		return false;
	}

	public final int available()
	{
		switch(sourceType)
		{
			case 0x1:
				return ((Buffer) source).data.length - ((Buffer) source).position;
			case 0x2:
				try{
					return ((InputStream) source).available();
				}catch(IOException ex)
				{
					ex.printStackTrace();
				}
				break;
			case 0x3:
				return ((SeekableReader) source).available();
		}
		return 0;
	}

	public final void close()
	{
		try{
			switch(sourceType)
			{
				case 0x1:
					((Buffer) source).data = null;
					break;
				case 0x2:
					((InputStream) source).close();
					break;
			}
		}catch(IOException ex)
		{
			ex.printStackTrace();
		}
		// The reader always ends closed; a nested reader is dropped without being closed.
		sourceType = 0;
		source = null;
		length = 0;
	}

	/**
	 * Hook run after a successful open; its result becomes the open method's result.
	 */
	public boolean onOpen()
	{
		return true;
	}

	public final int read(byte[] buff, int len)
	{
		int count = 0;
		switch(sourceType)
		{
			case 0x1:
				// count and len both become min(remaining, len): with 10 bytes left and len 4, 4
				// bytes are copied and position moves by 4.
				if((count = ((Buffer) source).data.length - ((Buffer) source).position) > len)
				{
					count = len;
				}else
				{
					len = count;
				}
				System.arraycopy(((Buffer) source).data, ((Buffer) source).position, buff, 0, len);
				if(count > 0)
				{
					((Buffer) source).position += count;
				}
				break;
			case 0x2:
				try{
					// At end of stream this returns -1, which is passed on as the count.
					count = ((InputStream) source).read(buff, 0, len);
				}catch(IOException ex)
				{
					ex.printStackTrace();
				}
				break;
			case 0x3:
				count = ((SeekableReader) source).read(buff, len);
				break;
		}
		return count;
	}

	/**
	 * seek whence 0 is absolute, 1 counts back from the end with a negative offset, 2 is relative.
	 * With length 100, seek(1, -10) lands at 90, and seek(1, -100) at 100.
	 */
	public final void seek(int whence, int offset)
	{
		switch(this.sourceType)
		{
			case 0x1:
				switch(whence)
				{
					// The absolute position is clamped to length: offset 150 with length 100 gives
					// 100.
					case 0x0:
						((Buffer) source).position = length > offset ? offset : length;
						break;
					case 0x1:
						if(offset < 0 && -offset < length)
						{
							((Buffer) source).position = length + offset;
						}else
						{
							((Buffer) source).position = length;
						}
						break;
					case 0x2:
						((Buffer) source).position = ((length > (((Buffer) source).position + offset)) ? (((Buffer) source).position + offset) : length);
						break;
				}
				break;
			case 0x2:
				try{
					switch(whence)
					{
						case 0x0:
							// Without mark support, an absolute seek does nothing.
							if(((InputStream) source).markSupported())
							{
								((InputStream) source).reset();
								((InputStream) source).skip(offset);
							}
							break;
						case 0x1:
							((InputStream) source).reset();
							if(offset < 0 && -offset < length)
							{
								((InputStream) source).skip(length + offset);
							}else
							{
								((InputStream) source).skip(length);
							}
							break;
						case 0x2:
							if(offset < 0)
							{
								// The current position is length minus available(), so the offset
								// is made absolute and applied from the mark: at position 60 of
								// 100, offset -20 becomes 40.
								offset += length - ((InputStream) source).available();
								((InputStream) source).reset();
							}
							((InputStream) source).skip(offset);
							break;
					}
				}catch(IOException ex)
				{
					ex.printStackTrace();
				}
				break;
			case 0x3:
				((SeekableReader) source).seek(whence, offset);
				break;
		}
	}

	public final byte readByte()
	{
		final byte[] buffer = new byte[1];
		read(buffer, 1);
		return buffer[0];
	}

	public final short readShort()
	{
		// The low byte comes first, as in DataReader, and the two reads run left to right.
		return (short) ((readByte() & 0xff) | (readByte() & 0xff) << 8);
	}
}
