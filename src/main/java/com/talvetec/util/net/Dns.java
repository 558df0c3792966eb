package com.talvetec.util.net;

import java.net.InetAddress;
import java.util.WeakHashMap;

/**
 * Resolves IP addresses to host names, caching the results in a weak hash map.
 */
public class Dns
{
  /**
   * Keys are weak, so an entry can be dropped once its key string is unreachable, and that address
   * is then resolved again.
   */
  private static WeakHashMap<String, String[]> resolveCache = new WeakHashMap<String, String[]>();

  static
  {
    resolveCache.put("127.0.0.1", new String[]{"localhost"});
    resolveCache.put("0:0:0:0:0:0:0:1", new String[]{"localhost"});
  }

  /**
   * Tries to resolve the IP address to host names. Falls back to the IP address itself if resolving fails.
   */
  public static String[] resolveNames(String remoteIP)
  {
    String[] remoteNames = resolveCache.get(remoteIP);
    if (remoteNames != null)
    {
      return remoteNames;
    }

    try
    {
      InetAddress[] inetAddress = InetAddress.getAllByName(remoteIP);
      remoteNames = new String[inetAddress.length];
      if (inetAddress.length > 0)
      {
        for (int i = 0; i < inetAddress.length; i++)
        {
          remoteNames[i] = inetAddress[i].getHostName();
        }
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }

    // Reached when resolution threw. The IP itself is returned and cached, so a failed lookup is
    // not retried while it stays cached.
    if (remoteNames == null)
    {
      remoteNames = new String[]{remoteIP};
    }

    resolveCache.put(remoteIP, remoteNames);

    return remoteNames;
  }
}
