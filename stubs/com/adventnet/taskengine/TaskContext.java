package com.adventnet.taskengine;

// Stand-in for the vendor task engine's task context: the Task_Input instance being run.

public class TaskContext
{
	private Long id;

	public TaskContext(Long id)
	{
		this.id = id;
	}

	public Long getID()
	{
		return id;
	}
}
