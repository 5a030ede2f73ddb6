/*
 * A one-way latch guarded by the object's monitor: SetTrue sets the flag and wakes every waiter,
 * and Await blocks until the flag is set.
 */
package com.tormetec.utils;

/**
 * A flag that one thread sets and another waits for. Await returns at once when the flag is
 * already set.
 */
public class WaitableBool {

	private boolean m_value = false;

	public synchronized void SetTrue()
	{
		m_value = true;
		notifyAll();
	}

	public synchronized void Await()
	{
		while (!m_value)
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				// On interrupt, Await restores the thread's interrupt status and returns, even
				// though the flag may still be false.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
