package rallavex.widget;

import rallavex.constants.GUIFont;
import rallavex.constants.LabelJustification;
import rallavex.constants.LanguageBuilder;
import rallavex.control.PTitle;
import rallavex.message.Message;
import rallavex.util.PVector;

/**
 * This class provides a title widget definition.
 * <p>
 */
public class WidgetTitle extends Widget
{
   private String m_strLanguageLag = "null";
   private String m_strActionMessage = null; 

   /**
    * Get the widget type ID.
    * @return Returns the widget type.
    */
   public int getType()
   {
      return 8;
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
    * Create a new widget from the specified paramater vector.
    * @param vectorParams contains a vector of parameters:<br>
    * <pre>
    * 0. Button Icon        String Image Path
    * 1. Tag                String Language Tag
    * 2. Justication        String
    * 3. Foreground color   String Constant
    * 4. Font Style         String font Style constant
    * 5. Font size          String font size Constant
    * </pre>
    * @return Returns true if successful.
    */
   public boolean create(PVector vectorParams)
   {
      boolean bRC = true; // return code
      int nIndex = 0; // loop index
      String strParam = null; // parameter string
      PTitle control = null; // title control
        
      // create our control and associate it
      control = new PTitle();
      // The setters in the loop cast getComponent() to PTitle, so the control must be associated
      // first.
      super.create(vectorParams, control);
      // Default title font is the baseline size plus 10, style 1; entries 4 and 5 only store
      // values, which updateFont() applies after the loop.
      setFont(GUIFont.getBaselineSize()+10, 1);
      for(nIndex = 0; nIndex < vectorParams.size(); nIndex++)
      {
         strParam = (String) vectorParams.elementAt(nIndex);
         // Null or empty entries are skipped, leaving the defaults already set.
         if(strParam != null && strParam.length() > 0)
         {
            switch(nIndex)
            {
               case 0:
                  setIcon(strParam);
                  break;
                    
               case 1:
                  setLanguageTag(strParam);
                  break;
                    
               case 2:
                  setTextJustication(strParam);
                  break;
                    
               case 3:
                  setForeground(strParam);
                  break;
               case 4: //set font style 
                  m_nFontStyle = GUIFont.asConstant(strParam);
                  break;
               case 5: //set font size
                  m_nFontSize = GUIFont.convertSize(strParam);
                  break;
            }
         }
      }
      updateFont();
      return bRC;
   }
    
   /**
    * Get the button icon setting.
    * @return Returns the button icon as a string image path.
    */
   public String getIcon()
   {
      return ((PTitle) getComponent()).getIcon();
   }
        
   /**
    * Set the icon for the button.
    * @param strImage specifies the path of the image for the button.
    */
   public void setIcon(String strImage)
   {
      ((PTitle) getComponent()).setIcon(strImage);
   }
    
   /**
    * Get the button label language tag.
    * @return Returns the button label language tag.
    */
   public String getLanguageTag()
   {
      return m_strLanguageLag;
   }

   /**
    * Set the language tag.
    * @param strNewTag specifies the new language tag.
    */
   public void setLanguageTag(String strNewTag)
   {
      String strText = null;
        
      m_strLanguageLag = strNewTag;
      // Unlike the navigation widget, there is no variable fallback here; the translated text is
      // shown as returned.
      strText = LanguageBuilder.translateTag(m_strLanguageLag);
      ((PTitle) getComponent()).setText(strText);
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
    * Get the label justication.
    * @return Returns a string contain the label justication.
    */
   public String getTextJustication()
   {
      int nJust = 
         ((PTitle) getComponent()).getJustification();
      return (LabelJustification.asText(nJust));
   }
    
   /**
    * Set the label justication.
    * @param strJustication specifies a label justification as a string.
    */
   public void setTextJustication(String strJustication)
   {
      int nJustication = LabelJustification.asConstant(strJustication);

      ((PTitle) getComponent()).setJustification(nJustication);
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
      vector.addElement(getIcon());

      if((m_strLanguageLag != null) && (m_strLanguageLag.length() > 0))
      {
         vector.addElement(getLanguageTag());
      }

      vector.addElement(getTextJustication());
      vector.addElement(getForeground());
      addFontToDefinition(vector);
      return vector;
   }
    
   /**
    * Notification of messages this widget is registered for.
    * @param aMessage contains a message.
    */
   public void update(Message aMessage)
   {      
      // Titles take no action on messages.
      return;
   }
}
