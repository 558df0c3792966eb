package com.talvetec.util.collection;

import com.talvetec.util.math.Random;

import java.util.Comparator;

/**
 * Comparator that randomly orders elements in Collection or list object.
 * <p>WARNING: In java this comparator may give a java.lang.IllegalArgumentException when Collections.sort() is performed</p>
 */
public class RandomComparator
implements Comparator<Object>
{

	// Variables
	public static final RandomComparator INSTANCE = new RandomComparator();

	// Construct
	private RandomComparator()
	{
	}

	// Comparator
	@Override
	public int compare (Object o1, Object o2)
	{
		// Ignores its arguments and never returns 0, so compare(a, b) and compare(b, a) may agree.
		return Random.RANDOM.nextBoolean() ? -1 : 1;
	}
}
