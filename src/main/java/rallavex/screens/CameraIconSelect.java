package rallavex.screens;

import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.PButton;
import rallavex.control.PPanel;
import rallavex.framework.ContentPanel;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.widget.Widget;

/**
 * This class contains the controls for the Camera Icon Select screen.
 * The screen knows the camera category variable and builds its icon panel
 * based on that.
 */

public class CameraIconSelect extends ContentPanel implements IMessageListener
{
    /** Set to true for help desk debugging output */
    private static final boolean DEBUG_OUTPUT = false;

    /** The name of the config var for the camera category */
    private static final String CATEGORY_VAR = "cameraiconcategory";

    /** A set of integers that tell us which array of VIDEO_SCREEN_CAMERA_ICON_NAMES
     *  we should use. There should be one here for every subarray of 
     *  VIDEO_SCREEN_CAMERA_ICON_NAMES. */
    private static final int CORPORATE_ICONS = 0;
    /**
     * Each value indexes a subarray of VIDEO_SCREEN_CAMERA_ICON_NAMES, so the order must match the
     * array.
     */
    private static final int EDUCATION_ICONS = 1;
    private static final int JUSTICE_ICONS = 2;
    private static final int MANUFACTURING_ICONS = 3;
    private static final int MEDICAL_ICONS = 4;
    
    /** The names we are supposed to use in the UI for the different categories.
     *  There should be one here for every subarray of VIDEO_SCREEN_CAMERA_ICON_NAMES */
    private static final String GENERAL = "Corporate";
    /**
     * Only these four names are compared in buildCameraIconPanel. Any other value, including one
     * that differs only in case, gives the Corporate icons.
     */
    private static final String EDUCATION = "Education";
    private static final String JUSTICE = "Justice";
    private static final String MANUFACTURING = "Manufacturing";
    private static final String MEDICAL = "Medical";
    
    /** The list of camera icon images the user can select in the first screen. 
     *  These are organized by category, indexed by the *_ICONS constants. */
    private static final String VIDEO_SCREEN_CAMERA_ICON_NAMES[][] = {
            {   "CameraSelection_Mainlg.png",
                "CameraSelection_Doclg.png",
                "CameraSelection_VCRlg.png",
                "CameraSelection_DVDlg.png",
                "CameraSelection_Aux1lg.png",
                "CameraSelection_Whiteboardlg.png"},

            {   "CameraSelection_DVDlg.png",
                "CameraSelection_VCRlg.png",
                "CameraSelection_Whiteboardlg.png",
                "CameraSelection_EdLaptoplg.png",
                "CameraSelection_EdStudentlg.png",
                "CameraSelection_EdTeacherlg.png"},
                       
            {   "CameraSelection_DVDlg.png",
                "CameraSelection_VCRlg.png",
                "CameraSelection_Whiteboardlg.png",
                "CameraSelection_LegJudgelg.png",
                "CameraSelection_LegPrisonerlg.png",
                "CameraSelection_LegScaleslg.png"},
                       
            {   "CameraSelection_DVDlg.png",
                "CameraSelection_VCRlg.png",
                "CameraSelection_Whiteboardlg.png",
                "CameraSelection_ManAssemblylg.png",
                "CameraSelection_ManCircuitBoardlg.png"},

           {    "CameraSelection_MedDoctorlg.png",
                "CameraSelection_MedPatientlg.png",
                "CameraSelection_MedXRaylg.png",
                "CameraSelection_MedStethoscopelg.png"}        
    };


    /** The name the panel has in the dialog listing. */
    private static final String CAMERA_ICON_PANEL = "CameraIconPanel";
    
    /** The name of the image used for a camera icon button when the button has focus. */
    private static final String CAMERA_FOCUS_PNG = "Action_lg_Focus.png";
    
    /** The name of the image used for a camera icon button when the button does not have focus. */
    private static final String CAMERA_NO_FOCUS_PNG = "Action_lg_NoFocus.png";
    


    //****************************************************************//
    // Members 
    //****************************************************************//

    /** Holds the label for the configuration variable so that it can be saved from the screen*/
    private String m_cameraIconVar = null;
    
    /** The panel the user will see with the icons for one category displayed. */
    private PPanel m_cameraIconPanel = null;
    
    
    /**
     * Constructor.
     *  
     * @param cameraIconVar - configuration name for the camera icon
     */
    public CameraIconSelect(String cameraIconVar)
    {
        // Camera icon config var
        m_cameraIconVar = cameraIconVar;
    }

    
    /**
     * Call the base class and then register to hear about important config changes.
     */
    public final void init() {
        // After the base init, this screen listens for changes to the category variable so that
        // update() can rebuild the panel.
        super.init();
        // Register update messages
        // for screen events
        MessageRegistrar.getInstance().subscribeConfigUpdate( CATEGORY_VAR, this);
    }


    //****************************************************************//
    // Creation 
    //****************************************************************//

    /**
     * This method is in charge of building the panel of the selected category.
     * If none is given the category is read from the config var; an unknown
     * category builds the Corporate panel.
     */
    private void buildCameraIconPanel( String strCategory )
    {
        // Requires m_cameraIconPanel to exist already; getCustomControl creates it before the
        // first call.
        int nCategory = CORPORATE_ICONS;
        if (strCategory == null)
            strCategory = getConfigVar(CATEGORY_VAR);
        if( strCategory.equals(EDUCATION) )
            nCategory = EDUCATION_ICONS;    
        else if( strCategory.equals(JUSTICE) )
            nCategory = JUSTICE_ICONS;    
        else if( strCategory.equals(MANUFACTURING) )
            nCategory = MANUFACTURING_ICONS;    
        else if( strCategory.equals(MEDICAL) )
            nCategory = MEDICAL_ICONS;
                
        
        // Categories have 6, 6, 6, 5 and 4 icons, so the button count depends on the category.
        for (int iconIndex = 0; iconIndex < VIDEO_SCREEN_CAMERA_ICON_NAMES[nCategory].length; iconIndex++) {
            // Create camera icon button
            PButton cameraIconButton = new PButton();
            // The no-focus image is given first and the focus image second.
            cameraIconButton.setImage(CAMERA_NO_FOCUS_PNG, CAMERA_FOCUS_PNG);
            
            // Set the icon name
            cameraIconButton.setIcon(VIDEO_SCREEN_CAMERA_ICON_NAMES[nCategory][iconIndex]);
            
            // Add a custom action listener that knows what the category index and icon index are
            final int imageCategoryIndex = nCategory;
            final int imageIconIndex = iconIndex;
            cameraIconButton.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    onCameraIconButton( e, imageCategoryIndex, imageIconIndex );
                }                
            }
            ); // end new ActionListener()        
            m_cameraIconPanel.add(cameraIconButton);
        }
    }
    
    /**
     * Verify that the passed variable and screen definition is for this type.
     * See super class for description of fields.
     * 
     * @param strVariable - variable name
     */
    public ICustom getCustomControl(String strVariable, Point gridLocation)
    {
        ICustom comp = null;
        
        if (strVariable.equals(CAMERA_ICON_PANEL))
        {
            // A new panel is made each time this variable is requested. For example,
            // Manufacturing's 5 icons fill a row of 3 and then a row of 2.
            m_cameraIconPanel = new PPanel();
            
            // Specify that the icon panel should make all of its components appear
            // in a grid which has zero gaps between columns and 20 pixels between
            // rows. The first parameter to the GridLayout tells the panel how many
            // rows to _have_. Zero tells the layout manager that we don't care how
            // many rows there are. The second parameter is to say how many columns
            // to have. We just have three columns for now.
            m_cameraIconPanel.setLayout( new GridLayout(0, 3, 0, 20) );
   
            // Ask the member function to populate the panel for this item 
            buildCameraIconPanel(null);

            comp = new CustomAdapter( m_cameraIconPanel );
        }       
        else
        {
            // Call base 
            comp = super.getCustomControl(strVariable, gridLocation);
        }
        return comp;
    }

    
    /**
     * Called to set the configuration variable the user has pressed appropriately
     * when a button is pressed.
     * @param e the button event
     * @param nCategory index of the icon category
     * @param iconIndex index of the icon within the category
     */
    public void onCameraIconButton(ActionEvent e, int nCategory, int iconIndex)
    {
        // The icon file name itself is stored in the config var, not the category or index.
        setConfigVar( m_cameraIconVar,VIDEO_SCREEN_CAMERA_ICON_NAMES[nCategory][iconIndex]);
        // The screen goes back as soon as a choice is saved.
        post(MessageFactory.getInstance().getMessage(8,39,"back"));
    }

    /** Get called when the category has changed. We will take the name of the new
     *  category and adjust the panel to display the correct set of icons. */
    public void update( Message aMessage ) 
    {
        // Id 19 is the config update this screen subscribed to in init(). Parameter 0 is the
        // variable name and parameter 1 is the new category.
        if (aMessage.getIdentifier() == 19)
        {
            String strVariable = aMessage.parameterAt(0);

            // Is this for us?
            if (strVariable.equals(CATEGORY_VAR))
            {
                String strCategory = aMessage.parameterAt(1);

                // Empty the panel of items and build a new set, but don't tell anyone that this is a big deal.
                m_cameraIconPanel.removeAll();
                buildCameraIconPanel(strCategory);
                m_cameraIconPanel.repaint();
                
                // Finally, tell the panel that it needs a new widthXheight to fit the controls
                Widget widget = findWidgetVariable(CAMERA_ICON_PANEL);
                // The icon count can change between categories, so the widget's size and position
                // are recomputed after the rebuild.
                if( widget != null )
                    updateWidgetPostionSize( widget );
            }                        
        }
    } // update(Message aMessage)    

}
