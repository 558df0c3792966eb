package com.talvetec.util.generator;

import org.apache.commons.lang.math.RandomUtils;

/**
 * Yields an integer picked uniformly from min to max, both included.
 */
public class MinMaxGenerator extends Generator<Integer> {

	private int min;

	private int max;

	public MinMaxGenerator(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public Integer generate() {
		return min + RandomUtils.nextInt(max - min + 1);
	}

}
