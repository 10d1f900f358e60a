/*
 * Checked exception that TimerSocket throws when the remaining time is too short.
 */
package kr.co.altetra.rnd.exception;

public class
TimeOutException
extends Exception
{
	public
    TimeOutException()
    {
        super();
    }

	public
    TimeOutException(String gripe)
    {
        super(gripe);
    }
}
