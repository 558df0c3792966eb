/*
 * Extends the servlet request with a getURL call that may throw IOException.
 */
package com.talvetec.util.net;

import java.io.IOException;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;

public interface HttpServletDirectRequest extends HttpServletRequest
{
  URL getURL() throws IOException;
}
