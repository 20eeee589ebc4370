package rallavex.api;

import java.lang.reflect.Field;

import rallavex.util.trace.Trace;

/**
 * The action string, translated if requested, names a public int field of m_class; the field's
 * value is the native command code to run.
 */
class AgentCmdDispatch implements IAPICmdHandler {
	
	Class m_class;
	String m_customHandler;
	
	AgentCmdDispatch(Class c, String handler){
		m_class = c;
		m_customHandler = handler;
	}
	
	public boolean onCommand(CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient) {
		
		String sResult = null;
		String sCmdField = cmdInfo.getActionString();
		
		if(cmdInfo.shouldTranslateParams()){
			sCmdField = processor.translateParam(cmdInfo.getMainCommand(), sCmdField);
			// A null translation means illegal parameters. The error reply is sent and the command
			// still counts as handled.
			if(null == sCmdField ){
				objClient.writeResponse(cmdInfo, processor.getMsgForIllegalParams(cmdInfo));
				return true;
			}
		}
		

		try {
			Field cmdField = m_class.getField(sCmdField);
			// Only static fields work here; for a static field the object argument is ignored.
			int nCommand = cmdField.getInt(cmdField);
			APICmdHandler handler = new APICmdHandler(nCommand);

			if (null != handler) {
				sResult = handler.processAPICmd(nCommand);
				handler.ReleaseResults();
				
				// find out if we have a nResult so that we can sent it to who
				// ever issued the command (for status cmds its a given)
				if (null != sResult && sResult.length() > 0) {
					// send the result back to the client
					objClient.writeResponse(cmdInfo, sResult);
				}

			}
		} catch (NoSuchFieldException e) {
			// caused by getField
			doErrorNotification(sCmdField);
		} catch (IllegalAccessException e) {
			// caused by Field.getInt()
		}

		// Always true, so a failed field lookup is only traced.
		return true;
	}
	
    private void doErrorNotification(String field)
    {
    	if(null == field) {
	        Trace.traceDebug(this, new StringBuffer().append("error: missing field for ").append(m_customHandler).append(" handler").toString());
    	} else {
	        Trace.traceDebug(this, new StringBuffer().append("error: Unknown field:").append(field).toString());
    	}

    }
}
