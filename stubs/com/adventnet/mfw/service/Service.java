package com.adventnet.mfw.service;

// Stand-in for the vendor framework's module service: created and started by the module start.

import com.adventnet.persistence.DataObject;

public interface Service
{
	void create(DataObject serviceDO) throws Exception;

	void start() throws Exception;

	void stop() throws Exception;

	void destroy() throws Exception;
}
