/*
 * Sends three API command strings through APIManager.processCommand using a client that only
 * traces output: two get commands, then one expected to fail. main runs the sequence, then exits
 * the process.
 */
import rallavex.api.APIManager;
import rallavex.api.IAPIClient;

public class TestAPI
{
	public void doTest()
	{
		APIManager mgr = APIManager.getInstance();
		IAPIClient client = new TestAPIClient();
		
		//test API0
		String sCmd = "midrangespeaker get";
		// Each call passes the same logging client, so the response or error text appears only in
		// the trace output.
		mgr.processCommand(sCmd, client, 0);
		
		//test API1
		sCmd = "echocanceller red get";
		mgr.processCommand(sCmd, client, 0);
		
		//test exception
		sCmd = "soundeffectsvolume test";
		mgr.processCommand(sCmd, client, 0);
	}
	
	public static void main(String[] args)
	{
		System.out.println("TestAPI started");
		new TestAPI().doTest();
		System.out.println("TestAPI ended");
		System.exit(0);
	}

}
