/*
 * Pluggable rule that decides whether a PropertyChange's last and current values count as a
 * change.
 */
package com.talvetec.util.bean;

public interface PropertyChangeStrategy
{
	public boolean isChange(PropertyChange change);
}
