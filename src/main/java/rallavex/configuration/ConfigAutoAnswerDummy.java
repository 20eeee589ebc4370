package rallavex.configuration;

final class ConfigAutoAnswerDummy extends ConfigDefaultItem
{
				// Always reports Do_Not_Disturb as the auto answer mode.

				public String get(String sVarName, boolean bDoChecks)
				{
								// The name and bDoChecks are ignored and nothing stored is read.
								return "Do_Not_Disturb";
				}

}
