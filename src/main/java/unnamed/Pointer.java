package unnamed;

/**
 * A numbered cursor of the match screen; BattleScreen keeps three (1, 2 and 3).
 */
public final class Pointer
{
	public int id;

	public Pointer(int id)
	{
		this.id = id;
	}
}
