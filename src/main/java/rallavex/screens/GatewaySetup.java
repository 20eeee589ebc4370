package rallavex.screens;

/**
 * The gateway setup screen: the prefix and suffix of gateway calls for each speed
 * (choice file "gatewayprepostfix").
 */
public class GatewaySetup extends PrePostSetup
{
	public GatewaySetup( )
	{
		m_varaibleTitleControl = "GatewayPrePostFixTitle";
		m_varaiblePrePostControl = "GatewayPrePostFix";
		m_choiceFileName = "gatewayprepostfix";
	}
}
