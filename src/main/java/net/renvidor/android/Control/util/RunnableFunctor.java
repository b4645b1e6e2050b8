/*
 * Runnable whose run() simply delegates to the subclass's execute() hook.
 */
package net.renvidor.android.Control.util;

public abstract class RunnableFunctor implements Runnable
{
	public RunnableFunctor() {}

	@Override
	public void run() {
		this.execute();
	}

	protected abstract void execute();
}
