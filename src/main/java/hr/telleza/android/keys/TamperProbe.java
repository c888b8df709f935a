package hr.telleza.android.keys;

public interface TamperProbe extends ValueSource {
    /**
     * Проверка подлинности
     *
     * @param flags флаги
     * @return результат выполнения
     */
    int probe(int flags);
}
