package com.talvetec.util.bean;

import com.talvetec.util.TreeVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Visitor of a tree that collects properties.
 * <p>Properties are stored as paths that PropertyUtils reads: dot separated names, with [index]
 * for list or array elements and (key) for map elements.</p>
 * @see Property
 */
public class PropertyCollector
implements TreeVisitor<Property>
{

	// Variables
	private Stack<String> namespace = new Stack<String>();	// Paths of the properties entered
	private List<String> properties = new ArrayList<String>(); 		// Collected properties

	// TreeVisitor
	@Override
	public void before (Property property)
	{
		String path = namespace.isEmpty() ? "" : namespace.peek();
		// An element carries the name of its aggregate, so only its index or key is added.
		if (property.isIndexed())
			path += property.getBaseValue() instanceof Map ? "(" + property.getKey() + ")" : "[" + property.getKey() + "]";
		else
			path += (path.isEmpty() ? "" : ".") + property.getName();
		namespace.push (path);
		// Only terminal properties are recorded, each with its full path from the outermost name.
		if (property.isTerminal())
			properties.add(path);
	}
	/**
	 * Pops the path pushed in before, so before and after calls must pair up for the paths to stay
	 * correct.
	 */
	@Override
	public void after (Property property)
	{
		namespace.pop();
	}

	// Get
	public List<String> getProperties()
	{
		return properties;
	}
}
