/*
 * Task-engine job whose run removes its own schedule entry, using the instance id from the task
 * context as the key for PlanBean.removeSchedular. stopTask does nothing.
 */
package com.adventnet.zohoapi.scheduler;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;

import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Looks up the beans and removes this task's scheduler entry.
 */

public class CalculateUsedBandWidth implements Task{		
	
		private Logger logger = Logger.getLogger(CalculateUsedBandWidth.class.getName());
		
		public void stopTask() throws TaskExecutionException {
		}
		
		public void executeTask(TaskContext context) throws TaskExecutionException{			
			try{
				// The timestamp is only written to the log.
				long time = System.currentTimeMillis();
				Long instanceId = context.getID();
				logger.log(Level.INFO,"Calculate used Band Width Called for instance id " + context.getID() + "Time is " + time);
				ServiceAPIKeyBean servBean = (ServiceAPIKeyBean)BeanUtil.lookup("ServiceAPIKeyBean");
				PlanBean pBean = (PlanBean) BeanUtil.lookup("PlanBean");
				UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean");				
				pBean.removeSchedular(instanceId);
			}catch(Exception e){
				// Any failure, including a bean lookup, is logged and printed instead of being
				// rethrown as TaskExecutionException.
				logger.log(Level.SEVERE,"Exception in calculating band width ");
				e.printStackTrace();
			}
		}
	}
