package rallavex.screens.videoscreen;

import java.awt.Font;
import java.awt.Point;

import rallavex.conference.ConferenceStats;
import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.LanguageBuilder;
import rallavex.control.PImage;
import rallavex.control.PLabel;
import rallavex.control.PPanel;
import rallavex.device.DeviceManager;
import rallavex.device.SpeakerphoneDevice;
import rallavex.device.VTXDevice;
import rallavex.presentation.director.ContentDirector;

/**
 * The class contains all of the code to manage the status icons.
 */
class StatusIconPanel extends PPanel
{
    /**
     * Status icons are laid out on a grid: column 0 holds the far label (row 0), the shared mute
     * image (row 1) and the near label (row 2). Every other icon takes the next column, with its
     * image in row 1 and any label in row 2.
     */
    private static final boolean DEBUG_OUTPUT = false;
    
    private VideoScreenManager            m_videoScreen = null;
    private final ContentDirector         m_contentDir = ContentDirector.getInstance();
    private final ConferenceStats         m_confStats = ConferenceStats.getInstance();
    
    PImage m_muteImage = null;
    PImage m_encryptionImage = null;
    PImage m_mpImage = null;
    PImage m_speakerphoneImage = null;
    PImage m_audioOnlyImage = null;
    PImage m_streamingImage = null;
    PImage m_visualConcertImage = null;
    PImage m_contentPreviewImage = null;
    private PLabel m_farMuteLabel = null;
    private PLabel m_nearMuteLabel = null;
    private PLabel m_mpLabel = null;
    private PLabel m_audioOnlyLabel = null;
    
    private boolean m_bNearMute = false;
    private boolean m_bFarMute = false;
    
    private int m_statusPanelLocation = 0;
    /**
     * Starts at the same value that keeps the encryption icon out of the panel, until
     * updateStatusIconPanel reads the real status.
     */
    private int m_encryptStatus = 3;
    
    // count of temporary status icons that are displayed
    // If a new temporary status icon is added, then
    // it should be added to the end of the StatusIconPanel (after
    // all of the other icons) and this value incremented.
    private int m_numTempIcons = 0;
    
/**
 * StatusIconPanel constructor comment.
 */
public StatusIconPanel(VideoScreenManager parent)
{
    m_videoScreen = parent;
    
    
    // The near mute state is always read. The far mute state is only read with exactly one
    // connection, from the first connection ID. A null or empty ID list leaves far mute false.
    m_bNearMute = m_confStats.amIMuted();
    if ( m_confStats.amIConference() == 1 )
    {
        m_confStats.getActiveConference();
        String[] connetionID = m_confStats.getAllConnectionIDs(m_confStats.getActiveConference());
        if ( (connetionID != null) && (connetionID.length > 0) )
        {
            m_bFarMute = m_confStats.areTheyMuted(connetionID[0]);
        }
    }
    // call updateStatusIconPanel() after setting the values for
    // m_bNearMute and m_bFarMute.  This way the various icons will
    // be laid out in position depending on whether they will be
    // visible or not.
    updateStatusIconPanel();
    
    // The panel is created disabled.
    setEnabled(false);
}

/**
 * This method sets which side of the video screen the
 * status icons are display on since the shown position 
 * of the far icons move to the other side of the screen.
 *
 *@param panelLocation: the location on the video screen where
 *the icon status panel is located.
 */
public void setStatusPanelLocation(int panelLocation)
{
    // Nothing is done when the location is unchanged. Location 1 mirrors the grid, and every other
    // value uses the normal order.
    if ( panelLocation != m_statusPanelLocation)
    {
        m_statusPanelLocation = panelLocation;
        
        // This cast holds because the constructor always runs updateStatusIconPanel, which
        // installs a MirrorGridLayout.
        MirrorGridLayout statusIconLayout = (MirrorGridLayout) getLayout();
        
        if ( m_statusPanelLocation == 1)
        {
            statusIconLayout.useMirrorLayout(true);    
        }
        else
        {
            statusIconLayout.useMirrorLayout(false);    
        }
    }
}

/**
 * Return the current value of the location of the status panel.
 */
public int getStatusPanelLocation()
{
    return m_statusPanelLocation;
}

/**
 * Refresh the status icon panel that shows whether the call is
 * audio-only, multipoint, muted, or encrypted.
 *
 * If a new permanent status icon is added, it should be added to the end
 * of panel and on a new row.  This will help the code figure out what
 * is a permanent status icon, and what is a temporary status icon.
 */
public void updateStatusIconPanel()
{
    // This is a full rebuild: every component is removed and re-created. Optional icons are nulled
    // first, so a null field means the icon is not in the current layout. The show and update
    // methods rely on that.
    this.removeAll(); // removes all components from this container
    
    // null all images and labels that are only added when needed
    m_encryptionImage = null;
    m_mpImage = null;
    m_speakerphoneImage = null;
    m_audioOnlyImage = null;
    m_streamingImage = null;
    m_visualConcertImage = null;
    m_contentPreviewImage = null;
    m_mpLabel = null;
    m_audioOnlyLabel = null;
    
    // This count decides far mute visibility, the MP column and the MP label text.
    int numConnections = m_confStats.amIConference();
    
    // Use a grid layout to arrange the horizontal status icons in a row
    MirrorGridLayout statusIconLayout = new MirrorGridLayout();
    // A new layout replaces the old one on every rebuild, so the mirror setting must be applied
    // again here. Otherwise a panel on location 1 would lose its mirroring.
    setLayout(statusIconLayout);
    
    if ( m_statusPanelLocation == 1)
    {
        statusIconLayout.useMirrorLayout(true);    
    }
    else
    {
        statusIconLayout.useMirrorLayout(false);    
    }
    
    Point gridPoint = new Point();
    
    // ////////////////////////////////////////////////////////////////////////

    m_farMuteLabel = new PLabel(LanguageBuilder.translateTag("FAR_STR"));
    m_farMuteLabel.setForeground(GUIColor.asConstant("SelectedLabelText"));
    m_farMuteLabel.setAlignment(0);
    m_farMuteLabel.setFont(GUIFont.getFont(GUIFont.getBaselineSize()+4, Font.BOLD));
    m_farMuteLabel.setDropShadow(true);
    // Always use column 0: this column is used for temporary Icons as well
    gridPoint.x = 0;
    gridPoint.y = 0;
    add(m_farMuteLabel, gridPoint);
    
    // ////////////////////////////////////////////////////////////////////////
    // add the Mute Image: this is used for both local and remote mute.
    m_muteImage = new PImage("Mute.png");
    // Always use column 0: this column is used for temporary Icons as well
    gridPoint.x = 0;
    gridPoint.y = 1;
    m_muteImage.setHasAlpha(true);
    add(m_muteImage, gridPoint);
    
    // ////////////////////////////////////////////////////////////////////////
    
    m_nearMuteLabel = new PLabel(LanguageBuilder.translateTag("NEAR_STR"));
    m_nearMuteLabel.setForeground(GUIColor.asConstant("SelectedLabelText"));
    m_nearMuteLabel.setAlignment(0);
    m_nearMuteLabel.setFont(GUIFont.getFont(GUIFont.getBaselineSize()+4, Font.BOLD));
    m_nearMuteLabel.setDropShadow(true);
    // Always use column 0: this column is used for temporary Icons as well
    gridPoint.x = 0;
    gridPoint.y = 2;
    add(m_nearMuteLabel, gridPoint);
    
    // now set the visibility of the labels and mute image
    m_nearMuteLabel.setVisible(m_bNearMute);
    // Far mute is shown only with exactly one connection, so in multipoint a far mute never lights
    // the mute image. setNearMute and setFarMute repeat these same expressions, and all three must
    // stay in step.
    m_farMuteLabel.setVisible(m_bFarMute && (numConnections==1));
    m_muteImage.setVisible((m_bNearMute || (m_bFarMute && (numConnections==1))));
    
    // Each optional block below takes the next column and increments this value, so the order of
    // the blocks is the left-to-right order of the icons (reversed when mirrored). For example,
    // with MP and encryption present it ends at 3, giving 2 temporary icons.
    int nNextXPosition = 1;
    
    // ////////////////////////////////////////////////////////////////////////
    // add the MP image and icon if 2 or more conference
    if ( numConnections >= 2 )
    {
        // Icons are added hidden. Only showTemporaryStatusPanelIcons makes them visible.
        m_mpImage = new PImage("OnVideoMultiPoint.png");
        m_mpImage.setHasAlpha(true);
        // Always use row 1: this row is used for the icon
        gridPoint.x = nNextXPosition;
        gridPoint.y = 1;
        add(m_mpImage, gridPoint);
        m_mpImage.setVisible(false);
        
        // ////////////////////////////////////////////////////////////////////////
        // add the label for MP
        m_mpLabel = new PLabel(String.valueOf(numConnections+1));
        m_mpLabel.setForeground(GUIColor.asConstant("SelectedLabelText"));
        m_mpLabel.setAlignment(1);
        m_mpLabel.setFont(GUIFont.getFont(GUIFont.getBaselineSize()+4, Font.BOLD));
        m_mpLabel.setDropShadow(true);
        gridPoint.x = nNextXPosition;
        gridPoint.y = 2;
        add(m_mpLabel, gridPoint);
        m_mpLabel.setVisible(false);
        
        nNextXPosition++;
    }
    
    // ////////////////////////////////////////////////////////////////////////
    // Add the Encryption image and icon
    m_encryptStatus = m_confStats.getConferenceEncryptStatus(m_confStats.getActiveConference());
	
    // Only add an encryption image if encryption is supported and if there is an established call
    if ( (m_encryptStatus != 3)  && (numConnections>0) )
    {
        // Add the initial icon which matches the value of the encryption variable
        m_encryptionImage = new PImage(getEncryptionImage());
        // The image follows getEncryptionImage, so it is chosen from the status read just above.
        m_encryptionImage.setHasAlpha(true);
        gridPoint.x = nNextXPosition;
        gridPoint.y = 1;
        add(m_encryptionImage, gridPoint);
        m_encryptionImage.setVisible(false);
        
        nNextXPosition++;
    }
    
    // ////////////////////////////////////////////////////////////////////////
    //  Add the audio-only image and label
    //  Used for audio-only conferencing: with no video screen activity
    int numAudioConnections = m_confStats.amIAudioConference(); 
    // VOIP connections alone add the audio-only column only when isAvayaVOIPPresent() is true.
    int numVOIPConnections = m_confStats.amIVOIPConference(); 
    if ( (numAudioConnections > 0) || ( numVOIPConnections > 0 && m_contentDir.isAvayaVOIPPresent()))
    {
        m_audioOnlyImage = new PImage("AudioOnly.png");
        m_audioOnlyImage.setHasAlpha(true);
        gridPoint.x = nNextXPosition;
        gridPoint.y = 1;
        add(m_audioOnlyImage, gridPoint);
        m_audioOnlyImage.setVisible(false);
        
        m_audioOnlyLabel = new PLabel(String.valueOf(numAudioConnections));
        m_audioOnlyLabel.setForeground(GUIColor.asConstant("SelectedLabelText"));
        m_audioOnlyLabel.setAlignment(1);
        m_audioOnlyLabel.setFont(GUIFont.getFont(GUIFont.getBaselineSize()+4, Font.BOLD));
        m_audioOnlyLabel.setDropShadow(true);
        gridPoint.x = nNextXPosition;
        gridPoint.y = 2;
        add(m_audioOnlyLabel, gridPoint);
        m_audioOnlyLabel.setVisible(false);
        
        nNextXPosition++;
    }
    
    // ////////////////////////////////////////////////////////////////////////
    // add the speakerphone image 
    SpeakerphoneDevice vtxDevice = (SpeakerphoneDevice) DeviceManager.getInstance().getDevice(2);
    SpeakerphoneDevice speakerphoneDevice = (SpeakerphoneDevice) DeviceManager.getInstance().getDevice(7);
    
    if ( vtxDevice != null )
    {
        // show the VTX icon while the device is off hook
        if ( SpeakerphoneDevice.getOffHookState() == true )
        {
            m_speakerphoneImage = new PImage("OnVideoVTX1000.png");
            m_speakerphoneImage.setHasAlpha(true);
            gridPoint.x = nNextXPosition;
            gridPoint.y = 1;
            add(m_speakerphoneImage, gridPoint);
            m_speakerphoneImage.setVisible(false);
            
            nNextXPosition++;
        }
    }
    else if ( ((speakerphoneDevice != null) && (SpeakerphoneDevice.getOffHookState() == true)) 
              // for speakerphone icon we should have at least on remote site active
              && (numAudioConnections > 0) )
    {
        m_speakerphoneImage = new PImage("OnVideoSpeakerphone.png");
        m_speakerphoneImage.setHasAlpha(true);
        gridPoint.x = nNextXPosition;
        gridPoint.y = 1;
        add(m_speakerphoneImage, gridPoint);
        m_speakerphoneImage.setVisible(false);
        
        nNextXPosition++;
    }
    
    
    // ////////////////////////////////////////////////////////////////////////
    // Web Streaming Icon
    if ( m_contentDir.isWebStreaming() )
    {
        // Show the streaming icon
        m_streamingImage = new PImage("OnVideoStreaming.png");
        m_streamingImage.setHasAlpha(true);
        gridPoint.x = nNextXPosition;
        gridPoint.y = 1;
        add(m_streamingImage, gridPoint);
        m_streamingImage.setVisible(false);
        
        nNextXPosition++;
    }
    
    // ////////////////////////////////////////////////////////////////////////
    // Content status icon : laptop, snapshot, received content
    if ( m_contentDir.isGraphicsContentAvailable() == true )
    {
        // Exactly one content image is picked, in this priority: dual streams, then snapshot, then
        // received content.
        if (  m_contentDir.isSendingDualStreams() )
        {
            m_visualConcertImage = new PImage("OnVideoLaptopNearFar.png");
        }
        else if ( m_contentDir.isSnapshotPresent() )
        {
            m_visualConcertImage = new PImage("OnVideoSnapshot.png");
        }
        else
        {
            m_visualConcertImage = new PImage("OnVideoReceivingContent.png");
        }
        m_visualConcertImage.setHasAlpha(true);
        gridPoint.x = nNextXPosition;
        gridPoint.y = 1;
        add(m_visualConcertImage, gridPoint);
        m_visualConcertImage.setVisible(false);
        
        nNextXPosition++;
    }
    
    // ////////////////////////////////////////////////////////////////////////
    // Content icon for content preview
    if ( m_contentDir.isShowingContentPreview() )
    {
        m_contentPreviewImage = new PImage("OnVideoLaptopNearOnly.png");
        m_contentPreviewImage.setHasAlpha(true);
        gridPoint.x = nNextXPosition;
        gridPoint.y = 1;
        add(m_contentPreviewImage, gridPoint);
        m_contentPreviewImage.setVisible(false);
        
        nNextXPosition++;
    }
    
    // number of icon columns added after the mute column
    m_numTempIcons = nNextXPosition - 1;
    
    // Add fixed sized to each row and column: this is needed so that
    // the icons do not move around based on which icons are present
    statusIconLayout.lockSizes(this);
}

/**
 * Sets the near mute state and updates the near mute label and mute image.
 */
public void setNearMute(boolean bMute)
{
    // This assumes the panel has been built, which the constructor guarantees, so the labels are
    // never null here.
    m_bNearMute = bMute;
    int numConnections = m_confStats.amIConference();
    m_nearMuteLabel.setVisible(m_bNearMute);
    m_muteImage.setVisible((m_bNearMute || (m_bFarMute && (numConnections==1))));
}

/**
 * Sets the far mute state and updates the far mute label and mute image.
 */
public void setFarMute(boolean bMute)
{
    m_bFarMute = bMute;
    int numConnections = m_confStats.amIConference();
    m_farMuteLabel.setVisible(m_bFarMute && (numConnections==1));
    m_muteImage.setVisible((m_bNearMute || (m_bFarMute && (numConnections==1))));
}

/**
 * If the status icon panel is showing the call's encryption icon, then
 * that icon is refreshed.
 */
public void updateEncryptionIcon()
{
    // This does nothing when the encryption icon is absent. It never adds the icon; only a rebuild
    // does.
    if ( (m_encryptionImage != null) )
    {
        int nOldEncryptStatus = m_encryptStatus;
        if ( m_confStats.amIConference() > 0 )
        {
            // The image is swapped only when the status has changed, which avoids reloading the
            // same file.
            m_encryptStatus = m_confStats.getConferenceEncryptStatus(m_confStats.getActiveConference());
            if ( m_encryptStatus != nOldEncryptStatus)
            {
                m_encryptionImage.setImage( getEncryptionImage());
            }
        }
        else
        {
            // add or remove the Encryption icon as needed.
            updateStatusIconPanel();
        }
    }
}

/**
 * Only status 1 gives "encryption.png". Every other value gives "encryption_off.png".
 */
private String getEncryptionImage()
{
    // the initial image is for encrypting path not established
    String strEncryptionImage = "encryption_off.png";
    switch (m_encryptStatus)
    {
        case 1:
            strEncryptionImage = "encryption.png";
            break;
        default:
            break;
    }

    return strEncryptionImage;
}

/**
 * This method is used to show or hide all of the 'temporary' status icons.
 * The parameter will be 'true' if the temporary status icons are to be
 * displayed and 'false' if the temporary status icons are to be hidden.
 *
 * The audio-only icon stays hidden in a single audio call while the
 * VTX or speakerphone device is off hook.
 */
public void showTemporaryStatusPanelIcons(boolean bShow)
{
    // The mute column is not touched here; mute state alone controls it. Each icon is guarded by a
    // null check because a rebuild only creates the icons that apply.
    boolean bShowAudioImage = bShow;
    if ( bShow )
    {
        // The audio-only icon is suppressed only with exactly one audio connection and an off hook
        // device. With 2 or more audio calls it follows bShow.
        int numConnections = m_confStats.amIAudioConference();
        if ( numConnections == 1 )
        {
            VTXDevice vtxDevice = (VTXDevice) DeviceManager.getInstance().getDevice(2);
            SpeakerphoneDevice speakerphoneDevice = (SpeakerphoneDevice) DeviceManager.getInstance().getDevice(7);
            
            if ( vtxDevice != null )
            {
                if ( VTXDevice.getOffHookState() == true )
                {
                    // hide audio-only status icon when VTX is off hook for
                    // the audio-only call
                    bShowAudioImage = false;
                }
            }
            else if ( (speakerphoneDevice != null) && (SpeakerphoneDevice.getOffHookState() == true) )
            {
                // the speakerphone image is shown instead of the audio-only image
                bShowAudioImage = false;
            }
        }
    }
    
    if(m_audioOnlyImage != null) m_audioOnlyImage.setVisible(bShowAudioImage);
    if(m_audioOnlyLabel != null) m_audioOnlyLabel.setVisible(bShowAudioImage);
    if(m_streamingImage != null) m_streamingImage.setVisible(bShow);
    if(m_visualConcertImage != null) m_visualConcertImage.setVisible(bShow);
    if(m_contentPreviewImage != null) m_contentPreviewImage.setVisible(bShow);
    if(m_encryptionImage != null) m_encryptionImage.setVisible(bShow);
    if(m_mpImage != null) m_mpImage.setVisible(bShow);
    if(m_mpLabel != null) m_mpLabel.setVisible(bShow);
    if (m_speakerphoneImage != null)  m_speakerphoneImage.setVisible(bShow);
    
}

/**
 * Updates the multi-point icon: the label shows the number of sites
 * while there are 2 or more far sites, otherwise the panel is rebuilt.
 */
public void updateMPIconStatus()
{
    // This never adds the MP icon. When the count drops below 2, the rebuild drops the MP column
    // and shifts the later icons left.
    if ( (m_mpImage != null) && (m_mpLabel != null) )
    {
        int numConnections = m_confStats.amIConference();  
        boolean bShow = numConnections >= 2;
        if ( bShow )
        {
            // update the text shown in the label since
            // the number of remote sites may have changed.
            m_mpLabel.setText(String.valueOf(numConnections+1));
        }
        else
        {
            updateStatusIconPanel();
        }
    }
}

/**
 * Rebuilds the status icon panel when the speakerphone off hook state
 * no longer matches whether the speakerphone icon is present.
 */
public void updateSpeakerphoneOffHookIndicator()
{
    // Add the speakerphone icon only when we have a speakerphone device
    // and the device is off hook
    SpeakerphoneDevice speakerphoneDevice = (SpeakerphoneDevice) DeviceManager.getInstance().getDevice(7);
 
    // Only getDevice(7) is checked here. A null device counts as not ready.
    boolean bSpeakerphoneIconReadyToBeShown = false;
    if ( speakerphoneDevice != null )
    {
            bSpeakerphoneIconReadyToBeShown = SpeakerphoneDevice.getOffHookState();
    }
    
    // The panel is rebuilt only when the icon's presence disagrees with the off hook state. The
    // rebuild applies its own conditions, so the icon may still be left out.
    if ( (bSpeakerphoneIconReadyToBeShown && (m_speakerphoneImage == null)) ||
         (!bSpeakerphoneIconReadyToBeShown && (m_speakerphoneImage != null)) )
            updateStatusIconPanel();
}


public int getNumberOfTempIcons()
{
    return m_numTempIcons;
}

}
