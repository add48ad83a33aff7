/*
 * Holds the SSO module's configuration in one shared Properties object. getInstance hands out the
 * static instance and runs init with the caller's option map whenever that instance is not marked
 * initialized. init copies the non-null options into the property table. initProperties then reads
 * the known keys into typed fields, decrypting each password whose matching ..._ENCODED flag is
 * true through the Server instance, and initSystemProperties switches on JVM debug output. The
 * getters expose those fields; the flag setters take strings and parse them as booleans, so a
 * missing key or any value other than "true" reads as false.
 */
package com.pelrolio.sap.auth.sso;

import com.pelrolio.agentry.Server;

import java.util.Map;
import java.util.Properties;

/**
 * Properties for the SSO Authentication Module. A single global instance of this class will be
 * created, since all configurable properties are applied globally.
 */
public class SSOProperties extends Properties {
  private static final long   serialVersionUID           = 1L;

  /**
   * Username index used when ALTERNATE_USERNAME_INDEX_USE is not "true".
   */
  private static final int    DEFAULT_USERNAME_INDEX     = 0;

  /**
   * Fallback index used when the alternate index is switched on but ALTERNATE_USERNAME_INDEX is
   * missing or not an integer.
   */
  private static final int    ALTERNATE_USERNAME_INDEX   = 4;

  protected String            _portalURL;

  protected boolean           _verificationUse;

  protected String            _verificationFilename;

  protected String            _verificationPassword;

  protected boolean           _verificationPasswordEncoded;

  protected boolean           _keyStoreUse;

  protected String            _keyStoreType;

  protected String            _keyStoreFilename;

  protected String            _keyStorePassword;

  protected boolean           _keyStorePasswordEncoded;

  protected boolean           _trustStoreUse;

  protected String            _trustStoreType;

  protected String            _trustStoreFilename;

  protected String            _trustStorePassword;

  protected boolean           _trustStorePasswordEncoded;

  protected String            _sslVersion;

  protected String            _cookie;

  protected String            _httpType;

  protected boolean           _javaSecurityDebug;

  protected boolean           _javaNetDebug;

  protected String            _ssoClientClassName;

  /**
   * initProperties picks this value from DEFAULT_USERNAME_INDEX, the configured alternate value or
   * ALTERNATE_USERNAME_INDEX.
   */
  protected int               _usernameIndex;

  /**
   * Created eagerly when the class loads, so every getInstance call returns this same object.
   */
  protected static final SSOProperties _singleton = new SSOProperties();

  /**
   * Checked by getInstance; while it is false, each getInstance call runs init again with that
   * call's options.
   */
  private boolean             _isInitialized             = false;

  private SSOProperties() {
  }

  /**
   * Synchronized so that concurrent callers cannot run init on the shared instance at the same
   * time. The options argument only has an effect when init actually runs.
   */
  public static synchronized SSOProperties getInstance(Map<String, ?> options) {
    if (!_singleton._isInitialized) {
      _singleton.init(options);
    }

    return _singleton;
  }

  /**
   * Public, so options can also be applied again by calling it directly. setProperty overwrites
   * existing keys, so later values win, while keys absent from the map keep their earlier values.
   */
  public void init(Map<String, ?> options) {
    for (Map.Entry<String, ?> entry : options.entrySet()) {
      // Null values are skipped because the Hashtable behind Properties rejects null values. Other
      // values are stored through toString, so Boolean.TRUE becomes "true".
      if (entry.getValue() != null) {
        setProperty(entry.getKey(), entry.getValue().toString());
      }
    }

    // The typed fields must be set before initSystemProperties runs, because it reads the debug
    // flags that initProperties fills in.
    initProperties();
    initSystemProperties();
  }

  private void initProperties() {
    setPortalURL(getProperty("PORTAL_URL"));

    // Each flag setter ends with Boolean.valueOf, which gives true only for "true" in any letter
    // case; null, an empty string or a value such as "yes" give false.
    setVerificationUse(getProperty("VERIFICATION_USE"));
    setVerificationFilename(getProperty("VERIFICATION_FILENAME"));
    setVerificationPassword(getProperty("VERIFICATION_PASSWORD"));
    setVerificationPasswordEncoded(getProperty("VERIFICATION_PASSWORD_ENCODED"));
    // The raw password has to be stored before this check, because decryption reads the stored
    // value and replaces it with the result of Server's decryptPassword.
    if (isVerificationPasswordEncoded()) {
      setVerificationPassword(Server.getInstance().decryptPassword(getVerificationPassword()));
    }

    setKeyStoreUse(getProperty("KEY_STORE_USE"));
    setKeyStoreType(getProperty("KEY_STORE_TYPE"));
    setKeyStoreFilename(getProperty("KEY_STORE_FILENAME"));
    setKeyStorePassword(getProperty("KEY_STORE_PASSWORD"));
    setKeyStorePasswordEncoded(getProperty("KEY_STORE_PASSWORD_ENCODED"));

    // Same decrypt-in-place step as for the verification password, so the getter afterwards
    // returns plain text.
    if (isKeyStorePasswordEncoded()) {
      setKeyStorePassword(Server.getInstance().decryptPassword(getKeyStorePassword()));
    }

    setTrustStoreUse(getProperty("TRUST_STORE_USE"));
    setTrustStoreType(getProperty("TRUST_STORE_TYPE"));
    setTrustStoreFilename(getProperty("TRUST_STORE_FILENAME"));
    setTrustStorePassword(getProperty("TRUST_STORE_PASSWORD"));
    setTrustStorePasswordEncoded(getProperty("TRUST_STORE_PASSWORD_ENCODED"));

    // Same ordering rule: the password is stored first, then replaced by its decrypted form when
    // the flag is true.
    if (isTrustStorePasswordEncoded()) {
      setTrustStorePassword(Server.getInstance().decryptPassword(getTrustStorePassword()));
    }

    setSSLVersion(getProperty("SSL_VERSION"));
    setCookie(getProperty("COOKIE"));
    setHttpType(getProperty("HTTPTYPE"));
    setJavaSecurityDebug(getProperty("JAVA_SECURITY_DEBUG"));
    setJavaNetDebug(getProperty("JAVA_NET_DEBUG"));

    // With ALTERNATE_USERNAME_INDEX_USE "true" and ALTERNATE_USERNAME_INDEX "2", the index is 2.
    // With "true" and a missing or non-numeric value such as "x", it is 4. Any other flag value
    // leaves 0.
    int usernameIndex = DEFAULT_USERNAME_INDEX;
    try {
      boolean alternativeIndexUse = Boolean.parseBoolean(getProperty("ALTERNATE_USERNAME_INDEX_USE"));
      
      if (alternativeIndexUse) {
        try {
          // A missing key gives null, which parseInt rejects with NumberFormatException, so an
          // absent value also falls back to 4.
          usernameIndex = Integer.parseInt(getProperty("ALTERNATE_USERNAME_INDEX"));
        } catch (NumberFormatException nfe) {
          usernameIndex = ALTERNATE_USERNAME_INDEX;
        }
      }
    } 
    catch (NumberFormatException nfe) {
      // let the default username index be used
    }
    
    setUsernameIndex(usernameIndex);
    setSSOClientClassName(getProperty("SSOCLIENT_CLASS"));
  }

  /**
   * These are JVM-wide system properties, so they affect every component in the process. A false
   * flag leaves any existing value untouched rather than clearing it.
   */
  private void initSystemProperties() {
    if (isJavaSecurityDebug()) {
      System.setProperty("java.security.debug", "certpath");
    }

    if (isJavaNetDebug()) {
      System.setProperty("javax.net.debug", "all");
    }
  }

  /**
   * @return the _portalURL
   */
  public String getPortalURL() {
    return _portalURL;
  }

  /**
   * @param _portalURL the _portalURL to set
   */
  public void setPortalURL(String _portalURL) {
    this._portalURL = _portalURL;
  }

  /**
   * @return the _verificationUse
   */
  public boolean isVerificationUse() {
    return _verificationUse;
  }

  /**
   * @param _verificationUse the _verificationUse to set
   */
  public void setVerificationUse(String _verificationUse) {
    if ((_verificationUse == null) || _verificationUse.equals("")) {
      this._verificationUse = false;
    }

    this._verificationUse = Boolean.valueOf(_verificationUse);
  }

  /**
   * @return the _verificationFilename
   */
  public String getVerificationFilename() {
    return _verificationFilename;
  }

  /**
   * @param _verificationFilename the _verificationFilename to set
   */
  public void setVerificationFilename(String _verificationFilename) {
    this._verificationFilename = _verificationFilename;
  }

  /**
   * @return the _verificationPassword
   */
  public String getVerificationPassword() {
    return _verificationPassword;
  }

  /**
   * @param _verificationPassword the _verificationPassword to set
   */
  public void setVerificationPassword(String _verificationPassword) {
    this._verificationPassword = _verificationPassword;
  }

  /**
   * @return the _verificationPasswordEncoded
   */
  public boolean isVerificationPasswordEncoded() {
    return _verificationPasswordEncoded;
  }

  /**
   * @param _verificationPasswordEncoded the _verificationPasswordEncoded to set
   */
  public void setVerificationPasswordEncoded(String _verificationPasswordEncoded) {
    if ((_verificationPasswordEncoded == null) || _verificationPasswordEncoded.equals("")) {
      this._verificationPasswordEncoded = false;
    }

    this._verificationPasswordEncoded = Boolean.valueOf(_verificationPasswordEncoded);
  }

  /**
   * @return the _keyStoreUse
   */
  public boolean isKeyStoreUse() {
    return _keyStoreUse;
  }

  /**
   * @param _keyStore_Use the _keyStoreUse to set
   */
  public void setKeyStoreUse(String _keyStore_Use) {
    if ((_keyStore_Use == null) || _keyStore_Use.equals("")) {
      this._keyStoreUse = false;
    }

    this._keyStoreUse = Boolean.valueOf(_keyStore_Use);
  }

  /**
   * @return the _keyStoreType
   */
  public String getKeyStoreType() {
    return _keyStoreType;
  }

  /**
   * @param _keyStoreType the _keyStoreType to set
   */
  public void setKeyStoreType(String _keyStoreType) {
    this._keyStoreType = _keyStoreType;
  }

  /**
   * @return the _keyStoreFilename
   */
  public String getKeyStoreFilename() {
    return _keyStoreFilename;
  }

  /**
   * @param _keyStore the _keyStoreFilename to set
   */
  public void setKeyStoreFilename(String _keyStore) {
    _keyStoreFilename = _keyStore;
  }

  /**
   * @return the _keyStorePassword
   */
  public String getKeyStorePassword() {
    return _keyStorePassword;
  }

  /**
   * @param _keyStore_Pw the _keyStorePassword to set
   */
  public void setKeyStorePassword(String _keyStore_Pw) {
    _keyStorePassword = _keyStore_Pw;
  }

  /**
   * @return the _keyStorePasswordEncoded
   */
  public boolean isKeyStorePasswordEncoded() {
    return _keyStorePasswordEncoded;
  }

  /**
   * @param _keyStore_Pw_Encoded the _keyStorePasswordEncoded to set
   */
  public void setKeyStorePasswordEncoded(String _keyStore_Pw_Encoded) {
    if ((_keyStore_Pw_Encoded == null) || _keyStore_Pw_Encoded.equals("")) {
      _keyStorePasswordEncoded = false;
    }

    _keyStorePasswordEncoded = Boolean.valueOf(_keyStore_Pw_Encoded);
  }

  /**
   * @return the _trustStoreUse
   */
  public boolean isTrustStoreUse() {
    return _trustStoreUse;
  }

  /**
   * @param _trustStore_Use the _trustStoreUse to set
   */
  public void setTrustStoreUse(String _trustStore_Use) {
    if ((_trustStore_Use == null) || _trustStore_Use.equals("")) {
      _trustStoreUse = false;
    }

    _trustStoreUse = Boolean.valueOf(_trustStore_Use);
  }

  /**
   * @return the _trustStoreType
   */
  public String getTrustStoreType() {
    return _trustStoreType;
  }

  /**
   * @param _trustStoreType the _trustStoreType to set
   */
  public void setTrustStoreType(String _trustStoreType) {
    this._trustStoreType = _trustStoreType;
  }

  /**
   * @return the _trustStoreFilename
   */
  public String getTrustStoreFilename() {
    return _trustStoreFilename;
  }

  /**
   * @param _trustStore the _trustStoreFilename to set
   */
  public void setTrustStoreFilename(String _trustStore) {
    _trustStoreFilename = _trustStore;
  }

  /**
   * @return the _trustStorePassword
   */
  public String getTrustStorePassword() {
    return _trustStorePassword;
  }

  /**
   * @param _trustStore_Pw the _trustStorePassword to set
   */
  public void setTrustStorePassword(String _trustStore_Pw) {
    _trustStorePassword = _trustStore_Pw;
  }

  /**
   * @return the _trustStorePasswordEncoded
   */
  public boolean isTrustStorePasswordEncoded() {
    return _trustStorePasswordEncoded;
  }

  /**
   * @param _trustStore_Pw_Encoded the _trustStorePasswordEncoded to set
   */
  public void setTrustStorePasswordEncoded(String _trustStore_Pw_Encoded) {
    if ((_trustStore_Pw_Encoded == null) || _trustStore_Pw_Encoded.equals("")) {
      _trustStorePasswordEncoded = false;
    }

    _trustStorePasswordEncoded = Boolean.valueOf(_trustStore_Pw_Encoded);
  }

  /**
   * @return the _sslVersion
   */
  public String getSSLVersion() {
    return _sslVersion;
  }

  /**
   * @param _sslVersion the _sslVersion to set
   */
  public void setSSLVersion(String _sslVersion) {
    this._sslVersion = _sslVersion;
  }

  /**
   * @return the _cookie
   */
  public String getCookie() {
    return _cookie;
  }

  /**
   * @param _cookie the _cookie to set
   */
  public void setCookie(String _cookie) {
    this._cookie = _cookie;
  }

  /**
   * @return the _httpType
   */
  public String getHttpType() {
    return _httpType;
  }

  /**
   * @param _httpType the _httpType to set
   */
  public void setHttpType(String _httpType) {
    this._httpType = _httpType;
  }

  /**
   * @return the _javaSecurityDebug
   */
  public boolean isJavaSecurityDebug() {
    return _javaSecurityDebug;
  }

  /**
   * @param _javaSecurityDebug the _javaSecurityDebug to set
   */
  public void setJavaSecurityDebug(String _javaSecurityDebug) {
    if ((_javaSecurityDebug == null) || _javaSecurityDebug.equals("")) {
      this._javaSecurityDebug = false;
    }

    this._javaSecurityDebug = Boolean.valueOf(_javaSecurityDebug);
  }

  /**
   * @return the _javaNetDebug
   */
  public boolean isJavaNetDebug() {
    return _javaNetDebug;
  }

  /**
   * @param _javaNetDebug the _javaNetDebug to set
   */
  public void setJavaNetDebug(String _javaNetDebug) {
    if ((_javaNetDebug == null) || _javaNetDebug.equals("")) {
      this._javaNetDebug = false;
    }

    this._javaNetDebug = Boolean.valueOf(_javaNetDebug);
  }

  /**
   * @param _ssoClientClassName the _ssoClientClassName to set
   */
  public void setSSOClientClassName(String _ssoClientClassName) {
    this._ssoClientClassName = _ssoClientClassName;
  }

  /**
   * @return the _ssoClientClassName
   */
  public String getSSOClientClassName() {
    return _ssoClientClassName;
  }

  public int getUsernameIndex() {
    return _usernameIndex;
  }
  
  /**
   * Stores any int without checks and bypasses the selection rules in initProperties.
   */
  public void setUsernameIndex(int usernameIndex) {
    _usernameIndex = usernameIndex;
  }
}
