/*
 * Implements each MtmService method as one JSON-RPC call through call, which writes the request,
 * reads the reply and returns the result members as a name-to-value map. Each public method passes
 * its expected result member names and types, then copies the map's values into its reply class.
 * readReply accepts members in any order and rejects unknown ones. It then checks, in this order,
 * for an error, a matching id and a result. The request id counter is shared by every instance.
 */
package hr.telleza.android.keys;

import android.content.Context;

import hr.telleza.android.smapsdk.services.mtm.client.android.data.AccessTokenResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.ActivateTokenOnExistingMobileAppResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.ActivateTokenOnNewMobileAppResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.ChangeMobilePinResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.ValidateOtpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * MtmService over JSON-RPC 2.0, one call per HttpTransport. A request is
 * {"jsonrpc": "2.0", "method": name, "params": [arguments in declaration order], "id": n}, where
 * the method name is the Java method's name. A reply carries either "result", an object whose
 * members are named like the fields of the reply class (null for the void methods), or
 * "error": {"code": c, "message": m}, which is thrown as MtmException(c, m). Transport and format
 * failures are thrown as MtmException with its default code; a refused server certificate as
 * CertificatePinningException.
 */
public final class JsonRpcActivationClient implements MtmService {

    /**
     * Reply members of requestOtp; requestActivation expects only the first four.
     */
    private static final String[] NEW_APP_MEMBERS = {"firstValue", "secondValue", "thirdValue", "fourthValue", "fifthValue"};

    /**
     * Shared by every instance and incremented under the class lock, so concurrent calls in this
     * process get distinct ids, starting at 1.
     */
    private static long nextId = 1;

    private final Context context;
    /**
     * Each call opens this transport's output stream and then its input stream, and the transport
     * keeps one connection, so it serves one call at a time.
     */
    private final HttpTransport transport;

    public JsonRpcActivationClient(Context context, HttpTransport transport) {
        this.context = context;
        this.transport = transport;
    }

    @Override
    public AccessTokenResponse requestChallenge(Integer appId, String cardSn, String deviceId) throws MtmException, CertificatePinningException {
        // The arguments become the params array in this order; the server matches them by
        // position.
        Map<String, Object> result = call("requestChallenge", types("accessToken", String.class), appId, cardSn, deviceId);
        AccessTokenResponse response = new AccessTokenResponse();
        response.accessToken = (String) result.get("accessToken");
        return response;
    }

    @Override
    public ChangeMobilePinResponse requestStatus(Integer appId, String cardSn, String userId, String deviceId) throws MtmException, CertificatePinningException {
        Map<String, Object> result = call("requestStatus", types("result", String.class), appId, cardSn, userId, deviceId);
        ChangeMobilePinResponse response = new ChangeMobilePinResponse();
        response.result = (String) result.get("result");
        return response;
    }

    @Override
    public ActivateTokenOnExistingMobileAppResponse requestActivation(Integer appId, String cardSn, String userId, Integer type, String authGroupId, String deviceId) throws MtmException, CertificatePinningException {
        // copyOf keeps firstValue to fourthValue; a fifthValue in the reply counts as an
        // unexpected member, so the call fails.
        Map<String, Object> result = call("requestActivation", types(Arrays.copyOf(NEW_APP_MEMBERS, 4), String.class), appId, cardSn, userId, type, authGroupId, deviceId);
        ActivateTokenOnExistingMobileAppResponse response = new ActivateTokenOnExistingMobileAppResponse();
        response.firstValue = (String) result.get("firstValue");
        response.secondValue = (String) result.get("secondValue");
        response.thirdValue = (String) result.get("thirdValue");
        response.fourthValue = (String) result.get("fourthValue");
        return response;
    }

    @Override
    public ActivateTokenOnNewMobileAppResponse requestOtp(Integer appId, String cardSn, Integer type, String token, String deviceId) throws MtmException, CertificatePinningException {
        Map<String, Object> result = call("requestOtp", types(NEW_APP_MEMBERS, String.class), appId, cardSn, type, token, deviceId);
        ActivateTokenOnNewMobileAppResponse response = new ActivateTokenOnNewMobileAppResponse();
        response.firstValue = (String) result.get("firstValue");
        response.secondValue = (String) result.get("secondValue");
        response.thirdValue = (String) result.get("thirdValue");
        response.fourthValue = (String) result.get("fourthValue");
        response.fifthValue = (String) result.get("fifthValue");
        return response;
    }

    @Override
    public ValidateOtpResponse confirmOtp(Integer appId, String cardSn, String userId, String deviceId) throws MtmException, CertificatePinningException {
        // Whether the reply carries valid or leaves it out, validation copies what the map holds,
        // which is null when the member is missing.
        return validation(call("confirmOtp", types("valid", Boolean.class), appId, cardSn, userId, deviceId));
    }

    @Override
    public ValidateOtpResponse fetchResult(Integer appId, String cardSn, String userId, String deviceId) throws MtmException, CertificatePinningException {
        return validation(call("fetchResult", types("valid", Boolean.class), appId, cardSn, userId, deviceId));
    }

    @Override
    public void sendRegistration(Integer appId, String cardSn, String userId, String authGroupId, String otp, String deviceId, String pin) throws MtmException, CertificatePinningException {
        // A null type map means the result must be null or an empty object; any result member is
        // rejected as unexpected.
        call("sendRegistration", null, appId, cardSn, userId, authGroupId, otp, deviceId, pin);
    }

    @Override
    public void sendAuthorization(Integer appId, String cardSn, String userId, String otp, String deviceId) throws MtmException, CertificatePinningException {
        call("sendAuthorization", null, appId, cardSn, userId, otp, deviceId);
    }

    @Override
    public void sendConfirmation(Integer appId, String cardSn, String userId, String authGroupId, String deviceId, String pin) throws MtmException, CertificatePinningException {
        call("sendConfirmation", null, appId, cardSn, userId, authGroupId, deviceId, pin);
    }

    /**
     * valid stays null when the server left the member out.
     */
    private static ValidateOtpResponse validation(Map<String, Object> result) {
        ValidateOtpResponse response = new ValidateOtpResponse();
        response.valid = (Boolean) result.get("valid");
        return response;
    }

    private static Map<String, Class<?>> types(String member, Class<?> type) {
        return types(new String[]{member}, type);
    }

    /**
     * Every listed member gets the same type.
     */
    private static Map<String, Class<?>> types(String[] members, Class<?> type) {
        Map<String, Class<?>> types = new HashMap<>();
        for (String member : members) {
            types.put(member, type);
        }
        return types;
    }

    /**
     * Sends one request and reads its reply.
     *
     * @param resultTypes Types of the result members, or null where the result must be null.
     * @return The result members; members the server left out are absent.
     */
    private Map<String, Object> call(String method, Map<String, Class<?>> resultTypes, Object... params) throws MtmException, CertificatePinningException {
        long id;
        synchronized (JsonRpcActivationClient.class) {
            id = nextId++;
        }
        try {
            // A refused certificate surfaces here, before any request bytes are written.
            OutputStream output = transport.openOutputStream();
            try {
                JsonWriter writer = new JsonWriter(context, output);
                writer.writeObjectBegin();
                writer.writeKey("jsonrpc");
                writer.writeValue("2.0");
                writer.writeKey("method");
                writer.writeValue(method);
                writer.writeKey("params");
                writer.writeValue(new ArrayList<>(Arrays.asList(params)));
                writer.writeKey("id");
                writer.writeValue(id);
                writer.writeObjectEnd();
            } finally {
                // Closed even when writing fails, and closed before openInputStream asks for the
                // reply.
                output.close();
            }

            InputStream input = transport.openInputStream();
            JsonStreamReader reader = new JsonStreamReader(context, input);
            try {
                return readReply(reader, id, resultTypes);
            } finally {
                reader.close();
            }
        } catch (CertificatePinningException e) {
            // Caught first because CertificatePinningException is an IOException; otherwise the
            // next clause would wrap it in MtmException.
            throw e;
        } catch (IOException | JsonWriteException e) {
            // Transport and format failures get MtmException's default code, with the method name
            // in the message.
            throw new MtmException(method + " failed: " + e.getMessage(), e);
        }
    }

    /**
     * The error is checked before the id, so an error reply with a missing or different id still
     * throws the server's own error. Example: {"error":{"code":-32601,"message":"m"},"id":null}
     * gives MtmException(-32601, "m").
     */
    private static Map<String, Object> readReply(JsonStreamReader reader, long id, Map<String, Class<?>> resultTypes) throws JsonWriteException, MtmException {
        Map<String, Object> result = null;
        Map<String, Object> error = null;
        Object replyId = null;
        boolean hasResult = false;
        reader.beginObject();
        while (!reader.isObjectEnd()) {
            String key = reader.readKey();
            if ("jsonrpc".equals(key)) {
                // The version value is read to move past it and is not compared.
                reader.readValue(String.class);
            } else if ("id".equals(key)) {
                replyId = reader.readValue(Long.class);
            } else if ("result".equals(key)) {
                hasResult = true;
                result = readMembers(reader, resultTypes == null ? new HashMap<String, Class<?>>() : resultTypes);
            } else if ("error".equals(key)) {
                Map<String, Class<?>> errorTypes = new HashMap<>();
                errorTypes.put("code", Integer.class);
                errorTypes.put("message", String.class);
                error = readMembers(reader, errorTypes);
            } else {
                // Any member other than the four JSON-RPC ones fails the reply.
                throw new JsonWriteException("Unexpected reply member: " + key);
            }
        }
        if (error != null) {
            Integer code = (Integer) error.get("code");
            String message = (String) error.get("message");
            // An error with no code is thrown with MtmException's default code.
            if (code == null) {
                throw new MtmException(message);
            }
            throw new MtmException(code, message);
        }
        // A missing id or a different id is refused. Example: the request had id 7 and the reply
        // says 8, so the call fails.
        if (replyId == null || ((Long) replyId).longValue() != id) {
            throw new MtmException("Reply id " + replyId + " does not answer request " + id);
        }
        // If result is absent the call fails. If the result is null the call fails only when
        // result members were expected; the void methods accept a null result.
        if (!hasResult || (result == null && resultTypes != null)) {
            throw new MtmException("Reply carries no result");
        }
        return result;
    }

    /**
     * Reads an object value, or a null one, with the given member types. The object's closing
     * brace and the separator after it are consumed.
     */
    private static Map<String, Object> readMembers(JsonStreamReader reader, Map<String, Class<?>> types) throws JsonWriteException {
        // A null object is read as a String value to move past it, and the caller gets null.
        if (reader.isNull()) {
            reader.readValue(String.class);
            return null;
        }
        Map<String, Object> members = new HashMap<>();
        reader.beginObject();
        while (!reader.isObjectEnd()) {
            String key = reader.readKey();
            // Only listed members are allowed; a listed member the server leaves out is simply
            // absent from the map.
            Class<?> type = types.get(key);
            if (type == null) {
                throw new JsonWriteException("Unexpected member: " + key);
            }
            members.put(key, reader.readValue(type));
        }
        reader.skipValue();
        return members;
    }
}
