package com.talvetec.util.net;

import java.net.URL;
import java.util.Map;

/**
 * Interface for a URL or URI
 */
public interface Address extends Cloneable
{
  /**
   * Clones the address.
   *
   * @return The cloned address.
   */
  Address clone();

  /**
   * Gets the query parameters if any.
   *
   * @return The parameter map or empty map if no parameters are specified
   */
  Map<String, String> getQuery();

  /**
   * Tests whether the address is absolute.
   *
   * @return Flag indicating address is absolute (true) or relative (false).
   */
  boolean isAbsolute();

  /**
   * Gets the string form of the address.
   *
   * @return The address string.
   */
  String toExternalForm();

  /**
   * Navigates this address by the given address. This method is used
   * in navigating from a base URL/URI to another URI or URL.
   *
   * @param address The relative address.
   */
  void navigate(Address address);

  /**
   * Gets the target URL of this address
   *
   * @return The URL
   */
  URL getURL();
}
