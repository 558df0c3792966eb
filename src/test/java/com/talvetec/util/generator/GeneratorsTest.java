/*
 * Checks the random generators by shape and range rather than by exact value. Shape tests match
 * output against patterns. Range tests draw 500 times and require every possible value to appear
 * and none outside. Composite generators such as choice, concat and sequence are fed constants so
 * that their results are exact.
 */
package com.talvetec.util.generator;

import static org.junit.Assert.*;

import com.talvetec.util.math.Random;
import com.talvetec.util.string.StringUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class GeneratorsTest {

	@Test
	public void generatesShapedData() {
		String[] names = new String[50];
		// fill sets every slot, each a capitalised name of four to nine letters.
		new NameGenerator().fill(names);
		for (String name : names) {
			assertTrue(name, name.matches("[A-Z][a-z]{3,8}"));
		}
		assertTrue(new WordGenerator().generate().matches("[a-z]{3,8}"));
		// A domain name is two pieces from the fixed list joined together.
		assertTrue(new DomainNameGenerator().generate().matches("((tec|tech|consult|sult|soft|neo|neon|to|en|in|up|net|value|solv|solve|solution)){2}"));
		assertTrue(StringUtils.generateString(8, "ab").matches("[ab]{8}"));
		assertEquals(5, Random.generateBytes(5).length);
	}

	@Test
	public void staysWithinBounds() {
		Set<Integer> counts = new HashSet<>();
		Set<String> digits = new HashSet<>();
		Set<String> choices = new HashSet<>();
		Generator<Integer> minMax = new MinMaxGenerator(1, 3);
		Generator<Integer> poisson = new PoissonGenerator(2);
		Generator<String> digit = new DigitGenerator();
		Generator<String> choice = new ChoiceGenerator(new ConstantGenerator<>("a"), new ConcatGenerator(new ConstantGenerator<>("b"), new ConstantGenerator<>("c")));
		// 500 draws make it practically certain that each of three counts, ten digits and two
		// choices shows up at least once.
		for (int i = 0; i < 500; i++) {
			counts.add(minMax.generate());
			digits.add(digit.generate());
			choices.add(choice.generate());
			assertTrue(poisson.generate() >= 1);
			assertTrue(Random.generateExponential(0.5) >= 1);
			assertTrue(Random.generateBytes(3.0).length >= 1);
			assertTrue(new DefaultSymbolCharGenerator().generate().matches("[A-Za-z0-9_-]"));
		}
		// Both bounds of MinMaxGenerator(1, 3) are reachable.
		assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), counts);
		assertEquals(10, digits.size());
		// The choice picks among its generators; the concat joins "b" and "c" into one string.
		assertEquals(new HashSet<>(Arrays.asList("a", "bc")), choices);
		// A negative count gives an empty string rather than failing.
		assertEquals("", new SequenceGenerator(digit, new ConstantGenerator<>(-1)).generate());
		// A count of 2 repeats the single choice "x" twice.
		assertEquals("xx", new SequenceGenerator(new ChoiceGenerator("x"), new ConstantGenerator<>(2)).generate());
		// toString renders the generated array in braces, items joined by ", ".
		assertEquals("{a, b}", new StringArrayGenerator() {
			public String[] generate() {
				return new String[] {"a", "b"};
			}
		}.toString());
	}
}
