/*
 * Base for generators of string arrays; toString shows a freshly generated array joined with ", "
 * inside braces.
 */
package com.talvetec.util.generator;

import com.talvetec.util.string.StringUtils;

public abstract class StringArrayGenerator extends Generator<String[]> {

	@Override
	public abstract String[] generate();

	@Override
	public String toString() {
		return "{" + StringUtils.join(", ", generate()) + "}";
	}

}
