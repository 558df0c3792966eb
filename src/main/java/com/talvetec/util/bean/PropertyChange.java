/*
 * Records one property's name with its previous and current values; whether they amount to a
 * change is left to a PropertyChangeStrategy.
 */
package com.talvetec.util.bean;

public class PropertyChange
{
	private String property;
	private Object last;
	private Object current;

	public PropertyChange()
	{
	}

	public PropertyChange(String property, Object last, Object current)
	{
		this.property = property;
		this.last = last;
		this.current = current;
	}

	public String getProperty()
	{
		return property;
	}

	public void setProperty(String property)
	{
		this.property = property;
	}

	public Object getLast()
	{
		return last;
	}

	public void setLast(Object last)
	{
		this.last = last;
	}

	public Object getCurrent()
	{
		return current;
	}

	public void setCurrent(Object current)
	{
		this.current = current;
	}

	/**
	 * Passes this whole object, so the strategy can use the property name as well as both values;
	 * a null strategy throws NullPointerException.
	 */
	public boolean isChange(PropertyChangeStrategy changeStrategy)
	{
		return changeStrategy.isChange(this);
	}
}
