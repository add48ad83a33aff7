/*
 * Contract for test servers: create users by ID and locate configuration files.
 */
package com.pelrolio.sap;

import java.io.File;

public interface TestableServer
{
	public User createUser(String userID);

	public File findConfigurationFile(String fileName);
}
