package com.talvetec.util.bean;

import com.talvetec.util.TreeVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.commons.lang.StringUtils;

/**
 * Visitor of a tree that collects properties.
 * <p>Properties are stored as dot separated names.</p>
 * @see Property
 */
public class PropertyCollector
implements TreeVisitor<Property>
{

	// Variables
	private Stack<String> namespace = new Stack<String>();	// Namespace
	private List<String> properties = new ArrayList<String>(); 		// Collected properties

	// TreeVisitor
	@Override
	public void before (Property property)
	{
		namespace.push (property.getName());
		// Only terminal properties are recorded, each with its full dotted path from the outermost
		// name.
		if (property.isTerminal())
			properties.add(StringUtils.join (namespace.iterator(), "."));
	}
	/**
	 * Pops the name pushed in before, so before and after calls must pair up for the paths to stay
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
