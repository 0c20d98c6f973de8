package sybase.isql;

/**
 * <code>isql2</code> is a class, which runs another instance of iSQL,
 * if an instance is already running. Or it only displays a new window.
 */
public class isql2 extends isql
{
	public static void main(String[] args)
	{
		if (isql2._frontEnd == null)
		{
			isql.main(args);
		}
		else
		{
			CommandLineOptions options =
				isql2.parseCommandLine(args);
			isql2._frontEnd.run(options);
		}

	}

	public static boolean isRunning()
	{
		return isql2._frontEnd != null;
	}

}
