package com.adventnet.tools.generator;

// Stand-in for the vendor licence generator.

public class LicenseGenerator
{
	public LicenseGenerator(String inputXmlPath, String outputXmlPath)
	{
		throw new UnsupportedOperationException("LicenseGenerator");
	}
}
