package com.talvetec.util.net;

import com.talvetec.util.collection.LinkedCaseInsensitiveHashMap;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A header value with parameters, such as multipart/mixed; boundary="ab12".
 */
public class HeaderValue
{
  /**
   * Group 1 is the name, group 3 a quoted value without its quotes and group 2 the value as written.
   */
  private static final Pattern PARAMETER_PATTERN = Pattern.compile(";\\s*([^;=\\s]+)\\s*=\\s*(\"([^\"]*)\"|[^;\\s]*)");

  private String value;
  private Map<String, String> parameters = new LinkedCaseInsensitiveHashMap<String>();

  public HeaderValue()
  {
  }

  /**
   * The text before the first ';' is the value, and each name=value after it a parameter.
   * Parameters that do not parse are skipped, and parameter names ignore case.
   */
  public HeaderValue(String headerValue)
  {
    int index = headerValue.indexOf(';');
    value = (index < 0 ? headerValue : headerValue.substring(0, index)).trim();
    Matcher matcher = PARAMETER_PATTERN.matcher(headerValue);
    while (matcher.find())
    {
      parameters.put(matcher.group(1), matcher.group(3) == null ? matcher.group(2) : matcher.group(3));
    }
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  /**
   * @return the parameters in order, which may be changed
   */
  public Map<String, String> getParameters()
  {
    return parameters;
  }

  /**
   * Parameter values are always written in quotes.
   */
  public String toString()
  {
    StringBuilder buffer = new StringBuilder();
    buffer.append(value);
    for (Map.Entry<String, String> parameter : parameters.entrySet())
    {
      buffer.append("; ");
      buffer.append(parameter.getKey());
      buffer.append("=\"");
      buffer.append(parameter.getValue());
      buffer.append("\"");
    }
    return buffer.toString();
  }
}
