package com.adventnet.taskengine;

// Stand-in for the vendor task engine's task failure.

public class TaskExecutionException extends Exception
{
	public TaskExecutionException(String message)
	{
		super(message);
	}
}
