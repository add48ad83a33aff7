package com.pelrolio.example;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Test helper: runs HostRun the way the README does, in a fresh SAP stand-in folder holding the sample content of
 * stubs/sap plus the function files a test names (from src/test/resources/sap), and gives back what it printed
 * and what the stand-in logged in calls.log.
 */
public class HostRunner
{
	/**
	 * Each test gets its own temporary folder, so call logs and function files never carry over
	 * between tests.
	 */
	public final Path sap;
	public String out;

	public HostRunner(String... functionFiles) throws IOException
	{
		sap = Files.createTempDirectory("sap");
		// The path is relative to the working directory the tests run in. The folder is new, so
		// these copies need no replace option.
		try (Stream<Path> files = Files.list(Paths.get("../../../stubs/sap")))
		{
			for (Path f : (Iterable<Path>) files::iterator)
			{
				Files.copy(f, sap.resolve(f.getFileName()));
			}
		}
		for (String f : functionFiles)
		{
			// REPLACE_EXISTING lets a test's function file take the place of a sample file of the
			// same name.
			Files.copy(Paths.get("../test-classes/sap", f), sap.resolve(f), StandardCopyOption.REPLACE_EXISTING);
		}
		// This is a JVM-wide property, so runs in this JVM use the folder of the most recently
		// built HostRunner.
		System.setProperty("sap.standin.dir", sap.toString());
	}

	public String run(String... args) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		HostRun.run(args, new PrintStream(bytes, true));
		out = bytes.toString();
		return out;
	}

	public String calls() throws IOException
	{
		Path log = sap.resolve("calls.log");
		// If nothing was called there is no calls.log, and this gives an empty string.
		return Files.exists(log) ? Files.readString(log) : "";
	}
}
