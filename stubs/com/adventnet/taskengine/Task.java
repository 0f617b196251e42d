package com.adventnet.taskengine;

// Stand-in for the vendor task engine's task.

public interface Task
{
	void executeTask(TaskContext context) throws TaskExecutionException;

	void stopTask() throws TaskExecutionException;
}
