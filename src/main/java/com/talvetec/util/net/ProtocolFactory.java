/*
 * Keeps a process-wide registry of named Protocol handlers, filled by register and read by get,
 * getUrl and createURLStreamHandler. The first access to the registry sets up the map and hands a
 * new ProtocolFactory to UrlUtils.setURLStreamHandlerFactory, unless the factory reported by
 * UrlUtils is already a ProtocolFactory. That earlier factory is kept as the parent for protocols
 * not in the registry.
 */
package com.talvetec.util.net;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ProtocolFactory implements URLStreamHandlerFactory {

  private static Map<String, Protocol> handlerMap;
  private static URLStreamHandlerFactory parentFactory;

  /**
   * Synchronized, so concurrent first calls create the map and install the factory only once.
   */
  public static synchronized Map<String, Protocol> getHandlerMap() {
    if (handlerMap == null) {
      handlerMap = Collections.synchronizedMap(new HashMap<String, Protocol>());

      URLStreamHandlerFactory factory = UrlUtils.getDefaultURLStreamHandlerFactory();

      if (factory == null || !(factory instanceof ProtocolFactory)) {
        parentFactory = factory;
        UrlUtils.setURLStreamHandlerFactory(new ProtocolFactory());
      }
    }

    return handlerMap;
  }

  public static Protocol register(String protocolClass) {
    Protocol protocol;

    try {
      // The class must be a Protocol with a public no-argument constructor; any failure to load or
      // build it becomes an IllegalArgumentException.
      Class<? extends Protocol> protocolType = (Class<? extends Protocol>) Class.forName(protocolClass);
      protocol = protocolType.newInstance();
    }
    catch (Exception exception) {
      throw new IllegalArgumentException("Error registering protocol '"
          + protocolClass + "'", exception);
    }

    return register(protocol);
  }

  public static Protocol register(Protocol protocol) {
    String packageName = UrlUtils.getHandlerPackage(protocol);

    URLStreamHandler parentHandler = UrlUtils.getHandler(packageName, null,
        protocol.getName());

    protocol.setParent(parentHandler);

    // Returns the protocol this one replaced under the same name, or null when the name was new.
    return getHandlerMap().put(protocol.getName(), protocol);
  }

  public static Protocol remove(String protocolName) {
    return getHandlerMap().remove(protocolName);
  }

  public static Protocol get(String protocolName) {
    return getHandlerMap().get(protocolName);
  }

  public static URL getUrl(String spec) {
    return getUrl(spec, null);
  }

  public static URL getUrl(String spec, URLStreamHandler handler) {
    try {
      if (handler == null) {
        // If no handler is registered for the spec's protocol, null is passed on and URL falls
        // back to its own handler lookup.
        handler = get(UrlUtils.getProtocol(spec));
      }

      return new URL(null, spec, handler);
    }
    catch (MalformedURLException exception) {
      throw new IllegalArgumentException("Error parsing URL '" + spec + "'",
          exception);
    }
  }

  @Override
  public URLStreamHandler createURLStreamHandler(String protocol) {
    URLStreamHandler handler = get(protocol);

    // Delegate to the parent factory if no protocol is registered
    if (handler == null && parentFactory != null) {
      handler = parentFactory.createURLStreamHandler(protocol);
    }

    return handler;
  }
}
