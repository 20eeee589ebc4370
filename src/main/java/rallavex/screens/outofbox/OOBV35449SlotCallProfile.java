package rallavex.screens.outofbox;

import rallavex.screens.V35449SlotCallProfile;

/**
 * The V.35/RS-449 call profile page of a slot shown during the out-of-box setup.
 */
public class OOBV35449SlotCallProfile extends V35449SlotCallProfile
{
	public OOBV35449SlotCallProfile( int slot )
	{
		super( slot );
	}
}
