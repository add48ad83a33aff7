package com.pelrolio.sap.test;

import com.sap.conn.jco.JCoContext;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoRepository;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.ext.Environment;

import java.util.Properties;

/**
 * <p>Title: TestConnect</p>
 *
 * <p>Description: This class is for testing the connectivity to the SAP server</p>
 */

public class TestConnect {

  // Fields

  private JCoDestination _destination = null;  // Connection to the SAP server
  private JCoRepository _repository = null;   // Repository containing the defined 'Function' (BAPI) calls

  /**
   * Connects to the SAP server
   * @param destinationName String the configured name of the SAP server connection
   * @throws Exception if there's a problem
   */

  public void connect(String destinationName) throws Exception{
    JCoDestination destination = JCoDestinationManager.getDestination(destinationName);
    JCoRepository repository = destination.getRepository();

    // We've succeeded, set the members

    _destination = destination;
    // Both fields are assigned only after both calls succeed. A failed connect therefore leaves
    // any earlier destination and repository in place.
    _repository = repository;
  }

  /**
   * This function is the key thing in connectivity.  Since SAP connects pretty well without any credentials, we will
   * try to make sure we're actually connected by downloading the SAP info.
   * @throws Exception if there's a problem.
   */
  protected void getSAPInfo() throws Exception{

    JCoFunction function = null;
    String bapi = "/PELROLIO/CORE_SYSTINFO_GET";  // The BAPI for getting the system info

    //
    // Look up the function in the repository

    try{
      // If connect was never called or it failed, _repository is null. The NullPointerException
      // lands in this catch and is reported as a connection problem.
      function = _repository.getFunction(bapi);
    } catch (Exception e){
      System.err.println("could not find /PELROLIO/CORE_SYSTINFO_GET for addl info...");
      System.err.println("Error: could not connect! Please check your connection parameters.");
      return;
    }
    // A null result is handled the same as a failed lookup, and neither case throws.
    if (function == null){
      System.err.println("could not find /PELROLIO/CORE_SYSTINFO_GET for addl info...");
      System.err.println("Error: could not connect! Please check your connection parameters.");
      return;
    }

    // JCoContext.begin sits inside the try so the finally block always ends the context, even when
    // execute fails. Only JCoException is handled here. Any other exception, such as a missing
    // ES_SYSTEM field, still ends the context and then reaches the caller.
    try{
      // Start a stateful context for the destination

      JCoContext.begin(_destination);
      function.execute(_destination);

      //
      // Get the exported params

      JCoParameterList exports = function.getExportParameterList();  // Exports from the server
      JCoStructure es = exports.getStructure("ES_SYSTEM");  // The structure sent back by the /PELROLIO/... bapi

      //
      // Put the results into their homes

      System.out.println("Database: " + es.getString("DBSYS"));
      System.out.println("Operating System: " + es.getString("OPSYS"));
      System.out.println("SAP Release: " + es.getString("SAPRL"));
      System.out.println("SAP SYSID: " + es.getString("SYSID"));
      System.out.println("SAP Client ID: " + es.getString("MANDT"));
      System.out.println("SAP System Date: " + es.getString("SYS_DATUM"));
      System.out.println("SAP System Time: " + es.getString("SYS_UZEIT"));
      System.out.println("SAP System Time Zone: " + es.getString("SYS_TZONE"));

    } catch (JCoException e){
      System.err.println("Error executing bapi (context): " + bapi + " " + e.getMessage());
      e.printStackTrace(System.err);
    } finally{
      JCoContext.end(_destination);
    }
  }

  /**
   * Builds the fixed set of connect parameters used for the test connection.
   * @return Properties standard java properties for the SAP connection.
   */

  public static Properties createDestinationProperties(){
    // Every value is a String, because Properties.getProperty returns null for values that are not
    // Strings.
    Properties properties = new Properties();

    properties.put("jco.client.ashost", "sap-host.example");
    properties.put("jco.client.client", "800");
    properties.put("jco.client.user", "user1");
    properties.put("jco.client.passwd", "<PASSWORD>");
    properties.put("jco.client.lang", "en");
    properties.put("jco.client.sysnr", "00");
    properties.put("jco.destination.pool_capacity", "10");
    properties.put("jco.destination.peak_limit", "10");
    return properties;
  }

  /**
   * The test program.  Will simply print out the SAP info if it worked, and print the error if it doesn't connect.
   * @param args String[] the args (ignored)
   */

  public static void main(String[] args) {

    //
    // Build the properties

    Properties properties = createDestinationProperties();
    SapDestinationDataProvider sddp = new SapDestinationDataProvider(properties);
    Environment.registerDestinationDataProvider(sddp);
    // This must come after registration, because it needs the listener the connector supplies.
    // Otherwise setUpdated throws a NullPointerException.
    sddp.setUpdated("SAMSON");
    TestConnect tc = new TestConnect();

    //
    // Connect to SAP; then get the SAP info

    try{
      // The provider ignores the name, but it is kept the same as the name passed to setUpdated.
      tc.connect("SAMSON");
      // getSAPInfo reports its own lookup and JCoException failures and returns normally. The
      // catch below sees connect failures and other exceptions.
      tc.getSAPInfo();
    } catch (Exception e){
      System.err.println("Error in connection: " + e.getMessage());
      e.printStackTrace(System.err);
    }
  }
}
