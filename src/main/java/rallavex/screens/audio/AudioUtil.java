package rallavex.screens.audio;

import java.util.StringTokenizer;

import rallavex.control.PAudioMeter;
import rallavex.nativeaccess.CmdResult;
import rallavex.nativeaccess.NativeAccess;

/**
 * Reads audio levels from the main application for the meter screens.
 */
final class AudioUtil
{
   /**
    * Sends a level query (e.g. "mic level 0 micleft") and shows the first level of the reply on
    * the meter. The reply echoes the query, then the levels; a reply without levels leaves the
    * meter as it is.
    *
    * @param query the level query
    * @param meter audio meter UI component
    */
   static void queryLevel(String query, PAudioMeter meter)
   {
      if (!NativeAccess.getInstance().HasSubSystem())
         return;
      CmdResult result = new CmdResult();
      if (NativeAccess.sendMessage(query, result) == 0 && result.resultCode() == 0
            && result.result() != null && result.result().length > 0)
      {
         String reply = new String((byte[])result.result()[0]);
         if (reply.startsWith(query))
         {
            StringTokenizer st = new StringTokenizer(reply.substring(query.length()));
            if (st.hasMoreTokens())
               meter.setLevel(rallavex.util.Math.atoi(st.nextToken()));
         }
      }
   }
}
