package rallavex.nativeaccess;

import java.util.EventObject;

import rallavex.util.EventThread;

/**
 * Work to be done off the caller's thread: making the event queues it, and the worker thread
 * runs processWorkerEvent(), one event after the other.
 */
public abstract class WorkerEvent extends EventObject
{
	private static EventThread ms_worker = null;

	public WorkerEvent(Object source)
	{
		super(source);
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
