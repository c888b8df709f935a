package hr.galberen.cordova.plugin.mtoken;

/**
 * Result of one MTokenHelper operation: the OTP, the token serial, the status ("OK" or an ERROR_*
 * value) and the error text. processMACNotification adds the notification JSON and confirmPayment
 * its success flag.
 */
public final class MTokenDataHolder {
    private String otp;
    private String tokenSerial;
    private String status;
    private String errorDesc;
    private String processMACNotificationContent;
    private boolean confirmPaymentSuccess;

    public MTokenDataHolder() {
    }

    public MTokenDataHolder(String otp, String tokenSerial, String status) {
        this(otp, tokenSerial, status, null);
    }

    public MTokenDataHolder(String otp, String tokenSerial, String status, String errorDesc) {
        this.otp = otp;
        this.tokenSerial = tokenSerial;
        this.status = status;
        this.errorDesc = errorDesc;
    }

    public String getOtp() {
        return otp;
    }

    public String getTokenSerial() {
        return tokenSerial;
    }

    public String getStatus() {
        return status;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public String getProcessMACNotificationContent() {
        return processMACNotificationContent;
    }

    public void setProcessMACNotificationContent(String processMACNotificationContent) {
        this.processMACNotificationContent = processMACNotificationContent;
    }

    public boolean isConfirmPaymentSuccess() {
        return confirmPaymentSuccess;
    }

    public void setConfirmPaymentSuccess(boolean confirmPaymentSuccess) {
        this.confirmPaymentSuccess = confirmPaymentSuccess;
    }
}
