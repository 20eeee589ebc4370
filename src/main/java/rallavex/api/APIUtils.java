package rallavex.api;

import rallavex.api.status.StatusVarManager;
import rallavex.configuration.ConfigurationManager;
import rallavex.util.BigBadMama;
import rallavex.util.PVector;

public final class APIUtils {

	private static final int N_STARTING_LEN = 20;
	private static final int N_STARTING_ARG_VEC_SIZE = 6;

	public static String substituteVars(String sData) {
		// default will always be no call back / no translation
		return substituteVars(sData, false, null, null);
	}

	/**
	 * Replaces configuration vars ($[name]) and status vars (%[name]) in the
	 * given data with their values, resolving nested vars in the names and
	 * optionally translating the values.
	 * 
	 * @param sData
	 * @return
	 */
	public static String substituteVars(String sData, boolean bTranslate,
			String sMainCmd, IValueTranslator translator) {

		// this_is_a $[tst $[ you_are_$[interesting]]]var%[boo%[here$[gggh]]]
		String sResult = sData;
		if (null == sData) {
			return null;
		}
		// Translation needs a translator; without one, values are inserted untranslated.
		if (null == translator) {
			bTranslate = false;
		}
		// Configuration var substitution
		if (sData.indexOf("$[") >= 0) {
			// Config vars go first, and the status scan runs on the result, so a config value
			// containing "%[" is expanded as a status var.
			String[] sCfgVarList = getVarList(sData, "$[");
			if (null != sCfgVarList && sCfgVarList.length > 0){				
				ConfigurationManager cfgMgr = ConfigurationManager.getInstance();
				for (int i = 0; i < sCfgVarList.length; i++) {
					String sVarName = sCfgVarList[i];
					// substitute nested vars
					String sVarEvaled = substituteVars(sVarName, bTranslate, sMainCmd, translator);
					String sValue;								
					String sTemp = sValue = cfgMgr.getConfigVar(sVarEvaled);

					// Empty values are not translated, and a null translation keeps the raw value.
					if (bTranslate && sValue.length() > 0) {
						sValue = translator.translateResult(sMainCmd, sValue);
						if (null == sValue) {
							sValue = sTemp;
						}
					}
					String sToken = new StringBuffer().append("$[")
							.append(sVarName).append("]").toString();
					sResult = BigBadMama.replaceString(sResult, sToken, sValue);
				}			
			}
		}
		
		// Status var substitution
		if (sResult.indexOf("%[") >= 0) {
			String[] sStatusVarList = getVarList(sResult, "%[");
			if (null != sStatusVarList && sStatusVarList.length > 0){
				StatusVarManager statusMgr = StatusVarManager.getInstance();
				for (int i = 0; i < sStatusVarList.length; i++) {
					String sVarName = sStatusVarList[i];
					String sValue;
					try{
						// substitute nested vars
						String sVarEvaled = substituteVars(sVarName, bTranslate, sMainCmd, translator);
						String sTemp = sValue = statusMgr.getVar(sVarEvaled);
						if (bTranslate && sValue.length() > 0) {
							sValue = translator.translateResult(sMainCmd, sValue);
							if (null == sValue) {
								sValue = sTemp;
							}
						}
					}catch(ExceptionTranslateValueExtension expTranslate){
						sValue = expTranslate.getTranslatedValue(sMainCmd, translator);
						if(sValue == null){
							sValue = "null";
						}
					}
					String sToken = new StringBuffer().append("%[").append(
							sVarName).append("]").toString();
					sResult = BigBadMama.replaceString(sResult, sToken, sValue);
				}
			}
		}
		return sResult;
	}

	private int findStart(String sExpr) {
		int rc = -1;
		int pos = sExpr.indexOf('['); // next start
		if (pos > 0) {// check for % or $
			char ch = sExpr.charAt(pos - 1);
		}
		pos = sExpr.indexOf("%[");// last start
		pos = sExpr.indexOf("$[");// last start
		return rc;
	}

	/**
	 * Returns the distinct names inside prefix[...] in order of appearance, or null if none. Any
	 * '[' before the current ']' pushes the end to the next ']'. "x$[a$[b]]y" yields only "a$[b]";
	 * the inner name is found when substituteVars recurses.
	 */
	public static String[] getVarList(String sData, String chPrefix) {

		String[] sVarList = null;
		PVector vecVars = new PVector(N_STARTING_ARG_VEC_SIZE);
		if (null != sData) {
			// Get all sub-strings surrounded by chPrefix[...]
			int nIndex = sData.indexOf(chPrefix);
			int nLen = sData.length();
			String sVarName;
			int nEndIndex, nIndexNestedStart;
			while (nIndex >= 0) {
				try {
					nEndIndex = sData.indexOf("]", nIndex + 2);
					if (nEndIndex >= 0) {
						nIndexNestedStart = sData.indexOf("[", nIndex + 2);
						while (nIndexNestedStart > 0
								&& nIndexNestedStart < nEndIndex) {// we have
							// a nested var
							if (nEndIndex >= nLen - 1) { // this was some
								// Nesting ran off the end of the string, so everything after the
								// prefix becomes the name.
								nEndIndex = -1; // horrible error
								break;

							}
							nEndIndex = sData.indexOf("]", nEndIndex + 1); // try
							// to
							// find
							// next
							// end
							// to
							// match
							// to
							// this
							// impl
							nIndexNestedStart = sData.indexOf("[",
									nIndexNestedStart + 1); // unmatched/unbalanced
							// [] loop around.
						}
						if (nEndIndex < 0) { // for dangling open
							// []s. is a disaster if there
							// are no closing [].
							sVarName = sData.substring(nIndex + 2); // take
							// whole
							// rest of
							// it.
						} else {
							sVarName = sData.substring(nIndex + 2, nEndIndex);
						}
					} else {
						// An unclosed prefix takes the rest of the string, e.g. "a$[b" yields "b".
						sVarName = sData.substring(nIndex + 2); // take whole
						// rest of it.
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					sVarName = null;
					nEndIndex = -1;
				}
				if (null != sVarName && sVarName.length() > 0) {
					if (vecVars.indexOf(sVarName) < 0) {
						vecVars.add(sVarName); // add only if it isn't already
					}
				}
				// Scanning resumes after the matched ']' and stops at the end of the string.
				if (nEndIndex >= 0 && nEndIndex < nLen - 1) {
					nIndex = sData.indexOf(chPrefix, nEndIndex + 1);
				} else {
					nIndex = -1;
				}
			}
		}
		if (vecVars.size() > 0) {
			sVarList = new String[vecVars.size()];
			vecVars.toArray(sVarList);
		}
		vecVars = null;
		return sVarList;
	}

	/**
	 * Adds double quotes only when the value has a space and does not start with a quote. "a b"
	 * becomes "\"a b\"" and empty becomes "\"\"".
	 */
	public static String quoteString(String sValue) {
		String sResult = sValue;
		if (null == sValue) {
			return null;
		}
		if (sValue.length() <= 0) {
			sResult = "\"\"";
		} else {
			char chStart = sValue.charAt(0);
			if (sValue.indexOf(' ') >= 0 && chStart != '"' && chStart != '\'') {
				sResult = new StringBuffer().append('"').append(sValue)
						.append('"').toString();
			}
		}
		return sResult;
	}

	/**
	 * Changes the array in place and returns the same array.
	 */
	public static String[] quoteStrings(String[] params) {
		if (null != params) {
			for (int i = 0; i < params.length; i++) {
				params[i] = quoteString(params[i]);
			}
		}
		return params;
	}

	public static boolean modifyAutoExecList(IAPIClient objClient,
			String sCmd, boolean bAdd) {
		boolean bResult = true;
		if (null != objClient && sCmd != null && sCmd.length() > 0) {
			String sClientCmd = (true == bAdd ? "addcmdtoautoexec"
					: "removecmdfromautoexec");
			objClient.onClientCommand(sClientCmd, sCmd);
		} else {
			bResult = false;
		}

		return bResult;
	}

	/**
	 * "$name" reads a config var, "%name" a status var and "!x" negates. For "!$name" the value is
	 * fetched first, then negated. Other input comes back unchanged.
	 */
	public static String evalExpression(String sExpr)
			throws ExceptionTranslateValueExtension {

		String sResult = sExpr;
		if (null != sExpr && sExpr.length() > 0) {
			char chFirst = sExpr.charAt(0);
			if ('$' == chFirst) {
				ConfigurationManager cfgMgr = ConfigurationManager.getInstance();
				sResult = cfgMgr.getConfigVar(sExpr.substring(1));
			} else if ('%' == chFirst) {
				StatusVarManager statusMgr = StatusVarManager.getInstance();
				sResult = statusMgr.getVar(sExpr.substring(1));
			} else if ('!' == chFirst) {// ! should be able to negate; support
				// for $,% nesting by recursing if val
				// 1 is $
				char nextChar = sExpr.length() > 1 ? sExpr.charAt(1) : '\0';
				if ('%' == nextChar || '$' == nextChar) {
					sExpr = evalExpression(sExpr.substring(1));
				}
				// now evaluate if there is a 'toggle' option
				sResult = evalToggleExpr(new StringBuffer().append('!')
						.append(sExpr).toString());
				
			}
		}
		return sResult;
	}

	/**
	 * Case-insensitive, with the result in the table's casing: "!on" gives "Off". Unknown values
	 * come back with the '!' still on. Input must be non-empty.
	 */
	public static String evalToggleExpr(String sExpr) {
		final String[][] sPairs = { { "True", "False" }, { "False", "True" },
				{ "On", "Off" }, { "Off", "On" }, { "Yes", "No" },
				{ "No", "Yes" } };
		String sResult = sExpr;
		if ('!' == sExpr.charAt(0)) { // is this a negation
			sExpr = sExpr.substring(1); // strip off the !
			for (int i = 0; i < sPairs.length; i++){
				String sCurValue = sPairs[i][0];
				if (sCurValue.equalsIgnoreCase(sExpr)) {
					sResult = sPairs[i][1];
					break;
				}
			}
		}

		return sResult;
	}

	/**
	 * Strips one pair only when both ends are '"'. Single quotes stay, and "\"\"" becomes "".
	 */
	public static String unquoteString(String sInput) {

		String rc = sInput;

		if (null != sInput) {

			int nLength = sInput.length();

			if (nLength >= 2) {
				if ('"' == sInput.charAt(0)
						&& '"' == sInput.charAt((nLength - 1))) {
					// it is quoted; strip them.
					rc = sInput.substring(1, nLength - 1);
				}
			}
		}
		return rc;
	}
}
