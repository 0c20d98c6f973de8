/*
 * Supplies the resource name "GeneralResources" through a static getName method.
 */
package sybase.isql;

class GeneralResourcesBase extends ISQLResource
{
	static final String getName()
	{ return "GeneralResources"; }
}
