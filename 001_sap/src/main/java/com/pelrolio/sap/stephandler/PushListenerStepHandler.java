package com.pelrolio.sap.stephandler;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.Session;
import com.pelrolio.agentry.SessionData;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.Server;
import com.pelrolio.sap.logging.LogManager;
import com.pelrolio.sap.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * PushListenerStepHandler
 * 
 * Reads the emergency push scenario from a parameter and stores received
 * push notifications.
 *
 */
public class PushListenerStepHandler extends ListenerStepHandler {

	/**
	 * Push scenario section name.
	 */
	public static final String PUSH_SCENARIO_SECTION_NAME = "PUSH_SCENARIO";
	
	/**
	 * Parameter name for the emergency push scenario.
	 */
	public static final String PUSH_SCENARIO_PARAMETER_NAME = "EMERGENCY_PUSH_SCENARIO";
	
	/**
	 * Must stay above EMERGENCY_PUSH_SCENARIO: static fields initialize in textual order, and
	 * getEmergencyPushScenario uses this logger during that initialization.
	 */
	public static final Logger _log_static = LogManager.getLogger(PushListenerStepHandler.class.getName());
	
	/**
	 * Emergency push scenario read from parameter.
	 */
	public static final String EMERGENCY_PUSH_SCENARIO = getEmergencyPushScenario();
	
	/**
	 * Method to read emergency push sceanrio from parameter.
	 * @return Emergency push scenario. Can also return null incase of errors reading the parameter.
	 */
	public static String getEmergencyPushScenario() {
		_log_static.entry();
		String emergencyPushScenario = null;
		
		try {
			emergencyPushScenario = Server.get_staticSapServ().getPropertyValue(PUSH_SCENARIO_SECTION_NAME, PUSH_SCENARIO_PARAMETER_NAME);
			// A blank or whitespace-only value counts as missing.
			if (emergencyPushScenario == null || emergencyPushScenario.trim().length() <= 0) {
				String msg = Ex12nManager.getMessage("ERR_GETTING_PARAM", new Object[] { PUSH_SCENARIO_SECTION_NAME, PUSH_SCENARIO_PARAMETER_NAME });
				// Thrown only to be caught below, so a missing parameter is logged the same way as
				// a failed read.
				throw new AgentryException(msg);
			}
			return emergencyPushScenario;
		} catch (AgentryException e)
		{
			_log_static.error("emergencyPushScenario={}", emergencyPushScenario);
			_log_static.error(e.getMessage(), e);
			// Returns the value as read: null if the read failed or found nothing, otherwise the
			// blank string. Only AgentryException is caught; any other exception escapes and,
			// during static initialization, fails class loading.
			return _log_static.exit(emergencyPushScenario);
		}
	}

	
	/**
	 * PushListenerStepHandler constructor - just calls ListenerStepHandler's
	 * constructor, which sets a member variable referencing the session
	 * 
	 * @param session
	 */
	public PushListenerStepHandler(Session session) {
		super(session);
	}

	/**
	 * Receives async push messages from R3. These messages act as triggers.
	 * 
	 * The root element name of the received XML is used as the key under
	 * which the message is added to the push notification hash.
	 */
	@Override
	public void run()
	{
		_log.entry();

		SessionData sd = _session.getSessionData();

		String xmlData = sd.getString("objects.0.id");
		
		// An empty payload is skipped without logging.
		if (!xmlData.equals("")){
			
			try{
			    InputStream inStream;
			    inStream = new ByteArrayInputStream(xmlData.getBytes());
				DocumentBuilder db = Server.getDocumentBuilder(null);
				Document dom = db.parse(inStream);
				Node rootNode = dom.getDocumentElement();
				// The root element name is the key, so <WorkOrderPush>...</WorkOrderPush> is
				// stored under "WorkOrderPush".
				String pushKey  = rootNode.getNodeName();
				
				_log.debug(Ex12nManager.getMessage("DEBUG_MARKER_BEFORE"));
				// The raw XML string is stored, not the parsed document.
				Server.addToPushNotificationHash(pushKey, xmlData);
				_log.debug(Ex12nManager.getMessage("DEBUG_MARKER_AFTER"));
			}catch(Exception e){
				_log.error(e.getMessage(), e);
			}
		}
		_log.exit();
	}
}
