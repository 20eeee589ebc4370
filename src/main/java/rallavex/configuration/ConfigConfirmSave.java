package rallavex.configuration;

/**
 * Asks the user to confirm every save before the value is accepted.
 */
final class ConfigConfirmSave extends ConfigDefaultItem
{
				private boolean m_bDontPromptDuringOOB = false;

				public final boolean isValid(final String sVarName,
								final String sVarValue, final IConfigUserFeedback objUI)
				{
								if (!super.isValid(sVarName, sVarValue, objUI))
								{
												return false;
								}

								boolean bResult = true;

								// check if the confirmation for this set
								// should be shown or not.

								// it is skipped only if this item has been
								// instructed not to prompt during OOB and
								// OOB configuration is running.

								boolean bPromptUser = true;

								// The prompt is skipped only when this flag is set and OOB
								// configuration is running.
								if (m_bDontPromptDuringOOB)
								{
												// only if we're in OOB
												if (ConfigurationManager.isRunningOOB())
												{
																// don't prompt the user
																bPromptUser = false;
												}
								}

								if (bPromptUser)
								{
												String[] arrBtnNames = {"YES", "NO"};

												int nSelection = objUI.showModalMessage(sVarName, sVarValue,
																"SAVCHA", arrBtnNames);

												// Any selection other than 0 ("YES") rejects the
												// value.
												if (nSelection != 0)
												{
																bResult = false;
												}
								}

								return bResult;
				}

				/**
				 * The flag is false by default, so the prompt is shown until this is called with
				 * true.
				 */
				public final void setDontPromptDuringOOBFlag(boolean bDontPrompt)
				{
								m_bDontPromptDuringOOB = bDontPrompt;
				}

}
