/*
 * Process-wide registry of connection-change callbacks. A lazily created single instance gives
 * access to one static list that callers add to, remove from, and read in order to call each
 * onConnectChange. The list is built in the static initializer, so it exists before getInstance is
 * ever called.
 */
package com.beltario.specialselling.net;

import java.util.ArrayList;

public class ConnectChangeListener {
	private static ConnectChangeListener changeListener;
	private static ArrayList<ConnectChangeListenerInterface> listeners;
	
	static{
		listeners = new ArrayList<ConnectChangeListenerInterface>();
	}

	private ConnectChangeListener()
	{
	}

	public static ConnectChangeListener getInstance()
	{
		if(changeListener == null)
		{
			changeListener = new ConnectChangeListener();
		}
		return changeListener;
	}
	
	
	
	public void setListener(ConnectChangeListenerInterface cci)
	{
		// Duplicates are allowed, so a listener added twice is notified twice; remove takes out
		// only its first occurrence.
		listeners.add(cci);
	}
	
	public ArrayList<ConnectChangeListenerInterface> getListeners()
	{
		// Returns the live list itself, so callers that iterate over it see later additions and
		// removals.
		return listeners;
	}
	
	
	public void remove(ConnectChangeListenerInterface cci)
	{
		listeners.remove(cci);
	}
	
	public interface ConnectChangeListenerInterface 
	{
		public void onConnectChange();
	}
	
}
