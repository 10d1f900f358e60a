/*
 * Opens a client socket whose connect and read timeouts are cut to the time left on a shared
 * Timer. Before each step the timer is stopped, the used time is added, and the timer is
 * restarted. If the remaining margin is then below the Initializer minimum, TimeOutException is
 * thrown. The flag field makes the first call start the timer fresh, while later calls first add
 * the time used since the previous call.
 */
package kr.co.altetra.rnd.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import kr.co.altetra.rnd.exception.TimeOutException;
import kr.co.altetra.rnd.util.Initializer;
import kr.co.altetra.rnd.util.Timer;

public class
TimerSocket
{
	private long timeout = 0;
	private Initializer initVars = null;
	private boolean flag = false;

	public
	TimerSocket(Initializer initVars)
	{
		this.initVars = initVars;
	}

	public Socket
	createSocket(String IP, int port, Timer timer)
			throws SocketTimeoutException, IOException, TimeOutException {
		Socket socket = null;

		if(flag == false) {
			timer.start();
		} else {
			timer.stopAndAddUsedTime();
			timer.start();
		}

		// The connect timeout, in seconds, is the smaller of the margin and the connection
		// timeout. For example, a margin of 7 and a limit of 10 give 7, which becomes 7000 ms.
		if(timer.getMarginTime() < initVars.getMinProcessTime()){
			throw new TimeOutException();
        } else if(timer.getMarginTime() >= initVars.getConnectionTimeout()) {
            timeout = initVars.getConnectionTimeout();
        } else {
            timeout = timer.getMarginTime();
        }
        socket = new Socket();
        boolean ready = false;
        try {
            socket.connect(new InetSocketAddress(IP, port), this.getTimeout(timeout));

			timer.stopAndAddUsedTime();
			timer.start();

			if(timer.getMarginTime() < initVars.getMinProcessTime()){
				System.out.println("Margin time : " + timer.getMarginTime());
				System.out.println("MinProcessTime : " + initVars.getMinProcessTime());
                throw new TimeOutException();
            } else if(timer.getMarginTime() >= initVars.getTimeoutLimit()) {
                timeout = initVars.getTimeoutLimit();
            } else {
                timeout = timer.getMarginTime();
            }

            socket.setSoTimeout(this.getTimeout(timeout));
            ready = true;
        } finally {
            // A socket that is not handed back is closed here.
            if (!ready) socket.close();
        }

		timer.stopAndAddUsedTime();
		timer.start();

		this.flag = true;

		return socket;
	}

	/**
	 * Converts seconds to milliseconds, returning -1 when the product is not below
	 * Integer.MAX_VALUE.
	 */
	private int getTimeout(long timeout){
		int result = -1;

		if((timeout * 1000) < Integer.MAX_VALUE){
			result = (int)timeout * 1000;
		}

		return result;
	}

	public static void
	main(String[] args)
	{
	}
}
