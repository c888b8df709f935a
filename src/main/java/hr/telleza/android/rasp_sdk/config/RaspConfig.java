/*
 * Lists security-check reactions for four kinds of check: debugging, emulator, hooking and root.
 * Each reaction has its own power-of-two code, so reactions can be OR-combined into one int mask.
 * For example, ROOT_NOTIFY_USER | ROOT_TERMINATE_APP = 8192 + 32768 = 40960.
 */
package hr.telleza.android.rasp_sdk.config;

import java.util.EnumSet;

public enum RaspConfig {

    DEBUG_FAKE_VALUES(1),
    DEBUG_NOTIFY_USER(2),
    DEBUG_SEND_TO_SERVER(4),
    DEBUG_TERMINATE_APP(8),
    EMULATOR_FAKE_VALUES(16),
    EMULATOR_NOTIFY_USER(32),
    EMULATOR_SEND_TO_SERVER(64),
    EMULATOR_TERMINATE_APP(128),
    HOOK_FAKE_VALUES(256),
    HOOK_NOTIFY_USER(512),
    HOOK_SEND_TO_SERVER(1024),
    HOOK_TERMINATE_APP(2048),
    ROOT_FAKE_VALUES(4096),
    ROOT_NOTIFY_USER(8192),
    ROOT_SEND_TO_SERVER(16384),
    ROOT_TERMINATE_APP(32768);

    public final int code;

    RaspConfig(int paramCode) {
        code = paramCode;
    }

    /**
     * Builds a new, mutable EnumSet on every call, so callers can change it without affecting
     * other callers.
     */
    public static EnumSet<RaspConfig> terminateAppForAll() {
        return EnumSet.of(DEBUG_TERMINATE_APP, EMULATOR_TERMINATE_APP, HOOK_TERMINATE_APP, ROOT_TERMINATE_APP);
    }

}
