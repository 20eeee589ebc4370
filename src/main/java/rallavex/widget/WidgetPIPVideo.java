package rallavex.widget;

import java.awt.Dimension;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.ScreenSetting;
import rallavex.constants.SystemSetting;
import rallavex.control.PPIPPanel;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.ITimerListener;
import rallavex.util.PVector;
import rallavex.util.ThreadTimer;

/**
 * This class provides a picture-in-picture panel widget definition.
 * <p>
 * The WidgetPIPVideo also defines status for the PIP Panel.
 * <p>
 */
public class WidgetPIPVideo extends Widget implements ITimerListener
{
   private static final boolean DEBUG_OUTPUT = false;
   /**
    * Milliseconds per second; 3 * SECONDS gives the 3000 ms window for moving the PIP.
    */
   private static final int SECONDS = 1000;
   public static final int BOTTOM_RIGHT = 0;
   public static final int TOP_RIGHT = 1;
   public static final int TOP_LEFT = 2;
   public static final int BOTTOM_LEFT = 3;

   /**
    * Corner cycle order; onPipButton() steps through the same order and wraps from BOTTOM_LEFT
    * back to BOTTOM_RIGHT. Values 0 to 3 also index the ScreenSetting location tables.
    */
   private static final int[] PIP_MOVE_SEQUENCE = { BOTTOM_RIGHT, TOP_RIGHT,
            TOP_LEFT, BOTTOM_LEFT };
    
   private static final String STR_BACKGROUND_IMAGE = "PIPFrame.png";
   private static final String STR_VIDEO_SCREEN_PIP_IMAGE = "VidScreen_PipFrame.png";
    
   /**
    * Used whenever the saved location is missing, unparsable or outside 0 to 3.
    */
   private int m_currentPipLocation = TOP_RIGHT;
   private boolean m_isMovable = false;
   private ConfigurationManager m_configMgr = null;
   /**
    * -1 means no move timer is running; onPipButton() then subscribes a new one instead of
    * resetting it.
    */
   private int m_moveablePIPTimerID = -1;
   private int m_nVideoSize = 0;
   private boolean m_bControllable = false;
   
   public WidgetPIPVideo()
   {
      // The configuration manager is cached once here and used for every "pipstate" read and
      // write.
      m_configMgr = ConfigurationManager.getInstance();
   }

   /**
    * Get the widget type ID.
    * @return Returns the widget type.
    */
   public int getType()
   {
      return 9;
   }
    
   /**
    * Get the label language tag.
    * @return Returns the label language tag.
    */
   public String getLanguageTag()
   {
      return "null";
   }
    
   /**
    * Set the label language tag.
    * @param strNewTag specifies the new language tag.
    */
   public void setLanguageTag(String strNewTag)
   {
      // Not used for this widget.
   }
    
   /**
    * Get the widget configuration.
    * @return Returns a string containing the configuration value.
    */
   public String getConfiguration()
   {
      return null;
   }
    
   /**
    * Set the widget configuration.
    * @param strConfig specifies a string containing the configuration value.
    */
   public void setConfiguration(String strConfig)
   {
   }
    
   /**
    * Get the widget configuration.
    * @return Returns a string containing the configuration value.
    */
   public String getConfigValue()
   {
      return null;
   }
   
   /**
    * Set the controllable attribute
    * @param bSet specifies true if controllable.
    */
   public void setControllable(boolean bSet)
   {
      if(bSet == true)
      {
         String strPipLocation;
         
         m_bControllable = true;
         
         String strPipState = m_configMgr.getConfigVar("pipstate");
         // Set it to the saved position
         strPipLocation = getConfigVar("piplocation");
         if (strPipLocation != null)
         {
            try
            {
               // Text that is not a number falls back to TOP_RIGHT.
               m_currentPipLocation = Integer.parseInt(strPipLocation);
            }
            catch (NumberFormatException e)
            {
               m_currentPipLocation = TOP_RIGHT;
            }
         }

         // Keeps the index within the four-entry location tables used just below.
         if ((m_currentPipLocation < 0) || (m_currentPipLocation > 3))
         {
            m_currentPipLocation = TOP_RIGHT;
         }

         // Based on the interface set the PIP direction.
         if (getConfigVar("monitor1display").equals("16:9"))
         {
            getComponent().setLocation(
                  ScreenSetting.PIP_16X9_LOCATIONS[m_currentPipLocation]);
         }
         else
         {
            getComponent().setLocation(
                  ScreenSetting.PIP_LOCATIONS[m_currentPipLocation]);
         }

         // Set the PIP initial Visibility based on PIPState and Setting
         if (strPipState.equalsIgnoreCase("Off")
               || strPipState.equalsIgnoreCase("Camera"))
         {
            getComponent().setVisible(false);
         }
      }
      else
      {
         m_bControllable = false;
      }
   }
   
   /**
    * Create a new widget from the specified paramater vector.
    * @param vectorParams contains a vector of parameters:<br>
    * <pre>
    * 0. Picture            String Path Image
    * 1. Border Type        String label constant
    * 2. Background color   String Constant
    * 3. Controllable       String {True/False}
    * 4. PIP Picture        String Path Image (when not controllable)
    * </pre>
    * @return Returns true if successful.
    */
   public boolean create(PVector vectorParams)
   {
      boolean bRC = true; // return code
      int nIndex = 0; // loop index
      String strParam = null; // parameter string
      PPIPPanel control = null; // pip panel
      int panelType = 6; // panel type
      String strPIPImage = STR_BACKGROUND_IMAGE; //picture
      boolean bControllable = false; //false for simple pip
      
      // Determine if we are a movable PIP.
      if (vectorParams.size() >= 4)
      {
         strParam = (String) vectorParams.elementAt(3);
         if(strParam != null && strParam.length() > 0)
         {
            if (rallavex.util.Math.atoiBoolean(strParam))
            {
               panelType = 3;
               strPIPImage = STR_VIDEO_SCREEN_PIP_IMAGE;
               bControllable = true;
            }
            else
            {
               if(vectorParams.size() >= 5)
               {
                  // It should be the PIP picture parameter.
                  strPIPImage = (String) vectorParams.elementAt(4);
               }
               panelType = 6;
            }
         }
      }
      
      // create our control and associate it
      control = new PPIPPanel(strPIPImage, panelType);
      super.create(vectorParams, control);

      // Runs after the base create because setControllable() positions and hides getComponent().
      setControllable(bControllable);

      // Group 9, message 43 carries on-screen remote presses; update() reacts only to the "pip"
      // button.
      MessageRegistrar.getInstance().subscribe(9, 43, this);
            
      return bRC;
   }
   
   /**
    * Get the video size.
    * @return Returns the video size as a string.
    */
   public String getVideoSize()
   {
      return ScreenSetting.getVideoSizeString(m_nVideoSize);
   }

   /**
    * Set the video size.
    * @param strSize specifies the video size as a string.
    */
   public void setVideoSize(String strSize)
   {
      Dimension dim = null;

      m_nVideoSize = ScreenSetting.getVideoSizeIndex(strSize);
      dim = ScreenSetting.getVideoSize(m_nVideoSize);
      getComponent().setSize(dim);
   }

   /**
    * Get the widget definition. (Should be used for saving out of the widget).
    * @return Returns a vector parameters that define the widget.
    */
   public PVector getDefinition()
   {
      PVector vector = super.getDefinition();
        
      if(isValid() == false)
         return vector;
      
      vector.addElement(getVideoSize());
      // Saved as "True" or "False", the same text create() reads back at position 3.
      vector.addElement(m_bControllable ? "True" : "False");
      
      return vector;
   }
   /**
    * Notification of messages this widget is registered for.
    * @param aMessage contains a message.
    */
   public void update(Message aMessage)
   {
      // Check if this button is being pressed from the onscreen remote control.
      if (aMessage.isMatch(9, 43, 1) == true)
      {
         String strButtonText = aMessage.parameterAt(0);

         if (strButtonText != null)
         {
            // if it is us and the PIP button pressed, then update our state.
            if("pip".equals(strButtonText))
            {
               onPipButton(aMessage);
            }
         }
      }
   }

   /**
    * Timeout that occurred.
    * @param nTimerID contains the ID of the timer that occurred.
    * @return Returns false.
    */
   public boolean update(int nTimerID)
   {
      boolean rc = false;

      // Only our move timer ends movable mode; the border goes back to the same colour reset()
      // sends.
      if(nTimerID == m_moveablePIPTimerID)
      {
         // Clearing the ID makes the next movable press subscribe a fresh timer rather than reset
         // an expired one.
         m_moveablePIPTimerID = -1;
         m_isMovable = false;

         rc = false;

         NativeAccess.sendMessage("videooutput " +
                  SystemSetting.getMonitorStreamID() +
                  " bordercolor " + "67 166 91");
      }
       
      return rc;
   }
   
   /**
    * Private method to handle the PIP Button. Basically this ensure that if 
    *  PIP is active and we are movable we should go to the next position.  If
    *  the PIP is visible, then we should just shut it off.
    * @param aMessage contains a message.
    */
   private void onPipButton(Message aMessage)
   {
      String strPipSetting;
      String strPipState;
      String strPipLocation;

      if(m_bControllable==true)
      {
         strPipSetting = getConfigVar("piptimer");
         strPipState = m_configMgr.getConfigVar("pipstate");

         // Within the 3 second window after the PIP was shown or last moved, and while it is
         // visible and not Off, each press moves it one corner: BOTTOM_RIGHT, TOP_RIGHT, TOP_LEFT,
         // BOTTOM_LEFT, then back.
         if(m_isMovable &&
                  !strPipState.equalsIgnoreCase("Off") && isVisible())
         {
            strPipLocation = Integer.toString(m_currentPipLocation);

            switch (m_currentPipLocation)
            {
               case BOTTOM_RIGHT:
               {
                  strPipLocation = Integer.toString(TOP_RIGHT);
                  break;
               }
               case TOP_RIGHT:
               {
                  strPipLocation = Integer.toString(TOP_LEFT);
                  break;
               }
               case TOP_LEFT:
               {
                  strPipLocation = Integer.toString(BOTTOM_LEFT);
                  break;
               }
               case BOTTOM_LEFT:
               {
                  strPipLocation = Integer.toString(BOTTOM_RIGHT);
                  break;
               }
            }
            // save the direction to the config file
            m_configMgr.setConfigVar("piplocation", strPipLocation, false);
            m_currentPipLocation = Integer.parseInt(strPipLocation);
            // Every move restarts the full 3 second window.
            if(m_moveablePIPTimerID == -1)
            {
               // Start a new timer for three seconds.
               m_moveablePIPTimerID = ThreadTimer.getInstance().subscribe(this,
                        3 * SECONDS, false);
            }
            else
            {
              ThreadTimer.getInstance().resetTimer(m_moveablePIPTimerID, 
                                                   (3 * SECONDS));
            }
         }
         else
         {
            // Outside movable mode the press changes "pipstate" according to the "piptimer"
            // setting. Off or On toggles between On and Off. For Camera or Auto, a matching state
            // becomes Off when visible and On when hidden; any other state becomes Camera or Auto,
            // and is movable only if the PIP was hidden.
            if(strPipSetting.equals("Off") || strPipSetting.equals("On"))
            {
               if(strPipState.equals("Off"))
               {
                  m_configMgr.setConfigVar("pipstate", "On", false);
                  m_isMovable = true;
               }
               else
               {
                  m_configMgr.setConfigVar("pipstate", "Off", false);
                  m_isMovable = false;
               }
            }
            else if(strPipSetting.equals("Camera"))
            {
               if(strPipState.equals("Camera"))
               {
                  if (isVisible())
                  {
                     m_configMgr.setConfigVar("pipstate", "Off", false);
                     m_isMovable = false;
                  }
                  else
                  {
                     m_configMgr.setConfigVar("pipstate", "On", false);
                     m_isMovable = true;
                  }
               }
               else
               {
                  if (isVisible())
                  {
                     m_isMovable = false;
                  }
                  else
                  {
                     m_isMovable = true;
                  }

                  m_configMgr.setConfigVar("pipstate", "Camera", false);
               }
            }
            else if(strPipSetting.equals("Auto"))
            {
               if(strPipState.equals("Auto"))
               {
                  if (isVisible())
                  {
                     m_configMgr.setConfigVar("pipstate", "Off", false);
                     m_isMovable = false;
                  }
                  else
                  {
                     m_configMgr.setConfigVar("pipstate", "On", false);
                     m_isMovable = true;
                  }
               }
               else
               {
                  if (isVisible())
                  {
                     m_isMovable = false;
                  }
                  else
                  {
                     m_isMovable = true;
                  }
                  m_configMgr.setConfigVar("pipstate", "Auto", false);
               }
            }
            // Entering movable mode opens or restarts the 3 second window and sends a separate
            // border colour while the PIP can be moved.
            if(m_isMovable == true)
            {
               if(m_moveablePIPTimerID == -1)
               {
                  // Start a new timer for three seconds.
                  m_moveablePIPTimerID = ThreadTimer.getInstance().subscribe(this,
                           3 * SECONDS, false); 
               }
               else
               {
                  ThreadTimer.getInstance().resetTimer(m_moveablePIPTimerID, 
                                                       (3 * SECONDS));
               }
               NativeAccess.sendMessage("videooutput " +
                        SystemSetting.getMonitorStreamID() +
                        " bordercolor " + "152 72 160");
            }
         }
      }
      else
      {
         // A simple PIP only toggles the "pipswapped" flag, and only while it is visible.
         if(isVisible() == true)
         {
            boolean bPipSwapped =  
               ConfigurationManager.getInstance().getConfigVarBoolean("pipswapped");
            if(bPipSwapped == true)
            {
               ConfigurationManager.getInstance().setConfigVar("pipswapped",
                                                               "False", false);
            }
            else
            {
               ConfigurationManager.getInstance().setConfigVar("pipswapped",
                                                               "True", false);
            }
         }
      }
   }
   
   /**
    * Reset the component (usually to clear any panel or timer).
    */
   public void reset()
   {
      // Dropping the timer ID makes the next press start a new window; the border colour is
      // restored only if a window was open.
      super.reset();
      
      if(m_moveablePIPTimerID != -1)
      {
         m_moveablePIPTimerID = -1;
         m_isMovable = false;

         NativeAccess.sendMessage("videooutput " +
                  SystemSetting.getMonitorStreamID() +
                  " bordercolor " + "67 166 91");
      }
   }
}
