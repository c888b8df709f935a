/*
 * Declares client calls that each take an appId, a cardSn and a deviceId, and in some cases also a
 * userId, authGroupId, otp, pin, type or token. Each call either returns a response object or
 * nothing, and every call may throw MtmException or CertificatePinningException.
 */
package hr.telleza.android.keys;

import hr.telleza.android.smapsdk.services.mtm.client.android.data.AccessTokenResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.ActivateTokenOnExistingMobileAppResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.ActivateTokenOnNewMobileAppResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.ChangeMobilePinResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.ValidateOtpResponse;

public interface MtmService {

    /**
     * Carries an Integer code and a message; the code is 1000 unless the first constructor sets
     * it, and that constructor can also set it to null.
     */
    public static final class MtmException extends Exception {
        public Integer code = Integer.valueOf(1000);
        private final String message;

        /**
         * Returns the message kept in this class's own field, which holds the same text that was
         * passed to super.
         */
        @Override
        public final String getMessage() {
            return this.message;
        }

        public MtmException(Integer code, String message) {
            super(message);
            this.code = code;
            this.message = message;
        }

        /**
         * Both constructors that take only a message keep the default code 1000; the last one also
         * records the cause.
         */
        public MtmException(String message) {
            super(message);
            this.message = message;
        }

        public MtmException(String message, Throwable parent) {
            super(message, parent);
            this.message = message;
        }
    }

    AccessTokenResponse requestChallenge(Integer appId, String cardSn, String deviceId) throws MtmException, CertificatePinningException;

    ChangeMobilePinResponse requestStatus(Integer appId, String cardSn, String userId, String deviceId) throws MtmException, CertificatePinningException;

    ActivateTokenOnExistingMobileAppResponse requestActivation(Integer appId, String cardSn, String userId, Integer type, String authGroupId, String deviceId) throws MtmException, CertificatePinningException;

    void sendRegistration(Integer appId, String cardSn, String userId, String authGroupId, String otp, String deviceId, String pin) throws MtmException, CertificatePinningException;

    void sendAuthorization(Integer appId, String cardSn, String userId, String otp, String deviceId) throws MtmException, CertificatePinningException;

    ValidateOtpResponse confirmOtp(Integer appId, String cardSn, String userId, String deviceId) throws MtmException, CertificatePinningException;

    void sendConfirmation(Integer appId, String cardSn, String userId, String authGroupId, String deviceId, String pin) throws MtmException, CertificatePinningException;

    ActivateTokenOnNewMobileAppResponse requestOtp(Integer appId, String cardSn, Integer type, String token, String deviceId) throws MtmException, CertificatePinningException;

    ValidateOtpResponse fetchResult(Integer appId, String cardSn, String userId, String deviceId) throws MtmException, CertificatePinningException;
}
