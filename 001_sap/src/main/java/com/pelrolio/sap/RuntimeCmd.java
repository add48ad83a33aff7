package com.pelrolio.sap;

import com.pelrolio.sap.logging.LogManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This class will run a runtime String command on the system and give back any
 * output lines, or error values given back.
 * 
 * Any output lines given back will be written to the log and a non-zero exit
 * value or error will be written to System.err
 * 
 */
public class RuntimeCmd {

	protected String _cmd = "";

	protected static final com.pelrolio.sap.logging.Logger _log = LogManager.getLogger(RuntimeCmd.class.getName());

	/**
	 * Constructor taking in the String command line script to be processed.
	 * 
	 * @param cmd
	 */
	public RuntimeCmd(String cmd) {
		_cmd = cmd;
	}

	/**
	 * Executes the run time command
	 */
	public void run() {
		Runtime runtime = Runtime.getRuntime();

		try {
			Process process = runtime.exec(_cmd);

			// Pass the script's error output on to System.err, so that a full error pipe cannot block the script
			new Thread(() -> {
				try (InputStream processError = process.getErrorStream()) {
					processError.transferTo(System.err);
				}
				catch (IOException e) {
					System.err.println(e.getMessage());
				}
			}).start();

			// Read the script output
			InputStream processInput = process.getInputStream();
			BufferedInputStream bufferedInput = new BufferedInputStream(processInput);
			InputStreamReader inputReader = new InputStreamReader(bufferedInput);
			BufferedReader bufferedreader = new BufferedReader(inputReader);
			String line;
			while ((line = bufferedreader.readLine()) != null)
			{
				_log.info(line);
			}

			try {
				int exitValue = process.waitFor();
				if (exitValue != 0) {
					System.err.println(Ex12nManager.getMessage("EXIT_VALUE", new Object[] { process.exitValue() }));
				}
			}
			catch (InterruptedException e) {
				System.err.println(e);
			}
			finally {
				bufferedreader.close();
				inputReader.close();
				bufferedInput.close();
				processInput.close();
			}
		}
		catch (IOException e) {
			System.err.println(e.getMessage());
		}
	}
}
