package com.talvetec.util.collection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collection utilities.
 */
public class CollectionUtils
{

	// Construct
	private CollectionUtils()
	{
	}

	/**
	 * Copies the map into a new map whose insertion order follows the comparator; ties keep their
	 * order.
	 */
	public static <K, V> Map<K, V> sort (Map<K, V> map, Comparator<? super Map.Entry<K, V>> comparator)
	{
		List<Map.Entry<K, V>> entries = new ArrayList<Map.Entry<K, V>> (map.entrySet());
		Collections.sort (entries, comparator);
		Map<K, V> sorted = new LinkedHashMap<K, V>();
		for (Map.Entry<K, V> entry : entries)
			sorted.put (entry.getKey(), entry.getValue());
		return sorted;
	}
}
