package com.adventnet.tools.generator;

// Stand-in for the vendor licence generator: writes the filled licence template to the output file,
// unsigned.

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class LicenseGenerator
{
	public LicenseGenerator(String inputXmlPath, String outputXmlPath)
	{
		try
		{
			Files.copy(new File(inputXmlPath).toPath(), new File(outputXmlPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch(Exception e)
		{
			throw new IllegalStateException("Can't generate the licence " + outputXmlPath, e);
		}
	}
}
