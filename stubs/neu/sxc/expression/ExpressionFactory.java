/*
 * Stand-in for the expression library neu.sxc.expression, which cannot be had here. The project
 * only takes an instance (ExecuteV2Business evaluates its conditions with JavaScriptUtil).
 */
package neu.sxc.expression;

public class ExpressionFactory {

	private static final ExpressionFactory INSTANCE = new ExpressionFactory();

	public static ExpressionFactory getInstance() {
		return INSTANCE;
	}
}
