package ceej.awt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Properties;

import org.junit.Assume;
import org.junit.Test;

/**
 * The PostScript print setup dialog (needs a display: run under Xvfb).
 */
public class CEEJPSPrintDialogTest
{
	@Test
	public void okWithThePrinterOptionWritesNoFile() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File out = File.createTempFile("print", ".ps");
		out.delete();
		Frame frame = new Frame();
		try
		{
			CEEJPSPrintDialog dialog = new CEEJPSPrintDialog(frame, null, new Properties());
			dialog.textField.setText(out.getPath());
			dialog.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "ok"));
			assertNull(dialog.getPrintJob());
			assertFalse(out.exists());
		}
		finally
		{
			frame.dispose();
			out.delete();
		}
	}
}
