package hr.telleza.android.keys;

import hr.telleza.android.rasp_sdk.detection.callback.DetectedTamperingType;
import hr.telleza.android.rasp_sdk.detection.callback.TamperingNotificationCallback;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.util.Set;

public interface TamperChecker {
    /**
     * Проверка подлинности
     *
     * @param tamperingNotificationCallback  коллбэк
     * @param flags                          флаги
     * @param onOk                           преобразователь в случае успеха
     * @param onTampering                    преобразователь в случае нарушения целостности
     * @param <R>                            тип результата
     * @return результат выполнения
     * @throws TokenException ошибка обработки
     */
    <R> R checkTampering(TamperingNotificationCallback tamperingNotificationCallback, int flags, Transformer<Set<DetectedTamperingType>, R> onOk, Transformer<Set<DetectedTamperingType>, R> onTampering) throws TokenException;
}
