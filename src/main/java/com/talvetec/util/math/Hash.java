/*
 * Contract for turning a byte array into another byte array.
 */
package com.talvetec.util.math;

public interface Hash {

    byte[] hash(byte[] bytes);

}
