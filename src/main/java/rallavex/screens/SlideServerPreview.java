/*
 * Shows one slide of the current slide show at a time in an image panel sized to the content area,
 * and moves between slides on remote-control keys. Each slide is fetched as a file by the shared
 * slide client. When running embedded it comes over FTP with the configured address and password;
 * otherwise it is downloaded. The file is then loaded through a MediaTracker before being shown.
 * The current index changes only after a slide file has been fetched, so a failed fetch leaves
 * navigation at the last slide shown.
 */
package rallavex.screens;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;

import rallavex.constants.ScreenSetting;
import rallavex.constants.SystemConstraint;
import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.PImagePanel;
import rallavex.control.PLabel;
import rallavex.framework.ContentPanel;
import rallavex.message.Message;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.SlideServerClient;
import rallavex.widget.Widget;

public class SlideServerPreview extends ContentPanel
{
   private PImagePanel m_imagePanel = null;
   /**
    * Zero-based index of the slide on screen; init shows the slide at this index.
    */
   private int m_nCurrentSlideIndex = 0;
   /**
    * Read from config when the screen is constructed and used only on the FTP path.
    */
   private String m_address = getConfigVar("ipaddress");
   private String m_password = getConfigVar("roomsw");
   private PLabel m_statusLabel = null;
   
   public SlideServerPreview()
   {
   }

   // called when loading widget information on a component (see xml file)
   public ICustom getCustomControl(String strVariable, Point gridLocation)
   {
      if (strVariable.equals("SlideServerViewerImage"))
      {
         // Created with no image; updateSlideImage sets one after each load.
         m_imagePanel = new PImagePanel((String)null);
         
         return new CustomAdapter(m_imagePanel);
      }
      return super.getCustomControl(strVariable, gridLocation);
   }
   
   public void init()
   {
      setDoNotRepaintParent(true);
      
      // size the image panel to the content area
      if (m_imagePanel != null)
      {
         // Sized to the whole content area so the slide fills it.
         m_imagePanel.setSize(ScreenSetting.getContentSize());
      }
      
      // subscribe to remote control messages
      subscribeRemoteControl(1);
      // Remote control subscriptions are made before super.init, as is the repaint setting above.
      subscribeRemoteControl(2);
      subscribeRemoteControl(3);
      subscribeRemoteControl(4);
      super.init();
      
      Widget wLabel = findWidgetVariable("SlideServerViewerStatus");
      if(wLabel!=null && wLabel.isValid()){
         m_statusLabel = (PLabel)wLabel.getComponent();
         m_statusLabel.setDoNotRepaintParent(true);
      }
      // Shows the slide at the current index, the first one on a fresh screen.
      gotoSlide(m_nCurrentSlideIndex);
   }
   
   public boolean gotoSlide(int nIndex)
   {
      boolean bRC = false;
      
      if (m_statusLabel != null)
      {
         m_statusLabel.setVisible(true);
         // The label is one-based, so index 0 reads "Loading slide 1"; updateSlideImage hides it
         // again.
         m_statusLabel.setText("Loading slide " + (nIndex + 1));
         m_statusLabel.repaint();
      }
      if ( SystemConstraint.getRunningEmbedded() )
      {
         bRC = gotoSlideViaFTP(nIndex);
      }
      else
      {
         bRC = gotoSlideViaDownLoad(nIndex);  
      }
      // Only a fetched slide moves the index; on failure, left and right keep stepping from the
      // previous index.
      if(bRC)
        m_nCurrentSlideIndex = nIndex;
      return bRC;
   }
   
   private boolean gotoSlideViaDownLoad( int nIndex)
   {
      String strFileName = SlideServerClient.getInstance().getSlide(nIndex);  
      if ( strFileName != null )
      {
         updateSlideImage(strFileName);
      }
      return ( strFileName != null );
   }
   
   private boolean gotoSlideViaFTP(int nIndex)
   {
      String strFileName = SlideServerClient.getInstance().ftpSlide(m_address, m_password, nIndex);  
      if ( strFileName != null )
      {
         updateSlideImage(strFileName);
      }
      return ( strFileName != null );
   }
   
   private void updateSlideImage(String strFileName)
   {
      if(strFileName!=null && strFileName.length()>0)
      {
         // createImage returns without decoding the file; the tracker wait below blocks until
         // loading ends.
         Image image = Toolkit.getDefaultToolkit().createImage(strFileName);
         if ( image != null )
         {
              // Use a media tracker so we can monitor the progress of the load.
            MediaTracker tracker = new MediaTracker(m_imagePanel);
            tracker.addImage(image, 0);
            try
            {
               tracker.waitForAll();
            }
            catch (Exception e) 
            {
               // A failed wait drops the image, so the previous slide stays on screen.
               image = null;
            }
      
            if (m_statusLabel != null)
            {
               // The loading label is hidden whether or not the image is kept.
               m_statusLabel.setVisible(false);
            }
            if ( image != null )
            {
               m_imagePanel.setImage(image);
               m_imagePanel.doLayout();
               repaint();
            }
         }
      }
   }
   
   public void update(Message aMessage)
   {
      if (aMessage.isMatch ( 9 
            , 43
            , 1 ) )
      {
         String strButton = aMessage.parameterAt(0);
         SlideServerClient slideClient = SlideServerClient.getInstance();
         if (strButton != null && slideClient.isConnected())
         {
            // Up goes to the first slide and down to the last. Right and left step by one and play
            // the alert tone instead of moving past either end. For example, with 5 slides on
            // index 4, right computes 5 and only plays the tone.
            int count = slideClient.slideCount();
            int nSlideIndex = -1;
            if(strButton.equals("up")) 
            {
               // goto first slide 
               nSlideIndex = 0;
            }
            else if ( strButton.equals("down") )
            {
               nSlideIndex = count - 1;
            }
            else if(strButton.equals("right"))
            {
               nSlideIndex = m_nCurrentSlideIndex + 1;
               if(count-1<nSlideIndex)
               {
                  // already at the last slide
                  NativeAccess.playUserAlertTone();
                  return;
               }
            }
            else  if(strButton.equals("left"))
            {
               nSlideIndex = m_nCurrentSlideIndex - 1;
               if(nSlideIndex<0)
               {
                  // already at the first slide
                  NativeAccess.playUserAlertTone();
                  return;
               } 
            }
            gotoSlide(nSlideIndex);
         }
      }
   }
}
