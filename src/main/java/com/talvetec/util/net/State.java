/*
 * Describes one step of a client session: its id, URL, properties and content, and navigation to
 * the next state.
 */
package com.talvetec.util.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public interface State {

  Client getClient();

  Cookies getCookies();

  String getId();

  State navigate(Address address, Map<String, String> headers, boolean follow)
      throws IOException;

  InputStream getInputStream() throws IOException;

  Address getUrl();

  String getProperty(String name);
}
