/*
 * Reacts to configuration-variable change messages, where parameter 0 is the variable name and
 * parameter 1 the new value. The five monitor content variables only trigger a graphics display
 * refresh through the content director. The cameracontent1 to cameracontent4 variables move a
 * camera between the People and Content roles: People finds the camera's VCCamera in the content
 * manager's source vector and removes it, and Content builds a new VCCamera and adds it. The class
 * keeps no state of its own beyond the two manager objects fetched at class initialisation. On
 * system types 21 and 23 the document camera stays in the vector in both directions.
 */
package rallavex.presentation.content;

import rallavex.constants.CameraControl;
import rallavex.constants.FeatureSet;
import rallavex.constants.SystemType;
import rallavex.message.Message;
import rallavex.presentation.director.ContentDirector;
import rallavex.util.trace.Trace;

/**
 * Used only through static methods; the protected constructor stops instances being made outside
 * the package or subclasses.
 */
public class ContentConfigurationUpdateHelper
{
    private static final boolean DEBUG_OUTPUT = false;

    /**
     * Holds whatever getInstance() returned when the class was initialised; every source-vector
     * edit in this class goes through this object.
     */
    private static ContentManager ms_contentMgr = ContentManager.getInstance();
    private static ContentDirector ms_contentDir = ContentDirector.getInstance();
    
    protected ContentConfigurationUpdateHelper()
    {
    }

    /**
     * No parameter count is checked here, so the message must carry at least a name and a value.
     * Monitor names are matched ignoring case, but camera names and the People/Content values are
     * matched exactly. A value other than PEOPLE or CONTENT, or an unlisted name, leaves
     * everything unchanged.
     */
    protected static void processConfigurationUpdateMsg(Message aMessage)
    {
        String strVarName = aMessage.parameterAt(0);
        String strNewValue = aMessage.parameterAt(1);
        //monitor content settings changed
        if ( strVarName.equalsIgnoreCase("monitor1content") ||
             strVarName.equalsIgnoreCase("monitor2content") ||
             strVarName.equalsIgnoreCase("monitorvgacontent") ||
             strVarName.equalsIgnoreCase("visualconcertcontent") ||
             strVarName.equalsIgnoreCase("monitorvcrcontent"))
        {
Trace.traceDebug("ContentConfigurationUpdateHelper : graphics monitor change");
            // The new value is not read for monitor variables; any change to one of them leads to
            // the same display refresh.
            ms_contentDir.handleGraphicsDisplayChange();
        }
        else if(strVarName.equals("cameracontent1"))
        {
            // Stays null when no device is found, which selects the "no need to remove" branch
            // below.
            ContentSource contentSource = null;

            Trace.traceDebug("VOC: update cameracontent1");
            if(strNewValue.equals(ContentConstants.PEOPLE))
            {
                Trace.traceDebug("VOC: from content to people");
                Trace.traceDebug ("VOC: remove VCCamera from ContentManager source vector");

// The same getDOC_CAMERA() test is used for removal and creation, so both directions act on the
// same id: -1 selects the VCR id 33, and any other value selects the document id 22.
if( CameraControl.getDOC_CAMERA() == -1 )
{
    contentSource = ms_contentMgr.findSource(ContentConstants.VCCAMERA_VCR_DEVICEID);
    Trace.traceDebug ("VOC: VCR");
}
else
{
    contentSource = ms_contentMgr.findSource(ContentConstants.VCCAMERA_DOC_DEVICEID);
    Trace.traceDebug ("VOC: DOC");
}

                // findSource gives null when no listed source has this id, for example when the
                // camera is already in the People role; nothing is removed then.
                if ( contentSource != null )
                {
                    updateContentSourceFromContentToPeople( contentSource );
                }
                else
                {
                    Trace.traceInfo("VOC: no need to remove: VCCamera because cannot find the source");
                }
            }
            else if (strNewValue.equals(ContentConstants.CONTENT))
            {
                Trace.traceDebug("VOC: from people to content");
                Trace.traceDebug ("VOC: add VCCamera to ContentManager source vector");

if( CameraControl.getDOC_CAMERA() == -1 )
{
    // A fresh object is built on every Content value. Its state stays DISCONNECTED until
    // updateContentSourceFromPeopleToContent sets it. No lookup is made first, so a repeated
    // Content value hands a second object with the same id to the vector, except for the document
    // camera on types 21 and 23.
    contentSource = new VCCamera(ContentConstants.VCCAMERA_VCR_DEVICEID, ContentConstants.VCCAMERA_VCR);
}
else
{
    contentSource = new VCCamera(ContentConstants.VCCAMERA_DOC_DEVICEID, ContentConstants.VCCAMERA_DOC);
}

                if ( contentSource != null )
                {
                    updateContentSourceFromPeopleToContent( contentSource );
                }
                else
                {
                    Trace.traceDebug ("VOC: ConfigurationUpdate: failed to created VCCamera object");
                }
            }
        }
        else if(strVarName.equals("cameracontent2"))
        {
            // Unlike cameracontent1, this branch always uses the VCR id 33 and does not consult
            // CameraControl.
            ContentSource contentSource = null;

            Trace.traceDebug("VOC: update cameracontent2");
            if(strNewValue.equals(ContentConstants.PEOPLE))
            {
                Trace.traceDebug("VOC: from content to people");
                Trace.traceDebug ("VOC: remove VCCamera VCR from ContentManager source vector");

    contentSource = ms_contentMgr.findSource(ContentConstants.VCCAMERA_VCR_DEVICEID);
    Trace.traceDebug ("VOC: VCR");

                if ( contentSource != null )
                {
                    updateContentSourceFromContentToPeople( contentSource );
                }
                else
                {
                    Trace.traceInfo("VOC: no need to remove: VCCamera because cannot find the source");
                }
            }
            else if (strNewValue.equals(ContentConstants.CONTENT))
            {
                Trace.traceDebug("VOC: from people to content");
                Trace.traceDebug ("VOC: add VCCamera VCR to ContentManager source vector");

    contentSource = new VCCamera(ContentConstants.VCCAMERA_VCR_DEVICEID, ContentConstants.VCCAMERA_VCR);

                if ( contentSource != null )
                {
                    updateContentSourceFromPeopleToContent( contentSource );
                }
                else
                {
                    Trace.traceDebug ("VOC: ConfigurationUpdate: failed to created VCCamera object");
                }
            }
        }
        else if(strVarName.equals("cameracontent3"))
        {
            // Same flow as cameracontent2, but for the AUX1 id 44 and name.
            ContentSource contentSource = null;

            Trace.traceDebug("VOC: update cameracontent3");
            if(strNewValue.equals(ContentConstants.PEOPLE))
            {
                Trace.traceDebug("VOC: from content to people");
                Trace.traceDebug ("VOC: remove VCCamera AUX1 from ContentManager source vector");

    contentSource = ms_contentMgr.findSource(ContentConstants.VCCAMERA_AUX1_DEVICEID);
    Trace.traceDebug ("VOC: AUX1");

                if ( contentSource != null )
                {
                    updateContentSourceFromContentToPeople( contentSource );
                }
                else
                {
                    Trace.traceInfo("VOC: no need to remove: VCCamera because cannot find the source");
                }
            }
            else if (strNewValue.equals(ContentConstants.CONTENT))
            {
                Trace.traceDebug("VOC: from people to content");
                Trace.traceDebug ("VOC: add VCCamera AUX1 to ContentManager source vector");

    contentSource = new VCCamera(ContentConstants.VCCAMERA_AUX1_DEVICEID, ContentConstants.VCCAMERA_AUX1);

                if ( contentSource != null )
                {
                    updateContentSourceFromPeopleToContent( contentSource );
                }
                else
                {
                    Trace.traceDebug ("VOC: ConfigurationUpdate: failed to created VCCamera object");
                }
            }
        }
        else if(strVarName.equals("cameracontent4") && FeatureSet.isFiveVideoInputsCapable())
        {
            // Reached only when FeatureSet.isFiveVideoInputsCapable() is true; otherwise a
            // cameracontent4 message matches no branch and is ignored. It uses the AUX2 id 55.
            ContentSource contentSource = null;

            Trace.traceDebug("VOC: update cameracontent4");
            if(strNewValue.equals(ContentConstants.PEOPLE))
            {
                Trace.traceDebug("VOC: from content to people");
                Trace.traceDebug ("VOC: remove VCCamera AUX2 from ContentManager source vector");

    contentSource = ms_contentMgr.findSource(ContentConstants.VCCAMERA_AUX2_DEVICEID);
    Trace.traceDebug ("VOC: AUX2");

                if ( contentSource != null )
                {
                    updateContentSourceFromContentToPeople( contentSource );
                }
                else
                {
                    Trace.traceInfo("VOC: no need to remove: VCCamera because cannot find the source");
                }
            }
            else if (strNewValue.equals(ContentConstants.CONTENT))
            {
                Trace.traceDebug("VOC: from people to content");
                Trace.traceDebug ("VOC: add VCCamera AUX2 to ContentManager source vector");

    contentSource = new VCCamera(ContentConstants.VCCAMERA_AUX2_DEVICEID, ContentConstants.VCCAMERA_AUX2);

                if ( contentSource != null )
                {
                    updateContentSourceFromPeopleToContent( contentSource );
                }
                else
                {
                    Trace.traceDebug ("VOC: ConfigurationUpdate: failed to created VCCamera object");
                }
            }
        }
    }
    
    /**
     * On other system types, any found source is removed and set DISCONNECTED. On types 21 and 23,
     * a PREVIEWING source is left untouched. Any other source is removed and disconnected there
     * too, but a source whose name is the VCCAMERA_DOC constant is then put back. Example: on type
     * 23, a doc camera that is PLAYING is removed, set DISCONNECTED, then set
     * CONNECTED_OR_STOPPING, marked previewable and appended again.
     */
    private static void updateContentSourceFromContentToPeople(ContentSource contentSource )
    {
if( contentSource.getState() == ContentSource.PLAYING )
{
}
        // system types 21 and 23 are the Reagan systems
        if ( ((SystemType.getType() != 21) &&
              (SystemType.getType() != 23)) ||
             contentSource.getState() != ContentSource.PREVIEWING )
        {
                // The source is removed before its state changes. On types 21 and 23, the re-add
                // below therefore moves the document camera to the end of the vector instead of
                // keeping its old position.
                ms_contentMgr.getContentSourceVector().removeElement(contentSource);
                contentSource.setState(ContentSource.DISCONNECTED);
                
                
                if ( (SystemType.getType() == 21) ||
                     (SystemType.getType() == 23)  )
                   {
                   
                    Trace.traceDebug("Reagan system don't remove cam2 from content source vector");
                    if (contentSource.getSourceName() == ContentConstants.VCCAMERA_DOC)
                    {
                       // On types 21 and 23, VCCamera.setState turns both keypad LEDs off for this
                       // state, as it already did for DISCONNECTED.
                       contentSource.setState(ContentSource.CONNECTED_OR_STOPPING);
                       contentSource.setPreviewable(true);
                       ms_contentMgr.getContentSourceVector().add(contentSource);
                
                
                       }
                
                
                   }
        }
    }

    /**
     * Adds the source as CONNECTED_OR_STOPPING. On system types 21 and 23 it does nothing for the
     * document camera, because there the document camera is kept in the list by the removal path.
     */
    private static void updateContentSourceFromPeopleToContent(ContentSource contentSource)
    {
        // The name is compared by content here. Example: on type 21, "doc" takes the else branch
        // and nothing is added, while "aux1" is added; on any other type, every source is added.
        if ( ((SystemType.getType() != 21) &&
              (SystemType.getType() != 23)) ||
             !ContentConstants.VCCAMERA_DOC.equals(contentSource.getSourceName()) )
        {
            // The state is set before the source enters the vector, so it is listed as connected
            // rather than with its initial DISCONNECTED state.
            contentSource.setState(ContentSource.CONNECTED_OR_STOPPING);
            ms_contentMgr.getContentSourceVector().add(contentSource);
    
            Trace.traceDebug("VOC: ConfigurationUpdate: VCCamera "+contentSource.getDeviceID()+" is created");
        }
        else
        {
            //no need to do anything on Reagan
            Trace.traceDebug ("updateContentSourceFromPeopleToContent: do nothing on reagan because it cam2 always considered as content");
        }
    }
}
