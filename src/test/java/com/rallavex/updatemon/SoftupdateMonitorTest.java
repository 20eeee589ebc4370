package com.rallavex.updatemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The monitor shows its window, and its meter follows the progress values written to the status pipe.
 */
public class SoftupdateMonitorTest
{
  private static final File PIPE = new File("/tmp/softupdate/monitor.fifo");

  @Test(timeout = 30000)
  public void meterFollowsThePipe() throws Exception
  {
    File log = File.createTempFile("updatemon", ".log");
    System.setProperty("rallavex.syslog", log.getPath());
    Thread main = startMonitor();
    SoftupdateFrame frame = null;
    while (frame == null || !frame.isShowing())
    {
      Thread.sleep(50);
      for (Frame f : Frame.getFrames())
        if (f instanceof SoftupdateFrame)
          frame = (SoftupdateFrame) f;
    }

    try
    {
      int low = send(frame, "25");
      assertEquals("Updating system software, please wait...", ((java.awt.Label) frame.updateMsg).getText());
      int high = send(frame, "100");
      assertTrue(low + " < " + high, low > 0 && low < high);
      assertEquals("Please wait while the system restarts...", ((java.awt.Label) frame.updateMsg).getText());

      // A line that is not a number ends the monitoring, with a log line.
      write("done");
      main.join(10000);
      String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
      assertTrue(text, text.contains("updatemon: monitor: Softupdate Monitor starting"));
      assertTrue(text, text.contains("Error reading status pipe"));
    }
    finally
    {
      frame.dispose();
      PIPE.delete();
      log.delete();
    }
  }

  @Test(timeout = 30000)
  public void writersLeaveNoPipeOpen() throws Exception
  {
    Thread main = startMonitor();
    try
    {
      // one writer a value, as the update process writes them
      for (int i = 1; i <= 20; i++)
      {
        write(String.valueOf(i));
        Thread.sleep(20);
      }
      int open = 0;
      for (File fd : new File("/proc/self/fd").listFiles())
        if (PIPE.getPath().equals(fd.getCanonicalPath()))
          open++;
      assertTrue(open + " readers open", open <= 1);
      write("done");
      main.join(10000);
    }
    finally
    {
      for (Frame f : Frame.getFrames())
        if (f instanceof SoftupdateFrame)
          f.dispose();
      PIPE.delete();
    }
  }

  /** makes the status pipe and starts the monitor reading it */
  private static Thread startMonitor() throws Exception
  {
    System.setProperty("rallavex.language", "englishus");
    System.setProperty("rallavex.boardid", "test");
    PIPE.getParentFile().mkdirs();
    PIPE.delete();
    assertEquals(0, new ProcessBuilder("mkfifo", PIPE.getPath()).start().waitFor());
    Thread main = new Thread(() -> SoftupdateMonitor.main(new String[0]), "monitor");
    main.setDaemon(true);
    main.start();
    return main;
  }

  private static void write(String line) throws Exception
  {
    FileWriter w = new FileWriter(PIPE);
    w.write(line + "\n");
    w.close();
  }

  /** writes a progress value and returns how many pixels of the meter's middle row it paints filled */
  private static int send(SoftupdateFrame frame, String value) throws Exception
  {
    write(value);
    while (frame.progressMeter.progress != Integer.parseInt(value))
      Thread.sleep(20);
    ProgressMeter meter = frame.progressMeter;
    BufferedImage img = new BufferedImage(meter.getWidth(), meter.getHeight(), BufferedImage.TYPE_INT_RGB);
    meter.paint(img.getGraphics());
    int filled = 0;
    for (int x = 0; x < img.getWidth(); x++)
      if ((img.getRGB(x, img.getHeight() / 2) & 0xFFFFFF) == 0xFFFFFF)
        filled++;
    return filled;
  }
}
