/*
 * Launches the application; main only constructs this AppMain subclass.
 */
package rallavex;

public class UIMainApp extends AppMain
  {

    public UIMainApp()
      {
        super();
      }

    public static void main( String[] args )
      {
        new UIMainApp();
      }
  }
