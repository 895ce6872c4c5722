package unnamed;

/**
 * The match screen, slot 2 of the InputController.
 */
public final class GameConfig extends BaseScreen
{
	public GameConfig()
	{
	}
}
