package com.rallavex.updatemon;

import ceej.awt.CEEJColor;
import ceej.awt.CEEJGraphics;
import ceej.cwt.Attribute;
import ceej.cwt.Desktop;

import com.rallavex.system.Display;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

/**
 * Frame used to implement the software update monitor.
 */
public class SoftupdateFrame extends Frame
{
  private static final int TV_SAFE_ZONE_X = 50;
  private static final int TV_SAFE_ZONE_Y = 40;

  private static final int HD_SAFE_ZONE_X = 70;
  private static final int HD_SAFE_ZONE_Y = 40;

  private static final int VGA_SAFE_ZONE_X = 50;
  private static final int VGA_SAFE_ZONE_Y = 40;

  /** height and width of screen */
  protected int  screenWidth = Display.getScreenWidth();
  /**
   * Field initializers run before the constructor body, so both sizes are already set when
   * initFrame, setupScreen and BackgroundPanel read them.
   */
  protected int  screenHeight = Display.getScreenHeight();

  /** language specific info about this language */
  protected String languageName;
  protected PropertyResourceBundle languageStrings;

  /** standard font for big letters */
  protected Font standardFont;

  /** fontname for languages that're not on the standard font size */
  protected Font localizedFont;

  /** background image panel */
  private BackgroundPanel background;

  /** margins to use for screen to maintain safe zone */
  protected int safeZoneX;
  protected int safeZoneY;
  protected Rectangle safeZone;

  /** labels that display important information to users */
  protected StandardFontLabel ipAddress;
  protected StandardFontLabel buildString;
  protected StandardFontLabel serialNumber;
  protected String boardID;

  /** custom progress meter component */
  protected ProgressMeter progressMeter;

  /** custom label ... see class for details */
  protected LocalizedFontLabel updateMsg;

  private boolean bReaganUpdate;

  Color VIDEOBLEED	  = new CEEJColor( 0x00, 0x00, 0x00, 0x00 );
  Color HALFVIDEOBLEED  = new CEEJColor( 0x40, 0x00, 0x00, 0x00 );

  /**
   * Subclass a Panel to have protected access to it.  We'll use this later to
   * paint the background.
   */
  private static class BackgroundPanel extends Panel
  {
    private Image	   backgroundImage;
    private final SoftupdateFrame frame;

    public BackgroundPanel(SoftupdateFrame frame)
    {
      this.frame = frame;
      URL url = null;
      // Widths of 1024 and above get the 720p splash, the same threshold that selects TV margins.
      if(frame.screenWidth >= 1024)
      {
	url = getClass().getResource("/ui/resource/images/splash_720p.jpg");
      }
      else
      {
	url = getClass().getResource("/ui/resource/images/splash.jpg");
      }
      // Missing splash art gets a blank placeholder.
      backgroundImage = url != null ? getToolkit().getImage(url)
	  : new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_ARGB);
    }

    public Dimension getPreferredSize()
    {
	return new Dimension(frame.screenWidth, frame.screenHeight);
    }

    public void paint(Graphics g)
    {
	if(frame.bReaganUpdate )
	{
	  CEEJGraphics ceejgr = CEEJGraphics.getExtendedGraphics(g);
	  Attribute gattr = ceejgr.getAttribute();
	  ceejgr.getGraphics();
	  // Fill the screen with the video bleed color, then restore the drawing mode
	  gattr.setMode(1, 255);
	  g.setColor(frame.VIDEOBLEED);
	  g.fillRect(0, 0, frame.screenWidth, frame.screenHeight);
	  gattr.setMode(2, 255);
	}
	else
	{
	  g.setColor(Color.black);
	  g.fillRect(0, 0, frame.screenWidth, frame.screenHeight);
	  // Centers the image. A 1280-wide image on a 1280 screen lands at x = 0. Passing this as
	  // observer repaints once the image finishes loading.
	  g.drawImage(
	      backgroundImage,
	      frame.screenWidth/2 - backgroundImage.getWidth(null)/2,
	      frame.screenHeight/2 - backgroundImage.getHeight(null)/2,
	      this);
	}
    }
  }


  /**
   * Subclass a Container to have protected access to it
   */
  private static class TransparentPanel extends Container
  {
    private final SoftupdateFrame frame;
    public TransparentPanel(SoftupdateFrame frame)
    {
      this.frame = frame;
    }
  }

  /**
   * Subclass a Label to display Labels in the standard system font
   */
  private static class StandardFontLabel extends Label
  {
    private final SoftupdateFrame frame;
    public StandardFontLabel(SoftupdateFrame frame)
    {
      this.frame = frame;
      initLabel();
    }

    public StandardFontLabel(SoftupdateFrame frame, String text)
    {
      super(text);
      this.frame = frame;
      initLabel();
    }

    public void initLabel()
    {
      setForeground(Color.white);
      // Reads bReaganUpdate at construction, so labels built before the board check would get the
      // wrong background.
      setBackground(frame.bReaganUpdate ? frame.HALFVIDEOBLEED : Color.black);
      setFont(frame.standardFont);
    }
  }


  /**
   * Subcalss a Label so we can display localized strings in the localized font
   */
  private static class  LocalizedFontLabel extends Label
  {
    private final SoftupdateFrame frame;
    public LocalizedFontLabel(SoftupdateFrame frame)
    {
      this.frame = frame;
      initLabel();
    }

    public LocalizedFontLabel(SoftupdateFrame frame, String text)
    {
      super(text);
      this.frame = frame;
      initLabel();
    }

    public void initLabel()
    {
      setForeground(Color.white);
      setBackground(frame.bReaganUpdate ? frame.HALFVIDEOBLEED : Color.black);
      setFont(frame.localizedFont);
    }
  }

  /**
   * The main constructor for this class
   */
  public SoftupdateFrame()
  {
    super();
    initFrame();
  }

  public SoftupdateFrame(String frameName)
  {
    super(frameName);
    initFrame();
  }

  /**
   * Construct font objects used in this frame
   */
  private void createFonts()
  {
    String fontName = "Dialog";

    // The standard font is always Dialog bold 18, whatever the language.
    standardFont = new Font(fontName, Font.BOLD, 18);

    // Unlike the table lookup, this match is case-sensitive. Only these exact spellings select a
    // font named after the language; all others use "Dialog".
    if (languageName.equals("Japanese") ||
        languageName.equals("Chinese") ||
        languageName.equals("ChineseT") ||
	languageName.equals("Korean") ||
	languageName.equals("Russian") ||
	languageName.equals("Hungarian") ||
	languageName.equals("Polish") ||
	languageName.equals("Arabic"))
    {
        fontName = languageName;
    }

    localizedFont = new Font(fontName, Font.BOLD, 18);
  }

  /**
   * Load string properties file that lists the language specific fragments
   * that'll be displayed in the frame
   */
  private void loadLanguageStrings()
  {
     // Figure out language for this screen
     languageName = System.getProperty("rallavex.language");

     final String[][] langInfo = {
	 { "englishus", "en", "" },
	 { "englishuk", "ek", "" },
	 { "spanish", "es", "ES" },
	 { "portuguese", "pt", "PT" },
	 { "french", "fr", "FR" },
	 { "german", "de", "DE" },
	 { "italian", "it", "IT" },
	 { "japanese", "ja", "JP" },
	 { "chinese", "zh", "CN" },
	 { "chineset", "ct", "CN" },
	 { "korean", "ko", "KR" },
	 { "norwegian", "no", "" },
	 { "russian", "ru", "RU" },
	 { "hungarian", "hu", "HU" },
	 { "polish", "pl", "PL" },
	 { "arabic", "ar", "AR" },
     };

     // Default to United States English
     String localeName = "en";
     String countryCode = "";

     for(int i = 0; i < langInfo.length; i++)
     {
	// Comparison is against lowercased keys, and there is no break, so a later match would win. An
	// unmatched name keeps "en" with an empty country.
	if(languageName.toLowerCase().equals(langInfo[i][0]))
	{
	  localeName = langInfo[i][1];
	  countryCode = langInfo[i][2];
	}
     }

     // Set up locale information for this screen
     Trace.traceDebug(this, "Creating locale for " + languageName +
       ": " + localeName + " " + countryCode);
     Locale locale = new Locale(localeName, countryCode);
     // This changes the JVM-wide default locale, not just this frame's.
     Locale.setDefault(locale);

     // Load a Java properties file for the target language
     String languagesFilename =
	 "/ui/resource/languages/languages_" + localeName + ".properties";

     try
     {
       Trace.traceDebug(this, "loading " + languagesFilename);
       InputStream inStream = getClass().getResourceAsStream(languagesFilename);
       // If the resource is absent, languageStrings stays null and every getLanguageString call
       // returns its default text.
       if(inStream != null)
       {
	 try
	 {
	   languageStrings =
	       new PropertyResourceBundle(inStream);
	 }
	 finally
	 {
	   inStream.close();
	 }
       }
     }
     catch(Exception e)
     {
       Trace.traceError(this, "failed to load " + languagesFilename +
	   ": " + e.toString());
     }
  }

  /**
   * Determine size of screen and margins around it that need
   * to be preserved for scan compensation.
   */
  private void setupScreen()
  {
     if (bReaganUpdate)
     {
	 safeZoneX = 0;
	 safeZoneY = 0;
     }
     else if(screenWidth >= 1280)
     {
	 // HD class resolution
	 safeZoneX = HD_SAFE_ZONE_X;
	 safeZoneY = HD_SAFE_ZONE_Y;
     }
     else if(screenWidth >= 1024)
     {
	 // TV class resolution
	 safeZoneX = TV_SAFE_ZONE_X;
	 safeZoneY = TV_SAFE_ZONE_Y;
     }
     else
     {
	 // Assume a VGA class resolution
	 safeZoneX = VGA_SAFE_ZONE_X;
	 safeZoneY = VGA_SAFE_ZONE_Y;
     }
     
     // The margin is taken off both sides. For example, a 1280x720 screen gives (70, 40, 1140,
     // 640). With bReaganUpdate set, the zone covers the whole screen.
     safeZone = new Rectangle(
	 safeZoneX, safeZoneY,
	 screenWidth-(safeZoneX*2), screenHeight-(safeZoneY*2));
  }

  /**
   * Retrieve the current stting for the specified string id from the
   * languages file.  If there isn't an entry for that ID, then return
   * the default string instead.
   */
  private String getLanguageString(String id, String defaultString)
  {
     String str;

     // No languages file was loaded
     if (languageStrings == null)
     {
       return defaultString;
     }

     try
     {
       // A missing key throws MissingResourceException, which is turned into the default below.
       str = languageStrings.getString(id);
     }
     catch(MissingResourceException e)
     {
       str = defaultString;
     }

     return str;
  }

  private void initFrame()
  {
    Trace.traceDebug(this, "Initializing Frame " +
      screenWidth + "x" + screenHeight);

    // Test to see if this is a Reagan platform
    boardID = System.getProperty("rallavex.boardid");
    if (boardID.equalsIgnoreCase("BUSH"))
    {
      /* this is a Reagan platform */
      bReaganUpdate = true;
      Trace.traceDebug(this, "HDX 4000 Update Started...");
    }
    else
    {
      bReaganUpdate = false;
    }

    // Make sure the pointer is hidden
    Desktop.getDesktop().setCursorVisible(false);

    // bReaganUpdate must be set before these three calls. setupScreen must run before the layout
    // below, which uses safeZone. loadLanguageStrings must precede createFonts, which reads
    // languageName. All three must come before any label is built, since labels take their fonts
    // and background from these fields.
    setupScreen();
    loadLanguageStrings();
    createFonts();

    // Enable the frame buffer
    Display.enableFrameBuffer(true);

    // The background panel will be drawn centered on the screen
    setLayout(new BorderLayout());
    setSize(screenWidth, screenHeight);
    background = new BackgroundPanel(this);
    // With no layout manager, basePanel keeps the bounds set from safeZone instead of being
    // stretched to fill the background.
    background.setLayout(null);

    TransparentPanel topBanner = new TransparentPanel(this);
    topBanner.setLayout(new BorderLayout());

    // Show a serial number and IP address if we know them
    serialNumber = new StandardFontLabel(this,
        System.getProperty("rallavex.serialnumber"));
    topBanner.add(serialNumber, BorderLayout.WEST);
    String ip = System.getProperty("rallavex.ipaddress");

    // Show the build string
    buildString = new StandardFontLabel(this,
        System.getProperty("rallavex.buildstring"));

    // With no address known, ipAddress stays null until setIPAddress() creates it, and the build
    // string takes the east slot instead.
    if(ip != null && ip.length() != 0)
    {
      ipAddress = new StandardFontLabel(this, ip);
      ipAddress.setAlignment(StandardFontLabel.RIGHT);

      buildString.setAlignment(StandardFontLabel.CENTER);

      // Install the components that comprise the top banner
      topBanner.add(buildString, BorderLayout.CENTER);
      topBanner.add(ipAddress, BorderLayout.EAST);
    }
    else
    {
      // No ip address known, so don't bother with it
      buildString.setAlignment(StandardFontLabel.RIGHT);
      topBanner.add(buildString, BorderLayout.EAST);
    }

    // Make the progress meter
    progressMeter = new ProgressMeter(bReaganUpdate);

    // The message should start out by saying that its updating the system
    updateMsg = new LocalizedFontLabel(this,
	getLanguageString("SWU_UPDATING",
	    "*Updating system software, please wait..."));
    updateMsg.setAlignment(LocalizedFontLabel.CENTER);

    // Warning shown below the progress meter
    LocalizedFontLabel warningMsg = new LocalizedFontLabel(this,
	getLanguageString("SWU_DONOTPOWEROFF",
          "*DO NOT POWER SYSTEM OFF - Damage may result!"));
    warningMsg.setAlignment(LocalizedFontLabel.CENTER);

    // Work out the layout manager for this middle portion of the frame
    TransparentPanel textPanel = new TransparentPanel(this);
    textPanel.setLayout(new BorderLayout());

    // This path stacks model, updating message and screen warning. Otherwise only the updating
    // message sits above the meter.
    if (bReaganUpdate)
    {
      LocalizedFontLabel warningMsg2 = new LocalizedFontLabel(this,
	getLanguageString("SWU_SCREENBLACK",
	  "*WARNING - Screen may turn black during the update."));
      warningMsg2.setAlignment(LocalizedFontLabel.CENTER);

      LocalizedFontLabel modelMsg = new LocalizedFontLabel(this,
	getLanguageString("SWU_REAGAN", "Rallavex HDX"));
      modelMsg.setAlignment(LocalizedFontLabel.CENTER);

      textPanel.add(modelMsg, BorderLayout.NORTH);
      textPanel.add(updateMsg, BorderLayout.CENTER);
      textPanel.add(warningMsg2, BorderLayout.SOUTH);
    }
    else
    {
      textPanel.add(updateMsg, BorderLayout.SOUTH);
    }

    TransparentPanel bottomPanel = new TransparentPanel(this);
    bottomPanel.setLayout(new BorderLayout());

    // Text, progress meter and warning stacked in the bottom panel
    bottomPanel.add(textPanel, BorderLayout.NORTH);
    bottomPanel.add(progressMeter, BorderLayout.CENTER);
    bottomPanel.add(warningMsg, BorderLayout.SOUTH);

    // Install results back into the main frame of this dialog
    TransparentPanel basePanel = new TransparentPanel(this);
    basePanel.setLayout(new BorderLayout());
    basePanel.add(topBanner, BorderLayout.NORTH);
    basePanel.add(bottomPanel, BorderLayout.SOUTH);

    background.add(basePanel);
    // Places all text and the meter inside the safe-zone margins.
    basePanel.setBounds(safeZone);

    add(background);

    // Shown only after every component has been added, so the first paint has the full layout.
    setVisible(true);
  }

  /**
   * Set the IP address item in the frame.
   */
  public void setIPAddress(String ipAddress)
  {
    if(this.ipAddress == null)
    {
      // No address was known at startup, so add the label to the top banner now
      Container topBanner = buildString.getParent();
      this.ipAddress = new StandardFontLabel(this);
      this.ipAddress.setAlignment(StandardFontLabel.RIGHT);
      buildString.setAlignment(StandardFontLabel.CENTER);
      topBanner.add(buildString, BorderLayout.CENTER);
      topBanner.add(this.ipAddress, BorderLayout.EAST);
    }

    // An empty address shows the placeholder *.*.*.* rather than a blank label.
    if(ipAddress.length() > 0)
    {
        this.ipAddress.setText(ipAddress);
    }
    else
    {
        this.ipAddress.setText("*.*.*.*");
    }
    // Lay the banner out again for the label's new text
    validate();
  }

  /**
   * Set the current build string in the frame.
   */
  public void setBuildString(String buildString)
  {
    this.buildString.setText(buildString);
  }

  /**
   * Set the serial number of the machine in the frame.
   */
  public void setSerialNumber(String serialNumber)
  {
    this.serialNumber.setText(serialNumber);
  }

  /**
   * Set the progress of the softupdate process.
   */
  public void setProgress(int progress)
  {
    // The last progress value indicates that the
    // system is rebooting and the user should wait.
    if (progress == 100)
    {
      // Once replaced, the updating message is not restored by later values.
      updateMsg.setText(
        getLanguageString("SWU_PLEASEWAITREBOOT",
        "*Please wait while the system restarts..."));
    }

    progressMeter.setProgress(progress);
  }
}
