package com.pelrolio.sap.auth.sso;

import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.Server;
import com.pelrolio.sap.logging.LogManager;
import com.pelrolio.sap.logging.Logger;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The static block loads the native ticket library and initializes the crypto library once, at
 * class load. Failures are logged and not thrown, so the class still loads and later calls fail
 * instead.
 */
public class SSO2Ticket extends com.mysap.sso.SSO2Ticket
{
  public static String SECLIBRARY;
  public static String SSO2TICKETLIBRARY;
  public static final String SECLIBRARYSECTION = "USER_AUTH_SSO";
  public static final String SECLIBRARYKEY = "SAPCRYPTO_FILENAME";
  public static final String SSOLIBRARYKEY = "SAPSSOEXT_FILENAME";
  
  protected static final Logger _log = LogManager.getLogger(SSO2Ticket.class.getName());
  
  static
  {
    _log.entry();
    try
    {

      // Load the Sys Prop files that will contain the property for the sapcrypto.dll file
      SECLIBRARY = Server.get_staticSapServ().getPropertyValue(SECLIBRARYSECTION,
        SECLIBRARYKEY);
      // If sapcrypto.dll was not specified, using the OS, specified the correct lib name to be loaded 
      if (SECLIBRARY.isEmpty())
      {
        // An empty configured value picks a default by os.name: HP on IA64 uses .so, other HP uses
        // .sl, and unknown systems fall back to .so.
        if (System.getProperty("os.name").startsWith("Win"))
        { 
          SECLIBRARY = "sapcrypto.dll";
        }
        else if (System.getProperty("os.name").startsWith("Mac"))
        {
          SECLIBRARY = "libsapcrypto.jnilib";
        }
        else if (System.getProperty("os.name").startsWith("HP"))
        {
          if ( false == System.getProperty("os.arch").startsWith("IA64"))
          {
              SECLIBRARY = "libsapcrypto.sl";
          }
          else
          {
              SECLIBRARY = "libsapcrypto.so";
          }
        }
        else
        {
          SECLIBRARY = "libsapcrypto.so";
        }
      }
      
      // Load the Sys Prop files that will contain the property for the SaPSSOext.dll file
      SSO2TICKETLIBRARY = Server.get_staticSapServ().getPropertyValue(SECLIBRARYSECTION, SSOLIBRARYKEY);
      // If the sapssoext library was not specified, fall back to the default name
      if (SSO2TICKETLIBRARY.isEmpty())
      {
        // A bare name: System.loadLibrary maps it to the platform file name, for example
        // libsapssoext.so on Linux.
        SSO2TICKETLIBRARY = "sapssoext";
      }

      try
      {
      // Throwable is caught because a missing native library raises UnsatisfiedLinkError, an Error
      // that the outer Exception catch would not handle.
      System.loadLibrary(SSO2TICKETLIBRARY);
      String message = Ex12nManager.getMessage("SAPSOEXT_LOADED", new Object[]
        {SECLIBRARY});
      _log.info(message);
      init(SECLIBRARY);
      message = Ex12nManager.getMessage("SECLIBRARY_LOADED", new Object[]
        {SECLIBRARY});
      _log.info(message);
      } // end try
      catch (Throwable e)
        {
          String message = Ex12nManager.getMessage("DOES_NOT_EXIST", new Object[]
            {e.getMessage()});
          _log.error(message);
        } // end catch
      String message = Ex12nManager.getMessage("STATIC_PART");
      _log.info(message);
    } // end try
    catch (Exception e)
    {
      String msg = e.getMessage();
      _log.fatal(msg, e);
    } //end catch
  } //end static block

  /**
   * Returns an absolute path that contains .pse, adding the suffix when absent, so "verify"
   * becomes "<cwd>/verify.pse". The check looks for .pse anywhere in the lowercased path, not only
   * at the end. Null gives null, and a missing file throws FileNotFoundException.
   */
  public static String getFullFilePath(String filename) throws FileNotFoundException
  {
    if( filename == null )
    {
      return null;
    }
    File file = new File(filename);
    String path;
    if (file.getAbsolutePath().toLowerCase().indexOf(".pse") > 0)
    {
      path = file.getAbsolutePath();
    }
    else
    {
      path = file.getAbsolutePath() + ".pse";
    }
    if (!new File(path).exists())
    {
      String message = Ex12nManager.getMessage("DOES_NOT_EXIST",
        new Object[]
        {filename});
      throw new FileNotFoundException(message);
    }
    return path;
  }
  
}
