package rallavex.nativeaccess;

import java.util.EventObject;

import rallavex.util.EventThread;

/**
 * Like WorkerEvent, on a thread of its own for the UI's short asynchronous jobs (focus moves,
 * repaints, button actions): making the event queues it, and processAsynchEvent() runs later. A
 * subclass that sets fields of its own passes false to the constructor and calls queue() once it
 * has set them.
 */
public abstract class AsyncEvent extends EventObject
{
	private static EventThread ms_async = null;

	public AsyncEvent(Object source)
	{
		this(source, true);
	}

	/**
	 * With bQueue false the event waits for queue(), so that the async thread never runs it before
	 * the subclass constructor has finished.
	 */
	protected AsyncEvent(Object source, boolean bQueue)
	{
		super(source);
		if (bQueue) queue();
	}

	protected final void queue()
	{
		getThread().add(this);
	}

	public abstract void processAsynchEvent();

	private static synchronized EventThread getThread()
	{
		if (ms_async == null)
		{
			ms_async = new EventThread("async")
			{
				public void processEvent(Object eventObject)
				{
					((AsyncEvent) eventObject).processAsynchEvent();
				}
			};
		}
		return ms_async;
	}
}
