package rallavex.screens.directory;

/**
 * Holds the isolated, initial, medial and final forms of a character.
 */
class char_node
{
	public int junk;
	public int isolated;
	public int initial;
	public int medial;
	/**
	 * Named final1 because final is a reserved word in Java.
	 */
	public int final1;

	char_node(int junk, int isolated, int initial, int medial, int finalForm)
	{
		this.junk = junk;
		this.isolated = isolated;
		this.initial = initial;
		this.medial = medial;
		this.final1 = finalForm;
	}

}
