/*
 * Checked exception that carries an optional message and nothing beyond what Exception provides.
 */
package kr.co.altetra.rnd.exception;

public class
MalFormattedParamException
extends Exception
{
	public
    MalFormattedParamException()
    {
        super();
    }

	public
    MalFormattedParamException(String gripe)
    {
        super(gripe);
    }
}
