package com.talvetec.util.collection;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.NotImplementedException;

/**
 * Map that is backed by a list and is therefore immutable.
 * @param <K> Key Type
 * @param <V> Map value Type
 * @param <T> Node type in list
 */
public abstract class ListMap<K, V, T>
extends AbstractMap<K, V>
{

	// Variables
	private List<T> list;

	// Construct
	public ListMap (List<T> list)
	{
		this.list = list;
	}

	// Get
	public List<T> getList()
	{
		return list;
	}

	/**
	 * Convert node type to a {@link Map.Entry} type.
	 * @param source Node type in the list
	 * @return {@link Map.Entry} object or null if the object should be ignored
	 */
	public abstract Map.Entry<K, V> convert (T source);

	// Map
	@Override
	public Set<Map.Entry<K, V>> entrySet()
	{
		// Entries are recomputed from the list on each traversal, so changes to the list show
		// through.
		return new EntrySet();
	}

	// Class
	public class EntrySet
	extends AbstractSet<Map.Entry<K, V>>
	{

		// Set
		@Override
		public Iterator<Entry<K, V>> iterator()
		{
			return new EntryIterator();
		}
		@Override
		public int size()
		{
			// Size is counted by a full pass, which costs one convert call per list node.
			int size = 0;
			for (Iterator<Entry<K, V>> iterator = iterator(); iterator.hasNext();) {
				iterator.next();
				size++;
			}
			return size;
		}
	}

	// Class
	public class EntryIterator
	extends PreIterator<Map.Entry<K, V>>
	{

		// Variables
		private Iterator<T> iterator = getList().iterator();

		// PreIterator
		@Override
		protected Map.Entry<K, V> create()
		{
			// Nodes that convert to null are skipped. Iteration ends when the list is exhausted.
			for (;iterator.hasNext();) {
				Map.Entry<K, V> entry = convert (iterator.next());
				if (entry != null)
					return entry;
			}
			// Null tells PreIterator there are no more entries.
			return null;
		}
	}

	// Class
	public abstract class ListEntry
	implements Map.Entry<K, V>, Serializable
	{

		private static final long serialVersionUID = 1L;

		// Entry
		@Override
		public V setValue (V value)
		{
			// Entries are read only.
			throw new NotImplementedException ("Map is read only");
		}
		@Override
		public final String toString()
		{
			return getKey() + "=" + getValue();
		}
	}
}
