package com.pelrolio.sap;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * Reads a text stream in the encoding given by its byte order mark (UTF-8, UTF-16, UTF-32), which is skipped;
 * UTF-8 if there is none.
 */
public class UnicodeReader extends Reader
{
	protected String _encoding;
	protected InputStreamReader _reader;

	public UnicodeReader(InputStream in) throws IOException
	{
		PushbackInputStream pin = new PushbackInputStream(in, 4);
		byte[] b = new byte[4];
		int n = pin.readNBytes(b, 0, 4);
		int bom;
		if (n >= 4 && b[0] == 0 && b[1] == 0 && b[2] == (byte) 0xFE && b[3] == (byte) 0xFF)
		{
			_encoding = "UTF-32BE";
			bom = 4;
		}
		else if (n >= 4 && b[0] == (byte) 0xFF && b[1] == (byte) 0xFE && b[2] == 0 && b[3] == 0)
		{
			_encoding = "UTF-32LE";
			bom = 4;
		}
		else if (n >= 3 && b[0] == (byte) 0xEF && b[1] == (byte) 0xBB && b[2] == (byte) 0xBF)
		{
			_encoding = "UTF-8";
			bom = 3;
		}
		else if (n >= 2 && b[0] == (byte) 0xFE && b[1] == (byte) 0xFF)
		{
			_encoding = "UTF-16BE";
			bom = 2;
		}
		else if (n >= 2 && b[0] == (byte) 0xFF && b[1] == (byte) 0xFE)
		{
			_encoding = "UTF-16LE";
			bom = 2;
		}
		else
		{
			_encoding = "UTF-8";
			bom = 0;
		}
		if (n > bom)
		{
			pin.unread(b, bom, n - bom);
		}
		_reader = new InputStreamReader(pin, _encoding);
	}

	/**
	 * @return the encoding the text is read in
	 */
	public String getEncodingType()
	{
		return _encoding;
	}

	@Override
	public int read(char[] cbuf, int off, int len) throws IOException
	{
		return _reader.read(cbuf, off, len);
	}

	@Override
	public void close() throws IOException
	{
		_reader.close();
	}
}
