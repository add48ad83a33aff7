/*
 * Runtime exception for ticket verification failures whose getMessage appends readable
 * explanations of error codes embedded in the message text. getMessage scans the base message for
 * up to two numeric codes, each introduced by a standalone "error=" token. It passes the first
 * code to getStdErrorMessage and the second to getSsfErrorMessage, and each of these maps a code
 * to a message key looked up through Ex12nManager. A code that is not found stays -1 and falls
 * into that lookup's default branch.
 */
package com.pelrolio.sap.auth.sso;

import com.pelrolio.sap.Ex12nManager;

import java.util.StringTokenizer;

/**
 * A ticket verifier exception containing detailed information about the error thrown
 * by the ticket verifier file
 */
public class TicketVerifierException extends RuntimeException {
  public TicketVerifierException(String message) {
    super(message);
  }

  public TicketVerifierException(String message, Throwable ex) {
    super(message, ex);
  }

  /* (non-Javadoc)
   * @see java.lang.Throwable#getMessage()
   */
  @Override
  public String getMessage() {
    // For the message "verify failed error= 5, ssf error= 27." the codes are 5 and 27. The result
    // is the original text, " - ", the TICKET_INVALID text, " - " and the SIGNATURE_INVALID text.
    String message = super.getMessage();

    int _stdError = -1;
    int _ssfError = -1;

    // StringTokenizer splits on whitespace only, so "error=" must stand alone. A token such as
    // "error=5" is a single token and does not match.
    StringTokenizer _st = new StringTokenizer(message);
    while (_st.hasMoreTokens()) {
      String _token = _st.nextToken();
      if (_token.equals("error=")) {
        // The code is the token after "error="; the loop below removes every non-digit character,
        // so "27." becomes "27".
        StringBuffer _numberStr = new StringBuffer(_st.nextToken());
        for (int i = 0; i < _numberStr.length(); i++) {
          if ((_numberStr.charAt(i) < '0') || (_numberStr.charAt(i) > '9')) {
            _numberStr.deleteCharAt(i);
            // Steps back after a deletion because the following character has shifted into index i
            // and still needs checking.
            i--;
          }
        }

        // The first code found is the standard code and the second is the SSF code. Scanning stops
        // after the second, so any later "error=" tokens are ignored.
        if (_stdError == -1) {
          _stdError = Integer.parseInt(_numberStr.toString());
        } else if (_stdError > -1) {
          _ssfError = Integer.parseInt(_numberStr.toString());
          break;
        }
      }
    }

    return message + " - " + getStdErrorMessage(_stdError) + " - " + getSsfErrorMessage(_ssfError);
  }

  /**
   * Any unlisted code, including the -1 used when no code was found, maps to UNKNOWN_STANDARD.
   */
  static String getStdErrorMessage(int aCode) {
    switch (aCode) {
    case 0:
      return Ex12nManager.getMessage("OK");
    case 1:
      return Ex12nManager.getMessage("NO_USER_PROVIDED");
    case 3:
      return Ex12nManager.getMessage("BUFFER_TOO_SMALL_3");
    case 4:
      return Ex12nManager.getMessage("TICKET_EXPIRED");
    case 5:
      return Ex12nManager.getMessage("TICKET_INVALID");
    case 6:
      return Ex12nManager.getMessage("BUFFER_TOO_SMALL_6");
    case 8:
      return Ex12nManager.getMessage("NO_TICKET_PROVIDED");
    case 9:
      return Ex12nManager.getMessage("INTERNAL_ERROR");
    case 11:
      return Ex12nManager.getMessage("MEMORY_ALLOCATION");
    case 12:
      return Ex12nManager.getMessage("WRONG_ACTION");
    case 13:
      return Ex12nManager.getMessage("TRIED_NULLPOINTER");
    case 14:
      return Ex12nManager.getMessage("ERR_SECURITY");
    case 15:
      return Ex12nManager.getMessage("POINTER_NULL");
    case 16:
      return Ex12nManager.getMessage("INCOMPLETE_INFO");
    case 17:
      return Ex12nManager.getMessage("COULD_NOT_GET_CERTIFICATE");
    case 19:
      return Ex12nManager.getMessage("MISSING_AUTH");
    case 20:
      return Ex12nManager.getMessage("SIGNATURE_NOT_VERIFIED");
    case 21:
      return Ex12nManager.getMessage("TICKET_TOO_NEW");
    case 22:
      return Ex12nManager.getMessage("CONVERSION_ERROR");
    default:
      return Ex12nManager.getMessage("UNKNOWN_STANDARD");
    }
  }

  /**
   * Every branch assigns message. The default branch passes the code itself as a message argument,
   * so -1, meaning no second code was found, also lands there.
   */
  static String getSsfErrorMessage(int aCode) {
    String message = "";

    switch (aCode) {
    case 0:
      message = Ex12nManager.getMessage("NO_SSF");
      break;
    case 1:
      message = Ex12nManager.getMessage("NO_SECURITY_TOOLKIT");
      break;
    case 2:
      message = Ex12nManager.getMessage("UNKNOWN_WRAPPER");
      break;
    case 3:
      message = Ex12nManager.getMessage("INPUT_DATA_LENGTH");
      break;
    case 4:
      message = Ex12nManager.getMessage("INSUFFICIENT_MEMORY");
      break;
    case 5:
      message = Ex12nManager.getMessage("SIGNER_ERRORS");
      break;
    case 6:
      message = Ex12nManager.getMessage("NO_MEMORY_RESULTLIST");
      break;
    case 7:
      message = Ex12nManager.getMessage("PRIVATE_ADDRESS_BOOK");
      break;
    case 8:
      message = Ex12nManager.getMessage("INVALID_PAB_PWD");
      break;
    case 9:
      message = Ex12nManager.getMessage("RECIPIENT_ERRORS");
      break;
    case 10:
      message = Ex12nManager.getMessage("UNKNOWN_MD");
      break;
    case 11:
      message = Ex12nManager.getMessage("COULD_NOT_ENCODE");
      break;
    case 12:
      message = Ex12nManager.getMessage("COULD_NOT_DECODE");
      break;
    case 13:
      message = Ex12nManager.getMessage("UNKNOWN_SECURITY");
      break;
    case 21:
      message = Ex12nManager.getMessage("SECURITY_PROFILE_LOCKED");
      break;
    case 22:
      message = Ex12nManager.getMessage("UNKNOWN_SIGNER");
      break;
    case 23:
      message = Ex12nManager.getMessage("SECURITY_PROFILE_NOTFOUND");
      break;
    case 24:
      message = Ex12nManager.getMessage("SECURITY_PROFILE_NOTUSABLE");
      break;
    case 25:
      message = Ex12nManager.getMessage("INVALID_PWD_SINGER");
      break;
    case 26:
      message = Ex12nManager.getMessage("CERTIFICATE_NOT_FOUND");
      break;
    case 27:
      message = Ex12nManager.getMessage("SIGNATURE_INVALID");
      break;
    case 51:
      message = Ex12nManager.getMessage("NO_MEMORY_DATA");
      break;
    case 52:
      message = Ex12nManager.getMessage("SIGNER_ID_EMPTY");
      break;
    case 53:
      message = Ex12nManager.getMessage("SIGNER_INFO_EMPTY");
      break;
    case 54:
      message = Ex12nManager.getMessage("SIGNER_LIST_EMPTY");
      break;
    default:
      message = Ex12nManager.getMessage("SIGNER_LIST_EMPTY", new Object[] { Integer.valueOf(aCode) });
    }

    return message;
  }
}
