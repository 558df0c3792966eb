/*
 * Checks the Quantor predicates on fixed inputs. exists needs one non-null argument, all needs no
 * nulls, in looks for the first argument among the rest, and unify, in both its varargs and list
 * forms, needs every element to equal the others.
 */
package com.talvetec.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class QuantorsTest {

	@Test
	public void quantifies() {
		assertTrue(Quantor.exists(null, "a"));
		assertFalse(Quantor.exists(null, null));
		assertTrue(Quantor.all("a", 1));
		assertFalse(Quantor.all("a", null));
		assertTrue(Quantor.in("b", "a", "b"));
		assertFalse(Quantor.in("c", "a", "b"));
		assertTrue(Quantor.unify("a", "a", "a"));
		assertFalse(Quantor.unify("a", "a", "b"));
		assertTrue(Quantor.unify(Arrays.asList(1, 1)));
		assertFalse(Quantor.unify(Arrays.asList(1, 2)));
	}

	@Test
	public void nullsAndEmpty() {
		// With no arguments, exists is false and all is true, the usual results for an empty
		// quantifier; in with only its search value has no candidates.
		assertFalse(Quantor.exists());
		assertTrue(Quantor.all());
		assertFalse(Quantor.in("a"));
		// A null search value is found by a null candidate.
		assertTrue(Quantor.in(null, "a", null));
		assertFalse(Quantor.in(null, "a"));
		assertTrue(Quantor.unify());
		assertTrue(Quantor.unify(null, null));
		assertFalse(Quantor.unify(null, "a"));
		assertFalse(Quantor.unify("a", null));
		assertTrue(Quantor.unify(Collections.emptyList()));
		assertTrue(Quantor.unify(Arrays.asList(null, null)));
		assertFalse(Quantor.unify(Arrays.asList(null, "a")));
		assertFalse(Quantor.unify(Arrays.asList("a", null)));
	}
}
