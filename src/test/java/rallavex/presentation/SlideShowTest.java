package rallavex.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

import rallavex.constants.GUIColor;
import rallavex.constants.SystemPath;
import rallavex.control.PImagePanel;
import rallavex.control.PListBox;
import rallavex.screens.SlideServerLogin;
import rallavex.screens.SlideServerPreview;
import rallavex.stub.SlideServerStandIn;
import rallavex.util.SlideServerClient;

/**
 * Slide shows of a slide server, as the slide server screens use them: the listing tells shows
 * from folders ("Dir"), a show is started by its name, its slides are fetched and the viewer
 * shows them.
 */
public class SlideShowTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		PresentationTestSupport.start();
	}

	private static void slide(File root, String path, Color color) throws Exception
	{
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 4, 4);
		ImageIO.write(image, "png", file);
	}

	/** Starts the show, waits for its slides and opens the viewer: the colour of the slide shown. */
	private static Color play(SlideServerClient client, String show) throws Exception
	{
		final CountDownLatch done = new CountDownLatch(1);
		client.startSlideShowThread(show, 704, 480, response -> {
			if (response.equals("done"))
				done.countDown();
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		SlideServerPreview viewer = new SlideServerPreview();
		viewer.loadDefination(SystemPath.SCREEN_DEF + "slideserverviewer.txt");
		Image image = ((PImagePanel) viewer.findWidgetVariable("SlideServerViewerImage").getComponent()).getImage();
		BufferedImage shown = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		shown.getGraphics().drawImage(image, 0, 0, null);
		viewer.removeAll();
		return new Color(shown.getRGB(0, 0));
	}

	@Test(timeout = 20000)
	public void eachShowShowsItsOwnSlides() throws Exception
	{
		File root = Files.createTempDirectory("shows").toFile();
		slide(root, "ShowA/a1.png", Color.RED);
		slide(root, "ShowA/a2.png", Color.GREEN);
		slide(root, "ShowB/b1.png", Color.BLUE);
		SlideServerStandIn server = new SlideServerStandIn(0, root);
		new Thread(server::serve).start();
		SlideServerClient client = SlideServerClient.getInstance();
		try
		{
			assertTrue(client.login("127.0.0.1", server.getPort(), "user", "secret"));
			String[] list = client.directory("");
			assertEquals(4, list.length);
			assertFalse(Arrays.asList(list).contains("Dir"));
			// the login screen lists the shows; focused, only the chosen one is highlighted, and
			// once the focus leaves they are all still drawn
			SlideServerLogin login = new SlideServerLogin();
			login.loadDefination(SystemPath.SCREEN_DEF + "slideserverlogin.txt");
			PListBox shows = (PListBox) login.findWidgetVariable("SlideServerLoginSlideList").getComponent();
			BufferedImage drawn = new BufferedImage(shows.getWidth(), shows.getHeight(), BufferedImage.TYPE_INT_RGB);
			shows.focusGained(new FocusEvent(shows, FocusEvent.FOCUS_GAINED));
			shows.paint(drawn.getGraphics());
			assertFalse(GUIColor.asConstant("SelectedLabelText").getRGB() == drawn.getRGB(drawn.getWidth() / 2, drawn.getHeight() - 10));
			shows.focusLost(new FocusEvent(shows, FocusEvent.FOCUS_LOST));
			shows.paint(drawn.getGraphics());
			login.removeAll();
			assertEquals(Color.RED, play(client, "\\ShowA"));
			assertEquals(2, client.slideCount());
			assertEquals(Color.BLUE, play(client, "\\ShowB"));
		}
		finally
		{
			client.shutDown();
			server.close();
		}
	}
}
