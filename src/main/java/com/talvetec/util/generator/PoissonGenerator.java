/*
 * Returns 1 plus -lambda*ln(u), truncated, for a uniform random u; with lambda 2 and u 0.5 that is
 * 1 + 1 = 2.
 */
package com.talvetec.util.generator;

import org.apache.commons.lang.math.RandomUtils;

public class PoissonGenerator extends Generator<Integer> {

	private double lambda;

	public PoissonGenerator(double lambda) {
		this.lambda = lambda;
	}

	@Override
	public Integer generate() {
		return 1 + (int) -(lambda * Math.log(RandomUtils.nextDouble()));
	}

}
