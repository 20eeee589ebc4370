package rallavex.api;

import ceej.cwt.Robot;

import java.util.StringTokenizer;

import rallavex.util.trace.Trace;

final class MouseCmds implements IAPICmdHandler {

	Robot robot = new Robot();

	public boolean onCommand(CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient) {
		String sEvent = cmdInfo.getActionString();
		String sArg = cmdInfo.getParamString();
		boolean bResult = true;
		short x = 0;
		short y = 0;
		StringTokenizer st = new StringTokenizer(sArg);
		if(st.countTokens() != 2) {
			String sResponse = "command has illegal parameters";
			objClient.writeResponse(cmdInfo, sResponse);
		} else {
			try {
				x =(short)rallavex.util.Math.atoi( st.nextToken() );
				y = (short)rallavex.util.Math.atoi( st.nextToken() );
				if(sEvent.equals("move")) {
					robot.mouseMove(x, y);
				} else if(sEvent.equals("down")) {
					robot.mouseMove(x, y);
					// 16 = left button
					robot.mousePress(16);
				} else if(sEvent.equals("up")) {
					robot.mouseRelease(16);
				}
			}
			catch(Exception e) {
				Trace.traceError("Exception using Robot " + e.getMessage());
			}

		}
		return bResult;
	}
}
