package rallavex.widget;

import rallavex.control.SystemButton;
import rallavex.util.PVector;

/**
 * Class that represents the 'System Setup' button in the UI.
 */
public class WidgetSystemButton extends WidgetActionButton
{
  /** Message to send when pressed. */
  public static final String MESSAGE = 
                             "Screen Request SystemSetup";

  /** Language tag for button text. */
  public static final String LANGUAGE_TAG = "SYSTEM";

  /** Default button image. */
  public static final String IMAGE = 
                             "MakeACall_SystemInfo_NoFocus.png";

  /** Default button image for focus. */
  public static final String IMAGE_FOCUS = 
                             "MakeACall_SystemInfo_Focus.png";

  /**
   * Constructor WidgetSystemButton
   */
  public WidgetSystemButton()
  {
    super();
  }

  /**
   * Create this widget with the param vector.
   * @return returns true if successful.
   */
  public boolean create(PVector vectorParams)
  {
    // Passes a SystemButton as the control to the inherited two-argument create.
    return create(vectorParams, new SystemButton());
  }

  /**
   * Get the widget type ID.
   * @return Returns the widget type.
   */
  public int getType()
  {
    // Each widget class here has its own type: Navigation 7, Title 8, PIP 9, System button 10,
    // Page number 11.
    return 10;
  }
}
