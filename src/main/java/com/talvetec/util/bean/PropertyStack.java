/*
 * Keeps the Property entries from the outermost object inward and renders the current location as
 * a dotted trace.
 */
package com.talvetec.util.bean;

import com.talvetec.util.DelimiterStringBuilder;

import java.util.Stack;

/**
 * Stack of properties.
 */
public class PropertyStack
extends Stack<Property>
{

	private static final long serialVersionUID = 1L;

	// Variables
	private String root;	// Root object

	// Construct
	public PropertyStack()
	{
		this ("<document root>");
	}
	public PropertyStack (String root)
	{
		this.root = root;
	}

	// Methods
	public String getTrace()
	{
		// An empty stack reports the root label; otherwise the bottom entry gives its actual type
		// name and each later entry its print name, joined with dots.
		if (isEmpty())
			return root;
		DelimiterStringBuilder buffer = new DelimiterStringBuilder (".");
		buffer.append (get (0).getActualTypeName());
		for (int ii = 1; ii < size(); ii++)
			buffer.append (get (ii).getPrintName());
		return buffer.toString();
	}
}
