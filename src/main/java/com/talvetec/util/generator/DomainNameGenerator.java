/*
 * Concatenates two independent random picks from 16 fixed fragments, so a result such as
 * "softnet", or "tectec" with a fragment repeated, can occur.
 */
package com.talvetec.util.generator;

public class DomainNameGenerator extends Generator<String> {

	private ChoiceGenerator generator = new ChoiceGenerator("tec", "tech", "consult",
			"sult", "soft", "neo", "neon", "to", "en", "in", "up", "net",
			"value", "solv", "solve", "solution");

	@Override
	public String generate() {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < 2; i++) {
			buffer.append(generator.generate());
		}
		return buffer.toString();
	}

}
