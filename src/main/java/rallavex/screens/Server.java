/*
 * Shows the registration state of up to five global directory servers as status button images, and
 * sets up the edit boxes for their addresses, passwords and group name. init attaches this screen
 * as registration listener on every server the directory service lists. Then, for each status
 * button found in the layout, it looks up the server whose name matches the paired config URL and
 * paints that server's current state through onStatusChange. Later state changes reach the same
 * onStatusChange, and an identifier 9 message can re-attach the listener to one server by list
 * index. removeAll detaches the listener from every listed server before the panel's components
 * are dropped.
 */
package rallavex.screens;

import rallavex.control.PButton;
import rallavex.control.PTextField;
import rallavex.directory.DirectoryService;
import rallavex.directory.DirectoryServiceManager;
import rallavex.directory.global.RallavexGDSServer;
import rallavex.directory.global.RallavexGlobalDirectory;
import rallavex.framework.ContentPanel;
import rallavex.interfaces.IServerRegisterStatus;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.util.PVector;
import rallavex.widget.Widget;
import rallavex.widget.WidgetEditBox;

public class Server extends ContentPanel
   implements IServerRegisterStatus, IMessageListener
{
   protected static final boolean DEBUG_OUTPUT = false;
   
   /**
    * Widget variable names looked up in the screen layout; status buttons 1 to 5 pair with server
    * indices 0 to 4 in onStatusChange.
    */
   private static final String BUTTON_STATUS1        = "DirectorySeviceRegStatus1";
   private static final String BUTTON_STATUS2        = "DirectorySeviceRegStatus2";
   private static final String BUTTON_STATUS3        = "DirectorySeviceRegStatus3";
   private static final String BUTTON_STATUS4        = "DirectorySeviceRegStatus4";
   private static final String BUTTON_STATUS5        = "DirectorySeviceRegStatus5";
   /**
    * Edit boxes for server addresses and passwords; init only sets their on-screen keyboard help
    * tags.
    */
   private static final String EDIT_URL1             = "DirectoryServerName1";
   private static final String EDIT_URL2             = "DirectoryServerName2";
   private static final String EDIT_URL3             = "DirectoryServerName3";
   private static final String EDIT_URL4             = "DirectoryServerName4";
   private static final String EDIT_PASSWORD1        = "DirectoryServerPassword1";
   private static final String EDIT_PASSWORD2        = "DirectoryServerPassword2";
   private static final String EDIT_PASSWORD3        = "DirectoryServerPassword3";
   private static final String EDIT_PASSWORD4        = "DirectoryServerPassword4";
   private static final String EDIT_GROUP_NAME       = "DirectoryServerGroupName";

   
   /**
    * Images swapped onto a status button by onStatusChange: enabled for a registered server,
    * disabled for an unregistered one.
    */
   public static final String STATUS_ENABLED_IMG     = "optionkey_enabled.png";
   public static final String STATUS_DISABLED_IMG    = "optionkey_disabled.png";

   /**
    * Status buttons in server-index order; each stays null if its widget is missing or is not a
    * button, and onStatusChange then skips that index.
    */
   private PButton m_statusBtn1 = null;
   private PButton m_statusBtn2 = null;
   private PButton m_statusBtn3 = null;
   private PButton m_statusBtn4 = null;
   private PButton m_statusBtn5 = null;
   
   private PButton m_statusBtn = null;
   
   /**
    * Group name field, set up by init for cell-phone style text entry.
    */
   private PTextField m_tfGroupName = null;
   
   public Server()
   {
   }
   
   public void init()
   {
      
      super.init();
      int serverId = -1;
      String serverAddress = null;
      RallavexGDSServer gds = null;
      // Subscribes to identifier 9 messages so that update can later re-attach the listener for a
      // single server.
      MessageRegistrar.getInstance().subscribe(2,9,this);
      // Service 3 is cast to the global directory type everywhere this screen uses it.
      DirectoryService ds = DirectoryServiceManager.getInstance().getService(3);
      if (ds != null)
      {
         PVector serverList = ((RallavexGlobalDirectory)ds).getServerList();
         if (serverList != null && serverList.size() > 0)
         {
            // Registers on every listed server so any of them can report a state change, not only
            // the ones matched to a button below.
            for (int i = 0; i < serverList.size(); i++)
            {
               ((RallavexGDSServer)serverList.get(i)).setRegistrationStatusListener(this);
            }
         }
      }
      
      Widget w = findWidgetVariable(BUTTON_STATUS1);
      // Type 3 is the button widget type that is checked before the component is cast to PButton.
      if (w != null && w.getType() == 3)
      {
         m_statusBtn1 = (PButton)w.getComponent();
         m_statusBtn1.setFocusTraversabled(false);
         
         // The config URL is matched against server names; if none matches, getServerIdByName
         // yields -1, no server is fetched and the button keeps its layout image.
         serverAddress = getConfigVar("globaldirectoryurl");
         if(ds!=null){
            serverId = ((RallavexGlobalDirectory)ds).getServerIdByName(serverAddress);
            if(serverId!=-1)
               gds=((RallavexGlobalDirectory)ds).getServer(serverId);
         }
         if(gds!=null)
            onStatusChange(gds.getRegistrationStatus(), 0);
         // Cleared so that a failed lookup in the next block cannot reuse this server and paint
         // its state onto the wrong button.
         gds=null;
      }
      w = findWidgetVariable(BUTTON_STATUS2);
      if (w != null && w.getType() == 3)
      {
         m_statusBtn2 = (PButton)w.getComponent();
         m_statusBtn2.setFocusTraversabled(false);
         
         serverAddress = getConfigVar("globaldirectoryurl1");
         if(ds!=null){
            serverId = ((RallavexGlobalDirectory)ds).getServerIdByName(serverAddress);
            if(serverId!=-1)
               gds=((RallavexGlobalDirectory)ds).getServer(serverId);
         }
         if(gds!=null)
            onStatusChange(gds.getRegistrationStatus(), 1);
         gds=null;

      }
      w = findWidgetVariable(BUTTON_STATUS3);
      if (w != null && w.getType() == 3)
      {
         m_statusBtn3 = (PButton)w.getComponent();
         m_statusBtn3.setFocusTraversabled(false);
         
         serverAddress = getConfigVar("globaldirectoryurl2");
         if(ds!=null){
            serverId = ((RallavexGlobalDirectory)ds).getServerIdByName(serverAddress);
            if(serverId!=-1)
               gds=((RallavexGlobalDirectory)ds).getServer(serverId);
         }
         if(gds!=null)
            onStatusChange(gds.getRegistrationStatus(), 2);
         gds=null;

      }
      w = findWidgetVariable(BUTTON_STATUS4);
      if (w != null && w.getType() == 3)
      {
         m_statusBtn4 = (PButton)w.getComponent();
         m_statusBtn4.setFocusTraversabled(false);
         
         serverAddress = getConfigVar("globaldirectoryurl3");
         if(ds!=null){
            serverId = ((RallavexGlobalDirectory)ds).getServerIdByName(serverAddress);
            if(serverId!=-1)
               gds=((RallavexGlobalDirectory)ds).getServer(serverId);
         }
         if(gds!=null)
            onStatusChange(gds.getRegistrationStatus(), 3);
         gds=null;

      }
      w = findWidgetVariable(BUTTON_STATUS5);
      if (w != null && w.getType() == 3)
      {
         m_statusBtn5 = (PButton)w.getComponent();
         m_statusBtn5.setFocusTraversabled(false);
         
         serverAddress = getConfigVar("globaldirectoryurl4");
         if(ds!=null){
            serverId = ((RallavexGlobalDirectory)ds).getServerIdByName(serverAddress);
            if(serverId!=-1)
               gds=((RallavexGlobalDirectory)ds).getServer(serverId);
         }
         if(gds!=null)
            onStatusChange(gds.getRegistrationStatus(), 4);
         gds=null;

      }
      
      w = findWidgetVariable(EDIT_URL1);
      // Type 2 is the edit box type; the URL boxes share one keyboard help tag and the password
      // boxes below share another.
      if (w != null && w.getType() == 2)
      {
         ((WidgetEditBox)w).setKeyboardLanguageTag("GLOBALDIRECTORYURL_HELP");
      }
      w = findWidgetVariable(EDIT_URL2);
      if (w != null && w.getType() == 2)
      {
         ((WidgetEditBox)w).setKeyboardLanguageTag("GLOBALDIRECTORYURL_HELP");
      }
      w = findWidgetVariable(EDIT_URL3);
      if (w != null && w.getType() == 2)
      {
         ((WidgetEditBox)w).setKeyboardLanguageTag("GLOBALDIRECTORYURL_HELP");
      }
      w = findWidgetVariable(EDIT_URL4);
      if (w != null && w.getType() == 2)
      {
         ((WidgetEditBox)w).setKeyboardLanguageTag("GLOBALDIRECTORYURL_HELP");
      }
      // EDIT_PASSWORD
      w = findWidgetVariable(EDIT_PASSWORD1);
      if (w != null && w.getType() == 2)
      {
         ((WidgetEditBox)w).setKeyboardLanguageTag("GLOBALDIRECTORYURLSP_HELP");
      }
      w = findWidgetVariable(EDIT_PASSWORD2);
      if (w != null && w.getType() == 2)
      {
         ((WidgetEditBox)w).setKeyboardLanguageTag("GLOBALDIRECTORYURLSP_HELP");
      }
      w = findWidgetVariable(EDIT_PASSWORD3);
      if (w != null && w.getType() == 2)
      {
         ((WidgetEditBox)w).setKeyboardLanguageTag("GLOBALDIRECTORYURLSP_HELP");
      }
      w = findWidgetVariable(EDIT_PASSWORD4);
      if (w != null && w.getType() == 2)
      {
         ((WidgetEditBox)w).setKeyboardLanguageTag("GLOBALDIRECTORYURLSP_HELP");
      }

      
      
     // EDIT_GROUP_NAME
      w = findWidgetVariable(EDIT_GROUP_NAME);
      if (w != null &&  w.getType() == 2)
      {
         WidgetEditBox edit = (WidgetEditBox)w;

         // Unlike the status buttons, the group name field stays focusable, and its input switches
         // to cell-phone model 2.
         m_tfGroupName = (PTextField)w.getComponent();
         m_tfGroupName.setFocusTraversabled(true);
         m_tfGroupName.useCellPhoneModel(true);
         m_tfGroupName.setCellPhoneModel(2);

      }

   }
   
   /**
    * Maps a registration state to a button image, with serverIndex selecting m_statusBtn1 to
    * m_statusBtn5 through the array. For example, status 4 with index 2 puts the enabled image on
    * m_statusBtn3, while status -1 or 0 puts the disabled image. Any other status, an index
    * outside 0 to 4, or a button that init did not find leaves every image unchanged.
    */
   public void onStatusChange(int status, int serverIndex)
   {
      PButton[] buttons = { m_statusBtn1, m_statusBtn2, m_statusBtn3, m_statusBtn4, m_statusBtn5 };
      if (serverIndex >= 0 && serverIndex < 5 && buttons[serverIndex] != null)
      {
         switch (status)
         {
            // not registered
            case -1:
            case 0:
               buttons[serverIndex].setImage(Server.STATUS_DISABLED_IMG);
               buttons[serverIndex].repaint();
               break;
            // registered
            case 4:
               buttons[serverIndex].setImage(Server.STATUS_ENABLED_IMG);
               buttons[serverIndex].repaint();
               break;
         }
      }
   }
   
   /**
    * The single-argument form does nothing here; only the indexed form updates a button.
    */
   public void onStatusChange(int status)
   {
   }
   
   public void update(Message msg)
   {
      String messageType = null;
      String messageParam1 = null;
      String messageParam2 = null;
      if (null != msg)
      {
         // Only identifier 9 is handled; the first parameter names the command and the second
         // carries a server list index as decimal text.
         switch (msg.getIdentifier())
         {
            case 9:
               messageParam1 = msg.parameterAt(0);
               if (messageParam1 != null)
               {
                  if ( messageParam1.equals("SET_REGISTRATION_STATUS_LISTENER") )
                  {
                     // re-attach this screen as listener of the given server
                     messageParam2 = msg.parameterAt(1);
                     if (messageParam2 != null)
                     {
                        DirectoryService ds = DirectoryServiceManager.getInstance().getService(3);
                        if (ds != null)
                        {
                           PVector serverList = ((RallavexGlobalDirectory)ds).getServerList();
                           // A non-numeric second parameter makes parseInt throw
                           // NumberFormatException, which this method does not catch.
                           int serverId = Integer.parseInt(messageParam2);
                           // The index is used only if it is not -1 and lies within the current
                           // server list, so a list that has shrunk is not read past its end.
                           if (serverId != -1 && serverList != null && serverList.size() > serverId)
                              ((RallavexGDSServer)serverList.get(serverId)).setRegistrationStatusListener(this);
                        }
                     }
                  }
               }
               break;
            default:
         }
      }
   }

   /**
    * Detaches this screen from every listed server before the components go, so later state
    * changes are no longer delivered to it; with no service or no list, only the superclass
    * removal runs.
    */
   public void removeAll()
   {
      DirectoryService ds = DirectoryServiceManager.getInstance().getService(3);
      PVector serverList = (ds != null) ? ((RallavexGlobalDirectory)ds).getServerList() : null;
      for (int i = 0; serverList != null && i < serverList.size(); i++)
      {
         ((RallavexGDSServer)serverList.get(i)).removeRegistrationStatusListener(this);
      }
      super.removeAll();
   }
}
