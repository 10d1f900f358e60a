/*
 * Checked exception with an optional message; it adds no fields or behavior.
 */
package kr.co.altetra.rnd.exception;

public class
BindException
extends Exception
{
	public
    BindException()
    {
        super();
    }

	public
    BindException(String gripe)
    {
        super(gripe);
    }
}
