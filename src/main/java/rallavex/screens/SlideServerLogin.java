/*
 * Logs into a slide server, lets the user browse its directory tree in a list box, and starts the
 * download of a chosen slide show. A login message toggles the connection: it either logs in and
 * lists the root, or shuts the client down and hides the list. Directory names in the list carry a
 * leading tag, so selecting one lists that directory. Selecting any other entry starts a slide
 * show thread that reports progress back through handleResponse. When that thread reports
 * completion, a message is posted to switch to the slide viewer screen.
 */
package rallavex.screens;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rallavex.constants.GUIColor;
import rallavex.constants.LanguageBuilder;
import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.PListBox;
import rallavex.framework.ContentPanel;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.util.ISlideResponse;
import rallavex.util.ListSource;
import rallavex.util.SlideServerClient;
import rallavex.widget.Widget;
import rallavex.widget.WidgetLabel;

public class SlideServerLogin extends ContentPanel  implements ISlideResponse, ActionListener
{
   /**
    * Prefix that marks a list entry as a directory; actionPerformed strips it again to get the
    * name.
    */
   public static final String 	SLIDE_SERVER_DIR_TAG             = "+";
   /**
    * Root path; updateDirectory adds the parent entry only for paths longer than this.
    */
   public static final String 	SLIDE_SERVER_HOME_DIR            = "";

   /**
    * Created in getCustomControl while the layout loads, before init and the handlers use it.
    */
   private PListBox m_listSlideShow = null;
   private WidgetLabel m_labelCurrentDir = null;
   private String m_strCurrentDir = SLIDE_SERVER_HOME_DIR;
   
   public SlideServerLogin()
   {
	  // Obtains the shared client once; the returned instance is not kept.
	  SlideServerClient.getInstance();
   }

   // called when loading widget information on a component (see xml file)
   public ICustom getCustomControl(String strVariable, Point gridLocation)
   {
      // Only this variable gets the custom list; every other variable falls back to the
      // superclass.
      if (strVariable.equals("SlideServerLoginSlideList"))
      {
         m_listSlideShow = new PListBox();
         m_listSlideShow.setForeground(GUIColor.getCOMBO_LISTBOX_FOCUS_TEXT());
         m_listSlideShow.setBackground(GUIColor.getCOMBO_LISTBOX_INNER_BACKGROUND());
         m_listSlideShow.setPreferredRowCount(4);
         // Selections in the list come back to actionPerformed.
         m_listSlideShow.addActionListener(this);
         return new CustomAdapter(m_listSlideShow);
      }
      return super.getCustomControl(strVariable, gridLocation);
   }
   
   public void init()
   {
	   SlideServerClient slideClient = SlideServerClient.getInstance();
      Widget widget = findWidgetVariable("SlideServerLoginDir");
      if (widget != null)
      {
          // Type 1 is the label widget type; the current directory and all status texts are
          // written to this label.
          if (widget.getType() == 1)
          {
             m_labelCurrentDir = ( WidgetLabel ) widget; 
          }
      }
      // Subscribes to category 2 messages so that update receives the login toggle.
      subscribe ( 2 );
      setDoNotRepaintParent(true);
      
      super.init();
      // An existing connection lists the root at once; otherwise the list stays hidden until a
      // login in update succeeds.
      if (slideClient != null && slideClient.isConnected())
      {
         updateDirectory(SLIDE_SERVER_HOME_DIR);
      }
      else  // not connected to server
      {
         m_listSlideShow.enable(false);
         m_listSlideShow.setVisible(false);
      }
   }
   
   public boolean addToBack()
   {
      return true;
   } 
   
   public void update(Message aMessage)
   {
      // The toggle is a 2, 9, 2 message whose first parameter is SlideServer: a connected client
      // is logged out, otherwise a login is attempted.
      if (aMessage.isMatch(2, 9, 2))
      {
         if (aMessage.parameterAt(0).equals("SlideServer"))
         {
        	 SlideServerClient slideClient = SlideServerClient.getInstance();
            if (slideClient.isConnected())
            {
               // log out of slide show server
            	slideClient.shutDown(); 
           	    m_labelCurrentDir.setText("Logging out");   	    
                m_listSlideShow.enable(false);
                m_listSlideShow.setVisible(false);
            }
            else
            {
               // slide server address (system property "rallavex.slideserver" points it elsewhere) and port
               String strAddress = System.getProperty("rallavex.slideserver", "203.0.113.10");
               int nPort = 1055;
               // Credentials come from config variables; a failed login shows the client's last
               // response in the label, and the list stays hidden.
               String strUserName = getConfigVar("slideserverusername");
               String strPassword = getConfigVar("slideserveruserpw");
               m_labelCurrentDir.setText(LanguageBuilder.translateTag("WAITING_FOR_VIDEO") + " " + strAddress);
			   // The label shows the target address while login runs, and the root listing follows
			   // only on success.
			   if (slideClient.login(strAddress, nPort, strUserName, strPassword) )
               {
				  m_labelCurrentDir.setText(LanguageBuilder.translateTag("CONNECTED"));
                  m_listSlideShow.enable(true);
                  m_listSlideShow.setVisible(true);
                  updateDirectory(SLIDE_SERVER_HOME_DIR);
               }
               else
               {
            	  m_labelCurrentDir.setText(slideClient.getLastResponse());
               }                   
            }
         }
      }
   }
   
   private void updateDirectory(String strChangeToDir)
   {
	   SlideServerClient slideClient = SlideServerClient.getInstance();
      if (slideClient != null && slideClient.isConnected() )
      {
         // The listing is a flat array of name and type pairs: even indices hold names, and the
         // odd index after each holds its type.
         String[] strDirList = slideClient.directory(strChangeToDir);
          
         ListSource ds = new ListSource();
         // The label shows the current path, and m_strCurrentDir keeps it for actionPerformed to
         // build the next one. It must therefore be set to exactly the directory being listed.
         m_strCurrentDir = strChangeToDir;
         m_labelCurrentDir.setText(strChangeToDir);

         // Entries are added between writeBegin and writeFinish and only then handed to the list.
         ds.writeBegin();
         
         // add the parent directory entry when not at the root
         if ( strChangeToDir.length() > 0 )
         {
            // The parent entry is tagged like a directory, so actionPerformed routes it to the
            // go-up branch.
            ds.addData(SLIDE_SERVER_DIR_TAG + "..");
         }
         
         if (strDirList != null && strDirList.length > 0)
         {
            int nIndex = 0;
            // Stopping one short of the length keeps nIndex + 1 in range; a trailing unpaired name
            // is dropped.
            int nLength = strDirList.length - 1;
            String strDir = "Dir";
            for (nIndex = 0; nIndex < nLength; nIndex+=2)
            {
               if (strDirList[nIndex] != null && strDirList[nIndex + 1] != null)
               {
                  // For example, the listing {"Talks", "Dir", "intro.ppt", "File"} yields the
                  // entries +Talks and intro.ppt.
                  if ( strDirList[nIndex + 1].equals(strDir))
                  {
                     // this is a directory. mark it
                     ds.addData(SLIDE_SERVER_DIR_TAG + strDirList[nIndex]);
                  }
                  else
                  {
                     ds.addData(strDirList[nIndex]);
                  }
               }
            }   
         }
         else
         {
           // With an empty listing the list is still enabled, showing only the parent entry, or
           // nothing at the root.
           m_listSlideShow.enable(true);
         }
         ds.writeFinish();
         m_listSlideShow.setList(ds);
         m_listSlideShow.doLayout();
         m_listSlideShow.repaint();
      }
   }
   
   private void onSlideShowConvertDone()
   {
      // goto slide viewer screen
      String[] data = new String[1];
      data[0] = "slideserverviewer";
       
      // Message 8, 39 carries the name of the screen to switch to.
      Message msg = MessageFactory.getInstance().getMessage(8, 39, data);
      post(msg);      
   }
   
   // called from thread managing downloading slides 
   public void handleResponse(String strResponse)
   {
      // if done then update screen and goto slide server viewer screen
	   if (strResponse.equals("done"))
      {
         onSlideShowConvertDone();
         m_labelCurrentDir.setText("Loading first slide");
      }
      else  // update progress label with current slide being downloaded
      {
    	  // Any other response is the number of the slide being loaded, giving for example
    	  // "Loading Slides  3 of 12".
    	  m_labelCurrentDir.setText("Loading Slides  " + strResponse + " of " + SlideServerClient.getInstance().slideCount());
      }
   }

   public void actionPerformed(ActionEvent e)
   {
      // Only selections made while the list has focus are acted on.
      if (m_listSlideShow != null && m_listSlideShow.hasFocus())
      {
         String strSelectedText = m_listSlideShow.getText();
         String strCurrentPath = m_strCurrentDir;
         if ( strSelectedText.startsWith(SLIDE_SERVER_DIR_TAG) )
         {
            String strAddPath = strSelectedText.substring(1);
            String strNewDir = null;
            // Moving up cuts the current path at its last backslash: \Talks\Q1 gives \Talks, and
            // \Talks gives the empty root because its backslash is at index 0.
            if (strAddPath.equals(".."))
            {
               // if sub directory then remove last path (assume each branch of directory tree
               // starts with \
               int nLastSlash = strCurrentPath.lastIndexOf('\\');
               if ( nLastSlash == -1 )
               {
                  // A path without any backslash also goes back to the root.
                  strNewDir = "";
               }
               else
               {
                  strNewDir = strCurrentPath.substring(0, nLastSlash);
               }
            }
            else
            {
               // Each level adds a leading backslash, so choosing +Talks at the root gives \Talks.
               strNewDir = strCurrentPath + "\\" + strAddPath;
            }
            // get the directory listing relative to current directory.
            updateDirectory(strNewDir);
         }
         else
         {
            // need to get current path and add in the selected text
            String strSlideShow = strCurrentPath + "\\" + strSelectedText;
            // The panel size goes to the download thread, together with this screen as the
            // progress callback.
            int nWidth = getWidth();
            int nHeight = getHeight();
            m_labelCurrentDir.setText("Start Slide Show");
            SlideServerClient.getInstance().startSlideShowThread(strSlideShow, nWidth, nHeight, this);
         }
      }
   }
}
