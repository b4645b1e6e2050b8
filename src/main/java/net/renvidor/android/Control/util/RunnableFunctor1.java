/*
 * Runnable carrying one argument in mP1, set by the constructor or by setP1; run() just calls the
 * subclass's execute().
 */
package net.renvidor.android.Control.util;

public abstract class RunnableFunctor1<T1> implements Runnable
{
	protected T1 mP1;

	public void setP1(T1 p)
	{
		this.mP1 = p;
	}

	public T1 getP1()
	{
		return this.mP1;
	}

	public RunnableFunctor1(T1 p1) {
		this.mP1 = p1;
	}

	@Override
	public void run() {
		this.execute();
	}

	protected abstract void execute();
}
