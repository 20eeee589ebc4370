/*
 * Turns a screen name into a loaded ContentPanel. A lazily created singleton keeps a table from
 * screen name to a Builder. getContentPanel loops over getContentPanelReal, which checks the
 * IScreenControl gate, hands the caller's payload to the registered builder, and lets that builder
 * choose the panel class and definition file; unregistered names fall back to a panel read from
 * SCREEN_DEF plus the name plus .txt. Builders may rewrite the name from settings or throw
 * ScreenRedirectException, which the loop follows up to MAX_REDIRECTS times. A per-model mapping
 * file can substitute definition names, and a model config update re-applies it.
 */
package rallavex.screens;

import java.util.Enumeration;

import rallavex.conference.ConferenceStats;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.FeatureSet;
import rallavex.constants.GatekeeperStatus;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.SIPRegistrarStatus;
import rallavex.constants.ScreenNames;
import rallavex.constants.SystemPath;
import rallavex.constants.SystemSetting;
import rallavex.constants.SystemType;
import rallavex.control.PopupFrame;
import rallavex.control.PopupPanel;
import rallavex.framework.ContentPanel;
import rallavex.interfaces.IScreenControl;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.presentation.content.ContentManager;
import rallavex.screens.adminsetting.IconMenu;
import rallavex.screens.adminsetting.network.CallPreference;
import rallavex.screens.adminsetting.network.NetworkPreference;
import rallavex.screens.audio.AllAudioMeter;
import rallavex.screens.audio.AudioInputMeter;
import rallavex.screens.audio.AudioMeter;
import rallavex.screens.audio.AudioOutputMeter;
import rallavex.screens.audio.MicMeter;
import rallavex.screens.audio.MicMeterArbitrary;
import rallavex.screens.audio.StereoMeter;
import rallavex.screens.audio.VCRInOutMeter;
import rallavex.screens.directory.DirEditNextScrn;
import rallavex.screens.directory.DirectoryDownload;
import rallavex.screens.directory.DirectoryEditPanel;
import rallavex.screens.directory.DirectoryForMultiSite;
import rallavex.screens.directory.DirectoryMultiSitePanel;
import rallavex.screens.directory.EditCategory;
import rallavex.screens.makeacall.MakeACall;
import rallavex.screens.makeacall.MakeACallClassic;
import rallavex.screens.makeacall.MarqueeBackground;
import rallavex.screens.networkstatus.AdvancedNetworkStats;
import rallavex.screens.networkstatus.ContentStats;
import rallavex.screens.networkstatus.NetworkStats;
import rallavex.screens.outofbox.OOBAdminPassword;
import rallavex.screens.outofbox.OOBAdminPasswordFIPS;
import rallavex.screens.outofbox.OOBBRINumberScreen;
import rallavex.screens.outofbox.OOBBRISPIDSScreen;
import rallavex.screens.outofbox.OOBBaseContentPanel;
import rallavex.screens.outofbox.OOBLanguage;
import rallavex.screens.outofbox.OOBLastScreen;
import rallavex.screens.outofbox.OOBServer;
import rallavex.screens.outofbox.OOBSystemName;
import rallavex.screens.outofbox.OOBV35449SlotCallProfile;
import rallavex.screens.utility.FileView;
import rallavex.screens.utility.GraphScreen;
import rallavex.screens.utility.SchedulerEdit;
import rallavex.screens.utility.SchedulerEditPage2;
import rallavex.screens.utility.SchedulerView;
import rallavex.screens.utility.TicTacToe;
import rallavex.screens.videoscreen.VideoScreenManager;
import rallavex.util.BigBadMama;
import rallavex.util.FileAccess;
import rallavex.util.PHashtable;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

// Builds the content panel for a screen name, either through a registered
// builder or from the screen's default definition file.

public final class ScreenBuilder implements IMessageListener
{
    private static final boolean DEBUG_OUTPUT = false;
    /**
     * Created by the first getInstance call; its constructor builds the whole builder table, reads
     * the model mapping file and subscribes to model updates.
     */
    private static ScreenBuilder ms_instance = null;
    /**
     * Base of every screen-specific builder. Subclasses usually create the right panel class and
     * pass it, with a definition name, to load. One instance is often registered under several
     * screen names and reused for every request, so its fields hold whatever the last request or
     * registration left there. As inner classes, builders reach the outer instance's m_configMang,
     * m_conferenceStats and model mapping table.
     */
    public abstract class Builder
    {
        /**
         * Set by getContentPanelReal just before each get call, and may be null. Only a few
         * builders pass it on: the directory edit panels, the scheduler edit pages, the
         * tic-tac-toe panel and the video screen back-button check.
         */
        protected Object m_payload ;
        /**
         * When true, load maps the definition name through the model table before reading the
         * file. It is set by the ModelTypeBuilder and MakeACallBuilderClassic constructors and by
         * doModelScreenRegistration, and cleared by doModelScreenUnregistration.
         */
        protected boolean m_bUseModelBasedHash ;
        
        public Builder()
        {
            m_payload = null ;
            m_bUseModelBasedHash = false ;
        }
        
        /**
         * Base class method to retrieve the germane screen panel
         */
        public abstract ContentPanel get(String sScreen) ;
        
        public void setPayload(Object payload)
        {
            m_payload = payload ;
        }
        
        public void setUseModelBasedHashFlag(boolean bUse)
        {
            m_bUseModelBasedHash = bUse ;
        }
        
        /**
         * Load the panel definition, using the model based override of the
         * screen name if enabled.
         *
         * @param panel The panel to load
         * @param def The screen definition name
         * @return The panel being built
         */
        protected final ContentPanel load(ContentPanel panel, String def)
        {
            // Only the definition name is mapped; the screen name that getContentPanelReal later
            // gives the panel stays the requested one. Example: with a mapping entry foo:foo2 and
            // the flag on, load(panel, "foo") reads SCREEN_DEF + foo2.txt and records foo2 as the
            // definition name.
            if (m_bUseModelBasedHash)
            {
                def = getModelBasedScreendef(def) ;
            }
            // The result of loadDefination is not checked here, so unlike the outer
            // getDefaultPanel, a missing or empty definition still returns the panel rather than
            // null.
            String fullPath = getFullPath(def);
            panel.loadDefination(fullPath);
            // The definition name is set after loading and records the possibly model-mapped name,
            // not the one the caller passed.
            panel.setDefName(def);
            return panel;
        }
        
        /**
         * Used by builders that only choose which definition to show: a plain ContentPanel, loaded
         * through load so the model flag still applies.
         */
        public final ContentPanel getPanel(String sScreen)
        {
            return load(new ContentPanel(), sScreen) ;
        }
        
        /**
         * Inside builders this name resolves to this method, not the outer static getDefaultPanel;
         * the two differ in that this one never returns null for an empty definition.
         */
        public final ContentPanel getDefaultPanel(String sScreen)
        {
            return getPanel(sScreen) ;
        }
        /**
         * Never returns normally. The exception travels out of get and getContentPanelReal into
         * getContentPanel's loop, which then requests sNewScreen from the start, screen-controller
         * check and table lookup included. The return type only lets callers write return
         * redirect(...).
         */
        public ContentPanel redirect(String sNewScreen)
        	throws ScreenRedirectException
        {
            ScreenRedirectException expRedirect = new ScreenRedirectException(
                    sNewScreen) ;
            throw expRedirect ;
        }
    }
    /**
     * Registered by doModelScreenRegistration for mapped screen names that have no builder of
     * their own. One instance serves all such names, and its constructor turns the model flag on,
     * so it only adds the mapping step to a plain ContentPanel load.
     */
    public class ModelTypeBuilder extends Builder
    {
        public ModelTypeBuilder()
        {
            super() ;
            setUseModelBasedHashFlag(true) ;
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new ContentPanel(), def);
        }
    }
    /**
     * Registered under makeacall_classic. Its constructor turns on the model flag, so its
     * definition name goes through the mapping table even when the map has no entry for this key.
     */
    public class MakeACallBuilderClassic extends Builder
    {
        public MakeACallBuilderClassic()
        {
            super() ;
            setUseModelBasedHashFlag(true) ;
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new MakeACallClassic(), def);
        }
    }
    /**
     * Registered under makeacall. Unlike the classic builder it starts with the model flag off and
     * only gets it if the mapping file lists makeacall.
     */
    public class MakeACallBuilder extends Builder
    {
        public MakeACallBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new MakeACall(), def);
        }
    }
    public class CallProgressBuilder extends Builder
    {
        public CallProgressBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            // The panel supplies its own definition name through getScreenDef, so the requested
            // screen name has no effect on which file is read.
            CallProgress panel = new CallProgress();
            return load(panel, panel.getScreenDef());
        }
    }
    public class CallStatisticsBuilder extends Builder
    {
        public CallStatisticsBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            // The call index is fixed at 0. A zero result from amIConference loads the call status
            // panel from callstatus; any other result loads network statistics from networkstats.
            // The requested name is ignored in both cases.
            int nCallIndex = 0 ;
            if (m_conferenceStats.amIConference() == 0 )
            {
                return load(new CallStatus(nCallIndex, false), "callstatus") ;
            }
            else
            {
                return load(new NetworkStats(), "networkstats") ;
            }
        }
    }
    public class CallStatusBuilder extends Builder
    {
        public CallStatusBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            int nCallIndex = 0 ;
            boolean bOverrideFocus = false ;
            // Focus override is requested only when the screen manager's current screen equals its
            // current home screen; a null home screen leaves it false.
            String sCurrScreen = ScreenManager.getInstance().currentScreen() ;
            String sCurrHome = ScreenManager.getInstance().getCurrentHomeScreen() ;
            if (sCurrHome != null && sCurrHome.equals(sCurrScreen) )
            {
                bOverrideFocus = true ;
            }
            return load(new CallStatus(nCallIndex, bOverrideFocus), def) ;
        }
    }
    public class NetworkStatsBuilder extends Builder
    {
        public NetworkStatsBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new NetworkStats(), def);
        }
    }
    public class AdvancedNetworkStatsBuilder extends Builder
    {
        public AdvancedNetworkStatsBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new AdvancedNetworkStats(), def) ;
        }
    }
    public class ContentStatsBuilder extends Builder
    {
        public ContentStatsBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new ContentStats(), def) ;
        }
    }
    public class CallHistoryBuilder extends Builder
    {
        public CallHistoryBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new CallHistory(), def);
        }
    }
    public class ErrorStatusBuilder extends Builder
    {
        public ErrorStatusBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new ErrorStatus(), def);
        }
    }
    public class MicPlacementBuilder extends Builder
    {
        public MicPlacementBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new MicPlacement(), def);
        }
    }
    public class SystemStatusBuilder extends Builder
    {
        public SystemStatusBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            // Every name except systemstatuspage2 is replaced by the error status page while
            // errors are counted. Example: systemstatus with 2 errors loads errorstatus into an
            // ErrorStatus panel, while systemstatuspage2 with 2 errors still loads the status
            // panel.
            if ( !def.equals("systemstatuspage2") )
            {
                if ( SystemSetting.getSystemErrors() > 0 )
                {
                    return load(new ErrorStatus(), "errorstatus") ;
                }
            }
            SystemStatus sStatusHandler = new SystemStatus() ;
            // All three names registered to this builder read the same systemstatus definition;
            // they differ only in the page sequence and the next-button flag set below.
            ContentPanel result = load(sStatusHandler, "systemstatus") ;
            if ( def.equals("systemstatuslastpage") )
            {
                // The flag is set on the handler after loading; result refers to the same object,
                // so both calls act on the one panel.
                sStatusHandler.setShowNextButtonFlag(false) ;
                result.setPageSequence("sysinfo", "sysinfo") ;
            }
            else
            {
                if ( def.equals("systemstatuspage2") )
                {
                    result.setPageSequence("errstatus", "errstatus") ;
                }
            }
            return result ;
        }
    }
    public class V35StatusBuilder extends Builder
    {
        public V35StatusBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new V35Status(), def);
        }
    }
    public class ViewColorBarsBuilder extends Builder
    {
        public ViewColorBarsBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new ViewColorBars(), def);
        }
    }
    public class ColorBarsBuilder extends Builder
    {
        public ColorBarsBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new ColorBars(), def);
        }
    }
    public class GenerateToneBuilder extends Builder
    {
        public GenerateToneBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            // Only generatetone can switch to the stereo page; stereospeakertest, which shares
            // this builder, always loads under its own name. The switch needs both a valid stereo
            // key and a true stereoenable variable, the same test as
            // AudioSequenceBuilder.isStereoEnabled.
            if (def.equals("generatetone"))
            {
                // Is this Stereo tone page?
                if (ConfigurationManager.isStereoKeyValidEnabled()
                        && m_configMang.getConfigVarBoolean("stereoenable"))
                {
                    def = "generatetonestereo";
                }
            }
            return load(new GenerateTone(), def);
        }
    }
    public class MainHelpBuilder extends Builder
    {
        public MainHelpBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new MainHelp(), def) ;
        }
    }
    public class PRISlotStatusBuilder extends Builder
    {
        public PRISlotStatusBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            return  load(new PRISlotStatus(), def) ;
        }
    }
    /**
     * This builder build the Sites panel
     */
    public class SitesBuilder extends Builder
    {
        public SitesBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            // The requested name is ignored; the panel always reads the sites definition.
            return load(new Sites(), "sites") ;
        }
    }
    /**
     * This Builder builds the multi site dialing panel
     */
    public class DirectoryBuilder extends Builder
    {
        public DirectoryBuilder(){ super() ; }
        @Override
        public ContentPanel get(String def)
        {
            // Registered under both directorymain and directory; either name reads the
            // directorymain definition into a DirectoryForMultiSite panel.
            return load(new DirectoryForMultiSite(), "directorymain") ;
        }
    }
    public class SecurityBuilder extends Builder
    {
        public SecurityBuilder(){ super() ; }
        @Override
        public ContentPanel get(String def)
        {
            // FIPS support is checked first and selects SecurityFIPS; otherwise encryption status
            // only decides which of two definitions the plain Security panel reads. All three
            // results share the passwords screen name set later.
            if (SystemSetting.IsFIPSSupported())
            {
                return load(new SecurityFIPS(), "passwords") ;
            }
            else if (SystemType.getEncryptionStatus())
            {
            	return load(new Security(), "passwords") ;
            }
            else
            {
            	return load(new Security(), "passwordsnofips") ;
            }
        }
    }
    /**
     * This Builder builds the directory for Multisite panel
     */
    public class DirectoryForMultiSiteBuilder extends Builder
    {
        public DirectoryForMultiSiteBuilder()
        {
            super() ;
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new DirectoryForMultiSite(), def) ;
        }
    }
    public class DirectoryMultiSiteBuilder extends Builder
    {
        public DirectoryMultiSiteBuilder()
        {
            super() ;
        }
        @Override
        public ContentPanel get(String def)
        {
            // The payload is handed to the panel constructor at build time, so whatever
            // getContentPanelReal set for this request reaches the panel.
            return load(new DirectoryMultiSitePanel(m_payload), def) ;
        }
    }
    public class DirectoryEditScreen1Builder extends Builder
    {
        public DirectoryEditScreen1Builder()
        {
            super() ;
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new DirectoryEditPanel(m_payload), def) ;
        }
    }
    public class DirectoryEditScreen2Builder extends Builder
    {
        public DirectoryEditScreen2Builder()
        {
            super() ;
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new DirEditNextScrn(), def) ;
        }
    }
    public class DirectoryCategoryBuilder extends Builder
    {
        public DirectoryCategoryBuilder()
        {
            super() ;
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new EditCategory(), def) ;
        }
    }
    public class DirectoryDownloadBuilder extends Builder
    {
        public DirectoryDownloadBuilder()
        {
            super() ;
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new DirectoryDownload(), def) ;
        }
    }    
    public class YahooServerBuilder extends Builder
    {
        public YahooServerBuilder()
        {
            super() ;
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new YahooServerRegistration(), def) ;
        }
    }
    public class MicrosoftLCSServerBuilder extends Builder
    {
        public MicrosoftLCSServerBuilder()
        {
            super() ;
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new MicrosoftLCSServerRegistration(), def) ;
        }
    }  
    public class NortelServerBuilder extends Builder
    {
        public NortelServerBuilder()
        {
            super() ;
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new NortelServerRegistration(), def) ;
        }
    }
    /**
     * GDS Server Registration panel builder
     */
    public class GDSServerBuilder extends Builder
    {
        public GDSServerBuilder()
        {
            super() ;
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new Server(), def) ;
        }
    }
    /**
     * OOB Server Registration panel builder
     */
    public class OOBGDSServerBuilder extends Builder
    {
        public OOBGDSServerBuilder()
        {
            super() ;
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new OOBServer(), def) ;
        }
    }
    /**
     * Slide Server Login panel builder
     */
    public class SlideServerLoginBuilder extends Builder
    {
        public SlideServerLoginBuilder()
        {
            super() ;
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new SlideServerLogin(), def) ;
        }
    }
    /**
     * Slide Server Preview panel builder
     */
    public class SlideServerPreviewBuilder extends Builder
    {
        public SlideServerPreviewBuilder()
        {
            super() ;
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new SlideServerPreview(), def) ;
        }
    }
    /**
     * Screen Saver related stuff
     */
    public class ScreenSaverBuilder extends Builder
    {
        public ScreenSaverBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            // Returns null while amIConference is positive and differs from amIAudioConference.
            // Example: 2 and 2 builds the screen saver; 2 and 0 returns null, which
            // getContentPanelReal passes back at once without trying the default panel.
            if (ConferenceStats.getInstance().amIConference() > 0 &&
            		ConferenceStats.getInstance().amIConference()!=
            		ConferenceStats.getInstance().amIAudioConference())
            {
                return null ;
            }
            // The back-screen and previous-selection state is reset only when the screen saver is
            // actually built, not when the conference check returns null.
            ScreenManager.getInstance().resetPrevSelected() ;
            ScreenManager.getInstance().resetBackScreen() ;
            return load(new ScreenSaver(), def) ;
        }
    }
    /**
     * Connection choice panel builder
     */
    public class ConnectionChoiceBuilder extends Builder
    {
        public ConnectionChoiceBuilder()
        {
            super() ;
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new ConnectionChoice(), def) ;
        }
    }
    public class OOBLangaugesBuilder extends Builder
    {
        public OOBLangaugesBuilder()
        {
            super() ;
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new OOBLanguage(), def) ;
        }
    }
    public class OOBSystemNameBuilder extends Builder
    {
        public OOBSystemNameBuilder()
        {
            super() ;
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new OOBSystemName(), def) ;
        }
    }
    public class NetDiagBuilder extends Builder
    {
        public NetDiagBuilder()
        {
            super() ;
        }
        @Override
        public ContentPanel get(String def)
        {
            // Slot 0 is used when active; otherwise slot 1 is used without checking whether it is
            // active.
            String sInterface;
            if (SystemSetting.isSlotActive(0))
            {
                sInterface = SystemSetting.getInterfaceInSlot(0);
            }
            else
            {
                sInterface = SystemSetting.getInterfaceInSlot(1);
            }
            String tempNetDiagScreendef;
            String tempNetDiagNoPingScreendef;            
            // A V.35/RS-449 interface gets its own ping and no-ping pair. Otherwise the listed
            // system types get a different ping page, while the no-ping page is shared by all of
            // them.
            if (sInterface != null && sInterface.equals("V35_RS449"))
            {
                tempNetDiagScreendef = "networkdiagnosticsv35";
                tempNetDiagNoPingScreendef = "networkdiagnosticsnopingv35";
            }
            else
            {
                if (SystemType.getType() == 15
                		|| SystemType.getType() == 16
                		|| SystemType.getType() == 17
                		|| SystemType.getType() == 18
                		|| SystemType.getType() == 20
                		|| SystemType.getType() == 21
                		|| SystemType.getType() == 22
                		|| SystemType.getType() == 23
                		|| SystemType.getType() == 24
                		|| SystemType.getType() == 25
                		|| SystemType.getType() == 26
                		)
                {
                    tempNetDiagScreendef = "networkdiagnosticsroosevelt";                    
                }
                else
                {
                    tempNetDiagScreendef = "networkdiagnostics";                    
                }
                tempNetDiagNoPingScreendef = "networkdiagnosticsnoping";                    
            }
            // The requested name is discarded. The ping version needs both a LAN connection and an
            // active LAN port; missing either gives the no-ping version.
            if (SystemSetting.isConnectedToLAN() && SystemSetting.isLANPortActive())
            {
            	def = tempNetDiagScreendef;
            }
            else
            {
            	def = tempNetDiagNoPingScreendef;
            }
            return load(new NetworkDiagnostics(), def) ;
        }
    }
    public class CallSummaryBuilder extends Builder
    {
        public CallSummaryBuilder()
        {
            super() ;
        }
        @Override
        public ContentPanel get(String def)
        {
            // Whether page 5 was asked for is recorded before def is overwritten, because both
            // registered names end up reading callsummary or callsummaryv35.
            boolean bIsPage5 = def.equals("callsummarypage5") ;
            boolean bErrorStatus = false ;
            if (SystemSetting.getSystemErrors() > 0) bErrorStatus = true ;
            
            int nInterface;
            // Same slot choice as NetDiagBuilder: slot 0 when active, else slot 1.
            if (SystemSetting.isSlotActive(0))
            {
                nInterface = SystemSetting.getInterfaceEnum(0) ;
            }
            else
            {
                nInterface = SystemSetting.getInterfaceEnum(1) ;
            }
            // 105: V.35 interface
            if (nInterface == 105)
            {
                def = "callsummaryv35" ;
            }
            else
            {
                def = "callsummary" ;
            }
            // A plain ContentPanel is built, and only the page sequence differs. Page 5 links to
            // callstats; otherwise errstatus is set only when errors exist, and with no errors the
            // sequence from the definition is left as it is.
            ContentPanel result = getPanel(def) ;
            if (bIsPage5)
            {
                result.setPageSequence("callstats", "callstats") ;
            }
            else
            {
                if (bErrorStatus)
                {
                    result.setPageSequence("errstatus", "errstatus") ;
                }
            }
            return result ;
        }
    }
    public class BTAudioAddInBuilder extends Builder
    {
        public BTAudioAddInBuilder()
        {
            super() ;
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new BluetoothAudioAddIn(), def) ;
        }
    }
    public class PingBuilder extends Builder
    {
        public PingBuilder()
        {
            super() ;
        }
        
        @Override
        public ContentPanel get(String def)
        {
            return load(new PingPanel(),def) ;
        }
    }
    public class OOBBRINumScreenBuilder extends Builder
    {
        public OOBBRINumScreenBuilder()
        {
            super() ;
        }
        
        @Override
        public final ContentPanel get(String sScreen)
        {
            // Only the interface in slot 1 decides the page during OOB
            short nInterface = SystemSetting.getInterfaceEnum(0) ;
            // Both registered names, including the slot-2 page, become a slot-1 page 2 variant
            // when the enum is 102 or 106; any other value keeps the requested name.
            if (nInterface == 102)
            {
                sScreen = "oobbrinetworkpage2" ;
            }
            else if (nInterface == 106)
            {
                sScreen = "oobbrinetworkpage2tahoe" ;
            }
            return load(new OOBBRINumberScreen(), sScreen) ;
        }
    }
    /**
     * Chooses the next OOB setup page, skipping pages that do not apply
     * to the current network interface and configuration.
     */
    public class OOBSkipPageBuilder extends Builder
    {
        /**
         * Indicates if we have already visited the admin password screen
         */
        private boolean m_bVisitedAdminScreen ;
        /**
         * To check if we have just completed OOB isdn config,
         * and now is coming to start OOB
         */
        private boolean m_bAfterOOBISDNConfig ;
        /**
         * Default constructor
         */
        public OOBSkipPageBuilder()
        {
            // Both flags start false. Since one instance serves every OOB name in the table, they
            // persist across all OOB page requests for the life of the singleton.
            super() ;
            m_bVisitedAdminScreen = false ;
            m_bAfterOOBISDNConfig = false ;
        }
        @Override
        public final ContentPanel get(String sScreen)
        {
            // getScreen may pass through several skipped pages before returning, and may change
            // the flags of this shared instance as it goes.
            sScreen = getScreen(sScreen) ;
            // The home result posts a message carrying the name and returns the screen manager's
            // current panel instead of building one; getContentPanelReal then sets that panel's
            // screen name to the requested OOB name.
            if (sScreen == "home")
            {
                Message msg = MessageFactory.getInstance().getMessage(
                        8, 39, sScreen) ;
                MessageRegistrar.getInstance().post(msg) ;
                return ScreenManager.getInstance().getContentPanel() ;
            }
            else
            {
                // The admin password page picks among three variants in the same order as
                // SecurityBuilder: FIPS first, then encryption status.
                if (sScreen.equals("oobadminpassword"))
                {
                    if (SystemSetting.IsFIPSSupported())
                    {
                    	return load(new OOBAdminPasswordFIPS(), sScreen);
                    }
                    else if (SystemType.getEncryptionStatus())
                    {
                    	return load(new OOBAdminPassword(), sScreen);                    		
                    }
                    else
                    {
                    	return load(new OOBAdminPassword(), "oobadminpasswordnofips");
                    }
                }
                else
                {
                    if (sScreen.equals("oobregistration"))
                    {
                        return load(new OOBLastScreen(), sScreen) ;
                    }
                    else
                    {
                        // The four SPID page names share one panel class; each still reads its own
                        // definition.
                        if (sScreen.equals("oobbrinetworkpage3") ||
                                sScreen.equals("oobbrinetworkslot2page3") ||
                                sScreen.equals("oobbrinetworkpage3tahoe") ||
                                sScreen.equals("oobbrinetworkslot2page3tahoe"))
                        {
                            return load(new OOBBRISPIDSScreen(), sScreen) ;
                        }
                        else
                        {
                            if (sScreen.equals("oobdirectoryservices"))
                            {
                                return load(new OOBServer(), sScreen) ;
                            }
                            else
                            {
                                if (sScreen.equals("oobv35449slot1config"))
                                {
                                    return load(new OOBBRINumberScreen(), sScreen) ;
                                }
                                else
                                {
                                    // Any other OOB name, compared case-insensitively, gets an OOB
                                    // base panel. Names without that prefix, such as oobtvmonitors
                                    // having resolved to a non-OOB page, fall through to a plain
                                    // ContentPanel via getPanel.
                                    if (sScreen.toLowerCase().startsWith("oob"))
                                    {
                                        return load(new OOBBaseContentPanel(), sScreen);
                                    }
                                }
                            }
                        }
                    }
                }
            }            
            return getPanel(sScreen) ;
        }
        /**
         * Maps a requested OOB page to the first page that applies, calling itself on each
         * replacement so skips chain. Example: oobtvmonitors becomes getScreen("oobbrinetwork");
         * with no active slot that becomes getScreen("oobadminpassword"), which, when the room
         * password differs from the serial number, becomes getScreen("oobdirectoryservices") and
         * finally oobregistration.
         */
        public final String getScreen(String sScreenName)
        {
            ConfigurationManager myMgr = m_configMang ;
            // Without LAN, network interface setup follows. With LAN, the page is skipped to the
            // monitors page unless dhcp_flg starts with 'O', in which case page 2 is shown.
            if (sScreenName.equalsIgnoreCase("ooblansettingspage2"))
            {
                if (!SystemSetting.isConnectedToLAN())
                {
                    sScreenName = getScreen("oobbrinetwork") ;
                }
                else
                {
                    String sDHCPValue = myMgr.getConfigVar("dhcp_flg") ;
                    if (sDHCPValue.charAt(0) != 'O')
                    {
                        sScreenName = getScreen("oobtvmonitors") ;
                    }
                }
            }
            else if (sScreenName.equals("slot1cfgisdnafteroob"))
            {
                // Marks the after-OOB path so that the next time oobadminpassword is resolved, the
                // result is home rather than the password page.
                m_bAfterOOBISDNConfig = true ;
                sScreenName = getNICConfigScreen(0) ;
            }
            else if (sScreenName.equals("slot2cfgisdnafteroob"))
            {
                m_bAfterOOBISDNConfig = true ;
                sScreenName = getNICConfigScreen(1) ;
            }
            else if (sScreenName.equalsIgnoreCase("oobbrinetwork"))
            {
                // The argument-less isSlotActive decides whether any interface setup is shown at
                // all; when it is, slot 0 takes priority over slot 1.
                if (!SystemSetting.isSlotActive())
                {
                    sScreenName = getScreen("oobadminpassword") ;
                }
                else
                {
                    if (SystemSetting.isSlotActive(0))
                    {
                        sScreenName = getNICConfigScreen(0) ;
                    }
                    else
                    {
                        sScreenName = getNICConfigScreen(1) ;
                    }
                }
            }
            else if (sScreenName.equalsIgnoreCase("oobbrinetworkpage3") ||
                    sScreenName.equalsIgnoreCase("oobbrinetworkpage3tahoe"))
            {
                // skip the SPID screen when SPIDs do not apply to slot 1
                if (!ConfigurationManager.areSPIDSApplicable(0))
                {
                    sScreenName = getScreen("oobadminpassword") ;
                }
            }
            else if (sScreenName.equalsIgnoreCase("oobbrinetworkslot2page3") ||
                    sScreenName.equalsIgnoreCase("oobbrinetworkslot2page3tahoe"))
            {
                if (!ConfigurationManager.areSPIDSApplicable(1))
                {
                    sScreenName = getScreen("oobadminpassword") ;
                }
            }
            else
            {
                if (sScreenName.equals("oobprislot1t1setup") ||
                        sScreenName.equals("oobprislot2t1setup"))
                {
                    // The slot index is 1 only for the slot-2 name; getPRIPage2 then chooses the
                    // T1 or E1 page 2, or skips on to the admin password.
                    int nSlot = 0;
                    if (sScreenName.equals("oobprislot2t1setup")) nSlot = 1;
                    sScreenName = getPRIPage2(nSlot);
                }
                else
                {
                    if (sScreenName.equalsIgnoreCase("oobadminpassword"))
                    {
                        // The after-ISDN flag is used once: cleared here, so a later admin
                        // password request goes through the normal path again.
                        if (m_bAfterOOBISDNConfig)
                        {
                            m_bAfterOOBISDNConfig = false ;
                            sScreenName = "home" ;
                        }
                        else
                        {
                             // The password check runs until the page has once been reached with
                             // the password equal to the serial number; after that the flag makes
                             // oobadminpassword resolve to itself without reading either variable.
                             if ( !m_bVisitedAdminScreen )
                             {
                                 // if room password differs from the serial number, go to OOB services
                                 String sCurPasswd = myMgr.getConfigVar("roomsw") ;
                                 String sSerialNum = myMgr.getConfigVar("serialnumber");
                                 if (!sSerialNum.equals(sCurPasswd))
                                 {
                                     sScreenName = getScreen("oobdirectoryservices") ;
                                 }
                                 else
                                 {
                                     m_bVisitedAdminScreen = true ;
                                 }
                             }    
                        }
                    }
                    else
                        if (sScreenName.equals("oobdirectoryservices"))
                    {
                        // Resolving directory services always yields the registration page.
                        sScreenName = "oobregistration" ;
                    }
                    else
                        if (sScreenName.equals("oobtvmonitors"))
                    {
                        sScreenName = getScreen("oobbrinetwork") ;
                    }
                }
            }
            return sScreenName ;
        }
        /**
         * Based on NIC present in the system, the 'oobbrinetwork' page
         * should go to appropriate initial screen
         * @param nSlot
         * @return
         */
        public final String getNICConfigScreen(int nSlot)
        {
            // The slot's interface name is read from SystemSetting; a leading 'U' is treated as no
            // interface detected yet. nSlot indexes the ScreenNames arrays, so it must be within
            // their length.
            String sScreenName = ScreenNames.OOB_BRI_START_PAGES[nSlot] ;
            String sInterface = SystemSetting.getInterfaceInSlot(nSlot);
            ConfigurationManager myMgr = ConfigurationManager.getInstance();
            char ch = sInterface.charAt(0);
            if (ch == 'U')
            {
                // No interface in this slot
                String sMsg = LanguageBuilder.translateTag("INFO_WAIT_NIC_DETECTION");
                // Shows a wait popup (10000 is its display argument) and then polls the interface
                // variable, at most 5 times, stopping at the first value not starting with 'U'.
                // The worst case blocks the calling thread for about 5 seconds.
                PopupPanel panel = PopupFrame.getInstance().showMessage(sMsg, 10000);
                int nNumTrials = 0 ;
                // Wait for the native side to detect the NIC if present
                while ( nNumTrials < 5 )
                {
                    try
                    {
                        // Waiting on this builder's own monitor serves as a sleep. A notify on the
                        // same object or an interrupt ends a wait early; an interrupt is swallowed
                        // and still counts as one trial.
                        synchronized(this)
                        {
                            wait(1000);
                        }
                    }
                    catch (InterruptedException expIgnore){}
                    // Re-reads go through ConfigurationManager for this slot rather than
                    // SystemSetting; the detected value is not written back here, unlike
                    // ISDNPageBuilder.getNICStartScreen.
                    sInterface = myMgr.getConfigVar("interface", nSlot);
                    ch = sInterface.charAt(0);
                    if ( ch != 'U' ) break ;
                    ++ nNumTrials ;
                }
                // The wait popup is hidden in every case; the error popup, with 3000 as its
                // display argument, appears only when all five reads still start with 'U'.
                PopupFrame.getInstance().hideMessage(panel) ;
                if (ch == 'U')
                {
                    sMsg = LanguageBuilder.translateTag("ERROR_NO_NET_INTERFACE");
                    PopupFrame.getInstance().showMessage(sMsg, 3000) ;
                }
            }

            // send interface name as a config variable
            String[] paramStrings = { "interface", String.valueOf(nSlot), sInterface };
            // The interface config message is sent whether or not detection succeeded, before the
            // start page is chosen below.
            Message msg = MessageFactory.getInstance().getMessage(3, 14, paramStrings);
            MessageRegistrar.getInstance().send(msg);

            // An undetected interface skips to the admin password page. Each recognised interface
            // name selects this slot's entry in one of the ScreenNames start-page arrays; any
            // other name also skips to the admin password page.
            if (ch == 'U' )
            {
                sScreenName = getScreen("oobadminpassword") ;
            }
            else
            if (sInterface.equals("ISDN_QUAD_BRI"))
            {
                sScreenName = ScreenNames.OOB_BRI_START_PAGES[nSlot] ;
            }
            else if (sInterface.equals("ISDN_PRI_T1") || sInterface.equals("ISDN_PRI_E1"))
            {
                sScreenName = ScreenNames.OOB_PRI_START_PAGES[nSlot] ;
            }
            else if (sInterface.equals("V35_RS449"))
            {
                sScreenName = ScreenNames.OOB_V35_START_PAGES[nSlot] ;
            }
            else if (sInterface.equals("ISDN_SINGLE_BRI"))
            {
            	sScreenName = ScreenNames.OOB_SBRI_START_PAGES[nSlot] ;
            }            
            else
            {
                sScreenName = getScreen("oobadminpassword") ;
            }
            return sScreenName ;
        }
        /**
         * Returns PRI page 2 screen related to slot passed
         * @param nSlot
         * @return
         */
        public String getPRIPage2(int nSlot)
        {
            // Without H.320 the PRI page 2 is skipped entirely. With it, enum 103 picks the T1
            // page and any other enum value picks the E1 page for the slot.
            String sScreenName = null ;
            if (SystemSetting.isH320Enabled())
            {
                short nInterface = SystemSetting.getInterfaceEnum(nSlot) ;
                // 103: PRI T1 interface
                if (nInterface == 103)
                {
                    sScreenName = ScreenNames.OOB_PRI_T1_PAGE_2[nSlot] ;
                }
                else
                {
                    sScreenName = ScreenNames.OOB_PRI_E1_PAGE_2[nSlot] ;
                }
            }
            else
            {
                sScreenName = getScreen("oobadminpassword") ;
            }
            return sScreenName ;
        }
    }
    public class MACMarqueeBuilder extends Builder
    {
        public MACMarqueeBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            // Only marquee gets MarqueeBackground; tictactoe and any other name reaching this
            // builder get a TicTacToe panel built with the payload.
            if("marquee".equals(def))
            {
                return load(new MarqueeBackground(), def);
            }
            else
            {
                return load(new TicTacToe(m_payload), def);
            }
        }
    }
    public class DialingSpeedBuilder extends Builder
    {
        public DialingSpeedBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new DialingSpeeds(), def);
        }
    }
    public class GatewaySetupBuilder extends Builder
    {
        public GatewaySetupBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            ContentPanel result = null;
            // Only the three registered names are handled; any other name leaves result null,
            // which getContentPanelReal passes back without trying the default panel.
            if (def.equals("gatewaysetup"))
            {
                result = load(new GatewaySetup(), def);
            }
            else if (def.equals("alternategatekeeper"))
            {
                // When gatekeeperenable starts with 'O', the alternate gatekeeper page is skipped
                // to gatewaynumber, loaded directly with getPanel and so without the path
                // navigator check below.
                char chGKSetting = m_configMang.getConfigVar("gatekeeperenable")
                        .charAt(0);
                if (chGKSetting == 'O')
                {
                    def = "gatewaynumber";
                }
                result = getPanel(def);
            }
            else if (def.equals("gatewaynumber"))
            {
                // With a path navigator available, the no-next variant is read into a plain panel;
                // the other case reads gatewaynumber the same way through getPanel.
                if (GatekeeperStatus.isPathNavigatorAvailable() )
                {
                    result = load(new ContentPanel(), "gatewaynumbernonext");
                }
                else
                {
                    result = getPanel(def) ;
                }
            }
            return result;
        }
    }
    public class DirectoryServerBuilder extends Builder
    {
        public DirectoryServerBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String sScreen)
        {
            // serversetup never builds a panel itself: it redirects, and getContentPanel looks the
            // new name up in the table afresh. server is registered to GDSServerBuilder;
            // directoryservers is resolved like any other name.
            if (sScreen.equals("serversetup"))
            {
                if (SIPRegistrarStatus.isMicrosoftLCSAvailable())
                {
                    return redirect("directoryservers");
                }
                else
                {
                    return redirect("server");
                }
            }
            else
            {
                return getPanel(sScreen);
            }
        }
    }
    public class GKPageBuilder extends Builder
    {
        public GKPageBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String sScreen)
        {
            // The setting is compared case-insensitively; any other value loads the requested
            // name.
            String sGKSetting = m_configMang.getConfigVar("gatekeeperenable");
            if (sGKSetting.equalsIgnoreCase("pinspecify"))
            {
                sScreen = "gatekeeperpin";
            }
            return getPanel(sScreen);
        }
    }
    public class V35CallProfileBuilder extends Builder
    {
        public V35CallProfileBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            int nSlot = 0 ;
            // The slot index is 1 only for the exact name v35449slot2callprofile and 0 otherwise.
            // Whether OOB is running, not the name, chooses between the OOB and normal panel
            // classes.
            if ("v35449slot2callprofile".equals(def))
            {
                nSlot = 1 ;
            }
            if (ConfigurationManager.isRunningOOB())
            {
                return load(new OOBV35449SlotCallProfile(nSlot), def);
            }
            else
            {
                return load(new V35449SlotCallProfile(nSlot), def);
            }
        }
    }
    /**
     * Default gate that allows every screen; setScreenController falls back to it when given null.
     */
    final class DummyScreenControl implements IScreenControl
    {
        public boolean isAllowed(final String sScreen)
        {
            return true;
        }
    }
    public class AudioMeterBuilder extends Builder
    {
        /**
         * Default constructor
         */
        public AudioMeterBuilder()
        {
            super() ;
        }
        @Override
        public ContentPanel get(String def)
        {
            // audiograph is checked first, so it never gets the mixer suffix. For the listed types
            // an attached mixer appends audiomixer, e.g. audiometer becomes audiometeraudiomixer,
            // read into an AllAudioMeter; other types read the name unchanged into an AudioMeter.
            if ("audiograph".equals(def))
            {
                return load(new GraphScreen(), def);
            }
            else if (SystemType.getType() == 15
            		|| SystemType.getType() == 16
            		|| SystemType.getType() == 17
            		|| SystemType.getType() == 18
            		|| SystemType.getType() == 20
            		|| SystemType.getType() == 21
            		|| SystemType.getType() == 22
            		|| SystemType.getType() == 23
            		|| SystemType.getType() == 24
            		|| SystemType.getType() == 25
            		|| SystemType.getType() == 26
            		)
            {
                if (SystemSetting.isAudioMixerAttached() )
                {
                    def = new StringBuffer().append(def).append("audiomixer").toString() ;
                }
                return load(new AllAudioMeter(), def) ;
            }
            else
            {
                return load(new AudioMeter(), def) ;
            }
        }
    }
    public class TVMonitorsVCRBuilder extends Builder
    {
        /**
         * Default constructor
         */
        public TVMonitorsVCRBuilder()
        {
            super() ;
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new TVMonitorsVCR(), def);
        }
    }
    public class GroupRebootBuilder extends Builder
    {
        public GroupRebootBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new GroupReboot(null), def);
        }
    }
    public class VideoScreenBuilder extends Builder
    {
        /**
         * Parameter passed with videoscreen.txt to VideoScreenManager; each registered name has
         * its own instance, and videoscreen's instance holds back.
         */
        private String m_param = "near" ;
        VideoScreenBuilder(String param)
        {
            super();
            if (param.equals("near") && SystemType.getType() == 2)
            {
                m_param = "near" ;
            }
            else
            {
                m_param = param;
            }
        }
        @Override
        public ContentPanel get(String def)
        {
            // add changes for BackButton Feature
            VideoScreenManager panel = new VideoScreenManager();
            String sParam = m_param ;
            // A non-null payload must be a ButtonPressed, or the cast throws ClassCastException.
            if (m_payload != null)
            {
                ButtonPressed button = (ButtonPressed)m_payload ;
                // 6: back button function
                if (button != null &&
                        button.isValid() &&
                        button.getButtonFunction() == 6)
                {
                    // Only this request uses "back"; m_param keeps its value for later requests.
                    sParam = "back" ;
                }
            }
            // This bypasses load, so the model flag is ignored and videoscreen.txt is always read;
            // the requested name only served as the table key. The definition name is videoscreen
            // for every video builder.
            panel.loadDefination(getFullPath("videoscreen"), sParam);
            panel.setDefName("videoscreen");
            return panel;
        }
    }
    public class LoopbackScreenBuilder extends Builder
    {
        private String m_param = "nearloopback";
        LoopbackScreenBuilder(String param)
        {
            super();
            m_param = param;
        }
        @Override
        public ContentPanel get(String def)
        {
            LoopbackScreen panel = new LoopbackScreen();
            // Like the video builder, the file is always loopback.txt and the per-instance
            // parameter chooses between near and far behaviour inside the panel.
            panel.loadDefination(getFullPath("loopback"), m_param);
            panel.setDefName("loopback");
            return panel;
        }
    }
    public final class DateTimeBuilder extends Builder
    {
       /**
        * Default constructor
        */
       public DateTimeBuilder()
       {
           super() ;
       }
       @Override
       public ContentPanel get(String sScreen)
       {
           // Format 200 picks datetime and 201 picks datetime2; any other value picks datetime3.
           // The requested name is ignored.
           short nFormat = SystemSetting.getDateFormat();
           ConfigurationManager.getInstance().getConfigVar("language");
           if(nFormat == 200 )
           {
               sScreen = "datetime" ;
           }
           else if (nFormat == 201)
           {
               sScreen = "datetime2" ;
           }
           else
           {
               sScreen = "datetime3" ;
           }
           return load(new DateTime(), sScreen) ;
       }
    }
    public final class ISDNPageBuilder extends Builder
    {
        /**
         * Default constructor
         */
        public ISDNPageBuilder()
        {
            super() ;
        }
        @Override
        public final ContentPanel get(String sScreenName)
        {
            // Resolution happens first; only the V.35 slot 1 config page gets a BRINumberScreen,
            // and everything else, including the start screens chosen by getNICStartScreen, is
            // read into a plain panel.
            sScreenName = getScreen(sScreenName);
            if (sScreenName.equals("v35449slot1config"))
            {
                return load(new BRINumberScreen(), sScreenName) ;
            }

            return getPanel(sScreenName);
        }
        /**
         * Returns the approprate screen based on the screen passed
         * @param sScreen
         * @return
         */
        public String getScreen(String sScreen)
        {
            ConfigurationManager myMgr = m_configMang ;
            // With no active slot the no-ISDN variant is shown. Otherwise slot 1's interface
            // decides between the V.35 variant and the standard page.
            if ( sScreen.equals("videonetwork"))
            {
                if ( !SystemSetting.isSlotActive() )
                {
                    sScreen = "videonetworknoisdn";
                }
                else
                {
                    // check for a V.35 interface in slot 1
                    if (SystemSetting.getInterfaceEnum(0) == 105)
                    {
                        sScreen = "videonetworkv35";
                    }
                    else
                    {
                        sScreen = "videonetwork";
                    }
                }
            }
            else if ( sScreen.equals("brislot1isdnsetup") )
            {
                // Slot 0 is preferred, then slot 1; with neither active, the name is resolved
                // again as videonetwork so the no-slot variant logic applies.
                if (SystemSetting.isSlotActive(0))
                {
                    sScreen = getNICStartScreen(0) ;
                }
                else if (SystemSetting.isSlotActive(1))
                {
                    sScreen = getNICStartScreen(1) ;
                }
                else
                {
                    sScreen = getScreen("videonetwork");
                }
            }
            else
            {
                // The T1 page is kept only when the slot's interface name ends in T1; any other
                // name, including ISDN_PRI_E1, gets the slot's e1 page.
                if (sScreen.equals("prislot1t1setup"))
                {
                    String sInterface = SystemSetting.getInterfaceInSlot(0) ;
                    if(sInterface.endsWith("T1"))
                    {
                        sScreen = "prislot1t1setup";                        
                    } 
                    else
                    {
                    	sScreen = "prislot1e1setup";
                    }
                }
                else if (sScreen.equals("prislot2t1setup"))
                {
                	String sInterface = SystemSetting.getInterfaceInSlot(1) ;
                	if(sInterface.endsWith("T1"))
                    {
                		sScreen = "prislot2t1setup";
                    } 
                    else
                    {
                    	sScreen = "prislot2e1setup";
                    }
                	
                }
            }
            
            return sScreen ;
        }
        /**
         * Based on NIC present in the system, the 'brislot1isdnsetup' page
         * should go to appropriate initial screen
         * @param nSlot
         * @return
         */
        public final String getNICStartScreen(int nSlot)
        {
        	// Same detection as OOBSkipPageBuilder.getNICConfigScreen, but a detected value is
        	// written back with setConfigVar and no message is sent. An undetected or unrecognised
        	// interface returns videonetwork, which get then reads plainly without resolving its
        	// variants.
        	String sScreenName = ScreenNames.BRI_START_SCREENS[nSlot];
            String sInterface = SystemSetting.getInterfaceInSlot(nSlot);
            char ch = sInterface.charAt(0);
            if (ch == 'U')
            {
                // No interface in this slot
                String sMsg = LanguageBuilder.translateTag("INFO_WAIT_NIC_DETECTION");
                PopupPanel panel = PopupFrame.getInstance().showMessage(sMsg, 10000);
                int nNumTrials = 0 ;
                ConfigurationManager myMgr = ConfigurationManager.getInstance() ;
                // Wait for the native side to detect the NIC if present
                while ( nNumTrials < 5 )
                {
                    try
                    {
                        synchronized(this)
                        {
                            wait(1000);
                        }
                    }
                    catch (InterruptedException expIgnore){}
                    sInterface = myMgr.getConfigVar("interface", nSlot);
                    ch = sInterface.charAt(0);
                    if ( ch != 'U' )
                    {
                        myMgr.setConfigVar("interface", nSlot, sInterface, true);
                        break ;
                    }
                    ++ nNumTrials ;
                }
                PopupFrame.getInstance().hideMessage(panel) ;
                if (ch == 'U')
                {
                    sMsg = LanguageBuilder.translateTag("ERROR_NO_NET_INTERFACE");
                    PopupFrame.getInstance().showMessage(sMsg, 3000) ;
                }
            }
            if (ch == 'U' )
            {
                sScreenName = "videonetwork" ;
            }
            else
            if (sInterface.equals("ISDN_QUAD_BRI"))
            {
                sScreenName = ScreenNames.BRI_START_SCREENS[nSlot] ;
            }
            else
            if (sInterface.equals("ISDN_PRI_T1") || sInterface.equals("ISDN_PRI_E1"))
            {
                sScreenName = ScreenNames.PRI_START_SCREENS[nSlot] ;
            }
            else if (sInterface.equals("V35_RS449"))
            {
                sScreenName = ScreenNames.V35_START_SCREENS[nSlot] ;
            }
            else if (sInterface.equals("ISDN_SINGLE_BRI"))
            {
            	sScreenName = ScreenNames.SBRI_START_SCREENS[nSlot] ;
            }            
            else
            {
                sScreenName = "videonetwork" ;
            }
            return sScreenName ;
        }
    }
    public final class ISDNNumBuilder extends Builder
    {
        /**
         * Default constructor
         */
        public ISDNNumBuilder()
        {
            super() ;
        }
        
        @Override
        public ContentPanel get(String sScreenName)
        {
            sScreenName = getScreen(sScreenName);
            return load(new BRINumberScreen(), sScreenName);
        }
        /**
         * Returns the appropriate screen based on the screen passed
         * @param sScreen
         * @return
         */
        public String getScreen(String sScreen)
        {
            // Interface enum 102 or 106 picks a pair of definitions; SPID applicability then picks
            // index 0, the page with next, or index 1, the no-next page. Example: slot 1 enum 102
            // with SPIDs not applicable gives brislot1linesnonext. Any other enum keeps the
            // requested name.
            if (sScreen.equals("brislot1lines") )
            {
                String[] sQBRInSBRIVersions = null ;
                int nInterface = SystemSetting.getInterfaceEnum(0) ;
                if (nInterface == 102)
                {
                    sQBRInSBRIVersions = new String[]{"brislot1lines", "brislot1linesnonext"} ;
                }
                else if (nInterface == 106)
                {
                    sQBRInSBRIVersions = new String[]{"brislot1linestahoe", "brislot1linesnonexttahoe"} ;
                }
                if (null != sQBRInSBRIVersions)
                {
                    if (ConfigurationManager.areSPIDSApplicable(0))
                    {
                        sScreen = sQBRInSBRIVersions[0] ;
                    }
                    else
                    {
                        sScreen = sQBRInSBRIVersions[1] ;
                    }
                }                
            }
            else if (sScreen.equals("brislot2lines") )
            {
                String[] sQBRInSBRIVersions = null ;
                int nInterface = SystemSetting.getInterfaceEnum(1) ;
                if (nInterface == 102)
                {
                    sQBRInSBRIVersions = new String[]{"brislot2lines", "brislot2linesnonext"} ;
                }
                else if (nInterface == 106)
                {
                    sQBRInSBRIVersions = new String[]{"brislot2linestahoe", "brislot2linesnonexttahoe"} ;
                }
                if (null != sQBRInSBRIVersions)
                {
                    if (ConfigurationManager.areSPIDSApplicable(1))
                    {
                        sScreen = sQBRInSBRIVersions[0];
                    }
                    else
                    {
                        sScreen = sQBRInSBRIVersions[1] ;
                    }
                }                
            }
            return sScreen ;
        }
    }
    public final class ISDNSpidsBuilder extends Builder
    {
        /**
         * Default constructor
         */
        public ISDNSpidsBuilder()
        {
            super() ;
        }
        @Override
        public ContentPanel get(String sScreenName)
        {
            // All four registered SPID names read their own definition into the same panel class.
            return load(new BRISPIDSScreen(), sScreenName);
        }
    }
    public class SwitchPageBuilder extends Builder
    {
        /**
         * Default constructor
         */
        public SwitchPageBuilder()
        {
            super() ;
        }
        @Override
        public final ContentPanel get(String sScreenName)
        {
            sScreenName = getScreen(sScreenName);
            // Without an active slot the dialing speeds screen is shown instead
            if (sScreenName.equals("dialingspeeds"))
            {
                // Redirecting rather than loading sends dialingspeeds back through the table, so
                // its own DialingSpeedBuilder and the screen-controller check apply.
                return redirect(sScreenName);
            }
            else
            {
                return getPanel(sScreenName) ;
            }
        }
        public String getScreen(String sScreen)
        {
            if (sScreen.equals("preferredspeeds"))
            {
                if (!SystemSetting.isSlotActive())
                {
                    sScreen = "dialingspeeds" ;
                }
            }
            else if (sScreen.equals("privatenetslot1"))
            {
                // for PRI in slot 1 show the PRI text.
                short nInterface = SystemSetting.getInterfaceEnum(0);
                // Any other enum value keeps privatenetslot1.
                if ((nInterface == 103) || (nInterface == 104))
                {
                    sScreen = "privatenetslot1_pri";
                }
            }
            else if (sScreen.equals("networkdiagnostics") )
            {
                // The no-ping page is used when either the LAN connection or the LAN port is
                // missing.
                if (!SystemSetting.isConnectedToLAN() || !SystemSetting.isLANPortActive())
                {
                    sScreen = "networkdiagnosticsnoping" ;
                }
            }
            return sScreen ;
        }
    }
    public class SystemSetupBuilder extends Builder
    {
        public SystemSetupBuilder()
        {
            super() ;
        }
        @Override
        public ContentPanel get(String def)
        {
            // The allowusersetup variable picks the full or the restricted definition; the
            // requested name is ignored and the same SystemSetup panel is returned either way.
            boolean bAllowUserSetup = m_configMang.getConfigVarBoolean("allowusersetup") ;
            ContentPanel panel = new SystemSetup() ;
            if (bAllowUserSetup)
            {
                load(panel, "systemsetup");
            }
            else
            {
                load(panel, "systemsetup_a") ;
            }
            return panel ;
        }
    }
    public class CameraIconSelectBuilder extends Builder
    {
        public CameraIconSelectBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            // Camera icon page N maps to config variable N-1, the first having no number:
            // cameraicon3select gives cameraicon2. An unmatched name keeps cameraicon. Every case
            // reads the shared cameraiconselect definition.
            String cameraIconVariable = "cameraicon";
            if(def.equals("cameraicon1select"))
            {
                cameraIconVariable = "cameraicon";
            }
            else if(def.equals("cameraicon2select"))
            {
                cameraIconVariable = "cameraicon1";
            }
            else if(def.equals("cameraicon3select"))
            {
                cameraIconVariable = "cameraicon2";
            }
            else if(def.equals("cameraicon4select"))
            {
                cameraIconVariable = "cameraicon3";
            }
            else if(def.equals("cameraicon5select"))
            {
                cameraIconVariable = "cameraicon4";
            }
            return load(new CameraIconSelect(cameraIconVariable), "cameraiconselect");
        }
    }
    public class CameraNamesBuilder extends Builder
    {
        public CameraNamesBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new CameraNames(), def);
        }
    }
    public class CamerasSettingBuilder extends Builder
    {
        public CamerasSettingBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new CamerasSetting(), def);
        }
    }
    public class RS232screenBuilder extends Builder
    {
        public RS232screenBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            // Only this builder traces the requested name before loading.
            Trace.traceDebug(this, " RS232screenBuilder :: def = " + def);
            return load(new RS232screen(), def);
        }
    }
    public class SplashBuilder extends Builder
    {
        public SplashBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new SplashScreen(), def);
        }
    }
    public class SysInfoPageBuilder extends Builder
    {
        public SysInfoPageBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String sScreen)
        {
            // Page 2 is skipped to page 3 when slot 0 is inactive. The first page gets the WAN
            // variant unless usenataddress starts with 'O'.
            if (sScreen.equals("systeminformationpage2"))
            {
                if (!SystemSetting.isSlotActive(0))
                {
                    sScreen = "systeminformationpage3";
                }
            }
            else
            if (sScreen.equals("systeminformation"))
            {
                String sUseNAT = ConfigurationManager.getInstance().getConfigVar("usenataddress");
                if(sUseNAT.charAt(0) != 'O')
                {
                    sScreen = "systeminformationwithwan";
                }
            }
            return getPanel(sScreen);
        }
    }
    public class OptionsPageBuilder extends Builder
    {
        public OptionsPageBuilder()
        {
            super();
        }
        @Override
        public ContentPanel get(String def)
        {
            return load(new Options(), def);
        }
    }
   public final class GeneralSetupBuilder extends Builder
   {
       /**
        * Default constructor
        */
       public GeneralSetupBuilder()
       {
           super() ;
       }
       @Override
       public ContentPanel get(String sScreen)
       {
           // With Bluetooth enabled the Bluetooth variant replaces whatever name was requested;
           // otherwise the requested name is read.
           if (SystemSetting.isBluetoothEnabled())
           {
               sScreen = "generalsetupbluetooth" ;
           }
           return load(new ContentPanel(), sScreen) ;
       }
   }
   public final class H323FinderBuilder extends Builder
   {
       public H323FinderBuilder()
       {
           super() ;
       }
       @Override
       public ContentPanel get(String def)
       {
           return load(new H323FinderScreen(), def) ;
       }
   }
   public final class TraceRouteBuilder extends Builder
   {
       public TraceRouteBuilder()
       {
           super() ;
       }
       
       @Override
       public ContentPanel get(String def)
       {
           return load(new TraceRouteScreen(), def) ;
       }
   }
   public final class CaptureBuilder extends Builder
   {
       public CaptureBuilder()
       {
           super() ;
       }
       @Override
       public ContentPanel get(String def)
       {
           ConfigurationManager cm = ConfigurationManager.getInstance();
           
           // An empty captureserver does nothing. Otherwise a ScreenCapture is started on a new
           // thread and the call returns at once. Either way null is returned, so
           // getContentPanelReal returns null without trying the default panel.
           String sServer = cm.getConfigVar("captureserver") ;
           if(sServer.length() > 0)
           {
	           ScreenCapture captureTool = new ScreenCapture(sServer) ;	
	           Thread captureThread = new Thread(captureTool);
	           captureThread.start() ;
           }
           return null;
       }
   }
   public final class VGAInputBuilder extends Builder
   {
       public VGAInputBuilder()
       {
           super() ;
       }
       @Override
       public ContentPanel get(String def)
       {
           return load(new VGAInput(), def) ;
       }
   }
   public final class AutoCameraTrackBuilder extends Builder
   {
       public AutoCameraTrackBuilder()
       {
           super() ;
       }
       @Override
       public ContentPanel get(String def)
       {
           return load(new AutoCameraTrack(), def) ;
       }
   }
   public final class WeathermanCalibrateBuilder extends Builder
   {
       public WeathermanCalibrateBuilder()
       {
           super() ;
       }
       @Override
       public ContentPanel get(String def)
       {
           return load(new WeathermanCalibration(), def) ;
       }
   }
   public final class CalendarScreenBuilder extends Builder
   {
       public CalendarScreenBuilder()
       {
           super() ;
       }
       @Override
       public ContentPanel get(String def)
       {
           return load(new CalendarScreen(), def) ;
       }
   }
   public final class SchedulerBuilder extends Builder
   {
       /**
        * Default constructor
        */
       public SchedulerBuilder()
       {
           super() ;
       }
       @Override
       public ContentPanel get(String def)
       {
           // schedulerview and scheduleredit are matched exactly; every other name,
           // schedulereditpage2 included, gets page 2. Both edit pages receive the payload.
           if ( "schedulerview".equals(def) )
           {
               return load(new SchedulerView(), def);
           }
           else if ( "scheduleredit".equals(def) )
           {
               return load(new SchedulerEdit(m_payload), def) ;
           }
           else
           {
               return load(new SchedulerEditPage2(m_payload), def);
           }
       }
   }
   public final class StreamingPageBuilder extends Builder
   {
       /**
        * Default constructor
        */
       public StreamingPageBuilder()
       {
           super() ;
       }
       @Override
       public ContentPanel get(String sScreenName)
       {
           ContentPanel panelResult = null ;
           // The requested name is replaced whatever it was: allowstreaming picks utilities or
           // utilities_a, read into a plain panel.
           boolean bAllowStreaming = m_configMang.getConfigVarBoolean("allowstreaming") ;
           boolean showForward = false;
           
           if (bAllowStreaming)
           {
               sScreenName = "utilities";
           }
           else
           {
               sScreenName = "utilities_a";
           }
           panelResult = getPanel(sScreenName);
           return panelResult;
       }
   }
   
   public final class StereoMeterBuilder extends Builder
   {
       /**
        * Default constructor
        */
       public StereoMeterBuilder()
       {
           super() ;
       }
       @Override
       public ContentPanel get(String def)
       {
           return load(new StereoMeter(), def) ;
       }
   }
   public final class AudioOutputMeterBuilder extends Builder
   {
       /**
        * Default constructor
        */
       public AudioOutputMeterBuilder()
       {
           super() ;
       }
       @Override
       public ContentPanel get(String def)
       {
           // With a mixer attached, audiopage3 is replaced by audiopage4 in a VCRInOutMeter, the
           // same result the audiopage4 builder gives.
           if (SystemSetting.isAudioMixerAttached() )
           {
               def = "audiopage4" ;
               return load(new VCRInOutMeter(), def);
           }
           else
           {
               return load(new AudioOutputMeter(), def) ;
           }
       }
   }
   public final class VCRInOutMeterBuilder extends Builder
   {
       /**
        * Default constructor
        */
       public VCRInOutMeterBuilder()
       {
           super() ;
       }
       @Override
       public ContentPanel get(String def)
       {
           return load(new VCRInOutMeter(), def) ;
       }
   }
   public final class MicMeterBuilder extends Builder
   {
       /**
        * Default constructor
        */
       public MicMeterBuilder()
       {
           super() ;
       }
       @Override
       public ContentPanel get(String def)
       {
           return load(new MicMeter(), def) ;
       }
   }
   public final class MicMeterArbitraryBuilder extends Builder
   {
       /**
        * Default constructor
        */
       public MicMeterArbitraryBuilder()
       {
           super() ;
       }
       @Override
       public ContentPanel get(String def)
       {
           return load(new MicMeterArbitrary(), def) ;
       }
   }
   public final class TelephoneNetworkBuilder extends Builder
   {
       /**
        * Default constructor
        */
       public TelephoneNetworkBuilder()
       {
           super() ;
       }
       @Override
       public ContentPanel get(String def)
       {
           // Suffixes accumulate in order: angel when POTS-capable, then vtx, or speakerphone only
           // when no VTX is attached. Example: telephonynetwork with POTS and a speakerphone gives
           // telephonynetworkangelspeakerphone. Lowercasing happens last.
           if ( FeatureSet.isPOTSCapable() )
           {
               def = new StringBuffer().append(def).append("angel").toString() ;
           }
           if(SystemSetting.isVTXAttached())
           {
                def = new StringBuffer().append(def).append("vtx").toString() ;                
           }
           else 
           if (SystemSetting.isSpeakerphoneAttached())
           {
               def = new StringBuffer().append(def).append("speakerphone").toString() ;
           }
           return load(new ContentPanel(), def.toLowerCase()) ;
       }
   }
   public final class NetworkPreferenceBuilder extends Builder
   {
       /**
        * Default constructor
        */
       public NetworkPreferenceBuilder()
       {
           super() ;
       }
       @Override
       public ContentPanel get(String def)
       {
           ContentPanel rc = null ;
           // callpreference names gain a suffix chain: angel for the listed types, plus none when
           // slot 1's enum is 100, then v35 for enum 105 regardless of type. Example: a listed
           // type with enum 105 gives callpreferenceangelv35. Other names, such as networkdialing,
           // load unchanged into NetworkPreference.
           if ( def.startsWith("callpreference"))
           {
               if(SystemType.getType() == 4 
            		   || SystemType.getType() == 7
            		   || SystemType.getType() == 8
            		   || SystemType.getType() == 15
            		   || SystemType.getType() == 16
            		   || SystemType.getType() == 17
            		   || SystemType.getType() == 18
            		   || SystemType.getType() == 20
            		   || SystemType.getType() == 21
            		   || SystemType.getType() == 22
            		   || SystemType.getType() == 23
            		   )
               {
                   def = new StringBuffer().append(def).append("angel").toString() ;
                   // 100: no interface in slot 1
                   if (SystemSetting.getInterfaceEnum(0) == 100)
                   {
                       def = new StringBuffer().append(def).append("none").toString() ;
                   }
               }
               if (SystemSetting.getInterfaceEnum(0) == 105)
               {
                   def = new StringBuffer().append(def).append("v35").toString() ;
               }
               rc = load(new CallPreference(), def) ;
           }
           else
           {
               rc = load(new NetworkPreference(), def) ;
           }
           return rc ;
       }
   }
   public final class AudioSequenceBuilder extends Builder
   {
       /**
        * Default constructor
        */
       public AudioSequenceBuilder()
       {
           super() ;
       }
       @Override
       public ContentPanel get(String sScreenName)
       {
           // Only audiopage2 is rewritten; audiostereo, also registered here, loads unchanged.
           // Types 17 and 18 use the input meter unless a mixer is attached; the second list
           // always uses the input meter; remaining types with stereo enabled get the stereo page,
           // with a reno suffix for some types; anything else reads audiopage2 plainly.
           if (sScreenName.equals("audiopage2"))
           {
               int systemType = SystemType.getType();
               if ( SystemType.getType() == 17 || SystemType.getType() == 18)
               {
                   if (SystemSetting.isAudioMixerAttached() )
                   {
                       return load(new VCRInOutMeter(), "audiopage4") ;
                   }
      
                   return load(new AudioInputMeter(), "audiopage2") ;
               }
               else if (SystemType.getType() == 15 || SystemType.getType() == 16
					   || SystemType.getType() == 20
					   || SystemType.getType() == 21
					   || SystemType.getType() == 22
					   || SystemType.getType() == 23
					   || SystemType.getType() == 24
					   || SystemType.getType() == 25
					   || SystemType.getType() == 26
            		   )
               {
                   return load(new AudioInputMeter(), "audiopage2") ;
               }
               else
               if ( (systemType != 4)
            		   && (systemType != 7)
                       && (SystemType.getType() != 8)
                       && (SystemType.getType() != 15)
                       && (SystemType.getType() != 16)
                       && (SystemType.getType() != 17)
                       && (SystemType.getType() != 18)
                       && (SystemType.getType() != 21)
                       && (SystemType.getType() != 20)
                       && (SystemType.getType() != 23)
                       && (SystemType.getType() != 22)
                       && (SystemType.getType() != 24)
                       && (SystemType.getType() != 25)
                       && (SystemType.getType() != 26)
                       && isStereoEnabled()
            		   )
               {
                   sScreenName = "audiopage2stereo";
                   if ( (systemType == 3) ||
                        (systemType == 21) ||
                        (systemType == 23) ||
                        (systemType == 12) )
                   {
                       sScreenName = new StringBuffer().append(sScreenName).append("reno").toString();
                   }
               }
           }
           return getPanel(sScreenName) ;
       }
       /**
        * Same test as GenerateToneBuilder: a valid stereo key and a true stereoenable variable are
        * both required.
        */
       public boolean isStereoEnabled()
       {
           boolean bResult = false ;
           if (ConfigurationManager.isStereoKeyValidEnabled() &&
               m_configMang.getConfigVarBoolean("stereoenable"))
           {
               bResult = true ;
           }
           return bResult ;
       }
   }
   public final class CameraSequenceBuilder extends Builder
   {
       /**
        * Default constructor
        */
       public CameraSequenceBuilder()
       {
           super() ;
       }
       @Override
       public ContentPanel get(String sScreenName)
       {
           // Without that feature, cameranavigation redirects to cameras, which the constructor
           // registers to CamerasSettingBuilder only for some system types and which is otherwise
           // read from its definition file.
           if (sScreenName.equals("cameranavigation"))
           {
               if (!ConfigurationManager.isWeathermanEnabled())
               {
                   sScreenName = "cameras";
                   return redirect(sScreenName);
               }
               else
               {
                   sScreenName = "cameranavigationw";
               }
           }
           return getPanel(sScreenName) ;
       }
   }
   public final class FileViewBuilder extends Builder
   {
       public FileViewBuilder()
       {
           super() ;
       }
       
       @Override
       public ContentPanel get(String def)
       {
           return load(new FileView(), def) ;
       }
   }
   public final class IconMenuBuilder extends Builder
   {
       public IconMenuBuilder()
       {
           super() ;
       }
       
       @Override
       public ContentPanel get(String def)
       {
           return load(new IconMenu(), def) ;
       }
   }
   public class SoftupdateBuilder extends Builder
   {
       public SoftupdateBuilder(){ super() ; }
       public ContentPanel get(String def)
       {
           return load(new SoftupdateInit(), def) ;
       }
   }
   
   public final class TelephoneFeatureBuilder extends Builder
   {
       /**
        * Default constructor
        */
       public TelephoneFeatureBuilder()
       {
           super() ;
       }
       @Override
       public ContentPanel get(String sScreen)
       {
           // sipcallfeatures switches to its variant only when the registrar status reports it
           // available. For the other two names, H.323 dialing takes priority over SIP, and under
           // H.323 the gatekeeper status picks one of two suffixes. Example: callfeatures with SIP
           // only gives callfeaturessip; with neither capability the name is unchanged.
           if ( sScreen.equals("sipcallfeatures") )
           {
               if (SIPRegistrarStatus.isNortelAvailable())
               {
                   sScreen = "sipcallfeaturesnortel";                   
               }
           }
           else if ( sScreen.equals("callforwarding") )
           {
               if ( SystemSetting.canDialH323() )
               {
                   if ( GatekeeperStatus.isAvayaAvailable() )
                   {
                       sScreen = new StringBuffer().append(sScreen).append("avaya").toString() ;
                   }
                   else
                   {
                       sScreen = new StringBuffer().append(sScreen).append("h323").toString() ;
                   }
               }
               else if ( SystemSetting.canDialSIP() )
               {
                   sScreen = new StringBuffer().append(sScreen).append("sip").toString() ;
               }
           }
           else if ( sScreen.equals("callfeatures") )
           {
               if ( SystemSetting.canDialH323() )
               {
                   if ( GatekeeperStatus.isAvayaAvailable() )
                   {
                       sScreen = new StringBuffer().append(sScreen).append("avaya").toString() ;
                   }
                   else
                   {
                       sScreen = new StringBuffer().append(sScreen).append("h323").toString() ;
                   }
               }
               else if ( SystemSetting.canDialSIP() )
               {
                   sScreen = new StringBuffer().append(sScreen).append("sip").toString() ;
               }
           }
           return getPanel(sScreen) ;
       }
   }
   /**
    * Builds the home screen buddy list panel
    */
   public class HomeScreenBuddyListBuilder extends Builder
   {
       public HomeScreenBuddyListBuilder(){ super(); }
       public ContentPanel get(String def)
       {
           return load(new HomeScreenBuddyList(), def) ;
       }
   }
   
   public final class GraphicsScreenSequenceBuilder extends Builder
   {
       /**
        * Default constructor
        */
       public GraphicsScreenSequenceBuilder()
       {
           super() ;
       }
       @Override
       public ContentPanel get(String sScreenName)
       {
           // The requested name is replaced: graphics only while the content manager reports
           // running, otherwise graphicsnonext.
           ContentManager contentMgr = ContentManager.getInstance() ;
           sScreenName = "graphicsnonext";
           if (contentMgr.isVisualConcertRunning())
           {
               sScreenName = "graphics" ;
           }
           return getPanel(sScreenName) ;
       }
   }
   public class SelfTestResultBuilder extends Builder
   {
       public SelfTestResultBuilder() { super(); }
       public ContentPanel get(String def)
       {
           return load(new SelfTestResult(), def);
       }
   }
   /**
    * Example: a screen that redirects to itself is requested 25 times; after the 25th redirect the
    * error is traced and getContentPanel returns null.
    */
   private static final int MAX_REDIRECTS = 25 ;
   /**
    * Keyed by screen name. Several keys often share one builder instance, which is why builders
    * branch on the name they receive and why state kept in a shared builder spans all its names.
    */
   private final PHashtable m_builderHashTable = new PHashtable();
   /**
    * Hashtable to store the alternate screen deffinition files
    */
   private PHashtable m_hashModelBasedScreens = null ;
   /**
    * Both singletons are fetched once, when this instance is built, and reached by builders
    * through the outer instance.
    */
   private final ConferenceStats m_conferenceStats = ConferenceStats.getInstance();
   private final ConfigurationManager m_configMang = ConfigurationManager.getInstance();
   /**
    * Screen retrieval statistics
    */
   private long m_totalScreenRetrievedCount = 0;
   /**
    * Summed milliseconds per retrieval. Neither counter changes when the controller refuses a
    * screen or a builder returns null.
    */
   private long m_totalScreenRetrievedTime = 0;
   /**
    * Default control -- allow all navigation
    */
   private IScreenControl m_screenController = new DummyScreenControl();
    
    /**
     * Constructor
     */
    private ScreenBuilder()
    {
        // A later put for the same key replaces the earlier builder. All puts finish before model
        // registration so that it can see which mapped names already have builders.
        m_builderHashTable.put("homescreenbuddylist", new HomeScreenBuddyListBuilder()) ;
        m_builderHashTable.put("makeacall", new MakeACallBuilder());
        m_builderHashTable.put("makeacall_classic", new MakeACallBuilderClassic());
        m_builderHashTable.put("directoryfor_ms", new DirectoryForMultiSiteBuilder()) ;
        m_builderHashTable.put("directorymain", new DirectoryBuilder()) ;
        m_builderHashTable.put("directorymultisitepanel", new DirectoryMultiSiteBuilder()) ;
        m_builderHashTable.put("directoryserviceeditscrn1", new DirectoryEditScreen1Builder()) ;
        m_builderHashTable.put("directoryserviceeditscrn2", new DirectoryEditScreen2Builder()) ;
        m_builderHashTable.put("category", new DirectoryCategoryBuilder()) ;
        m_builderHashTable.put("directorydownload", new DirectoryDownloadBuilder()) ;
        m_builderHashTable.put("server", new GDSServerBuilder()) ;
        m_builderHashTable.put("serversetup", new DirectoryServerBuilder()) ;
        m_builderHashTable.put("yahooserver", new YahooServerBuilder()) ;
        m_builderHashTable.put("microsoftlcs", new MicrosoftLCSServerBuilder()) ;
        m_builderHashTable.put("norteldirectoryserver", new NortelServerBuilder()) ;
        m_builderHashTable.put("callprogress", new CallProgressBuilder()) ;
        m_builderHashTable.put("splashscreen", new SplashBuilder());
        m_builderHashTable.put("callstatistics", new CallStatisticsBuilder()) ;
        m_builderHashTable.put("networkstats", new NetworkStatsBuilder()) ;
        m_builderHashTable.put("advancednetworkstats", new AdvancedNetworkStatsBuilder()) ;
        m_builderHashTable.put("contentstats", new ContentStatsBuilder()) ;
        m_builderHashTable.put("callhistory", new CallHistoryBuilder()) ;            
        m_builderHashTable.put("errorstatus",new ErrorStatusBuilder()) ;
        m_builderHashTable.put("micplacement",new MicPlacementBuilder()) ;
        m_builderHashTable.put("ping", new PingBuilder()) ;

        // One instance for all three status pages; the builder tells them apart by name.
        SystemStatusBuilder sysStatusBuilder = new SystemStatusBuilder() ;        
        m_builderHashTable.put("systemstatus", sysStatusBuilder) ;
        m_builderHashTable.put("systemstatuspage2", sysStatusBuilder);
        m_builderHashTable.put("systemstatuslastpage", sysStatusBuilder);
        
        m_builderHashTable.put("v35status", new V35StatusBuilder()) ;
        m_builderHashTable.put("viewcolorbars",new ViewColorBarsBuilder()) ;
        m_builderHashTable.put("colorbars",new ColorBarsBuilder()) ;
        // One builder serves both tone pages
        GenerateToneBuilder genToneBldr = new GenerateToneBuilder() ;
        m_builderHashTable.put("generatetone",genToneBldr) ;
        m_builderHashTable.put("stereospeakertest",genToneBldr) ;
        
        m_builderHashTable.put("mainhelp",new MainHelpBuilder()) ;
        m_builderHashTable.put("prislotstatus",new PRISlotStatusBuilder()) ;
        m_builderHashTable.put("directory",new DirectoryBuilder()) ;
        m_builderHashTable.put("sites",new SitesBuilder()) ;
        m_builderHashTable.put("slideserverlogin",
                new SlideServerLoginBuilder()) ;
        m_builderHashTable.put("slideserverviewer",
                new SlideServerPreviewBuilder()) ;
        m_builderHashTable.put("screensaver",new ScreenSaverBuilder()) ;
        m_builderHashTable.put("connectionchoice",new ConnectionChoiceBuilder()) ;
        m_builderHashTable.put("ooblanguage",new OOBLangaugesBuilder()) ;
        m_builderHashTable.put("oobsystemname",new OOBSystemNameBuilder()) ;
        m_builderHashTable.put("networkdiagnostics",new NetDiagBuilder()) ;
        m_builderHashTable.put("bluetoothaudioaddin",new BTAudioAddInBuilder()) ;
        
        CallSummaryBuilder callSummaryBuilder = new CallSummaryBuilder() ;
        m_builderHashTable.put("callsummary",callSummaryBuilder) ;
        m_builderHashTable.put("callsummarypage5",callSummaryBuilder) ;

        // One instance for every OOB skip page, so the visited and after-ISDN flags carry over
        // between these names.
        OOBSkipPageBuilder builderSkipPages = new OOBSkipPageBuilder() ;
        // These included for PRI, BRI compatibility
        m_builderHashTable.put("ooblansettingspage2",builderSkipPages) ;
        m_builderHashTable.put("oobbrinetwork",builderSkipPages) ;
        m_builderHashTable.put("oobbrinetworkslot2",builderSkipPages) ;
        m_builderHashTable.put("oobbrinetworkpage3",builderSkipPages) ;
        m_builderHashTable.put("oobbrinetworkslot2page3",builderSkipPages) ;
        m_builderHashTable.put("oobbrinetworkpage3tahoe",builderSkipPages) ;
        m_builderHashTable.put("oobbrinetworkslot2page3tahoe",builderSkipPages) ;
        m_builderHashTable.put("oobprislot1t1setup",builderSkipPages) ;
        m_builderHashTable.put("oobprislot2t1setup",builderSkipPages) ;
        m_builderHashTable.put("slot1cfgisdnafteroob",builderSkipPages) ;
        m_builderHashTable.put("slot2cfgisdnafteroob",builderSkipPages) ;
        m_builderHashTable.put("oobadminpassword",builderSkipPages) ;
        m_builderHashTable.put("oobdirectoryservices",builderSkipPages) ;
        m_builderHashTable.put("oobregistration",builderSkipPages) ;
        m_builderHashTable.put("oobtvmonitors",builderSkipPages) ;
        OOBBRINumScreenBuilder builderBRINumScreen = new OOBBRINumScreenBuilder() ;
        m_builderHashTable.put("oobbrinetworkpage2", builderBRINumScreen) ; 
        m_builderHashTable.put("oobbrinetworkslot2page2", builderBRINumScreen) ; 
        m_builderHashTable.put("dialingspeeds", new DialingSpeedBuilder()) ;
        
        // add gateway setup, alt gk, and gateway number to the same builder
        GatewaySetupBuilder gatewayBuilder = new GatewaySetupBuilder();
        m_builderHashTable.put("gatewaysetup", gatewayBuilder);
        m_builderHashTable.put("alternategatekeeper", gatewayBuilder);
        m_builderHashTable.put("gatewaynumber", gatewayBuilder);
        
        GKPageBuilder builderGK = new GKPageBuilder() ;
        m_builderHashTable.put("gatekeeper", builderGK) ;
        m_builderHashTable.put("v35449slot1callprofile", new V35CallProfileBuilder()) ;
        m_builderHashTable.put("v35449slot2callprofile", new V35CallProfileBuilder()) ;
        m_builderHashTable.put("oobv35449slot1callprofile", new V35CallProfileBuilder()) ;
        m_builderHashTable.put("oobv35449slot2callprofile", new V35CallProfileBuilder()) ;
        
        TVMonitorsVCRBuilder tvMonVCR = new TVMonitorsVCRBuilder() ;
        m_builderHashTable.put("tvmonitorspage3", tvMonVCR) ;
  
        AudioMeterBuilder audio = new AudioMeterBuilder() ;
        m_builderHashTable.put("audiometer", audio) ;
        m_builderHashTable.put("audiograph", audio) ;
        
        m_builderHashTable.put("callstatus", new CallStatusBuilder()) ;

        MACMarqueeBuilder macBuilder = new MACMarqueeBuilder() ;
        // add marquee to the same builder
        m_builderHashTable.put("marquee", macBuilder);
        m_builderHashTable.put("tictactoe", macBuilder);
        
        // Each video name gets its own instance whose constructor argument becomes the parameter
        // passed to VideoScreenManager.
        m_builderHashTable.put("camera", new VideoScreenBuilder("camera"));
        m_builderHashTable.put("graphicsbutton", new VideoScreenBuilder("graphicsbutton")); 
        m_builderHashTable.put("sendpcbutton", new VideoScreenBuilder("sendpcbutton")); 
        m_builderHashTable.put("far", new VideoScreenBuilder("far"));
        m_builderHashTable.put("near", new VideoScreenBuilder("near"));
        m_builderHashTable.put("preset", new VideoScreenBuilder("preset"));
        m_builderHashTable.put("viewpc", new VideoScreenBuilder("viewpc"));
        m_builderHashTable.put("auto", new VideoScreenBuilder("auto"));
        m_builderHashTable.put("videoscreen", new VideoScreenBuilder("back"));
        m_builderHashTable.put("datetime", new DateTimeBuilder());
        m_builderHashTable.put("systemsetup", new SystemSetupBuilder());
        m_builderHashTable.put("snapshot", new VideoScreenBuilder("snapshot"));

        ISDNPageBuilder builderISDNPages = new ISDNPageBuilder() ;
        m_builderHashTable.put("videonetwork", builderISDNPages) ;
        m_builderHashTable.put("prislot1t1setup", builderISDNPages) ;
        m_builderHashTable.put("prislot2t1setup",builderISDNPages) ;
        m_builderHashTable.put("brislot1isdnsetup",              
                              builderISDNPages) ;
        ISDNNumBuilder isdnNumBuilder = new ISDNNumBuilder() ;
        m_builderHashTable.put("brislot1lines",
                                isdnNumBuilder) ;
        m_builderHashTable.put("brislot2lines",
                                isdnNumBuilder) ;
        ISDNSpidsBuilder isdnSPIDsBuilder = new ISDNSpidsBuilder() ;
        m_builderHashTable.put("brislot1spids",
                                isdnSPIDsBuilder) ;
        m_builderHashTable.put("brislot2spids",
                                isdnSPIDsBuilder) ;
        m_builderHashTable.put("brislot1spidstahoe",
                isdnSPIDsBuilder) ;
        m_builderHashTable.put("brislot2spidstahoe",
                isdnSPIDsBuilder) ;
        SwitchPageBuilder builderSwitchPages = new SwitchPageBuilder() ;
        m_builderHashTable.put("preferredspeeds", builderSwitchPages) ;
        m_builderHashTable.put("privatenetslot1", builderSwitchPages) ;
        m_builderHashTable.put("nearloopback", new LoopbackScreenBuilder("nearloopback"));
        m_builderHashTable.put("farloopback", new LoopbackScreenBuilder("farloopback"));
        CameraIconSelectBuilder cameraIconSelect = new CameraIconSelectBuilder();
        m_builderHashTable.put("cameraicon1select", cameraIconSelect); 
        m_builderHashTable.put("cameraicon2select", cameraIconSelect);
        m_builderHashTable.put("cameraicon3select", cameraIconSelect); 
        m_builderHashTable.put("cameraicon4select", cameraIconSelect); 
        m_builderHashTable.put("cameraicon5select", cameraIconSelect);  
        
        CamerasSettingBuilder camerasSetting = new CamerasSettingBuilder() ;
        // Which camera pages get CamerasSettingBuilder depends on the system type read here once;
        // a later model update redoes only the model mapping, not this choice.
        if(SystemType.getType() == 15 
        		|| SystemType.getType() == 16
        	)
        {
            m_builderHashTable.put("cameras", camerasSetting);
            m_builderHashTable.put("camerasroosevelt", camerasSetting);
            m_builderHashTable.put("cameraspage2roosevelt", camerasSetting);
            m_builderHashTable.put("cameraspage3roosevelt", camerasSetting);
            m_builderHashTable.put("cameraspage4roosevelt", camerasSetting);
            m_builderHashTable.put("cameraspage5roosevelt", camerasSetting);
            m_builderHashTable.put("cameraspage6roosevelt", camerasSetting);
       }
        else if(SystemType.getType() == 17 
        		|| SystemType.getType() == 18 
        	    || SystemType.getType() == 20 
        	    || SystemType.getType() == 22 
        		)
        {
            m_builderHashTable.put("cameras", camerasSetting);
            m_builderHashTable.put("camerastruman", camerasSetting);
            m_builderHashTable.put("cameraspage2truman", camerasSetting);
            m_builderHashTable.put("cameraspage3truman", camerasSetting);
            m_builderHashTable.put("cameraspage4truman", camerasSetting);
            m_builderHashTable.put("cameraspage5truman", camerasSetting);
        }
        else if(SystemType.getType() == 24 
        		|| SystemType.getType() == 25 
        		|| SystemType.getType() == 26 
        		)
        {
            m_builderHashTable.put("cameras", camerasSetting);
            m_builderHashTable.put("cameraschurchill", camerasSetting);
            m_builderHashTable.put("cameraspage2churchill", camerasSetting);            
            m_builderHashTable.put("cameraspage3churchill", camerasSetting);
            m_builderHashTable.put("cameraspage4churchill", camerasSetting);
        }
        else if(SystemType.getType() == 21 || SystemType.getType() == 23
        		)
        {
            m_builderHashTable.put("cameras", camerasSetting);
            m_builderHashTable.put("camerasreagan", camerasSetting);
            m_builderHashTable.put("cameraspage2reagan", camerasSetting);
            m_builderHashTable.put("cameraspage3reagan", camerasSetting);
        }
        else
        {
            // Other types register only cameranames; requests for cameras then fall back to its
            // definition file.
            m_builderHashTable.put("cameranames", new CameraNamesBuilder()) ;
        }
        // add 2 RS232 screens to the same builder
        RS232screenBuilder rs232screen = new RS232screenBuilder() ;
        m_builderHashTable.put("rs232", rs232screen);
        m_builderHashTable.put("rs232page2roosevelt", rs232screen);
        CameraSequenceBuilder referCameraSequenceBuilder = new CameraSequenceBuilder() ;
        m_builderHashTable.put("cameranavigation",
                               referCameraSequenceBuilder) ;
        SysInfoPageBuilder sysInfoBldr = new SysInfoPageBuilder() ;
        // systeminformationpage2 is handled in builder
        m_builderHashTable.put("systeminformation", sysInfoBldr);
        m_builderHashTable.put("systeminformationpage2", sysInfoBldr);
        m_builderHashTable.put("options", new OptionsPageBuilder());
        m_builderHashTable.put("generalsetup", new GeneralSetupBuilder()) ;
        m_builderHashTable.put("h323finderscreen", new H323FinderBuilder()) ;
        m_builderHashTable.put("traceroute", new TraceRouteBuilder()) ;
        m_builderHashTable.put("startcapture", new CaptureBuilder()) ;
        m_builderHashTable.put("vgainput", new VGAInputBuilder()) ;
        m_builderHashTable.put("calendar", new CalendarScreenBuilder()) ;
        m_builderHashTable.put("autocameratrack", new AutoCameraTrackBuilder()) ;
        m_builderHashTable.put("weathermancalibrate", new WeathermanCalibrateBuilder()) ;
        StreamingPageBuilder builderStreamer = new StreamingPageBuilder() ;
        m_builderHashTable.put("utilities", builderStreamer) ;
        
        SchedulerBuilder scheduler = new SchedulerBuilder() ;
        m_builderHashTable.put("schedulerview", scheduler);
        m_builderHashTable.put("scheduleredit", scheduler);
        m_builderHashTable.put("schedulereditpage2", scheduler);
        
        m_builderHashTable.put("stereosettingspage2", new StereoMeterBuilder()) ;

        AudioSequenceBuilder audioSequenceBldr = new AudioSequenceBuilder() ;
        m_builderHashTable.put("audiopage2",audioSequenceBldr) ;
        m_builderHashTable.put("audiostereo", audioSequenceBldr);
        m_builderHashTable.put("audiopage3",
                               new AudioOutputMeterBuilder()) ;
        m_builderHashTable.put("audiopage4",
                new VCRInOutMeterBuilder()) ;
        m_builderHashTable.put("micidentity", new MicMeterBuilder()) ;
        m_builderHashTable.put("micmeterarbitrary", new MicMeterArbitraryBuilder()) ;
        GraphicsScreenSequenceBuilder graphics = new GraphicsScreenSequenceBuilder() ;
        
        m_builderHashTable.put("graphics", graphics);
        NetworkPreferenceBuilder networkPref = new NetworkPreferenceBuilder();
        m_builderHashTable.put("networkdialing", networkPref);
        m_builderHashTable.put("callpreference", networkPref);
        m_builderHashTable.put("fileview", new FileViewBuilder()) ;
        m_builderHashTable.put("telephonynetwork", new TelephoneNetworkBuilder()) ;
        m_builderHashTable.put("sitemap", new IconMenuBuilder()) ;
        
        // add callforwarding, callfeatures and sipcallfeatures to the same builder
        TelephoneFeatureBuilder teleFeatureBuilder = new TelephoneFeatureBuilder();
        m_builderHashTable.put("sipcallfeatures", teleFeatureBuilder);
        m_builderHashTable.put("callforwarding", teleFeatureBuilder);
        m_builderHashTable.put("callfeatures", teleFeatureBuilder);
        m_builderHashTable.put("selftestresults", new SelfTestResultBuilder());
        m_builderHashTable.put("passwords", new SecurityBuilder());
        m_builderHashTable.put("softupdatenotify", new SoftupdateBuilder()) ;
        
        // Model based screen overriding
        m_hashModelBasedScreens = getModelBasedHash() ;
        // The mapping table must be loaded before registration reads its keys. Subscribing last
        // means update only runs once both are in place.
        doModelScreenRegistration() ;
        
        // Subscribe to configUpdate messages
        MessageRegistrar.getInstance().subscribeConfigUpdate("model", this) ;
    }
   
   
    /**
   * Singleton instance method of the class
   *
   * @return ScreenBuilder instance
   */
    public static final ScreenBuilder getInstance()
    {
        // The first call builds everything the constructor sets up, so it is the expensive one;
        // later calls return the same instance.
        if (ms_instance == null)
        {
            ms_instance = new ScreenBuilder();
        }
        return ms_instance;
    }
    /**
     * Model file based screen override implementation.
     * @return
     */
    public PHashtable getModelBasedHash()
    {
        PHashtable table = null ;
        // Type 0 skips the file. If buildHashFromFile returns null, an empty table is used, so
        // getModelBasedScreendef and the registration methods never meet a null map.
        if (SystemType.getType() != 0) // Don't check if totally unknown model
        {
            String sMapFile = new StringBuffer()
                .append(SystemPath.SCREEN_DEF)
                .append("screenmappings")
                .append(SystemType.getSuffix().toLowerCase())
                .append(".txt")
                .toString() ;
            
            // The file name is lowercased, the SCREEN_DEF directory is not. Example: suffix
            // "ABC" gives ".../screenmappingsabc.txt".
            // Each line maps a requested definition name to a model-specific definition, separated
            // by ':'.
            table = BigBadMama.buildHashFromFile(sMapFile, ':');
        }
        if (null == table)
        {
            table = new PHashtable(1) ;
        }
        return table;
    }
    /**
     * Takes a given screen and returns the name of the screen to use with
     * the particular model, or the given screen if no override exists
     * 
     * @param sScreenDef
     * @return
     */
    private String getModelBasedScreendef(String sScreenDef)
    {
        // Names absent from the map pass through unchanged.
        String sResult = (String)m_hashModelBasedScreens.get(sScreenDef) ;
        if (null == sResult) sResult = sScreenDef ;
        return sResult ;
    }

    /**
     * Looks up each key in the m_hashModelBasedScreens table and puts a ref
     * in our builder hash to handle model-based screen overrides
     * 
     * @return
     */
    private int doModelScreenRegistration()
    {
        // Every key is counted, whether it gained the shared ModelTypeBuilder entry or only had
        // the flag set on an existing builder. Flagging a shared builder affects every name it
        // serves, though each still looks up its own definition name in the map.
        int nCount = 0 ;
        if (m_hashModelBasedScreens != null)
        {
            Enumeration list = m_hashModelBasedScreens.keys() ;
            ModelTypeBuilder modelTypeBuilder = new ModelTypeBuilder() ;
            while(list.hasMoreElements())
            {
                ++ nCount ;
                String sScreen = (String)list.nextElement() ;
                Builder builder = (Builder)m_builderHashTable.get(sScreen) ;
                if (builder == null)
                {
                    m_builderHashTable.put(sScreen,modelTypeBuilder) ;
                }
                else builder.setUseModelBasedHashFlag(true) ;
            }
        }
        return nCount ;
    }
    /**
     * When model config variable changes, we reset the model based overrids
     * 
     * @return
     */
    private int doModelScreenUnregistration()
    {
        // Clears the flag on each builder keyed by a name in the current map and removes only the
        // ModelTypeBuilder entries, leaving dedicated builders registered. It must run against the
        // old map, before update replaces it.
        int nCount = 0 ;
        if (m_hashModelBasedScreens != null)
        {
            Enumeration list = m_hashModelBasedScreens.keys() ;
            ModelTypeBuilder modelTypeBuilder = new ModelTypeBuilder() ;
            while(list.hasMoreElements())
            {
                ++ nCount ;
                String sScreen = (String)list.nextElement() ;
                Builder builder = (Builder)m_builderHashTable.get(sScreen) ;
                if (builder != null)
                {
                    builder.setUseModelBasedHashFlag(false) ;
                    if (builder instanceof ModelTypeBuilder)
                    {
                        m_builderHashTable.remove(sScreen) ;
                    }
                }
            }
        }
        return nCount ;
    }
    /**
     * A null argument resets to the allow-all default, keeping the existing default instance if
     * one is already set.
     */
    public void setScreenController(final IScreenControl controller)
    {
        if (null != controller)
        {
            m_screenController = controller;
        }
        else if (!(m_screenController instanceof DummyScreenControl))
        {
            m_screenController = new DummyScreenControl();
        }
    }
    public IScreenControl getScreenController()
    {
        return m_screenController;
    }
    /**
     * Order matters: unregister using the old map, reload the map for the new model, then register
     * its keys.
     */
    public void update(Message aMessage)
    {
        // model config variable changed: rebuild the model based overrides
        if (aMessage.isMatch(4, 19))
        {
            doModelScreenUnregistration() ;
            m_hashModelBasedScreens = getModelBasedHash() ;
            doModelScreenRegistration() ;
        }
    }
    /**
     * This method is used to return a screen corresponding to the
     * string which is passed to it. This method also returns additional
     * payload that is passed as a parameter to the screen.
     *
     * @param strScreenDef
     *                String containing the name of the screen that
     *                needs to be returned
     * @param payload
     *                Additional infromation that is to be passed to a screen
     *
     * @return ContentPanel
     *                Panel corresponding to the passed input string
     */
    public final ContentPanel getContentPanel(String strScreenDef,Object payload)
    {
        ContentPanel panel = null ;
        // screen redirects are followed in a loop, up to MAX_REDIRECTS times
        int nRedirects = 0 ;
        String sScreen = strScreenDef ;
        while(true)
        {
            try
            {
                panel = getContentPanelReal(sScreen, payload) ;
                break ;
            }
            catch(ScreenRedirectException redirect)
            {
                // The redirect target replaces the name for the next attempt, and the same payload
                // is passed again. The original name is kept only for the error trace.
                sScreen = redirect.getScreenName() ;
                if (++nRedirects >= MAX_REDIRECTS)
                {
                    Trace.traceError("Error! Screen " + strScreenDef +
                            " probably resulted in end less redirections. " +
                            "Please check its navigation data") ;
                    break ;
                }
            }
        }
        return panel ;
    }
   /**
     * This method is the business logic for the getContentPanel method.
     * It uses as HashTable to represent a mapping between the String
     * input and Builder classes which in turn build the panel that's
     * returned.
     *
     * @param strScreenDef
     *                String containing the name of the screen that
     *                needs to be returned
     * @param payload
     *                Additional infromation that is to be passed to a screen
     *
     * @return ContentPanel
     *                Panel corresponding to the passed input string
     */
    private final ContentPanel getContentPanelReal(String strScreenDef,
            Object payload) throws ScreenRedirectException
    {
        ContentPanel panel = null;
        long startTime = System.currentTimeMillis();
        // if not allowed, bail!
        if (!m_screenController.isAllowed(strScreenDef))
        {
            // A refused screen returns null before any builder or file is touched and without
            // updating statistics.
            return null;
        }
        // look up the definition file
        Builder builder = (Builder) m_builderHashTable.get(strScreenDef);
        if (builder != null)
        {
            // The payload is set on every request, null included, so an earlier request's payload
            // does not reach a later build by the same shared builder.
            builder.setPayload(payload);
            panel = builder.get(strScreenDef);
            // A builder's null return ends here, skipping the default fallback, the screen name
            // and statistics; ScreenSaverBuilder, GatewaySetupBuilder and CaptureBuilder can
            // return null.
            if(panel == null)
            	return panel;
        }
        else if(strScreenDef.startsWith("oob"))
        {
            // Unregistered OOB names get an OOB base panel regardless of what the file holds, so
            // they never face getDefaultPanel's empty check.
            panel = getDefaultOOBScreen(strScreenDef);
        }
        
        if (panel == null)
        {
            // Reached for unregistered names without the oob prefix; it yields null when the
            // definition loads no widgets.
            panel = getDefaultPanel(strScreenDef);
        }
        if (null != panel)
        {
            // The screen name is the requested, post-redirect name even when a builder read
            // another definition; setDefName keeps the file actually used. Example: systemstatus
            // with errors gets screen name systemstatus and definition errorstatus.
            panel.setScreenName(strScreenDef);
        }
        long endTime = System.currentTimeMillis() - startTime;
        // update statistics
        ++ m_totalScreenRetrievedCount;
        m_totalScreenRetrievedTime += endTime;
        return panel;
    }
    /**
     * Returns the screen defination def as a full Pathname as a string
     * @param strDefination
     * @return
     */
    protected static final String getFullPath(String strDefination)
    {
        // The name is appended directly to SCREEN_DEF with no separator added. Example: datetime2
        // gives SCREEN_DEF followed by datetime2.txt.
        StringBuffer buffer = new StringBuffer();
        buffer.append(SystemPath.SCREEN_DEF).append(strDefination)
                .append(".txt");
        
        return buffer.toString();
    }
    /**
     * Defaul screen builder method
     *
     * @param strScreenDef
     * @return
     */
    private static final ContentPanel getDefaultPanel(String strScreenDef)
    {
        // Static, so the model mapping never applies here. Unlike Builder.load, a null or empty
        // widget list gives null, letting callers tell a missing screen apart.
        ContentPanel panel = new ContentPanel();
        PVector vectorWidgets = null;
        vectorWidgets = panel.loadDefination(getFullPath(strScreenDef));
        if(vectorWidgets == null || vectorWidgets.size() == 0)
        {
            return null;
        }
        panel.setDefName(strScreenDef);
        return panel;
    }
    /**
     * Loads an OOB screen definition into an OOB base panel
     *
     * @param def
     * @return
     */
    private final ContentPanel getDefaultOOBScreen(
            String def)
    {
        // No widget check is made, so this always returns a panel even when the file is missing.
        ContentPanel panel = new OOBBaseContentPanel() ;
        panel.loadDefination(getFullPath(def));
        panel.setDefName(def);
        return panel;
    }
    /**
     * This function is used to check if a particular screen actually is an 
     * existing screen
     * 
     * @param sScreen
     *  A string with the screen name, e.g. "more" or "videoscreen"
     * @return
     *  TRUE =>
     *      The screen passed in is an actual Screen
     *  FALSE =>
     *      There is actually no such screen, String is just garbage
     */
    public final boolean isValidScreen(String sScreen)
    {
        // Initial check, if the value is in the hash, then it is obviously
        // a valid Screen
        boolean bResult = (null != m_builderHashTable.get(sScreen)) ;
        // A name counts as valid when it is registered, when its definition file exists, or when
        // it is one of three fixed names. Variants that builders pick at build time are not
        // checked here.
        if (!bResult)
        {
            // Not every screen is registered in the hash, so check whether
            // its definition file exists
            String sFullName = new StringBuffer().append(SystemPath.SCREEN_DEF)
                    .append(sScreen)
                    .append(".txt").toString();
            // The path is built the same way as getFullPath and without model mapping.
            bResult = FileAccess.getInstance().isValidFile(sFullName);
            // A few hardcoded screens
            if (!bResult && (sScreen.equals("home") ||
                    sScreen.equals("near") ||
                    sScreen.equals("far")))
            {
                bResult = true ;
            }
        }
        return bResult ;
    }
}
