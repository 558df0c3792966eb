/*
 * Binds StreamConnection to the process's standard input and output.
 */
package com.talvetec.util.net;

public class ConsoleConnection extends StreamConnection
{
  public ConsoleConnection()
  {
    super(System.in, System.out);
  }
}
