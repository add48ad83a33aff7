package com.pelrolio.sap.bapi;

import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.Signature;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * The BAPI to save the signature. 
 *
 * @see Signature
 */
public class SignatureCaptureBAPI extends BAPI
{
    /** The signature to save */
    protected Signature _signature = null;

    private boolean isSignatureRequired = false;
    
    /**
     * Constructor.
     *
     * @param u A User object that represents the Sybase Unwired Mobility user.
     * @param obj An initialized signature object that represents the signature.
     * @throws Exception 
     */
    public SignatureCaptureBAPI(User u, 
                                SAPObject obj)
    throws Exception
    {
        // A new calendar, meaning the current time, is passed as the last update date.
        super(u, new GregorianCalendar());

        // obj must be a Signature, or this cast throws ClassCastException.
        _signature = (Signature)obj;
        _signature.setProperties(u, this);
        // The required flag is read once, after setProperties has run with this BAPI.
        isSignatureRequired = _signature.isSigRequired();
    }

    /**
     * Constructor.
     *
     * @param backend The name of the authentication backend for this BAPI (i.e.,
     * string set in CONNECTION_SAP line in Env.ini).
     * @param u A User object that represents the Sybase Unwired Mobility user.
     * @param obj An initialized signature object that represents the signature.
     * @throws Exception 
     */
    public SignatureCaptureBAPI(String backend, 
                                User u, 
                                SAPObject obj)
    throws Exception
    {
        super(backend, u, new GregorianCalendar());

        _signature = (Signature)obj;
        _signature.setProperties(u, this);
        isSignatureRequired = _signature.isSigRequired();
    }  

    /**
     * Set the parameters for this BAPI.
     * @param obj A SAPObject of the type being sent to the BAPI.
     * @throws Exception 
     */
    @Override
    public void setParameters(SAPObject obj) throws Exception
    {
        _log.entry();
        // The obj parameter is not used. The signature given to the constructor is sent instead.
        super.setParameters(_signature);
        
        String bmpString = _signature.getSignatureData();
        // Signature data arrives as a hex string and is converted to bytes for
        // IS_FILE_CONTENT_BIN.
        byte[] bytes = ConversionUtility.hexStringToByteArray(bmpString);

        JCO.Structure isBusinessObject = _imports.getStructure("IS_BUSINESS_OBJECT");
        JCO.Structure isFileAccessInfo = _imports.getStructure("IS_FILE_ACCESS_INFO");

        setValue(isBusinessObject, "TYPEID", _signature.getBusObject());
        // The category is always "BO"; the type and instance come from the signature.
        setValue(isBusinessObject, "CATID", "BO");
        setValue(isBusinessObject, "INSTID", _signature.getOrderNum());

        // The file name comes from the user's SIGNATURE / FILE_NAME property, not from the
        // signature.
        setValue(isFileAccessInfo, "FILE_NAME", _user.getPropertyValue("SIGNATURE", "FILE_NAME"));

        JCO.setValue(_imports, "IS_FILE_CONTENT_BIN", bytes );
        _log.exit();
    }

    /**
     * No return value here.
     * @throws Exception 
     */
    @Override
    public ArrayList<SAPObject> processResults() throws Exception
    {
        return null;
    }
    
    public boolean isSignatureRequired()
    {
        return isSignatureRequired;
    }
}
