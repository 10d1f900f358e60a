/*
 * Checked exception that carries a numeric result code and error text, which getMessage reports
 * together.
 */
package kr.co.altetra.rnd.exception;

public class
TeleditClientException
extends Exception
{
	int reasonCode;
	String reasonText; //err_msg

	public
    TeleditClientException()
    {
        super();
    }

	public
    TeleditClientException(int reasonCode,String reasonText) {
        this.reasonCode = reasonCode;
        this.reasonText = reasonText;
    }

	/**
	 * After the no-argument constructor, this yields Result = 0 and ErrMsg = null.
	 */
	public
    String getMessage(){
		return "Result = " + reasonCode +" \n ErrMsg = " + reasonText;
	}
    
}
