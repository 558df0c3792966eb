/*
 * Turns a connection with a multipart Content-Type into a sequence of part connections. The
 * boundary is read from the header's boundary parameter, the input is split at each boundary line,
 * and nextMultipart hands out one part at a time. For writing, getOutputBoundary creates a random
 * boundary and sets a matching multipart/mixed Content-Type on the connection.
 */
package com.talvetec.util.net;

import com.talvetec.util.io.StreamSplitter;
import com.talvetec.util.string.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Iterator;

/**
 * Reads and writes multipart content over a Connection.
 */
public class Multipart
{
  public static final String MIME_TYPE = "multipart/mixed";
  public static final String BOUNDARY_PARAM = "boundary";
  public static final String CONTENT_TYPE = "Content-Type";
  public static final String CONTENT_DISPOSITION = "Content-Disposition";

  private Connection connection;

  private String inputBoundary;
  private String outputBoundary;
  private HeaderValue contentType;
  private Iterator<StreamSplitter.SplitInputStream> inputStreamIterator;
  private Charset charset;

  public Multipart(Connection connection)
  {
    this.connection = connection;
    // ISO-8859-1 maps each char to one byte, so boundary strings turn into delimiter bytes one for
    // one.
    charset = Charset.forName("ISO-8859-1");
  }

  /**
   * Each call advances the shared iterator, and every part connection writes to the same parent
   * output stream.
   */
  public Connection nextMultipart() throws IOException
  {
    StreamSplitter.SplitInputStream inputStream = getInputStreamIterator().next();
    OutputStream outputStream = connection.getOutputStream();
    return new StreamConnection(inputStream, outputStream);
  }

  //
  // Splits the connection's input stream into parts at the input boundary.
  //
  private Iterator<StreamSplitter.SplitInputStream> getInputStreamIterator() throws IOException
  {
    if (inputStreamIterator == null)
    {
      // With the boundary xyz, parts are separated by CRLF--xyz CRLF, and the stream ends at
      // CRLF--xyz-- CRLF.
      byte[] delimiter = ("\r\n--" + getInputBoundary() + "\r\n").getBytes(charset);
      byte[] end = ("\r\n--" + getInputBoundary() + "--\r\n").getBytes(charset);
      StreamSplitter splitter = new StreamSplitter(connection.getInputStream(), delimiter, end);
      //
      // The delimiter starts with a line break, so one is written to the splitter for the first boundary.
      //
      splitter.write("\r\n".getBytes(charset));
      inputStreamIterator = splitter.iterator();
    }
    return inputStreamIterator;
  }

  public String getInputBoundary() throws IOException
  {
    if (inputBoundary == null)
    {
      // Throws MultipartException if the header is missing, does not start with multipart (case
      // ignored) or has no boundary parameter; the boundary is cached only when these checks pass.
      HeaderValue contentType = getContentType();
      if (contentType == null)
      {
        throw new MultipartException("Content-Type must be multipart, but was not specified");
      }
      else if (contentType.getValue() == null || !contentType.getValue().toLowerCase().startsWith("multipart"))
      {
        throw new MultipartException("Content-Type must be multipart, but was '" + contentType.getValue() + "'");
      }
      else
      {
        inputBoundary = contentType.getParameters().get(BOUNDARY_PARAM);
        if (inputBoundary == null)
        {
          throw new MultipartException("Content-Type multipart must specify parameter '" + BOUNDARY_PARAM + "'");
        }
      }
    }
    return inputBoundary;
  }

  public String getOutputBoundary() throws IOException
  {
    if (outputBoundary == null)
    {
      // Sixteen characters drawn from letters and digits. The Content-Type property is set only on
      // this first call, and later calls return the same boundary.
      outputBoundary = StringUtils.generateString(16, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");
      HeaderValue contentType = new HeaderValue();
      contentType.setValue(MIME_TYPE);
      contentType.getParameters().put(BOUNDARY_PARAM, outputBoundary);
      connection.setProperty(CONTENT_TYPE, contentType.toString());
    }
    return outputBoundary;
  }

  public HeaderValue getContentType() throws IOException
  {
    if (contentType == null)
    {
      // When the header is missing the cache stays null, so the next call looks the property up
      // again.
      String contentTypeValue = connection.getProperty(CONTENT_TYPE);
      if (contentTypeValue != null)
      {
        contentType = new HeaderValue(contentTypeValue);
      }
    }
    return contentType;
  }
}
