package rallavex.widget;

import rallavex.constants.GUIFont;
import rallavex.constants.LabelJustification;
import rallavex.constants.LanguageBuilder;
import rallavex.control.PLabel;
import rallavex.message.Message;
import rallavex.util.PVector;

/**
 * Class that represents a page number widget in the UI.
 */
public final class WidgetPageNumber extends Widget
{
  /**
   * Stays -1 until a sequence is bound; any value of 0 or less leaves the page markers out.
   */
  private int m_nMaxPages = -1; /* how many pages in this sequence */
  /**
   * 0 means no page number is shown, and the label then shows the language tag text.
   */
  private int m_nPageNumber = 0; /* the current page that's onscreen */
  private String m_sSequence = "null"; /* which sequence did we bind to */
  private String m_strLanguageLag = "null";
  private int m_nLabelPostion = 0;

  /**
   * Get the widget type ID.
   * @return Returns the widget type.
   */
  public int getType()
  {
    return 11;
  }

  /**
   * Get the label language tag.
   * @return Returns the label language tag.
   */
  public String getLanguageTag()
  {
    return m_strLanguageLag;
  }

  /**
   * Create a new widget from the specified paramater vector.
   * @param vectorParams contains a vector of parameters:<br>
   * <pre>
   * 0. Button Tag         String Language Tag
   * 1. Foreground color   String Constant
   * 2. Background color   String Constant
   * 3. Label position     String Justification Constant
   * 4. Update Message     String Message string
   * 5. Line Count         Integer number of text line supported
   * 6. Font Style         String Paragraph font Style Constant
   * 7. Font Size          String Paragraph font size Constant
   * </pre>
   * @return Returns true if successful.
   */
  public boolean create(PVector vectorParams)
  {
    boolean bRC = true; //return code
    int nIndex = 0; //loop index
    String strParam = null; //parameter string
    PLabel label = null; //label control

    // create our control and associate it
    label = new PLabel();
    super.create(vectorParams, label);
    // Set after the base create, so "pagenumber" is the name used for the WidgetVarManager lookup
    // and registration below.
    setVariable("pagenumber");  //set default variable name

    for(nIndex = 0; nIndex < vectorParams.size(); nIndex++)
    {
      strParam = (String) vectorParams.elementAt(nIndex);
      if((strParam != null) && (strParam.length() > 0))
      {
        switch(nIndex)
        {
        case 0:
          // setLanguageTag() also refreshes the label, so the tag text is visible before any page
          // number arrives.
          setLanguageTag(strParam);
          break;

        case 1:
          setForeground(strParam);
          break;

        case 2:
          setBackground(strParam);
          break;

        case 3:
          setLabelPosition(strParam);
          break;

        case 4:
          setSequence(strParam);
          break;

        case 5:
          setTextLineCount(rallavex.util.Math.atoi(strParam));
          break;
        case 6://set font style
          m_nFontStyle = GUIFont.asConstant(strParam);
          break;
        case 7://set font size
          m_nFontSize = GUIFont.convertSize(strParam);
          break;

        default:
        }
      }
    }
    // Attributes are applied before registration, so the label starts with the current variable
    // state.
    if(WidgetVarManager.isDynamicUIEnabled() == true)
    {
      WidgetVarManager varMgr = WidgetVarManager.getInstance();
      String sVarName = getVariable();
      WidgetVarAttributes varAttr = varMgr.getAttributes(sVarName);
      setVarAttributes(varAttr);
      varMgr.register(this, sVarName);
    }

    updateFont();
    return (bRC);
  }

  /**
   * Set the label language tag.
   * @param strNewTag specifies the new language tag.
   */
  public void setLanguageTag(String strNewTag)
  {
    m_strLanguageLag = strNewTag;
    // Null, empty and "null" are all stored as "null", the same text getDefinition() saves for an
    // unset tag.
    if(m_strLanguageLag == null || m_strLanguageLag.length() <= 0 ||
        m_strLanguageLag.equals("null"))
    {
      m_strLanguageLag = "null";
    }
    // Update the label
    updateText();
  }

  public String getSequence()
  {
    return m_sSequence;
  }

  /**
   * Set the sequence for number of pages.
   * @param sPageSequence specifies the msgsent string that updated the pages.
   */
  public void setSequence(String sPageSequence)
  {
    // check for null items
    if(sPageSequence == null || (sPageSequence.length() <= 0) ||
        (sPageSequence.equals("null")))
    {
      sPageSequence = "null";
    }

    if(sPageSequence != "null")
    {
      m_sSequence = sPageSequence;

      // lets get our max pages
      m_nMaxPages = WidgetVarManager.getInstance().getMaxPages(m_sSequence);

      // start listening to calls update
      WidgetVarManager.getInstance().watchForPageNumChanges(this, m_sSequence);
    }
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
  public String getConfiguration()
  {
    return "null";
  }

  /**
   * Get the widget configuration.
   * @return Returns a string containing the configuration value.
   */
  public String getConfigValue()
  {
    // The configuration value is whatever text the label currently shows.
    return getText();
  }

  /**
   * Update the widget text.
   */
  private void updateText()
  {
    String sPageNum = "";
    // For page 2 of 5, PAGE_MARKER is translated with {"2", "5"}; with the maximum still unset,
    // PAGE_NUMBER gets {"2", "-1"}.
    if(m_nPageNumber > 0) //check whether there are any pages in this sequence
    {
      sPageNum = "PAGE_NUMBER";//get the page number without markers

      if(m_nMaxPages > 0) //check whether markers need to be inserted also
      {
        sPageNum = "PAGE_MARKER";//get page number with markers
      }

      String[] params = new String[]
              {String.valueOf(m_nPageNumber), String.valueOf(m_nMaxPages)};
      sPageNum = LanguageBuilder.translateTag(sPageNum, params);
    }
    else
    {
      // With no page number, the label shows the widget's own tag, or the PAGE1OF2 tag when none
      // is set.
      if(m_strLanguageLag != "null")
      {
        sPageNum = LanguageBuilder.translateTag(m_strLanguageLag);
      }
      else
      {
        sPageNum = LanguageBuilder.translateTag("PAGE1OF2");
      }
    }

   setText(sPageNum);
  }

  /**
   * Get the text for the label (as a string).
   * @return Return the text for the label.
   */
  public String getText()
  {
    PLabel label = (PLabel) getComponent();
    return (label.getText());
  }

  /**
   * Set the text for the label (as a string).
   * @param strText specifies the text for the label.
   */
  public void setText(String strText)
  {
    PLabel label = (PLabel)getComponent();
    label.setText(strText);
    // Repaints so the new text shows without waiting for another layout pass.
    label.repaint();
  }

  /**
   * Set the label position.
   * @param strPosition specifies the position constant as a string.
   */
  public void setLabelPosition(String strPosition)
  {
    PLabel label = (PLabel) getComponent();
    
    m_nLabelPostion = LabelJustification.asConstant(strPosition);
    label.setAlignment(m_nLabelPostion);
  }

  /**
   * Get the label position.
   * @return Returns the label position constant as a string.
   */
  public String getLabelPosition()
  {
    return (LabelJustification.asText(m_nLabelPostion));
  }

  /**
   * Get the preferred number text line count.
   * @return Returns the number of lines.
   */
  public int getTextLineCount()
  {
    PLabel label = (PLabel) getComponent();
    return (label.getPreferredNumberLines());
  }

  /**
   * Set the preferred number text line count.
   * @param nCount specifies the number of text lines to support.
   */
  public void setTextLineCount(int nCount)
  {
    PLabel label = (PLabel) getComponent();
    label.setPreferredNumberLines(nCount);
  }

  /**
   * Get the widget definition. (Should be used for saving out of the widget).
   * @return Returns a vector parameters that define the widget.
   */
  public PVector getDefinition()
  {
    PVector vector = super.getDefinition();

    if(isValid() == false)
    {
      return vector;
    }

    // Order matches create() indexes 0 to 5; the font entries follow from addFontToDefinition().
    vector.addElement(m_strLanguageLag);
    vector.addElement(getForeground());
    vector.addElement(getBackground());
    vector.addElement(getLabelPosition());
    vector.addElement(getSequence());
    vector.addElement(String.valueOf(getTextLineCount()));
    addFontToDefinition(vector);
    return vector;
  }

  /**
   * Update the label based on value.
   * @param aMessage contains the message to handle.
   */
  public void update(Message aMessage)
  {
    // check to see if its a new page count message...
    if((m_sSequence != "null") && (isValid() == true) &&
        (aMessage.parameterCount() > 1) &&
        (aMessage.getIdentifier() == 19))
    {
      // lets get our max pages
      m_nMaxPages = WidgetVarManager.getInstance().getMaxPages(m_sSequence);

      // we depend on the caller to refresh us...
      updateText();
    }
  }

  /**
   * Notify this widget of its variable attributes.
   *
   * @param varAttr contains the variable attributes that this
   * widget should display.
   */
  public void setVarAttributes(WidgetVarAttributes varAttr)
  {
    // The base attributes are applied first. The language tag is set before the value, so when
    // both bits are present the value text wins.
    super.setVarAttributes(varAttr);

    if(null != varAttr)
    {
      // mask bits: 1 = language tag, 2 = value, 8 = visibility
      int nMask = varAttr.getMask();
      if((nMask & 1) != 0)
      {
        setLanguageTag(varAttr.getLanguageTag());
      }

      if((nMask & 2) != 0)
      {
        setText(varAttr.getValue());
      }

      if((nMask & 8) != 0)
      {
        getComponent().setVisible(varAttr.isVisible());
      }
    }
  }

  /**
   * A value of 0 or less brings back the language tag text instead of a page number.
   */
  public void setPageNumber(int nCurPageNum)
  {
    m_nPageNumber = nCurPageNum;
    updateText();
  }
}
