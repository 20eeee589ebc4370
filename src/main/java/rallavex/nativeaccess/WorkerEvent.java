package rallavex.nativeaccess;

import java.util.EventObject;

import rallavex.util.EventThread;

/**
 * Work to be done off the caller's thread: making the event queues it, and the worker thread
 * runs processWorkerEvent(), one event after the other. A subclass that sets fields of its own
 * passes false to the constructor and calls queue() once it has set them.
 */
public abstract class WorkerEvent extends EventObject
{
	private static EventThread ms_worker = null;

	public WorkerEvent(Object source)
	{
		this(source, true);
	}

	/**
	 * With bQueue false the event waits for queue(), so that the worker never runs it before the
	 * subclass constructor has finished.
	 */
	protected WorkerEvent(Object source, boolean bQueue)
	{
		super(source);
		if (bQueue) queue();
	}

	protected final void queue()
	{
		getThread().add(this);
	}

	public abstract void processWorkerEvent();

	private static synchronized EventThread getThread()
	{
		if (ms_worker == null)
		{
			ms_worker = new EventThread("worker")
			{
				public void processEvent(Object eventObject)
				{
					((WorkerEvent) eventObject).processWorkerEvent();
				}
			};
		}
		return ms_worker;
	}
}
