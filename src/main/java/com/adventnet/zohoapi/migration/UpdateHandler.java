/*
 * Base migration handler whose three hooks only print a line to standard error; AddColumnZAPIDB
 * overrides handleTableUpdates with real table alterations.
 */
package com.adventnet.zohoapi.migration;

public class UpdateHandler {

	public void handleTableUpdates (int mode) throws Exception {
		System.err.println("alex test :   handle update called with  "+mode);
	}

	public void handleSystemDataUpdates() throws Exception {
		System.err.println("alex test :   handleSystemDataUpdates called.... ");

	}

	public void handleCustomerDataUpdates() throws Exception {
		System.err.println("alex test :   handleCustomerDataUpdates called.... ");
	}

}
