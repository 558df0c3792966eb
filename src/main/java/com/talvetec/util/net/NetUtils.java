/*
 * Holds the IPv4 loopback address as a shared string constant.
 */
package com.talvetec.util.net;

public class NetUtils {

  public static final String LOOPBACK_ADDRESS = "127.0.0.1";
}
