/*
 * Wraps a connection so that bytes read from its input and bytes written to its output are also
 * copied into in-memory buffers, which getInputBytes and getOutputBytes return.
 */
package com.talvetec.util.net;

import com.talvetec.util.io.CaptureInputStream;
import com.talvetec.util.io.CaptureOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CaptureConnection extends ConnectionFacade
{
  private CaptureInputStream inputStream;
  private CaptureOutputStream outputStream;

  public CaptureConnection(UrlConnection connection)
  {
    super(connection);
  }

  @Override
  public CaptureInputStream getInputStream() throws IOException
  {
    // Created lazily once, so all reads share one capture buffer; getInputBytes also goes through
    // here and may therefore open the underlying input stream.
    if (inputStream == null)
    {
      inputStream = new CaptureInputStream(super.getInputStream(), new ByteArrayOutputStream());
    }
    return inputStream;
  }

  @Override
  public CaptureOutputStream getOutputStream() throws IOException
  {
    if (outputStream == null)
    {
      outputStream = new CaptureOutputStream(super.getOutputStream(), new ByteArrayOutputStream());
    }
    return outputStream;
  }

  public byte[] getInputBytes() throws IOException
  {
    return ((ByteArrayOutputStream) getInputStream().getCaptureStream()).toByteArray();
  }

  public byte[] getOutputBytes() throws IOException
  {
    return ((ByteArrayOutputStream) getOutputStream().getCaptureStream()).toByteArray();
  }
}
