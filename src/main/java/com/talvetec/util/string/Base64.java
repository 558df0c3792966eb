/*
 * Holds one value as Base64 text, raw bytes or both: each getter fills its missing form through
 * Base64Codec on first call and keeps it, and each setter drops the other form so the two never
 * disagree.
 */
package com.talvetec.util.string;

import com.talvetec.util.bean.Primitive;

@Primitive
public class Base64
{
	private String string;
	private byte[] bytes;

	public Base64(String string)
	{
		this.string = string;
	}

	public Base64(byte[] bytes)
	{
		this.bytes = bytes;
	}

	public String getString()
	{
		if(string == null)
			string = Base64Codec.encode(bytes, false, true);
		return string;
	}

	public void setString(String string)
	{
		this.string = string;
		bytes = null;
	}

	public byte[] getBytes()
	{
		if(bytes == null)
			bytes = Base64Codec.decode(string);
		return bytes;
	}

	public void setBytes(byte[] bytes)
	{
		this.bytes = bytes;
		string = null;
	}

	public String toString()
	{
		return getString();
	}
}
