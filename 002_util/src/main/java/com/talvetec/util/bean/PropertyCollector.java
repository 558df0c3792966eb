package com.talvetec.util.bean;

import com.talvetec.util.TreeVisitor;

import java.util.ArrayList;
import java.util.List;

public class PropertyCollector implements TreeVisitor<Property>
{
	private Namespace namespace;

	private List<String> properties;

	public PropertyCollector()
	{
		namespace = new Namespace();
		properties = new ArrayList<String>();
	}

	/**
	 * The name is pushed on entry and popped in after, so the namespace tracks the current path.
	 * Only terminal paths, null or leaf values, are collected.
	 */
	public void before(Property property)
	{
		namespace.push(property.getName());

		if (property.isTerminal())
		{
			properties.add(namespace.toString());
		}
	}

	public void after(Property property)
	{
		namespace.pop();
	}

	public List<String> getProperties()
	{
		return properties;
	}
}
