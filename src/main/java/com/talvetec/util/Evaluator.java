/*
 * Generic callback that maps one input object to a result.
 */
package com.talvetec.util;

public interface Evaluator<ResultType, Type> {

    public ResultType evaluate(Type object);
}
