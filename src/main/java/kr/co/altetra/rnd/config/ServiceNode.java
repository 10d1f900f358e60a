/*
 * Holds one service's settings as Config builds them: bind type, output option, two command names
 * and the key list for the first command. The constructor is package-private, so only classes in
 * this package create nodes, and setCommand2 is the only setter.
 */
package kr.co.altetra.rnd.config;

public class
ServiceNode
{
	private int bindType       = 0;
	private String command1    = null;
	private String command2    = null;
	private String[] command1KeyList = null;
	private int outputType = 0;
	
	ServiceNode(int bType,int outType, String commandName1,String commandName2, String[] command1KeyLList)
	{
		bindType     = bType;
		outputType   = outType;
		command1     = commandName1;
		command2     = commandName2;
		command1KeyList = command1KeyLList;
		
	}

	public int
	getBindType()
	{
		return bindType;
	}

	public String
	getCommand1()
	{
		return command1;
	}

	public String[]
	getCommand1KeyList()
	{
		return command1KeyList;
	}
	
	public void
	setCommand2(String cmd2)
	{
		command2 = cmd2;
	}
	
	public String
	getCommand2()
	{
		return command2;
	}
	
	public int
	getOutputType()
	{
		return outputType;
	}
	
}
