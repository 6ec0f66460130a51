package unnamed;

/**
 * A tool or action that takes an argument from its spec "Class(argument)" (ModeLoader.create) and
 * writes that spec back with describe.
 */
public interface ArgumentReceiver {

	public void setArgument(Object argument);

	/**
	 * Returns the spec, so the object can be made again with the same argument.
	 */
	public String describe();
}
