package com.talvetec.util;

/**
 * Traverse a tree via the visitor pattern
 */
public interface TreeVisitor<Type> {

    /**
     * The traversing code decides which nodes receive these calls and in what order.
     */
    public void before(Type object);

    public void after(Type object);

}
