/*
 * Declares a client whose begin call yields a State.
 */
package com.talvetec.util.net;

public interface Client
{
  State begin();
}
