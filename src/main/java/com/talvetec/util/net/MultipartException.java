package com.talvetec.util.net;

import java.io.IOException;

/**
 * A missing or wrong multipart Content-Type. A subtype of IOException, so it passes through any
 * method already declaring IOException.
 */
public class MultipartException extends IOException
{
  private static final long serialVersionUID = 1L;

  public MultipartException(String message)
  {
    super(message);
  }
}
