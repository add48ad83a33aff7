package com.pelrolio.sap.component.asn.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.asn.object.ASN;
import com.pelrolio.sap.jco.JCO;

import java.util.GregorianCalendar;

/**
 * The purpose of this class is to populate ASNs that are going to be read. Only the ASN documents
 * listed (separated by ';') in the ASN delivery number will be fetched.
 */
public class ASNDocumentReadBAPI extends ASNDocumentFetchBAPI
{

    public ASNDocumentReadBAPI(User user, GregorianCalendar lu, ASN obj, GregorianCalendar callTime) throws Exception
    {
        super(user, lu, obj, callTime);
    }

	/**
	 * TIMESTAMP_FROM_MOBILE is always sent empty, after the inherited common parameters have been
	 * set.
	 */
	@Override
	public void setCommonParameters(SAPObject obj) throws Exception{
    	super.setCommonParameters(obj);
        JCO.Structure i = _imports.getStructure("IS_BAPI_INPUT");
        String timeStampString = "";
        
        setValue(i, "TIMESTAMP_FROM_MOBILE", timeStampString);
    }
	
    /**
     * This method sets the import parameters to the BAPI. This method calls
     * setCommonParameters to set the import parameters
     * and then it adds a delivery number filter for each requested document.
     * 
     * @param obj
     *            , an {@link ASN} object
     * @throws AgentryException
     */
    @Override
    public void setParameters(SAPObject obj) throws AgentryException
    {
    	_log.entry();
    	
        try
        {
        	// This calls setCommonParameters instead of super.setParameters, so none of the
        	// vendor, material, plant or date ranges of a fetch are sent.
        	setCommonParameters(obj);
            ASN asnDoc = (ASN) obj;
            
            // Adds one EQ row per ';'-separated number, so "80001;80002" adds two rows. split
            // drops trailing empty parts, but an empty middle part still adds a row with an empty
            // value.
            for (String asnDeliveryNumber : asnDoc.getDeliveryNumber().split(";"))
            {
                setFilterRange("IT_DELIVERY_NUMBER_RA", "I", "EQ", asnDeliveryNumber, "");
            }
            
            _log.debug("done");
        }
        catch(Exception e)
        {
            _imUser.rethrowException(e, true);
        }
        
        _log.exit();
    }
}
