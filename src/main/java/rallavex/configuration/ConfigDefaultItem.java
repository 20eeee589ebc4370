/*
 * Default special-item behaviour: validation, get and set go straight to Configuration, and every
 * change and group transition is accepted. It also provides static helpers that subclasses use to
 * reach the ConfigurationManager singleton and the popup UI. The popup helpers do nothing until
 * startup configuration is done and a PopupFrame exists, and each then returns a neutral value.
 */
package rallavex.configuration;

import rallavex.constants.LanguageBuilder;
import rallavex.control.PopupFrame;
import rallavex.control.PopupPanel;

class ConfigDefaultItem implements IConfigSpecialItem
{
				/**
				 * 7 * 24 * 3600 * 1000 = 604,800,000 ms, which still fits in an int (max about
				 * 2.147 billion).
				 */
				public static final int WAIT_INFINITE = 7 * 24 * 3600 * 1000; // 1 week
				/**
				 * Static, so one flag is shared by all items; it makes sure the UI-ready monitor
				 * thread is started only once.
				 */
				protected static boolean ms_bUIReadyThreadStarted = false;

				public boolean isValid(String sVarName, String sVarValue,
								IConfigUserFeedback objUI)
				{
								return Configuration.isValid(sVarName, sVarValue);
				}

				public boolean onChange(String sVarName, String sVarValue,
								IConfigUserFeedback objUI)
				{
								return true;
				}

				public String get(String sVarName, boolean bDoChecks)
				{
								return Configuration.get(sVarName);
				}

				public boolean set(String sVarName, String sVarValue)
				{
								return Configuration.set(sVarName, sVarValue);
				}

				public boolean onGroupEntering(String sGroupName,
								IConfigUserFeedback objUI)
				{
								// by default it does nothing
								return true;
				}

				public boolean onGroupLeaving(String sGroupName,
								IConfigUserFeedback objUI)
				{
								// by default it does nothing
								return true;
				}

				public void onUIReady()
				{
								// by default it does nothing
				}

				/**
				 * All config helpers below go through this static instance, so they assume the
				 * manager has been created before any item is used.
				 */
				protected final static ConfigurationManager getManager()
				{
								return ConfigurationManager.ms_instance;
				}

				protected final static boolean setConfigVar(String sVarName,
								String sVarValue, boolean bPostUpdateMsg, IConfigUserFeedback objUI)
				{
								return getManager().setConfigVar(sVarName, sVarValue,
												bPostUpdateMsg, objUI);
				}

				protected final static String getConfigVar(String sVarName)
				{
								return getManager().getConfigVar(sVarName, false);
				}

				protected final static boolean getConfigVarBoolean(String sVarName)
				{
								return getManager().getConfigVarBoolean(sVarName);
				}

				protected final static int getConfigVarInt(String sVarName)
				{
								return getManager().getConfigVarInt(sVarName);
				}

				protected final static PopupPanel showMessage(String sMsgTag,
								int nTimeoutMillis)
				{
								return showMessage(sMsgTag, nTimeoutMillis, false);
				}

				/**
				 * Returns null when startup config is not done or no PopupFrame exists, and no
				 * message is shown then. With bDontTranslate true, sMsgTag is displayed as literal
				 * text instead of being looked up as a tag.
				 */
				protected final static PopupPanel showMessage(String sMsgTag,
								int nTimeoutMillis, boolean bDontTranslate)
				{
								// Display appropriate message to the user and dont wait.
								PopupPanel msgPanel = null;

								if (getManager().isStartupConfigDone())
								{
												final PopupFrame pFrame = PopupFrame.getInstance();
												if (null != pFrame)
												{
																final String sMsg = bDontTranslate ? sMsgTag : LanguageBuilder
																				.translateTag(sMsgTag);

																msgPanel = pFrame.showMessage(sMsg, nTimeoutMillis);
												}
								}

								return msgPanel;
				}

				protected final static void hideMessage(PopupPanel msgPanel)
				{
								PopupFrame.getInstance().hideMessage(msgPanel);
				}

				/**
				 * Returns true without showing anything before startup config is done, so callers
				 * treat a missing UI like an acknowledgement.
				 */
				protected final static boolean showMessageBox(String sMsgTag)
				{
								// Display appropriate message to the user and wait for him to
								// click Ok

								boolean bResult = true;

								if (getManager().isStartupConfigDone())
								{
												final PopupFrame pFrame = PopupFrame.getInstance();
												if (null != pFrame)
												{
																final String sMsg = LanguageBuilder.translateTag(sMsgTag);
																bResult = pFrame.showMessageBox(sMsg);
												}
								}

								return bResult;
				}

				/**
				 * Returns -1 when no box can be shown. Button tags are translated in order, so a
				 * returned index refers to the same position in sBtnTags. A null tag array is
				 * passed through as null.
				 */
				protected final static int showModalMessageBox(String sMsgTag,
								String[] sBtnTags)
				{
								// Display appropriate message and buttons to the user and wait for him
								// to click on any one of them

								int nResult = -1;

								if (getManager().isStartupConfigDone())
								{
												final PopupFrame pFrame = PopupFrame.getInstance();
												if (null != pFrame)
												{
																final String sMsg = LanguageBuilder.translateTag(sMsgTag);
																String[] sBtnNames = null;

																// translate all btn tags into their local names
																if (null != sBtnTags)
																{
																				sBtnNames = new String[sBtnTags.length];
																				for (int i = 0; i < sBtnNames.length; i++)
																				{
																								sBtnNames[i] = LanguageBuilder
																												.translateTag(sBtnTags[i]);
																				}
																}

																nResult = pFrame.showModalMessageBox(sMsg, sBtnNames);
												}
								}

								return nResult;
				}

				/**
				 * Truth is decided by atoiBoolean on the string, not by Java's Boolean parsing.
				 */
				public static final boolean isTrue(String sValue)
				{
								return rallavex.util.Math.atoiBoolean(sValue);
				}

				/**
				 * Every call adds the item to the monitor, but the "UIRM" thread is started only
				 * on the first call after the flag is false.
				 */
				public static final void registerUIReadyHandler(
								IConfigSpecialItem item)
				{
								UIReadyMonitor monitor = UIReadyMonitor.getInstance();
								monitor.addUIReadyHandler(item);

								// start the monitor thread only once
								if (!ms_bUIReadyThreadStarted)
								{
												final Thread monitorThd = new Thread(monitor, "UIRM");
												monitorThd.start();
												ms_bUIReadyThreadStarted = true;
								}
				}

				/**
				 * Setting the flag false lets the next registerUIReadyHandler call start another
				 * monitor thread; setting it true prevents any start.
				 */
				public static final void setUIReadyFlag(boolean bIsSpawned)
				{
								ms_bUIReadyThreadStarted = bIsSpawned;
				}
}
