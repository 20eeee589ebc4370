package com.rallavex.updatemon;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Deamon process that monitors the progress of software update operations.
 */
public class SoftupdateMonitor
{
    private static SoftupdateMonitor monitor;
    /**
     * Creating the monitor builds and shows the frame.
     */
    private SoftupdateFrame mainFrame = new SoftupdateFrame();

    public static void main(String[] args) 
    {
      Trace.traceInfo("Softupdate Monitor starting");

      monitor = new SoftupdateMonitor();
      String line;
      String statusPipe = "/tmp/softupdate/monitor.fifo";
      BufferedReader reader;

      // Wait for input events to come from the softupdate process.  Update
      // the progress indicator when one arrives.
      try
      {
	while(true)
	{
	  // When a writer closes the pipe, readLine returns null, and the outer loop reopens it to
	  // wait for the next writer. A non-integer line throws and ends monitoring.
	  reader = new BufferedReader(new FileReader(statusPipe));
	  while((line = reader.readLine()) != null)
	  {
	    monitor.mainFrame.setProgress(Integer.parseInt(line));
	  }
	  reader.close();
	}
      }
      catch(Exception e)
      {
	Trace.traceCritical(
	    "Error reading status pipe: " + e.toString());
      }
    }
}
