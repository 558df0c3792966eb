package com.talvetec.util.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Simple utility class to connect input to output stream on a thread.
 *
 */
public class Streamer implements Runnable
{
	private InputStream inputStream;
	private OutputStream outputStream;

	public Streamer(InputStream inputStream, OutputStream outputStream)
	{
		this.inputStream = inputStream;
		this.outputStream = outputStream;
	}

	public void run()
	{
		Exception error = null;
		try
		{
			byte[] buffer = new byte[2048];
			for (;;)
			{
				int l = inputStream.read(buffer);
				if (l < 0)
					break;
				outputStream.write(buffer, 0, l);
			}
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Streaming error", error = e);
		}
		finally
		{
			try
			{
				inputStream.close();
			}
			catch (IOException e)
			{
				// An earlier streaming error stays the one thrown, with this one suppressed.
				if (error == null)
					throw new IllegalStateException("Error closing input stream", e);
				error.addSuppressed(e);
			}
			finally
			{
				try
				{
					outputStream.close();
				}
				catch (IOException e)
				{
					if (error == null)
						throw new IllegalStateException("Error closing output stream", e);
					error.addSuppressed(e);
				}
			}
		}
	}
}
