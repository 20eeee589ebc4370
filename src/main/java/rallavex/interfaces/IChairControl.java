package rallavex.interfaces;

/**
 * Chair control of a multipoint conference, as ContentDirector offers it.
 */
public interface IChairControl
{
}
