package com.pelrolio.sap.jco;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.BusinessLogicException;
import com.pelrolio.agentry.PasswordExpiredException;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.Server;
import com.pelrolio.sap.User;
import com.pelrolio.sap.auth.CallbackHandler;
import com.pelrolio.sap.auth.Configuration;
import com.pelrolio.sap.auth.UserPrincipal;
import com.pelrolio.sap.logging.LogManager;
import com.pelrolio.sap.logging.Logger;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.login.AccountException;
import javax.security.auth.login.AccountExpiredException;
import javax.security.auth.login.AccountLockedException;
import javax.security.auth.login.AccountNotFoundException;
import javax.security.auth.login.CredentialException;
import javax.security.auth.login.CredentialExpiredException;
import javax.security.auth.login.CredentialNotFoundException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * The Class Connection.
 */
public abstract class Connection
{
  /**
   * Left null by the no-arg constructor. The login methods dereference _user without a check.
   */
  protected User _user;
  protected Server _server;
  /**
   * This lock is static, so synchronizing on it serializes across every Connection instance and
   * subclass in the process.
   */
  protected static final Object POOL_CREATION_LOCK = new Object();
  /**
   * Built lazily by getLoginContext. It stays null if initialization failed, so the next call
   * tries again.
   */
  protected LoginContext _loginContext = null;
  /**
   * The logger is named after the runtime subclass, not Connection.
   */
  protected final Logger _log = LogManager.getLogger(getClass().getName());
  
  /**
   * Instantiates a new connection.
   */
  public Connection() {}
  
  /**
   * Instantiates a new connection.
   *
   * @param server the server
   * @param user the user
   */
  public Connection(Server server, User user)
  {
    _user = user;
    _server = server;
  }
  
  /**
   * Open connection.
   *
   * @param poolName the pool name
   *
   * @throws InstantiationException the instantiation exception
   * @throws AgentryException the agentry exception
   */
  public abstract void openConnection(String poolName)
    throws InstantiationException, AgentryException;
  
  /**
   * Open custom connection.
   * 
   * The CUSTOMCONNECTION defined in the ini file for JCo connection pools or Document Server (file name or asterisk): 
   * For JCo connections: poolSize like &A or poolSize.
   * For Document Server: filename or *
   *
   * @param clientNum the client num
   * @param userName the user name
   * @param password the password
   * @param lang the lang
   * @param host the host
   * @param sysNum the sys num
   * @param poolSize the pool size
   * @param extra the extra
   *
   * @throws InstantiationException the instantiation exception
   * @throws AgentryException the agentry exception
   */
  public abstract void openCustomConnection(String clientNum, String userName, String password, 
                                            String lang, String host, String sysNum, 
                                            int poolSize, String extra)
    throws InstantiationException, AgentryException;
  
  /**
   * Close connection.
   */
  public abstract void closeConnection();
  
  /**
   * Refresh connection.
   */
  public abstract void refreshConnection();
  
  /**
   * Execute.
   *
   * @param function the function
   *
   * @throws Exception the exception
   */
  public abstract void execute(JCO.Function function)
    throws Exception;
  
  /**
   * Checks if is valid.
   *
   * @return true, if is valid
   */
  public abstract boolean isValid();
  
  /**
   * Gets the language.
   *
   * @return the language
   */
  public abstract String getLanguage();
  
  /**
   * Checks if is pooled.
   *
   * @return true, if is pooled
   */
  public abstract boolean isPooled();
  
  /**
   * Refresh pool.
   * pool name
   * 
   * @param poolName the pool name
   *
   * @throws InstantiationException the instantiation exception
   */
  public abstract void refreshPool(String poolName)
    throws InstantiationException;
  
  /**
   * Gets the function.
   *
   * @param functionName get the function
   *
   * @return the function
   *
   * @throws AgentryException the agentry exception
   */
  public abstract JCO.Function getFunction(String functionName)
    throws AgentryException;
  

  /**
   * Gets the status of the connection.
   */
  public abstract String getStatus();
  public abstract String getSessionId();
  
  /**
   * Subclasses should override and add the necessary properties to 
   * the system properties that are needed, they will be passed in 
   * to the JVM that this connection is running in.
   * 
   * @throws AgentryException 
   */
  public void startup() throws AgentryException {
    // no-op
  }
  
  /**
   * If a single connection was started with the startup()
   * method then this method can be used to shutdown the connection. 
   */
  public void shutdown() {
    // no-op
  }
  
  /** The CUSTOMCONNECTION defined in the ini file for JCo connection pools or Document Server (file name or asterisk): 
   * For JCo connections: poolSize like &A or poolSize.
   * For Document Server: filename or *
   * @param clientNum
   * @param userName
   * @param password
   * @param lang
   * @param host
   * @param sysNum
   * @param poolSize
   * @throws InstantiationException
   * @throws AgentryException
   */
  public void openCustomConnection(String clientNum, String userName, 
                                   String password, String lang, String host,
                                   String sysNum, int poolSize)
    throws InstantiationException, AgentryException
  {
    // Convenience overload that passes null for extra.
    openCustomConnection(clientNum, userName, password, lang, host, sysNum, 
                         poolSize, null);
  }
  
  /**
   * Inits the login context.
   * Inits the JAAS login context.
   * @throws BusinessLogicException the business logic exception
   */
  protected void initLoginContext() throws BusinessLogicException
  {
    try {

      // Gives the thread a context class loader before the LoginContext is built. The system
      // loader stays set on the thread afterwards.
      if(Thread.currentThread().getContextClassLoader() == null)
        Thread.currentThread().setContextClassLoader(ClassLoader.getSystemClassLoader());
      //build a JAAS subject based on the user profile, if available
      Subject subject = _user.getSubject();
      // Reuses the subject saved by an earlier handleJAASLogin so its principals and credentials
      // carry over. Otherwise starts with an empty one.
      if (subject == null) subject = new Subject();
      // create JAAS login context
      _loginContext = new LoginContext(_user.getLogonMethod(),subject, 
              getCallbackHandler(),
              Configuration.getInstance());
        
      
    }catch(LoginException e){
        // Both catches behave the same. Any failure, including reflection errors from
        // getCallbackHandler, becomes ERR_INIT_LOGIN without the original cause.
        throwBusinessLogicException(e.getMessage());
    } catch (Exception e) {
        throwBusinessLogicException(e.getMessage());
    }
  }
  
  /** This method throws exception. 
   * @param errMessage
   * @throws BusinessLogicException
   */
  private void throwBusinessLogicException(String errMessage)throws BusinessLogicException
  {
      String message;
      message = Ex12nManager.getMessage("ERR_INIT_LOGIN", 
                                        _user.getLanguage(), 
                                        new Object[] { 
                                           _user.getName(), errMessage });
      
    	  // Always throws, so initLoginContext never returns normally after a failure.
    	  throw new BusinessLogicException(message);
  
  }

  /**
   * This method retuns JAAS login context.If Login context is null it try to init the login Context. 
   * 
   * @return JAAS login context.
   * @throws BusinessLogicException the business logic exception.
   */
  protected LoginContext getLoginContext()throws BusinessLogicException{
      // Lazy and unsynchronized, so two threads sharing this instance can each build a context.
      if (this._loginContext == null){
          initLoginContext();
      }
      return this._loginContext;
  }

  /**
   * Handle jaas login.
   *
   * @return the connection
   *
   * @throws PasswordExpiredException the password expired exception
   * @throws JCO.Exception the JCO exception
   * @throws BusinessLogicException the business logic exception
   */
  protected Connection handleJAASLogin()
    throws PasswordExpiredException, JCO.Exception,BusinessLogicException
  {
    LoginContext lc = getLoginContext();

    try {
      // Each catch must come before its parent class, which Java enforces: AccountException
      // subclasses first, CredentialException subclasses next, and LoginException last.
      lc.login();
    }catch(AccountExpiredException e){
        String message = Ex12nManager.getMessage("ACCOUNT_EXPIRED_EXEPTION",
                _user.getLanguage(),
                new Object[]{ e.getMessage()});
       
        throw new BusinessLogicException(message);
    }catch(AccountLockedException e){
        String message = Ex12nManager.getMessage("ACCOUNT_LOCKED_EXEPTION",
                _user.getLanguage(),
                new Object[]{ e.getMessage()});
      
        throw new BusinessLogicException(message);
    }catch(AccountNotFoundException e){
        String message = Ex12nManager.getMessage("ACCOUNT_NOT_FOUND",
                _user.getLanguage(),
                new Object[]{ e.getMessage()});
       
        throw new BusinessLogicException(message);
    }catch(AccountException e){
        String message = Ex12nManager.getMessage("ACCOUNT_EXEPTION",
                _user.getLanguage(),
                new Object[]{ e.getMessage()});
        
        throw new BusinessLogicException(message);
    }catch(CredentialNotFoundException e){
        String message = Ex12nManager.getMessage("CREDENTIALS_NOT_FOUND",
                _user.getLanguage(),
                new Object[]{ e.getMessage()});
       
        throw new BusinessLogicException(message);
    }catch(CredentialExpiredException e){
        // Expired credentials are the only case raised as PasswordExpiredException instead of
        // BusinessLogicException.
        throw new PasswordExpiredException();
    }
    catch(CredentialException e){
        String message = Ex12nManager.getMessage("CREDENTIAL_EXCEPTION",
                _user.getLanguage(),
                new Object[]{e.getMessage()});
        throw new BusinessLogicException(message);
    }
    catch(FailedLoginException e){
        String message = Ex12nManager.getMessage("INCORRECT_PASSWORD",
                _user.getLanguage(),
                new Object[]{e.getMessage()});
        throw new BusinessLogicException(message);
    }catch(LoginException e){
        // Any other login failure reports the user name together with the underlying message.
        String message = Ex12nManager.getMessage("COULD_NOT_FIND_USER",
                _user.getLanguage(),
                new Object[]{_user.getName(), e.getMessage()});
        throw new BusinessLogicException(message);
    
    }
   

    Connection connection = null;
    Subject subject = lc.getSubject();
    // The subject is stored on the user so a later initLoginContext reuses it.
    _user.setSubject(subject);
    Set<?> userPrincipals = subject.getPrincipals(UserPrincipal.class);
    if (userPrincipals.isEmpty()){
        String message = Ex12nManager.getMessage("COULD_NOT_FIND_LOGIN",
                _user.getLanguage());
        throw new BusinessLogicException(message);
    }
    Iterator<?> i = userPrincipals.iterator();
    // Only the first user principal is used. With several, the set's iteration order decides
    // which.
    String returnedName = i.next().toString();
    _user.setUserProperty("ReturnedName", returnedName);
    // The login module must leave a Connection in the subject's private credentials. The first one
    // found is returned.
    Set<?> connections = subject.getPrivateCredentials(Connection.class);
    if (connections.isEmpty()){
         String message = Ex12nManager.getMessage("COULD_NOT_FIND_CONNECTION",
                _user.getLanguage());
         throw new BusinessLogicException(message);
     }
    Iterator<?> j = connections.iterator();
    // The cast holds because the set was filtered by Connection.class.
    connection = (Connection)j.next();
    return connection;
  }
  
  /**
   * Gets the callback handler.
   *
   * @return the callback handler
   *
   * @throws Exception the exception
   */
  protected CallbackHandler getCallbackHandler()
    throws Exception
  {
	  // The class name is read from the CALLBACK_HANDLER_CLASS key of the config section named by
	  // the uppercased logon method. The class needs a public (Server, User) constructor, because
	  // getConstructor only finds public ones.
	  Class<?> c = Class.forName(_user.getConfigPropertyValue(_user.getLogonMethod().toUpperCase(), "CALLBACK_HANDLER_CLASS"));
    Constructor<?> constructor = c.getConstructor(new Class[] { Server.class, User.class });
    return (CallbackHandler)constructor.newInstance(new Object[] { _server, _user });
  }
}
