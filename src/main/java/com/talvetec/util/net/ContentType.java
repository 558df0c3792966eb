/*
 * Parses a Content-Type value into a type, a subtype and at most one parameter, and rebuilds it in
 * toString.
 */
package com.talvetec.util.net;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class ContentType
{
  /**
   * Type and subtype allow only letters and hyphens. The parameter value is matched lazily between
   * an optional quote pair and an optional trailing semicolon, so text/html; charset="utf-8" gives
   * group 4 charset and group 5 utf-8. With a second parameter, as in a=b; c=d, group 5 absorbs
   * the rest and becomes b; c=d.
   */
  public static final Pattern CONTENT_TYPE_PATTERN = Pattern.compile("^([A-Za-z\\-]+)/([A-Za-z\\-]+)(\\s*;\\s*([A-Za-z\\-]+)\\s*=\\s*\"?(.+?)\"?;?)?$");
  private String type;
  private String subType;
  private String parameterName;
  private String parameterValue;

  public ContentType(String contentType) throws IOException
  {
    Matcher matcher = CONTENT_TYPE_PATTERN.matcher(contentType);
    if (!matcher.find())
    {
      throw new IOException("Incorrect Content-Type '" + contentType + "'");
    }
    type = matcher.group(1);
    subType = matcher.group(2);
    parameterName = matcher.group(4);
    parameterValue = matcher.group(5);
  }

  public String getType()
  {
    return type;
  }

  public String getSubType()
  {
    return subType;
  }

  public String getParameterName()
  {
    return parameterName;
  }

  public String getParameterValue()
  {
    return parameterValue;
  }

  /**
   * Always quotes the parameter value, so a value parsed without quotes comes back quoted.
   */
  public String toString()
  {
    StringBuilder buffer = new StringBuilder();
    buffer.append(getType());
    buffer.append("/");
    buffer.append(getSubType());
    if (getParameterName() != null)
    {
      buffer.append("; ");
      buffer.append(getParameterName());
      buffer.append("=\"");
      buffer.append(getParameterValue());
      buffer.append("\"");
    }
    return buffer.toString();
  }
}
